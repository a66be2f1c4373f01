package com.norvomex.module.locks.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RedotImageView extends ImageView {

    public RedotImageView(Context context) {
        super(context);
    }

    public RedotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
