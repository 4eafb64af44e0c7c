/*
 * Holds one image folder: its name, an image count and its image items.
 */
package com.ellato.campuspass.activity.photo.select;

import java.util.List;

/**
 * 封装一个文件夹的图片信息
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
