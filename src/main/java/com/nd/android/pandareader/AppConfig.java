package com.nd.android.pandareader;

/** The program's own switches; one instance for the whole program. */
public final class AppConfig {
    private static final AppConfig instance = new AppConfig();

    // Whether the reader hides its search panel while a book loads in the background.
    private boolean hidePanelEnabled = false;

    public static AppConfig getInstance() {
        return instance;
    }

    public boolean isHidePanelEnabled() {
        return hidePanelEnabled;
    }
}
