package com.torrono.mobile.zjt.widget;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Long text that scrolls vertically under the finger and still reports a tap as a click. A touch
 * that moved further than the touch slop was a scroll, so its release does not click.
 */
public class ScrollClickTextView extends AppCompatTextView {

    private final int mTouchSlop;
    private float mDownY;
    private boolean mMoved;

    public ScrollClickTextView(Context context) {
        this(context, null);
    }

    public ScrollClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mMoved) {
                    // Not clickable for this one release: the scrolling still ends normally, but
                    // no click is performed.
                    setPressed(false);
                    setClickable(false);
                    boolean handled = super.onTouchEvent(event);
                    setClickable(true);
                    return handled;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
