/*
 * Holds a cut-out bitmap, a background bitmap and a float left/top offset.
 */
package com.kx.idphoto.entity;

import android.graphics.Bitmap;

public class PortraitEntity {
    public Bitmap bitmap;
    public Bitmap background;
    public  float left;
    public  float top;
}
