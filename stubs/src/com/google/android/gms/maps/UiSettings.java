// Stand-in for Google Maps' UiSettings (maps are not served here): keeps the settings.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean compassEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }
}
