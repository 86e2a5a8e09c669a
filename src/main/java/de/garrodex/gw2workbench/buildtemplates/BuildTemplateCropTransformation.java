/*
 * Scales a bitmap uniformly until it covers the target size, then draws it into a pooled bitmap.
 * The left edge is kept and the vertical overflow is split equally above and below. equals,
 * hashCode and the disk cache key make all instances interchangeable for Glide's caches.
 */
package de.garrodex.gw2workbench.buildtemplates;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation for specialization backgrounds on template cards and the detail header: the
 * source is scaled to fill the target and cropped from its left edge, where the artwork sits, and
 * centred vertically.
 */
public final class BuildTemplateCropTransformation extends BitmapTransformation {
    private static final byte[] CACHE_KEY_BYTES = "de.garrodex.gw2workbench.buildtemplates.BuildTemplateCropTransformation".getBytes(Charset.forName("UTF-8"));

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A bitmap that already has the exact size is returned unchanged.
        if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight) {
            return toTransform;
        }
        // The larger ratio lets both sides cover the target. Example: 200x100 into 100x100 gives
        // scale 1 with the right half cropped off. 300x100 gives scale 1.5 and a height of 150,
        // shifted up by 25.
        float scale = Math.max((float) outWidth / toTransform.getWidth(), (float) outHeight / toTransform.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(0, (outHeight - toTransform.getHeight() * scale) / 2);
        // Falls back to ARGB_8888 when the source reports no config.
        Bitmap result = pool.get(outWidth, outHeight, toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(toTransform, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BuildTemplateCropTransformation;
    }

    @Override
    public int hashCode() {
        return BuildTemplateCropTransformation.class.getName().hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(CACHE_KEY_BYTES);
    }
}
