/*
 * Activity-scoped subcomponent, obtained from ConfigPersistentComponent.activityComponent, that
 * injects fields into BaseActivity.
 */
package com.app.nmot.injection.component;

import com.app.nmot.injection.PerActivity;
import com.app.nmot.injection.module.ActivityModule;
import com.app.nmot.ui.base.BaseActivity;

import dagger.Subcomponent;

@PerActivity
@Subcomponent(modules = ActivityModule.class)
public interface ActivityComponent {

    void inject(BaseActivity baseActivity);
}
