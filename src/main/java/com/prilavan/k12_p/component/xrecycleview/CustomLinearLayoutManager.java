/*
 * A LinearLayoutManager that adds nothing and only passes the context to the parent constructor.
 */
package com.prilavan.k12_p.component.xrecycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
