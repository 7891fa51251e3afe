/*
 * Stand-in for Crashlytics' CrashlyticsCore (a crash-reporting service's SDK, not served here):
 * a plain stand-in that reports nothing.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

/** The crash-reporting core, enabled or disabled. */
public class CrashlyticsCore implements Kit {
    private final boolean disabled;

    private CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean isDisabled) {
            disabled = isDisabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
