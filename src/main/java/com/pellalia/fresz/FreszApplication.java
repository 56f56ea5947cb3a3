package com.pellalia.fresz;

import android.app.Application;

import com.pellalia.fresz.manager.Contextor;

/**
 * Sets up Contextor with the application context before any screen starts.
 */
public class FreszApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Contextor.getInstance().init(getApplicationContext());
    }
}
