/*
 * A ViewGroup that stacks every child over the same padded area and shows one of them, chosen by
 * curItem, which a horizontal swipe changes. onInterceptTouchEvent feeds each touch event to
 * onTouchEvent. That method records the down position and time, tracks distance and speed during
 * moves, and on release steps curItem back or forward, clamps it to the child range, tells the
 * listener and redraws. getChildDrawingOrder then draws the current child. The host context must
 * be an Activity, since release handling casts to it.
 */
package com.welrilio.union.res;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class BaseRelativeLayout extends ViewGroup {


    ItemChangeListener listener;

    private int mWidth;

    private Float moveX;

    /**
     * Swipe distance as a fraction of mWidth, taken from the latest move event.
     */
    private float moveRate;

    /**
     * Swipe distance divided by milliseconds since the down event, in pixels per ms.
     */
    private float moveSpeed;

    private long touchTime;

    private Float touchDownX;

    private int baseScreenHeight;

    private int curItem;

    private View curView;

    public void setListener(ItemChangeListener listener) {
        this.listener = listener;
    }

    private String registerType;

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    /**
     * No bounds check here; getChildDrawingOrder clamps values past the last child when drawing.
     */
    public void changeItem(int item) {
        curItem = item;
        postInvalidate();
    }

    public int getCurItem() {
        return curItem;
    }

    private Boolean isAnimate;

    public BaseRelativeLayout(Context context) {
        this(context, null);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        baseScreenHeight = wm.getDefaultDisplay().getHeight();
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchTime = System.currentTimeMillis();
                touchDownX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                long now = System.currentTimeMillis();
                float move = Math.abs(moveX - touchDownX);
                moveRate = move / mWidth;
                moveSpeed = move / (now - touchTime);
                Integer translationX = (int) move;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (((Activity) getContext()).getCurrentFocus() != null) {
                    InputMethodManager
                            mInputMethodManager =
                            (InputMethodManager) getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                    mInputMethodManager
                            .hideSoftInputFromWindow(
                                    ((Activity) getContext()).getCurrentFocus()
                                            .getWindowToken(), 0);
                }
                // Commits when the finger moved more than half the width or faster than 1 px/ms.
                // For example, with mWidth 1000, 600 px gives rate 0.6, and 300 px in 200 ms gives
                // speed 1.5. A slow, short drag leaves curItem unchanged.
                if (moveRate > 0.5 || moveSpeed > 1) {
                    // Dragging right goes to the previous child, dragging left to the next.
                    if (moveX - touchDownX > 0) {
                        curItem--;
                    } else {
                        curItem++;
                    }
                    // Reset so that a later release with no movement does not repeat the switch.
                    moveX = 0f;
                    moveRate = 0;
                    moveSpeed = 0;
                    // Clamped to 0..childCount-1; with no children this ends at -1.
                    if (curItem < 0) {
                        curItem = 0;
                    }
                    if (curItem >= getChildCount()) {
                        curItem = getChildCount() - 1;
                    }
                    // listener must be set before any swipe completes; it receives the clamped
                    // index.
                    listener.change(curItem);
                    postInvalidate();
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Sees every event before the children do, so swipes over touchable children are still
        // tracked; returning super's result lets the children keep receiving events.
        onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mWidth = getMeasuredWidth();
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Every child gets the same padded bounds, so the children overlap fully.
            child.layout(getPaddingLeft(), getPaddingTop(),
                    getMeasuredWidth() - getPaddingRight(),
                    getMeasuredHeight() - getPaddingBottom());
        }
        curView = getChildAt(curItem);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Returns the current index for every drawing position i, clamped to the last child, so
        // that child is what gets drawn.
        if (curItem >= getChildCount()) {
            return getChildCount() - 1;
        } else {
            return curItem;
        }
    }
}
