package com.mivorio.dev623844.app750880;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.MenuItem;

public final class MenuHandler {
    /**
     * Reads colorAccent from the context's theme. References are resolved, so data holds the
     * colour itself.
     */
    public static int getAccentColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorAccent, value, true);
        return value.data;
    }

    /**
     * The up arrow finishes the screen; any other item is left to the caller.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            // Returning true stops the framework's own handling of the item.
            return true;
        }
        return false;
    }
}
