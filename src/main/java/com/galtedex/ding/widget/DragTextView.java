/*
 * A TextView the user can drag around inside its parent ViewGroup while still getting clicks. A
 * down event caches the parent's size and the raw finger position. Each move shifts the view by
 * the raw-coordinate delta, clamped so it stays inside the parent. On up, a finger travel under 20
 * px on both axes counts as a click, handled through the listener kept by setOnClickListener.
 */
package com.galtedex.ding.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

public class DragTextView extends TextView {
    private int parentHeight;// 可移动的y轴高度
    private int parentWidth;// 可移动的x轴宽度
    private int lastX;
    private int lastY;
    private boolean isDragging;// 是否正在拖动

    private ViewGroup parentView;
    private OnClickListener clickListener;
    private int downX;
    private int downY;

    public DragTextView(Context context) {
        super(context);
    }

    public DragTextView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public DragTextView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }
    /**
     * True only when no drag is in progress and the view touches the left edge (x 0) or the right
     * edge; e.g. parent 1080 wide, view 200 wide, docked at x 880.
     */
    private boolean isDockedAtEdge() {
        return !isDragging && (getX() == 0 || getX() == parentWidth - getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();// 实时获取手指X坐标
        int rawY = (int) event.getRawY();// 实时获取手指Y坐标
        switch (event.getAction() & MotionEvent.ACTION_MASK) { // 不同事件的不同处理
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.9f);
                setPressed(true);
                isDragging = false;
                // Keeps the parent from intercepting the following move events, so a scrolling
                // parent cannot take over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = rawX;
                downX = rawX;
                lastY = rawY;
                downY = rawY;
                if (getParent() != null) {
                    parentView = (ViewGroup) getParent();
                    parentHeight = parentView.getHeight();
                    parentWidth = parentView.getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The parent sizes stay 0 until a down event has found a laid-out parent; until
                // then moves do not shift the view.
                if (parentHeight > 0.2f && parentWidth > 0.2f) {
                    isDragging = true;
                    this.setAlpha(0.9f);
                    int x = rawX - lastX;
                    int y = rawY - lastY;
                    // lastX and lastY are updated only after an actual shift, so each delta is
                    // measured from the last applied position; a zero distance leaves isDragging
                    // false.
                    int distance = (int) Math.sqrt(x * x + y * y);
                    if (distance != 0) {
                        float left = getX() + x;
                        float top = getY() + y;
                        //控制不可以超出父布局
                        if (left < 0) {
                            left = 0;
                        } else if (left > parentWidth - getWidth()) {
                            // Clamp example: parent 1080, view 200, computed left 950 becomes 880;
                            // top is clamped the same way against parentHeight.
                            left = parentWidth - getWidth();
                        }
                        if (top < 0) { // 上边界
                            top = 0;
                        } else if (top + getHeight() > parentHeight) { // 下边界
                            top = parentHeight - getHeight();
                        }

                        this.setX(left);
                        this.setY(top);
                        lastX = rawX;
                        lastY = rawY;
                    } else {
                        isDragging = false;
                    }

                } else {
                    isDragging = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Compares the down and up positions, not the path between them: down at x 500 and
                // up at x 512 gives 12, under 20, so a click fires when not docked even if the
                // finger wandered in between.
                int movedDistanceX = Math.abs(downX) - Math.abs(rawX);
                int movedDistanceY = Math.abs(downY) - Math.abs(rawY);
                if (Math.abs(movedDistanceX) < 20 && Math.abs(movedDistanceY) < 20 && clickListener != null && !isDockedAtEdge()) {
                    clickListener.onClick(this);
                }
                break;
        }
        //在停靠的状态不拦截事件
        if (isDockedAtEdge() && !super.onTouchEvent(event)) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setPressed(false);
            setAlpha(1.0f);
        }
        return true;

    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        // Kept so onTouchEvent can call it itself for short taps, instead of relying on the
        // platform click handling.
        this.clickListener = onClickListener; //自己处理
    }
}
