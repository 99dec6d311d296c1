package com.brinedor.paintlab;

import android.app.Application;
import android.content.Context;

/**
 * The application class. It keeps the application context for code that has no other.
 */
public class PrismaApplication extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
