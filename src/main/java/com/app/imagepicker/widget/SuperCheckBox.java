/*
 * AppCompatCheckBox that plays the standard click sound itself when the inherited performClick
 * reports that no click listener was called.
 */
package com.app.imagepicker.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;

public class SuperCheckBox extends AppCompatCheckBox {

    public SuperCheckBox( Context context ) {
        super(context);
    }

    public SuperCheckBox( Context context, AttributeSet attrs ) {
        super(context, attrs);
    }

    public SuperCheckBox( Context context, AttributeSet attrs, int defStyleAttr ) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {      //父类已经实现了performClick()

        boolean checkClick = super.performClick();   //执行被重写的performClick()

        // View.performClick returns false, and plays no sound, when no OnClickListener ran, so the
        // click sound is added here.
        if (!checkClick) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }

        return checkClick;
    }
}
