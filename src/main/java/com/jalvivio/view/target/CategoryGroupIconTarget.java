/*
 * Glide view target that shows a loaded drawable as the left compound drawable of a TextView while
 * keeping a fixed drawable on its right. Every load callback (start, clear, fail, ready) goes
 * through set, which rewrites the left and right slots together so the right drawable is not lost.
 * The view adapter methods let a Glide animation read and replace the left slot.
 */
package com.jalvivio.view.target;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.jalvivio.utils.ConversionUtils;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.ViewTarget;

public class CategoryGroupIconTarget<Z extends Drawable> extends ViewTarget<TextView, Z> implements GlideAnimation.ViewAdapter {

    /**
     * Reapplied on every set call, because setCompoundDrawablesWithIntrinsicBounds replaces all
     * four slots at once.
     */
    Drawable rightDrawable;

    public CategoryGroupIconTarget(TextView view, Drawable rightDrawable) {
        super(view);
        this.rightDrawable = rightDrawable;
    }

    @Override
    public Drawable getCurrentDrawable() {
        // Index 0 of getCompoundDrawables is the left slot, the one set writes, so an animation
        // starts from the drawable now shown.
        return view.getCompoundDrawables()[0];
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> animation) {
        // With no animation, or when animate returns false because it did not apply the resource
        // itself, the resource is set directly.
        if(animation == null || !animation.animate(resource, this)) {
            set(resource);
        }
    }

    @Override
    public void setDrawable(Drawable drawable) {
        set(drawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        set(placeholder);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        set(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        set(errorDrawable);
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // Reports a square size to Glide instead of measuring the TextView: one pixel value,
        // derived from 60 and the view's context, is used for both width and height.
        int size = (int) ConversionUtils.convertDpToPixel(60, view.getContext());
        cb.onSizeReady(size, size);
    }

    private void set(Drawable drawable) {
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, rightDrawable, null);
    }
}
