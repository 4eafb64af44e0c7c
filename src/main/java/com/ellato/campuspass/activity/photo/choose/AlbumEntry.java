/*
 * One image album: its name, image count and the images it holds.
 */
package com.ellato.campuspass.activity.photo.choose;

import java.io.Serializable;
import java.util.List;

public class AlbumEntry implements Serializable {
    public int count = 0;
    public String name;
    public List<PhotoChooseEntry> imageList;
}
