/*
 * Glide transformation that keeps a centred rectangle of the source image, with width and height
 * both scaled by one ratio. transform computes the cropped size, centres it and returns that
 * sub-bitmap. Cache identity comes from equals, hashCode and the class-name key bytes built in the
 * static block.
 */
package de.garrodex.gw2workbench.helper.transformations;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import kotlin.jvm.internal.Intrinsics;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public final class ImageCropTransformation extends BitmapTransformation {
    private static final byte[] CACHE_KEY_BYTES;
    private final float heightRatio;
    private final float widthRatio;

    static {
        Charset charset = Charset.forName("UTF-8");
        Intrinsics.checkNotNullExpressionValue(charset, "Charset.forName(\"UTF-8\")");
        byte[] bytes = "de.garrodex.gw2workbench.helper.transformations.ImageCropTransformation".getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
        CACHE_KEY_BYTES = bytes;
    }

    /**
     * The single ratio is stored for both axes, so the crop keeps the source's aspect ratio. It
     * must be above 0 and at most 1, and large enough to give a non-zero size; otherwise
     * Bitmap.createBitmap below throws on a zero size or a negative offset.
     */
    public ImageCropTransformation(float heightRatio) {
        super();
        this.heightRatio = heightRatio;
        widthRatio = heightRatio;
    }

    public boolean equals(Object obj) {
        if (obj instanceof ImageCropTransformation) return true;
        return false;
    }

    public int hashCode() {
        return Integer.valueOf(2049260853).hashCode();
    }

    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Intrinsics.checkNotNullParameter(pool, "pool");
        Intrinsics.checkNotNullParameter(toTransform, "toTransform");
        // The cast truncates, so a 101-pixel height at ratio 0.5 gives 50.
        int croppedHeight = (int) (toTransform.getHeight() * heightRatio);
        int croppedWidth = (int) (toTransform.getWidth() * widthRatio);
        // The offsets centre the crop. For a 200x100 source at ratio 0.5, the crop is 100x50
        // starting at x=(200-100)/2=50 and y=(100-50)/2=25.
        Bitmap transformedBitmap = Bitmap.createBitmap(toTransform, (toTransform.getWidth() - croppedWidth) / 2, (toTransform.getHeight() - croppedHeight) / 2, croppedWidth, croppedHeight);
        Intrinsics.checkNotNullExpressionValue(transformedBitmap, "Bitmap.createBitmap(toTr\u2026ppedWidth, croppedHeight)");
        return transformedBitmap;
    }

    public void updateDiskCacheKey(MessageDigest messageDigest) {
        Intrinsics.checkNotNullParameter(messageDigest, "messageDigest");
        messageDigest.update(CACHE_KEY_BYTES);
    }
}
