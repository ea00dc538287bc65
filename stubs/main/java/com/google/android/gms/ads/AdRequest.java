package com.google.android.gms.ads;

/** Stand-in for the ad service's ad request; no ad server is reached here. */
public final class AdRequest {
    public static final class Builder {
        public Builder addTestDevice(String testDevice) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
