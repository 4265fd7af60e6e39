/*
 * Fragment-scoped subcomponent using FragmentModule; it declares no injection targets or exposed
 * bindings.
 */
package com.app.nmot.injection.component;

import com.app.nmot.injection.PerFragment;
import com.app.nmot.injection.module.FragmentModule;

import dagger.Subcomponent;

@PerFragment
@Subcomponent(modules = FragmentModule.class)
public interface FragmentComponent {
}
