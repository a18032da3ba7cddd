package com.pelnotra.song.playmusicdownload.view;

import android.content.Context;

public class ModUtils {
    /**
     * The id of the view resource called name, or 0 when there is none.
     */
    public static int findViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
