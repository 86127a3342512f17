/*
 * Bitmap helpers for cropping, scaling and building a mask that rounds corners.
 */
package com.torbenor.sppiano.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

    /**
     * A w x h piece starting at (x, y); the part outside the source stays transparent.
     */
    public static Bitmap cropBitmap2(Bitmap src, int x, int y, int w, int h) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Drawing at (-x, -y) shifts the source so that its pixel (x, y) lands at the origin.
        // Example: on a 100-pixel-wide source with x = 80 and w = 40, columns 0-19 are filled and
        // 20-39 stay transparent.
        new Canvas(out).drawBitmap(src, -x, -y, null);
        return out;
    }

    public static Bitmap cropImage(Bitmap src, int x, int y, int w, int h) {
        // Unlike cropBitmap2, the rectangle must lie inside the source, or createBitmap throws
        // IllegalArgumentException.
        return Bitmap.createBitmap(src, x, y, w, h);
    }

    public static Bitmap resizeBitmap(Bitmap src, int newW, int newH) {
        // Filtering is on, so scaled edges are smoothed rather than blocky.
        return Bitmap.createScaledBitmap(src, newW, newH, true);
    }

    /**
     * A w x h bitmap in the given colour with the drawable's shape cut out, laid over an image to
     * round its corners.
     */
    public static Bitmap getRoundRectMaskImage(int w, int h, int color, Drawable roundRect) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(color);
        Bitmap shape = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Bounds must be set before drawing, or the drawable would draw at whatever bounds it had
        // before.
        roundRect.setBounds(0, 0, w, h);
        roundRect.draw(new Canvas(shape));
        Paint paint = new Paint();
        // DST_OUT clears the colour wherever the shape is opaque, so the colour remains only
        // outside the drawable's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(shape, 0, 0, paint);
        return out;
    }
}
