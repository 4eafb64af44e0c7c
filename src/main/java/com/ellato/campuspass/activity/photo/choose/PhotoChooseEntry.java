/*
 * Serializable record of one image, passed between activities in intent extras; isSelected carries
 * its pick state.
 */
package com.ellato.campuspass.activity.photo.choose;

import java.io.Serializable;

public class PhotoChooseEntry implements Serializable{
    private static final long serialVersionUID = 1L;
    public String imageId;
    public String thumbnailPath;// 缩略图路径
    public String imagePath; // 原图路径
    public String name;
    public boolean isSelected = false;
}
