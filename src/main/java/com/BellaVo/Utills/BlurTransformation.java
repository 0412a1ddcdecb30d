/*
 * Blurs by losing detail: the picture is scaled down, then back to its own size, and the scaled-up
 * copy is returned.
 */
package com.BellaVo.Utills;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

// Picasso transformation that blurs a picture: shrinks it, then scales it back up with filtering
public class BlurTransformation implements Transformation {
    private static final int FACTOR = 8;

    public BlurTransformation(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Shrinks by 8 in each dimension but to at least 1 pixel: 800x600 becomes 100x75, 5x5
        // becomes 1x1.
        int w = Math.max(1, source.getWidth() / FACTOR);
        int h = Math.max(1, source.getHeight() / FACTOR);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        // createScaledBitmap can return its input when no resize is needed, so a bitmap is
        // recycled only when it is not the one returned.
        if (small != blurred && small != source) small.recycle();
        if (blurred != source) source.recycle();
        return blurred;
    }

    @Override
    public String key() {
        // The factor is part of the key, so Picasso's cache keeps results of another factor apart.
        return "blur" + FACTOR;
    }
}
