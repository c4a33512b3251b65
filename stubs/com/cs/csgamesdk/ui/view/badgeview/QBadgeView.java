/*
 * Small replacement for the badge-view library's QBadgeView (not served here): bound to a target, it
 * puts the target and itself in one frame and draws a red dot (or a number) over the target's
 * top-right corner.
 */
package com.cs.csgamesdk.ui.view.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int number;

    public QBadgeView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    @Override
    public Badge bindTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout frame;
        if (parent instanceof BadgeFrame) {
            frame = (BadgeFrame) parent;
            frame.removeViews(1, frame.getChildCount() - 1);
        } else {
            frame = new BadgeFrame(getContext());
            if (parent != null) {
                int index = parent.indexOfChild(target);
                ViewGroup.LayoutParams lp = target.getLayoutParams();
                parent.removeView(target);
                parent.addView(frame, index, lp);
            }
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        frame.addView(this, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        this.number = number;
        setVisibility(number == 0 ? GONE : VISIBLE);
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return number;
    }

    @Override
    public void hide(boolean animate) {
        // animate is ignored and the badge is simply set to 0 and hidden at once, unlike the
        // library's QBadgeView, which can play an animation before hiding.
        setBadgeNumber(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(Color.RED);
        canvas.drawCircle(r, r, r, paint);
        if (number > 0) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(r * 1.4f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(number), r, r * 1.5f, paint);
        }
    }

    /** The frame a target shares with its badge. */
    static class BadgeFrame extends FrameLayout {
        BadgeFrame(Context context) {
            super(context);
        }
    }
}
