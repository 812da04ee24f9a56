package com.ua.selvirex.contacthdwidgets;

import android.app.Application;

import com.ua.selvirex.contacthdwidgets.activity.SettingsActivity;
import com.ua.selvirex.contacthdwidgets.social.facebook.FacebookManager;

/**
 * The Application. The instance is set in the constructor, since content providers are created
 * before onCreate and may already ask for it.
 */
public class App extends Application {

    private static App instance;

    public App() {
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SettingsActivity.setCurrentLanguage();
        FacebookManager.getInstance().sdkInitialize(this);
    }
}
