/*
 * Stand-in for the SuperTextView library view: a TextView with the two flags m and n that the
 * library draws as the Wi-Fi and wired network icons. This stand-in draws only the text.
 */
package com.coorchice.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {
    public boolean m;
    public boolean n;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
