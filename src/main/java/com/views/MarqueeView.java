/*
 * A one-line text view that scrolls its content from right to left, textSpeed pixels a frame,
 * starting again once the text has left the view.
 */
package com.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeView extends TextView implements Runnable {
    public float textSpeed = 1f;
    public float offset;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setHorizontallyScrolling(true);
    }

    public void setContent(String text) {
        setText(text);
        offset = -getWidth();
        removeCallbacks(this);
        post(this);
    }

    public void setTextSpeed(float speed) {
        textSpeed = speed;
    }

    public void stopScroll() {
        removeCallbacks(this);
        scrollTo(0, 0);
    }

    @Override
    public void run() {
        offset += textSpeed;
        if (offset > getPaint().measureText(getText().toString())) {
            offset = -getWidth();
        }
        scrollTo((int) offset, 0);
        postDelayed(this, 16);
    }
}
