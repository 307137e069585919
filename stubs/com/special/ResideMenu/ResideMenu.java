/*
 * Stand-in for ResideMenu (com.special.ResideMenu), which no registry serves: attachToActivity
 * puts the menu around the activity's content; openMenu shows the items over the content, which
 * is scaled by setScaleValue; closeMenu hides them. Touches pass to the content, or to the items
 * while they show. It has no swipe gesture.
 */
package com.special.ResideMenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ResideMenu extends FrameLayout {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private final LinearLayout[] menus = new LinearLayout[2];
    private View content;
    /**
     * This defaults to 1, so the content keeps its size until setScaleValue is called; the library
     * starts at 0.5.
     */
    private float scale = 1;

    public ResideMenu(Activity activity) {
        super(activity);
        for (int direction = DIRECTION_LEFT; direction <= DIRECTION_RIGHT; direction++) {
            menus[direction] = new LinearLayout(activity);
            menus[direction].setOrientation(LinearLayout.VERTICAL);
            menus[direction].setGravity(Gravity.CENTER_VERTICAL);
            menus[direction].setVisibility(GONE);
            addView(menus[direction], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    direction == DIRECTION_LEFT ? Gravity.START : Gravity.END));
        }
    }

    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content, 0);
        decor.addView(this, 0);
    }

    public void setScaleValue(float scale) {
        this.scale = scale;
    }

    public void addMenuItem(ResideMenuItem item, int direction) {
        menus[direction].addView(item);
    }

    public void setSwipeDirectionDisable(int direction) {
        // no swipe gesture here: the menu opens only through openMenu
    }

    public void openMenu(int direction) {
        // The scale and the menu change at once here; the library animates both.
        content.setScaleX(scale);
        content.setScaleY(scale);
        menus[direction].setVisibility(VISIBLE);
        menus[1 - direction].setVisibility(GONE);
    }

    public void closeMenu() {
        content.setScaleX(1);
        content.setScaleY(1);
        menus[DIRECTION_LEFT].setVisibility(GONE);
        menus[DIRECTION_RIGHT].setVisibility(GONE);
    }
}
