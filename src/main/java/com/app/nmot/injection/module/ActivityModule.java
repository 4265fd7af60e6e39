/*
 * Dagger module that provides the wrapped activity both as an Activity and as the Context
 * qualified with @ActivityContext, so per-activity components can inject either one.
 */
package com.app.nmot.injection.module;

import android.app.Activity;
import android.content.Context;

import com.app.nmot.injection.ActivityContext;

import dagger.Module;
import dagger.Provides;

@Module
public class ActivityModule {

    private final Activity mActivity;

    public ActivityModule(Activity activity) {
        mActivity = activity;
    }

    @Provides
    Activity provideActivity() {
        return mActivity;
    }

    @Provides
    @ActivityContext
    Context provideContext() {
        return mActivity;
    }
}
