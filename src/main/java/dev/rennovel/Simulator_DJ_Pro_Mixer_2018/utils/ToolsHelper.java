/*
 * Shows a message as a short toast in the given context through one static call.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils;

import android.content.Context;
import android.widget.Toast;

public class ToolsHelper {

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
