/*
 * A channel with id, name, its position in the server's list and an int selected flag, all public
 * and freely writable.
 */
package com.ellato.campuspass.ui.widget.draggrid;

import java.io.Serializable;

/**
 * 频道：id、名称、在服务器列表中的顺序、是否已选（1 已选 0 未选）
 */
public class ChannelItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public int order;
	public int selected;

	public ChannelItem(String id, String name, int order, int selected) {
		this.id = id;
		this.name = name;
		this.order = order;
		this.selected = selected;
	}

	public String getId() {
		return id;
	}
}
