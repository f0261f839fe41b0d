/*
 * Wires ButtonPlusMinusWidgetView to its layout and threads. The constructor fetches the bus and
 * trackers, build inflates once, and onViewChanged finds the five child views, attaches click
 * handlers and calls onInitUi. The two overrides split an update across threads:
 * delayedSendCountToAPI schedules a cancelable background task that runs the base method after a
 * second, and sendCountToApi moves back to the main thread before posting to the bus.
 */
package com.jalvivio.view.widget.product;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ButtonPlusMinusWidgetView_ extends ButtonPlusMinusWidgetView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper so that work posted from the background task runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public ButtonPlusMinusWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static ButtonPlusMinusWidgetView build(Context context) {
        ButtonPlusMinusWidgetView_ instance = new ButtonPlusMinusWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_product_pm_buy_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping the notifier only for the registration ties this listener to this instance's
        // notifier; the old one is put back after the dependencies are fetched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        trackers = Trackers_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        container = hasViews.findViewById(R.id.plus_minus_container);
        minusBtn = hasViews.findViewById(R.id.plus_minus_btn_minus);
        numberTextView = ((TextView) hasViews.findViewById(R.id.plus_minus_number));
        labelTextView = ((TextView) hasViews.findViewById(R.id.plus_minus_label));
        plusBtn = hasViews.findViewById(R.id.plus_minus_btn_plus);
        // Each listener is attached only if its view exists in the inflated layout.
        if (minusBtn != null) {
            minusBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ButtonPlusMinusWidgetView_.this.onClickOnMinus();
                }
            });
        }
        if (numberTextView != null) {
            numberTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ButtonPlusMinusWidgetView_.this.onClickOnNumber();
                }
            });
        }
        if (plusBtn != null) {
            plusBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ButtonPlusMinusWidgetView_.this.onClickOnPlus();
                }
            });
        }
        onInitUi();
    }

    @Override
    public void sendCountToApi() {
        // The base method reads count and posts on the bus, so it is moved onto the main thread
        // through handler_.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ButtonPlusMinusWidgetView_.super.sendCountToApi();
            }
        });
    }

    @Override
    public void delayedSendCountToAPI() {
        // The id "cancelable_task" is what the click handlers cancel. The 1000 ms delay lets a
        // burst of clicks collapse into one send; for example, plus, plus within a second sends
        // only the last count.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("cancelable_task", 1000, "") {
            @Override
            public void execute() {
                try {
                    ButtonPlusMinusWidgetView_.super.delayedSendCountToAPI();
                } catch (Throwable e) {
                    // Errors thrown in the task are passed to the thread's default
                    // uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
