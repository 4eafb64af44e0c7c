/*
 * Serializable holder for one photo: its id, full image path, thumbnail path and a selection flag
 * that starts false.
 */
package com.ellato.campuspass.model.contacts;

import java.io.Serializable;

public class AlbumEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id; // 相片的ID
    public String imagePath; // 相片的路径
    public boolean isSelected = false; // 相片是否被选择
    public String thumbnailPath; // 缩略图的路径
}
