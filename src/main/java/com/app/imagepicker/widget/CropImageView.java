/*
 * Extends AppCompatImageView with constructors that only forward to the superclass, and adds no
 * drawing or touch handling of its own. Style lists the two frame shapes.
 */
package com.app.imagepicker.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 裁剪图片的控件；Style 为裁剪框的形状（ImagePicker.setStyle）
 */
public class CropImageView extends AppCompatImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
