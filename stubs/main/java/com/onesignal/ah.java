package com.onesignal;

import android.content.Context;

/** Stand-in for the push service's start-up entry: there is no push service here, so it does nothing. */
public final class ah {
    public static ah a(Context context) {
        return new ah();
    }

    public static void a(ah init) {
    }
}
