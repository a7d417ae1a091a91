/*
 * Lets a LinearLayout be dragged by changing its translation while taps still reach its children.
 * onInterceptTouchEvent records the raw down position and takes over the gesture once the finger
 * moves more than 10 pixels on either axis; onTouchEvent then adds each raw-coordinate change to
 * the view's translation.
 */
package com.lannezo.rallania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

@SuppressLint("AppCompatCustomView")
public class DragView extends LinearLayout {
    /**
     * Screen-space positions of the last handled event; raw coordinates keep the measured delta
     * unaffected by the view's own movement.
     */
    public double lastRawX;
    public double lastRawY;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        double rawX = event.getRawX();
        double rawY = event.getRawY();

        // After interception, the first MOVE delivered here is measured from the down position
        // recorded in onInterceptTouchEvent, so the slop is not lost: down at x 100, intercept at
        // 115, next move at 120 shifts the view by 20.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setTranslationX((float) (getTranslationX() +
                    (rawX - lastRawX)));
            setTranslationY((float) (getTranslationY() +
                    (rawY - lastRawY)));
        } else if (event.getAction() != MotionEvent.ACTION_DOWN) {
            // UP, CANCEL and other actions end here without updating the stored position.
            return true;
        }
        lastRawX = rawX;
        lastRawY = rawY;
        return true;
    }
    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //获取状态栏高度
    public int getStatusBarHeight() {
        int statusHeight;
        //获取当前静态属性
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        //根据静态属性获得当前需要的高度
        statusHeight = getResources().getDimensionPixelSize(resourceId);
        return statusHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        float eventX = ev.getRawX();
        float eventY = ev.getRawY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastRawX = eventX;
            lastRawY = eventY;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (Math.abs(lastRawX - eventX) > 10 || Math.abs(lastRawY - eventY) > 10) {
                // Returning true sends ACTION_CANCEL to the child that had the touch and delivers
                // the rest of the gesture to onTouchEvent.
                return true;
            }
        }
        return false;
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取视图的宽
        int width = getMeasuredWidth();
        //获取视图的高
        int height = getMeasuredHeight();
        //获取手机屏幕的宽
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        //获取状态栏的高
        int statusHeight = getStatusBarHeight();
    }
}
