package com.app.nmot.ui.base;

/**
 * Marker interface for views that can be attached to an {@link MvpPresenter}.
 */
public interface MvpView {
}
