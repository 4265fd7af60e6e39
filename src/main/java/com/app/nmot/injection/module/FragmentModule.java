/*
 * Dagger module wrapping one fragment. It provides the fragment itself and, under the
 * @ActivityContext qualifier, its host activity as the Context. This mirrors ActivityModule, so
 * fragment components can inject the same qualified type.
 */
package com.app.nmot.injection.module;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.app.nmot.injection.ActivityContext;

import dagger.Module;
import dagger.Provides;

@Module
public class FragmentModule {

    private final Fragment mFragment;

    public FragmentModule(Fragment fragment) {
        mFragment = fragment;
    }

    @Provides
    Fragment provideFragment() {
        return mFragment;
    }

    // The fragment's host activity, so it is only valid once the fragment is attached.
    @Provides
    @ActivityContext
    Context provideContext() {
        return mFragment.getActivity();
    }
}
