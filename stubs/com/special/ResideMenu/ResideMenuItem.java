/*
 * Stand-in for ResideMenuItem (com.special.ResideMenu), which no registry serves: an icon and a
 * title in a row of the ResideMenu.
 */
package com.special.ResideMenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResideMenuItem extends LinearLayout {

    public ResideMenuItem(Context context, int icon, String title) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(32, 24, 32, 24);
        ImageView image = new ImageView(context);
        image.setImageResource(icon);
        addView(image);
        TextView text = new TextView(context);
        text.setText(title);
        text.setTextColor(Color.WHITE);
        text.setPadding(24, 0, 0, 0);
        addView(text);
    }
}
