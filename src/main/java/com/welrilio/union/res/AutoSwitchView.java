/*
 * Draws a pill-shaped on/off switch whose state is stored under "is_auto_login" in the "user"
 * preferences and is on by default. scrollDistance is the width of the green fill and sets the
 * knob position. onMeasure sets it to the full width when the switch is on, and onDraw paints from
 * it. A click posts an Animator that moves it step by step on the UI thread until it snaps to 0 or
 * width, then flips isOpen and saves the new state.
 */
package com.welrilio.union.res;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AutoSwitchView extends View implements View.OnClickListener {

    private SharedPreferences sp;

    /**
     * Inset in pixels between the track edge and the knob.
     */
    int space = 10;

    private RectF bgRect;

    private Paint bgPaint;

    private RectF animateRect;


    private Boolean isRunning;

    private Boolean isOpen;

    /**
     * Green fill width in pixels: 0 when off, width when on, in between while animating.
     */
    int scrollDistance=0;

    int width;

    int height;

    public Boolean getIsOpen() {
        return isOpen;
    }

    public AutoSwitchView(Context context) {
        this(context, null);
    }

    public AutoSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bgRect = new RectF();
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        animateRect = new RectF();

        setOnClickListener(this);

        sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        isOpen = sp.getBoolean("is_auto_login", true);
        isRunning = false;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // Only the on state is set here, which relies on scrollDistance starting at 0 for off.
        if (isOpen) {
            scrollDistance = width;
        }
        int widthmode = MeasureSpec.getMode(widthMeasureSpec);
        int heightmode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.makeMeasureSpec(width, widthmode);
        int heightSize = MeasureSpec.makeMeasureSpec(height, heightmode);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bgRect.set(0, 0, width, height);
        bgPaint.setColor(Color.GRAY);
        canvas.drawRoundRect(bgRect, height / 2, height / 2, bgPaint);
        // The knob radius leaves space pixels above and below the knob; for example, height 60
        // gives radius 20.
        int radius = (height - space * 2) / 2;


        if (scrollDistance != 0) {
            animateRect.set(0, 0, scrollDistance, height);
            bgPaint.setColor(Color.parseColor("#2BCF9E"));
            canvas.drawRoundRect(animateRect, height / 2, height / 2, bgPaint);
        }

        bgPaint.setColor(Color.parseColor("#FFFFFF"));
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bgPaint.setStrokeWidth(3f);
        int realPositon = 0;
        // The knob follows the fill's right edge once the fill is wide enough and otherwise stays
        // at the left. With height 60 and width 120, radius is 20 and the test is scrollDistance -
        // 30 > 30. At scrollDistance 120 the knob's left is 60 and its centre 90, leaving 10 px to
        // the right edge; at 0 its centre is 30.
        if (scrollDistance - (radius * 2 - space) > radius + space) {
            realPositon = scrollDistance - (radius * 2 + space * 2);
        }
        canvas.drawCircle(realPositon + space + radius, space + radius, radius, bgPaint);
    }

    @Override
    public void onClick(View v) {
        // Clicks during an animation are ignored, so only one Animator runs at a time.
        if (!isRunning) {
            new Animator().start();
        }
    }

    private void change(Boolean isOpen) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("is_auto_login", isOpen);
        edit.apply();
    }

    private class Animator implements Runnable {
        /**
         * Step in pixels per frame; each click builds a new Animator, so this starts again at 5.
         */
        int acc = 5;

        public void start() {
            // post runs run() later on the UI thread, one step per posted message.
            post(this);
        }

        @Override
        public void run() {
            isRunning = true;
            if (isOpen) {
                scrollDistance -= acc;
                acc = (int) (acc / 0.9);
                // Snaps to the end once within a tenth of the width; with width 120 that happens
                // at 12 px or less.
                if (scrollDistance <= width / 10) {
                    scrollDistance = 0;
                    isRunning = false;
                    isOpen = false;
                    change(false);
                }
            } else {
                scrollDistance += acc;
                acc = (int) (acc / 0.9);
                if (scrollDistance >= width - width / 10) {
                    scrollDistance = width;
                    isRunning = false;
                    isOpen = true;
                    change(true);
                }
            }
            invalidate();
            // Reposts itself until one end is reached.
            if (isRunning) {
                start();
            }
        }
    }
}
