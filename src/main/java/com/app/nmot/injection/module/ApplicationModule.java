/*
 * Dagger module wrapping the Application that NMOTApplication passes in. It exposes that
 * Application as itself, as the Context qualified with @ApplicationContext, and as the source of
 * the app's private SharedPreferences.
 */
package com.app.nmot.injection.module;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.app.nmot.injection.ApplicationContext;
import com.app.nmot.util.SharedPreferenceUtils;

import dagger.Module;
import dagger.Provides;

/**
 * Provides application-level dependencies.
 */
@Module
public class ApplicationModule {

    private final Application mApplication;

    public ApplicationModule(Application application) {
        mApplication = application;
    }

    @Provides
    Application provideApplication() {
        return mApplication;
    }

    @Provides
    @ApplicationContext
    Context provideContext() {
        return mApplication;
    }

    // The same private file that SharedPreferenceUtils reads and writes.
    @Provides
    SharedPreferences provideSharedPreferences() {
        // The file name comes from SharedPreferenceUtils.NEW_MOVIES, so renaming that constant
        // sends every injected reader to a different file.
        return mApplication.getSharedPreferences(SharedPreferenceUtils.NEW_MOVIES, Context.MODE_PRIVATE);
    }
}
