/*
 * Sets the bundled DejaVu Sans font on every instance when it is built.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn in the app's font from assets.
 */
public class CustomFontTextView extends TextView {
    private static final String FONT = "fonts/DejaVuSans.ttf";

    /**
     * Only this two-argument constructor exists, the one layout inflation calls.
     */
    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), FONT));
    }
}
