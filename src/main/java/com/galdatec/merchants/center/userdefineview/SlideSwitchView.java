/*
 * Custom-drawn on/off switch whose whole state is one boolean. onDraw paints from that flag alone,
 * so every state change calls invalidate(). Touches end in performClick, which flips the flag,
 * redraws and then calls the listener. The default size is 50 by 30 dp.
 */
package com.galdatec.merchants.center.userdefineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：轨道加圆形滑块，打开时滑块在右、轨道为绿色，关闭时滑块在左、轨道为灰色。
 * 点击切换状态并通知监听器；setChecked 只改变状态，不通知。
 */
public class SlideSwitchView extends View {

    private static final int COLOR_ON = Color.parseColor("#4cd964");
    private static final int COLOR_OFF = Color.parseColor("#d6d6d6");
    private static final int COLOR_KNOB = Color.WHITE;

    private boolean isChecked = false;
    private OnSwitchChangedListener onChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SlideSwitchView(Context context) {
        super(context);
        init();
    }

    public SlideSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Marks the view clickable, so a click sent through View.performClick, not only a touch,
        // also toggles it.
        setClickable(true);
    }

    public interface OnSwitchChangedListener {
        void onSwitchChange(SlideSwitchView switchView, boolean isChecked);
    }

    public void setOnChangeListener(OnSwitchChangedListener listener) {
        this.onChangeListener = listener;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        // Setting the same value does nothing, which avoids a needless redraw; with no listener
        // call either way, code that syncs the switch from inside its listener cannot loop.
        if (isChecked != checked) {
            isChecked = checked;
            invalidate();
        }
    }

    @Override
    public boolean performClick() {
        // A tap flips the state and tells the listener.
        isChecked = !isChecked;
        invalidate();
        if (onChangeListener != null) {
            onChangeListener.onSwitchChange(this, isChecked);
        }
        // super.performClick then runs any OnClickListener, with its click sound, after the switch
        // listener has already seen the new state.
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves the whole gesture to other views.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down event must be claimed for the matching ACTION_UP to arrive.
                return true;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                // Only a release inside the view's bounds counts as a tap; dragging out and
                // letting go leaves the state as it was, and sliding is not tracked.
                if (x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight()) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize takes 50x30 dp when unspecified, the smaller of that and the limit under
        // AT_MOST, and the given size when EXACTLY; e.g. at density 2, wrap_content gives 100x60
        // px.
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float h = bottom - top;
        // Padding that fills the whole view leaves no room to draw.
        if (right - left <= 0 || h <= 0) {
            return;
        }
        // A corner radius of half the height makes the track a pill; e.g. 60 px high gives 30.
        float radius = h / 2;

        // 轨道
        track.set(left, top, right, bottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isChecked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);

        // 滑块
        float inset = h * 0.08f;
        // The knob sits 8% of the height inside the track edge; e.g. h 60 gives a knob radius of
        // 30 - 4.8 = 25.2.
        float knobRadius = radius - inset;
        // The centre is one radius in from the chosen end, so the knob stays inside the rounded
        // cap for any width.
        float cx = isChecked ? right - radius : left + radius;
        paint.setColor(COLOR_KNOB);
        canvas.drawCircle(cx, top + radius, knobRadius, paint);
    }
}
