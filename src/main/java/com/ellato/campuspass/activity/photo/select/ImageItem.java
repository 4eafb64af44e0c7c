/*
 * Describes one image by id, thumbnail and full path, plus a selection flag; it is serializable so
 * it can go in intent extras.
 */
package com.ellato.campuspass.activity.photo.select;

import java.io.Serializable;

/**
 * 一个图片实体类
 */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
