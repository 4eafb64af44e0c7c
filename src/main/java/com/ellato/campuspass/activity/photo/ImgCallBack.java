/*
 * Callback that hands a loaded Bitmap together with its target ImageView.
 */
package com.ellato.campuspass.activity.photo;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {

    public void resultImgCall(ImageView imageView, Bitmap img);
    
}
