/*
 * Keeps a static reference to the running Application. At process start it loads the preferences,
 * applies the saved app language to the resources and initializes SystemData.
 */
package com.altevia.tanachbible;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public static boolean isHebrewLocale() {
        // Only the language codes are compared, so any country part of the locale is ignored.
        return Language.HEBREW.locale.getLanguage()
                .equals(instance.getResources().getConfiguration().locale.getLanguage());
    }

    public static void setAppLanguage(Context context, Language language) {
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(language.locale);
        // Updates the configuration of this context's resources in place.
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public boolean isLargeScreen() {
        return getResources().getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must be set before loadPreferences, which reads App.getInstance().
        instance = this;
        AppPrefs.loadPreferences();
        setAppLanguage(this, AppPrefs.getAppLanguage());
        SystemData.initialize(this);
    }
}
