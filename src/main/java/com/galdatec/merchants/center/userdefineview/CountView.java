/*
 * TextView that counts up from 0.00 to a given number over one second, formatting every animation
 * frame with two decimals. One ValueAnimator is kept per view. A new call cancels the running one,
 * and so does detaching from the window, so a view never runs two counts at once.
 */
package com.galdatec.merchants.center.userdefineview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字从0滚动到目标值的TextView，金额保留两位小数(如余额"12.50")
 */
public class CountView extends TextView {

    private static final long DURATION = 1000;
    private final DecimalFormat format = new DecimalFormat("0.00");
    /**
     * The last animator started, kept so a new call or detaching can cancel it.
     */
    private ValueAnimator animator;

    public CountView(Context context) {
        super(context);
    }

    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 以动画方式显示数字，结束时显示 number 的两位小数形式
     *
     * @param number
     */
    public void showNumberWithAnimation(final float number) {
        // Cancelling fires the old animator's end listener, which writes its own target, so 0.00
        // must be set after this and not before.
        if (animator != null) {
            animator.cancel();
        }
        setText(format.format(0));
        // A negative number counts down instead, e.g. -5 runs 0.00, -2.50, -5.00.
        animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a Float because ofFloat was used; e.g. 6.666 is shown as
                // 6.67.
                setText(format.format((Float) animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The last frame may stop short of the target, so the exact number is set here.
                setText(format.format(number));
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // cancel() also runs the end listener, so a detached view is left showing the final
        // number.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
