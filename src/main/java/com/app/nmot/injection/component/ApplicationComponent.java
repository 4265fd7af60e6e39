package com.app.nmot.injection.component;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.app.nmot.injection.ApplicationContext;
import com.app.nmot.injection.module.ApplicationModule;

import dagger.Component;

import javax.inject.Singleton;

/**
 * A component whose lifetime is the life of the application.
 */
@Singleton // Constraints this component to one-per-application or unscoped bindings.
@Component(modules = {ApplicationModule.class})
public interface ApplicationComponent {

    // Only bindings exposed here are visible to dependent components such as
    // ConfigPersistentComponent.
    @ApplicationContext
    Context context();

    Application application();

    SharedPreferences sharedPreferences();

}
