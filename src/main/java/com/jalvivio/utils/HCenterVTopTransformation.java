package com.jalvivio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Glide transformation that scales a bitmap to the requested width, keeping its aspect ratio and
 * pinning it to the top edge. The target is a bitmap of the requested size, taken from Glide's
 * pool when one is free. Height is not matched, so a tall image is cut off at the bottom and a
 * short one leaves the area below it untouched.
 */
public class HCenterVTopTransformation implements Transformation<Bitmap> {


    Paint paint;
    private BitmapPool bitmapPool;

    public HCenterVTopTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public HCenterVTopTransformation(BitmapPool pool) {
        paint = new Paint();
        this.bitmapPool = pool;
        paint.setAntiAlias(true);
    }


    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // getConfig can return null, so ARGB_8888 is used in that case.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        // A pooled bitmap of the same size and config is reused; null means none is free, so a new
        // one is created.
        Bitmap result = bitmapPool.get(outWidth, outHeight, config);

        if (result == null) {
            result = Bitmap.createBitmap(outWidth, outHeight, config);
        }

        // Scale to the output width and anchor at the top; anything below the output height is cut off
        float scaledHeight = ((float) outWidth / (float) source.getWidth()) * source.getHeight();
        // Example: a 200×100 source with outWidth 400 gives scaledHeight 200; with outHeight 150,
        // the bottom 50 pixels are cut off.
        RectF dest = new RectF(0, 0, outWidth, scaledHeight);

        Canvas canvas = new Canvas(result);
        // A null source rectangle draws the whole bitmap, stretched into dest.
        canvas.drawBitmap(source, null, dest, paint);

        // Wrapping the result with the pool lets Glide return it to the pool when it is recycled.
        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public String getId() {
        // Glide includes this constant in its cache key; the output depends only on the source and
        // the target size.
        return "HCenterVTopTransformation";
    }
}
