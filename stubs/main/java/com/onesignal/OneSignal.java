package com.onesignal;

import android.content.Context;

/** Stand-in for the push service's start-up entry: there is no push service here, so it does nothing. */
public final class OneSignal {
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public void init() {
        }
    }
}
