/*
 * Injects every subclass during onCreate. It builds a new ConfigPersistentComponent from the
 * application's component, makes an ActivityComponent for this activity, and injects it.
 */
package com.app.nmot.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.nmot.NMOTApplication;
import com.app.nmot.injection.component.DaggerConfigPersistentComponent;
import com.app.nmot.injection.module.ActivityModule;

/**
 * Builds its ConfigPersistentComponent from the application's component, then its
 * ActivityComponent, and injects itself.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate but before a subclass's own onCreate code, so injected fields
        // are ready once the subclass's super call returns.
        DaggerConfigPersistentComponent.builder()
                .applicationComponent(((NMOTApplication) getApplication()).getComponent())
                .build()
                .activityComponent(new ActivityModule(this))
                .inject(this);
    }
}
