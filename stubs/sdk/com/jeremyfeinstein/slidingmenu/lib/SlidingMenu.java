/*
 * Stand-in for the SlidingMenu library (jfeinstein): a FrameLayout that takes over an activity's
 * content and holds a left menu and a right (secondary) menu beside it. Written from the app's
 * calls (DrawerView, HomeActivity, HomeActivity2); not the library's code. There is no sliding:
 * showMenu/showSecondaryMenu/showContent switch the menus' visibility and report it to the
 * opened/closed listeners. Shadow, fade and touch settings are kept but not drawn or used.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /** Menus on both sides: the menu on the left, the secondary menu on the right. */
    public static final int LEFT_RIGHT = 2;
    /** Touch mode: the menu opens from a drag at the screen edge. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** Attach mode: only the activity's content (not its title bar) slides. */
    public static final int SLIDING_CONTENT = 1;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout content;
    private FrameLayout menu;
    private FrameLayout secondaryMenu;
    private int mode = LEFT_RIGHT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int shadowWidth;
    private int shadowDrawableRes;
    private Drawable secondaryShadowDrawable;
    private int behindOffset;
    private float fadeDegree;
    private OnOpenedListener onOpenedListener;
    private OnClosedListener onClosedListener;

    public SlidingMenu(Activity activity) {
        super(activity);
        content = new FrameLayout(activity);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        this.shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        this.shadowDrawableRes = resId;
    }

    public void setSecondaryShadowDrawable(Drawable drawable) {
        this.secondaryShadowDrawable = drawable;
    }

    /** The part of the content that stays visible beside an open menu. */
    public void setBehindOffsetRes(int resId) {
        this.behindOffset = getResources().getDimensionPixelSize(resId);
        applyBehindOffset();
    }

    public void setFadeDegree(float degree) {
        this.fadeDegree = degree;
    }

    /**
     * Moves the activity's content views into this layout and puts this layout in their place.
     * Call after setContentView.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (slideStyle != SLIDING_CONTENT) {
            throw new IllegalArgumentException("slideStyle must be SLIDING_CONTENT");
        }
        if (getParent() != null) {
            throw new IllegalStateException("This SlidingMenu is already attached");
        }
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        while (contentParent.getChildCount() > 0) {
            View child = contentParent.getChildAt(0);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            contentParent.removeViewAt(0);
            content.addView(child, params);
        }
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Inflates the left menu from a layout. It starts hidden. */
    public void setMenu(int layoutRes) {
        if (menu == null) {
            menu = newMenuFrame(Gravity.LEFT);
        }
        fill(menu, layoutRes);
        applyBehindOffset();
    }

    /** Inflates the right menu from a layout. It starts hidden. */
    public void setSecondaryMenu(int layoutRes) {
        if (secondaryMenu == null) {
            secondaryMenu = newMenuFrame(Gravity.RIGHT);
        }
        fill(secondaryMenu, layoutRes);
        applyBehindOffset();
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        this.onOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        this.onClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == VISIBLE;
    }

    public boolean isSecondaryMenuShowing() {
        return secondaryMenu != null && secondaryMenu.getVisibility() == VISIBLE;
    }

    public void showMenu() {
        show(menu, secondaryMenu);
    }

    public void showSecondaryMenu() {
        show(secondaryMenu, menu);
    }

    public void showContent() {
        if (!isMenuShowing() && !isSecondaryMenuShowing()) {
            return;
        }
        if (menu != null) {
            menu.setVisibility(GONE);
        }
        if (secondaryMenu != null) {
            secondaryMenu.setVisibility(GONE);
        }
        if (onClosedListener != null) {
            onClosedListener.onClosed();
        }
    }

    /** Shows frame (hiding other) unless it is missing or already showing. */
    private void show(FrameLayout frame, FrameLayout other) {
        if (frame == null || frame.getVisibility() == VISIBLE) {
            return;
        }
        if (other != null) {
            other.setVisibility(GONE);
        }
        frame.setVisibility(VISIBLE);
        if (onOpenedListener != null) {
            onOpenedListener.onOpened();
        }
    }

    private FrameLayout newMenuFrame(int gravity) {
        FrameLayout frame = new FrameLayout(getContext());
        // A tap on the menu's own background must not reach the content underneath.
        frame.setClickable(true);
        frame.setVisibility(GONE);
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
        return frame;
    }

    private void fill(FrameLayout frame, int layoutRes) {
        frame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, frame, true);
    }

    private void applyBehindOffset() {
        if (menu != null) {
            LayoutParams lp = (LayoutParams) menu.getLayoutParams();
            lp.rightMargin = behindOffset;
            menu.setLayoutParams(lp);
        }
        if (secondaryMenu != null) {
            LayoutParams lp = (LayoutParams) secondaryMenu.getLayoutParams();
            lp.leftMargin = behindOffset;
            secondaryMenu.setLayoutParams(lp);
        }
    }
}
