package com.my.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageButton;

/** The image button that switches a video's sound on and off. */
public class SoundButton extends ImageButton {
    public SoundButton(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Shows the icon; animated, it fades in. */
    public void setBitmap(Bitmap bitmap, boolean animated) {
        setImageBitmap(bitmap);
        if (animated) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(200);
        }
    }
}
