/*
 * Stand-in for Google's analytics service, which no registry here serves. It only lets the app's
 * activity start and stop reports run; nothing is recorded or sent.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    /**
     * The context is ignored and the one fixed instance always comes back; the real library
     * likewise returns a single shared instance, built from the context.
     */
    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }
}
