/*
 * Glide bitmap transformation that places an image over a solid colour. It draws the source onto a
 * same-sized bitmap filled with the colour given to the constructor, so transparent pixels show
 * that colour. equals, hashCode and updateDiskCacheKey give Glide its cache identity. The key
 * bytes are the class's fully qualified name, encoded once in the static block.
 */
package de.garrodex.gw2workbench.helper.transformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import kotlin.jvm.internal.Intrinsics;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public final class BackgroundTransformation extends BitmapTransformation {
    private static final byte[] CACHE_KEY_BYTES;
    private final int color;

    static {
        Charset charset = Charset.forName("UTF-8");
        Intrinsics.checkNotNullExpressionValue(charset, "Charset.forName(\"UTF-8\")");
        byte[] bytes = "de.garrodex.gw2workbench.helper.transformations.BackgroundTransformation".getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
        CACHE_KEY_BYTES = bytes;
    }

    public BackgroundTransformation(int color) {
        super();
        this.color = color;
    }

    public boolean equals(Object obj) {
        if (obj instanceof BackgroundTransformation) return true;
        return false;
    }

    public int hashCode() {
        return Integer.valueOf(-707630794).hashCode();
    }

    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Intrinsics.checkNotNullParameter(pool, "pool");
        Intrinsics.checkNotNullParameter(toTransform, "toTransform");
        // The new bitmap copies the source's own width, height and config, so the result is
        // exactly as large as the input.
        Bitmap bitmap = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), toTransform.getConfig());
        Canvas canvas = new Canvas(bitmap);
        // The fill comes first and the source is drawn second, so the colour stays visible only
        // where the source is transparent or translucent. Reversing the order would cover the
        // image.
        canvas.drawColor(color);
        canvas.drawBitmap(toTransform, 0.0f, 0.0f, null);
        Intrinsics.checkNotNullExpressionValue(bitmap, "tmpBitmap");
        return bitmap;
    }

    public void updateDiskCacheKey(MessageDigest messageDigest) {
        Intrinsics.checkNotNullParameter(messageDigest, "messageDigest");
        // Adds the class-name bytes computed in the static block to Glide's disk cache key digest.
        messageDigest.update(CACHE_KEY_BYTES);
    }
}
