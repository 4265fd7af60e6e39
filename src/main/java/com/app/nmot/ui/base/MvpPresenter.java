/*
 * Presenter contract with calls to attach a view of type V and to detach it.
 */
package com.app.nmot.ui.base;

public interface MvpPresenter<V extends MvpView> {

    void attachView(V view);

    void detachView();

}
