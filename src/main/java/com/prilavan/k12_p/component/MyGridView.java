/*
 * Adds no behavior of its own. It is a NoScrollGridView under another name, so it measures tall
 * enough for every row and leaves scrolling to its parent.
 */
package com.prilavan.k12_p.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Full-height grid under the name the class-circle items use.
 */
public class MyGridView extends NoScrollGridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
