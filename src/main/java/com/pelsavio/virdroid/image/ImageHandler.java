/*
 * Delivers a decoded bitmap from a worker to its image view. Posted messages run on the looper of
 * the thread that built the handler, where msg.obj is cast to Bitmap and shown.
 */
package com.pelsavio.virdroid.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class ImageHandler extends Handler {
    public ImageView imageView;

    public ImageHandler(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void handleMessage(Message msg) {
        if(imageView != null) {
            imageView.setImageBitmap((Bitmap) msg.obj);

        }
    }
}
