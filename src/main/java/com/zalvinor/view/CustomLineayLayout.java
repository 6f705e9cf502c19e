/*
 * LinearLayout whose selected state and touch handling are active only while the caller-set
 * isSpecial flag is on. Each touch point is moved into the parent's coordinate space and checked
 * against the parent's bounds. Leaving the bounds clears selection and the flag and returns false,
 * so a click listener can fire only for a gesture that stays inside the parent. Inside the bounds,
 * DOWN selects the view and passes the event to LinearLayout. The click, setOnClickListener,
 * dispatch and intercept overrides add nothing and only delegate to the superclass.
 */
package com.zalvinor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvinor.utils.LogUtils;

/**
 * @ClassName: CustomLineayLayout
 * @Description: 自定义布局，专门监听绑定OnClickClistener
 */
public class CustomLineayLayout extends LinearLayout {

    /**
     * Log tag for the debug traces in onTouchEvent.
     */
    private static final String TAG = LogUtils.makeLogTag(CustomLineayLayout.class.getSimpleName());

    public CustomLineayLayout(Context context) {
        super(context);
    }

    public CustomLineayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * While false, the layout never consumes touches and stays unselected. A caller sets it before
     * a gesture, and it is cleared on leaving the parent's bounds or on any action other than
     * DOWN or MOVE.
     */
    private boolean isSpecial;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = false;
        if (isSpecial) {
            // Adds the view's left and top offsets to get parent coordinates. For example, a touch
            // at x 10 in a view whose left edge is 20 becomes 30, which is then compared against
            // the parent's width.
            float x = event.getX() + getLeft();
            float y = event.getY() + getTop();

            View v = (View) getParent();
            // The bounds checks run before the action switch, so even an UP outside the parent
            // returns false without passing the event to LinearLayout.
            if (x > v.getWidth()) {
                LogUtils.LOGD(TAG, "-----------出控件了 x轴 return false");
                flag = false;
                setSelected(flag);
                setSpecial(flag);
                return flag;
            } else if (x < 0) {
                LogUtils.LOGD(TAG, "-----------出控件了 x轴 return false");
                flag = false;
                setSelected(flag);
                setSpecial(flag);
                return flag;
            } else if (y < 0) {
                LogUtils.LOGD(TAG, "-----------出控件了 y轴 return false");
                flag = false;
                setSelected(flag);
                setSpecial(flag);
                return flag;
            } else if (y > v.getHeight()) {
                LogUtils.LOGD(TAG, "-----------出控件了 y轴 return false");
                flag = false;
                setSelected(flag);
                setSpecial(flag);
                return flag;
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtils.LOGD(TAG, "-----------ACTION_DOWN");
                        // DOWN keeps both flags set and falls through to the superclass call,
                        // which lets LinearLayout start tracking a press.
                        setSelected(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        LogUtils.LOGD(TAG, "-----------ACTION_MOVE");
                        setSelected(true);
                        // MOVE returns false at once, so LinearLayout never sees move events of
                        // this gesture.
                        return false;
                    case MotionEvent.ACTION_UP:
                        LogUtils.LOGD(TAG, "-----------ACTION_UP");
                        setSelected(false);
                        setSpecial(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        LogUtils.LOGD(TAG, "-----------ACTION_CANCEL");
                        setSelected(false);
                        setSpecial(false);
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        LogUtils.LOGD(TAG, "-----------ACTION_OUTSIDE");
                        setSelected(false);
                        setSpecial(false);
                        break;
                    case MotionEvent.ACTION_SCROLL:
                        LogUtils.LOGD(TAG, "-----------ACTION_SCROLL");
                        setSelected(false);
                        setSpecial(false);
                        break;
                    default:
                        break;
                }
                // Every action except DOWN and MOVE ends with both flags cleared. The return value then
                // comes from LinearLayout's own handling, which is what fires the click listener.
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    setSelected(false);
                    setSpecial(false);
                }
                flag = super.onTouchEvent(event);
                LogUtils.LOGD(TAG, "-----------return " + flag);
            }
        } else {
            // With the flag off, no event is consumed, and any leftover selection is cleared.
            LogUtils.LOGD(TAG, "-----------return false");
            setSelected(false);
        }
        return flag;
    }

    /**
     * Lets a caller drop a pending selection, for example when the gesture was taken over
     * elsewhere.
     */
    public void resetSelect(){
        setSelected(false);
        setSpecial(false);
    }

    public boolean isSpecial() {
        return isSpecial;
    }

    /**
     * Must be set to true before a DOWN arrives, or the whole gesture is ignored.
     */
    public void setSpecial(boolean isSpecial) {
        this.isSpecial = isSpecial;
    }
}
