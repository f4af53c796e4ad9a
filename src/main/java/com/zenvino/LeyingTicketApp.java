/*
 * Sets up process-wide state as the app starts: one private preference store named "zenvino", the
 * server address for ApiRequest, the image loader, and the version name and screen size in
 * AppConfig. It also records each activity when it is created and drops it when it is destroyed,
 * so exit() can finish every screen still open. All the static getters and string helpers share
 * the one AppPreferences made in onCreate, which stays null until onCreate has run.
 */
package com.zenvino;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenvino.common.AppConfig;
import com.zenvino.common.AppPreferences;
import com.zenvino.model.UserInfo;
import com.zenvino.net.ApiRequest;

import java.util.ArrayList;
import java.util.List;

/** The application: its preferences, the server address and the screens it keeps track of. */
public class LeyingTicketApp extends Application
{
    private static LeyingTicketApp instance;
    private static AppPreferences preferences;
    private final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set first, so getInstance and the preference helpers have something to return once
        // onCreate has run.
        instance = this;
        preferences = new AppPreferences(getSharedPreferences("zenvino", MODE_PRIVATE));
        // Requests read the server address from this static field; Application.onCreate runs
        // before any screen, so the field is set before a screen can send a request.
        ApiRequest.serverUrl = getString(R.string.server_url);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        try
        {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // One version string is shared by AppConfig, ApiRequest and UserInfo; a null
            // versionName becomes "".
            AppConfig.versionName = ApiRequest.versionName = UserInfo.versionName = version == null ? "" : version;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // If the package lookup fails, only AppConfig gets the empty version name.
            AppConfig.versionName = "";
        }
        AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
        AppConfig.screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Every open screen is kept, so that exit() leaves none open.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks()
        {
            // Goes through addActivity, so a screen is kept only once.
            public void onActivityCreated(Activity activity, Bundle state) { addActivity(activity); }
            // Removing the screen on destroy keeps exit() from finishing screens that are already
            // gone.
            public void onActivityDestroyed(Activity activity) { activities.remove(activity); }
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
        });
    }

    public static LeyingTicketApp getInstance()
    {
        return instance;
    }

    /**
     * getPrefs, getPreferences and getSettings all return the same store.
     */
    public static AppPreferences getPrefs()
    {
        return preferences;
    }

    public static AppPreferences getPreferences()
    {
        return preferences;
    }

    public static AppPreferences getSettings()
    {
        return preferences;
    }

    public String getString(String key)
    {
        return preferences.getString(key);
    }

    public String getString(String key, String defValue)
    {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value)
    {
        preferences.put(key, value);
    }

    public void saveString(String key, String value)
    {
        preferences.put(key, value);
    }

    public void savePreference(String key, String value)
    {
        preferences.put(key, value);
    }

    /** Keeps the screen so that leaving the app (confirmExit) can close it. */
    public void addActivity(Activity activity)
    {
        // The contains check keeps a screen from being listed twice when it is added both here and
        // by the lifecycle callback.
        if (!activities.contains(activity))
            activities.add(activity);
    }

    /** Closes every kept screen. */
    public void exit()
    {
        for (Activity activity : activities)
        {
            activity.finish();
        }
        // The list is emptied after every kept screen has been told to finish.
        activities.clear();
    }
}
