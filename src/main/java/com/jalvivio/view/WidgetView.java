/*
 * Icon with a numeric count badge that slides and fades itself in or out depending on the count.
 * The constructors read an icon drawable and a background drawable from styled attributes. The
 * child views are filled in later by WidgetView_ after inflation, which then calls prepareView to
 * apply those drawables and the elevations. setCount updates the badge text and, unless
 * hideWhenZeroCount is turned off, shows the whole view for positive counts and hides it
 * otherwise.
 */
package com.jalvivio.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.R;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

public class WidgetView extends FrameLayout{

    /**
     * Assigned by WidgetView_.onViewChanged; prepareView, setCount and setIconResource all need
     * both views set.
     */
    ImageView iconView;

    TextView countView;

    private Drawable mIcon;
    private Drawable mBackground;

    /**
     * When true, a count of zero or less hides the entire view; when false, only the badge is
     * removed and the view itself is left alone.
     */
    private boolean hideWhenZeroCount = true;

    public WidgetView(Context context) {
        super(context);
        init(null, 0);
    }

    public WidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public WidgetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.WidgetView, defStyle, 0);
        try {
            // index 1: icon drawable
            if (a.hasValue(1)) {
                mIcon = a.getDrawable(1);
                // Registering this view as the callback lets the drawable request redraws through
                // it.
                mIcon.setCallback(this);
            }

            // index 2: background drawable
            if (a.hasValue(2)) {
                mBackground = a.getDrawable(2);
                mBackground.setCallback(this);
            }
        } finally {
            // Runs even when getDrawable throws, so the TypedArray is always recycled.
            a.recycle();
        }
    }

    public void prepareView() {
        ViewCompat.setElevation(iconView, getResources().getDimensionPixelSize(com.jalvivio.aqt.R.dimen.elevation_widget_icon));
        ViewCompat.setElevation(countView, getResources().getDimensionPixelSize(com.jalvivio.aqt.R.dimen.elevation_widget_count));

        iconView.setImageDrawable(mIcon);

        //noinspection deprecation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            iconView.setBackground(mBackground);
        } else {
            iconView.setBackgroundDrawable(mBackground);
        }
    }

    public void setCount(int count) {
        setCount(count, true);
    }

    /**
     * The text is always set, negatives included. With hideWhenZeroCount true, the badge is forced
     * visible and the whole view is shown for count > 0 and hidden otherwise. With it false, the
     * view is never shown or hidden here and only the badge toggles; for example, setCount(0)
     * leaves the view on screen with no badge.
     */
    public void setCount(int count, boolean animated) {
        countView.setText(String.valueOf(count));

        if (hideWhenZeroCount) {
            countView.setVisibility(VISIBLE);
            if (count > 0) {
                show(animated);
                if(animated) {
                    // Each animated call builds a new spring system and spring. Setting the end
                    // value to 1 drives the badge scale toward full size, and the listener
                    // reapplies tension 40 and friction 7 on every update.
                    SpringSystem springSystem = SpringSystem.create();
                    Spring spring = springSystem.createSpring();
                    spring.addListener(new SimpleSpringListener() {
                        @Override
                        public void onSpringUpdate(Spring spring) {
                            spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(40, 7));
                            float mappedValue = (float) spring.getCurrentValue();
                            countView.setScaleX(mappedValue);
                            countView.setScaleY(mappedValue);
                        }
                    });
                    spring.setEndValue(1);
                }
            } else {
                hide(animated);
            }
        } else {
            if (count > 0) {
                countView.setVisibility(VISIBLE);
            } else {
                countView.setVisibility(GONE);
            }
        }
    }

    public void show(boolean animated) {
        // Acts only when the view is not fully visible. When animated, the view starts shifted
        // down by its visible height and fades in; for example, a 96 px visible rect animates
        // translationY from 96 to 0 and alpha from 0 to 1 over the system short animation time.
        if (!isVisible()) {
            if (!animated) {
                setVisibility(VISIBLE);
                setAlpha(1);
            } else {
                Rect rect = new Rect();
                this.getGlobalVisibleRect(rect);
                ObjectAnimator translation = ObjectAnimator.ofFloat(this, "translationY", rect.height(), 0);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
                AnimatorSet set = new AnimatorSet();
                set.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                set.playTogether(translation, alpha);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        setVisibility(VISIBLE);
                    }
                });
                set.start();
            }
        }
    }

    public void hide(boolean animated) {
        // Acts only when the view is fully visible. When animated, it turns INVISIBLE and resets
        // translationY only when the animation ends, so the next show starts from rest. Without
        // animation, alpha is zeroed so isVisible reports false at once.
        if (isVisible()) {
            if (!animated) {
                setVisibility(INVISIBLE);
                setTranslationY(0);
                setAlpha(0);
            } else {
                Rect rect = new Rect();
                this.getGlobalVisibleRect(rect);
                ObjectAnimator translation = ObjectAnimator.ofFloat(this, "translationY", 0, rect.height());
                ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
                AnimatorSet set = new AnimatorSet();
                set.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                set.playTogether(translation, alpha);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(INVISIBLE);
                        setTranslationY(0);
                    }
                });
                set.start();
            }
        }
    }

    /**
     * Alpha must be exactly 1, so a view in mid-fade counts as not visible, and calling hide
     * during a show animation does nothing.
     */
    private boolean isVisible() {
        return getVisibility() == VISIBLE && 1 == getAlpha();
    }

    public void setHideWhenZeroCount(boolean hideWhenZeroCount) {
        this.hideWhenZeroCount = hideWhenZeroCount;
    }

    public void setIconResource(String name) {
        // getIdentifier returns 0 for an unknown drawable name, and in that case the current icon
        // is kept.
        int id = getResources().getIdentifier(name, "drawable", getContext().getPackageName());
        if (id != 0) {
            iconView.setImageResource(id);
        }
    }
}
