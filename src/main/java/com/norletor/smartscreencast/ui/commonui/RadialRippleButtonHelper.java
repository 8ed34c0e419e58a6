/*
 * Draws an expanding filled circle from the touch point of a host view. The host feeds it its
 * size, touches and draw passes. A press starts a ripple and schedules a 10 ms loop on a Handler
 * that grows the radius by elapsed time. Each draw pass paints the circle and requests another
 * draw while the press is active. Release, cancel or dragging outside the view sets the radius to
 * zero, which ends both the loop and the drawing.
 */
package com.norletor.smartscreencast.ui.commonui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norletor.smartscreencast.R;

/**
 * Class handling ripple animation upon touch interaction.
 */
public class RadialRippleButtonHelper {

    private static final String TAG = "RadialRippleButtonHelper";

    private int width;
    private int height;
    private Handler handler;
    private final View view;
    private float radius = 0;
    private float duration;
    private int colour;
    private Paint paint = new Paint();
    private float endRadius = 0;
    private int touchAction;
    private float rippleX = 0;
    private float rippleY = 0;
    private long rippleStartTime;


    public RadialRippleButtonHelper(View target, Context context, AttributeSet attrs, int defStyle) {
        view = target;
        // Created on the constructing thread, so the growth loop runs on that thread's looper,
        // normally the UI thread.
        handler = new Handler();

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // In the layout editor no styled attributes are read, leaving duration and colour at zero.
        if (view.isInEditMode()) {
            return;
        }

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadialRippleEffect, defStyle, 0);
        if (a == null) {
            return;
        }

        int defColour = context.getResources().getColor(R.color.default_ripple_color);
        int defDuration = context.getResources().getInteger(R.integer.default_ripple_duration_ms);
        // Falls back to the resource defaults when the XML sets no rippleDuration or rippleColor;
        // the array is recycled even if reading fails.
        try {
            duration = a.getInteger(R.styleable.RadialRippleEffect_rippleDuration, defDuration);
            colour = a.getColor(R.styleable.RadialRippleEffect_rippleColor, defColour);
        } finally {
            a.recycle();
        }
    }


    public void onDraw(Canvas canvas) {
        if (view.isInEditMode()) {
            return;
        }

        if (radius > 0) {
            canvas.drawCircle(rippleX, rippleY, radius, paint);
            // ACTION_UP is stored on press, so while a ripple is active every draw requests the
            // next one, animating the growth.
            if (touchAction == MotionEvent.ACTION_UP) {
                view.invalidate();
            }
        }
    }


    /**
     * Starts at radius 10 so the circle is visible at once and the growth loop, which needs a
     * positive radius, begins running.
     */
    private synchronized void initRipple() {
        radius = 10;
        // The circle must reach the farthest edge from the touch point, times 1.5. Example: width
        // 200, height 80, touch at (50, 20) gives max(150, 50, 20, 60) = 150, so endRadius is 225.
        endRadius = (float) (Math.max(Math.max(Math.max(width - rippleX, rippleX), rippleY), height - rippleY) * 1.5);
        rippleStartTime = System.currentTimeMillis();
    }


    public synchronized void stopRipple() {
        radius = 0;
    }


    private synchronized void updateRipple() {
        if (radius > 0 && radius < endRadius) {
            long nowTime = System.currentTimeMillis();
            long millisTaken = nowTime - rippleStartTime;
            if (duration == 0) {
                radius = endRadius;
            } else {
                // duration is a float, so this is fractional division. Example: 200 ms into a 400
                // ms ripple with endRadius 300 gives radius 150. The radius may pass endRadius on
                // the last step, which stops the loop.
                radius = (millisTaken / duration) * endRadius;
            }
        }
    }

    /**
     * Handles touch events to interact with animation.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (view.isInEditMode()) {
            return false;
        }

        // The touch point is recorded for every action, so the ripple centre follows the latest
        // event.
        rippleX = event.getX();
        rippleY = event.getY();

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                stopRipple();
                view.invalidate();
                return true;

            case MotionEvent.ACTION_DOWN:
                if (view.isEnabled()) {
                    // ACTION_UP here marks the ripple as active for onDraw rather than recording
                    // the real action.
                    touchAction = MotionEvent.ACTION_UP;
                    paint.setColor(colour);
                    paint.setAlpha(Color.alpha(colour));
                    initRipple();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The loop reposts itself only while the ripple is still growing; a
                            // zero radius from release or cancel ends it.
                            if (radius > 0 && radius < endRadius) {
                                updateRipple();
                                handler.postDelayed(this, 10);
                            }
                        }
                    }, 10);
                    view.invalidate();
                    return true;
                } else {
                    // A disabled view gets no ripple.
                    return false;
                }

            case MotionEvent.ACTION_CANCEL:
                touchAction = MotionEvent.ACTION_CANCEL;
                radius = 0;
                view.invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag outside the measured bounds cancels the ripple, just as a system cancel
                // does.
                if (rippleX < 0 || rippleX > width || rippleY < 0 || rippleY > height) {
                    touchAction = MotionEvent.ACTION_CANCEL;
                    stopRipple();
                    view.invalidate();
                } else {
                    touchAction = MotionEvent.ACTION_MOVE;
                    view.invalidate();
                    return true;
                }
        }

        return false;
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
    }

}
