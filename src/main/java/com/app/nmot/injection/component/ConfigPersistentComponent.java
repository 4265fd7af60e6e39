package com.app.nmot.injection.component;

import com.app.nmot.injection.ConfigPersistent;
import com.app.nmot.injection.module.ActivityModule;
import com.app.nmot.injection.module.FragmentModule;

import dagger.Component;

/**
 * A base component from which activity and fragment components are created.
 */
@ConfigPersistent
@Component(dependencies = ApplicationComponent.class)
public interface ConfigPersistentComponent {

    /**
     * Each call builds a new subcomponent, so scoped objects are not shared between calls.
     */
    ActivityComponent activityComponent(ActivityModule activityModule);
    FragmentComponent fragmentComponent(FragmentModule fragmentModule);

}
