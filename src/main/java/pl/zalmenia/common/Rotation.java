/*
 * Pins the activity held by Res to its current portrait or landscape orientation, and releases it
 * again. For any other reported orientation, lock() does nothing.
 */
package pl.zalmenia.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class Rotation {

    public static void lock() {
        final Activity ctx=Res.getCtx();
        switch(ctx.getResources().getConfiguration().orientation) {
        case Configuration.ORIENTATION_PORTRAIT: ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); break;
        case Configuration.ORIENTATION_LANDSCAPE: ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); break;
        }
    }

    /**
     * Hands orientation back to the system.
     */
    public static void unlock() {
        Res.getCtx().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
