/*
 * Creates the Dagger application component once in onCreate, giving ApplicationModule this
 * Application, and returns it to callers through getComponent.
 */
package com.app.nmot;

import android.app.Application;

import com.app.nmot.injection.component.ApplicationComponent;
import com.app.nmot.injection.component.DaggerApplicationComponent;
import com.app.nmot.injection.module.ApplicationModule;

/**
 * Builds the application-wide dependency graph that every BaseActivity starts from.
 */
public class NMOTApplication extends Application {

    private ApplicationComponent mApplicationComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
    }

    /**
     * Returns null if called before onCreate has run, because the field is only assigned there.
     */
    public ApplicationComponent getComponent() {
        return mApplicationComponent;
    }
}
