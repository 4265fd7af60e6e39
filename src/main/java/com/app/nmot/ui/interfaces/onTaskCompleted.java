package com.app.nmot.ui.interfaces;

/**
 * Callback for async call responses
 */
public interface onTaskCompleted{
    /**
     * response is untyped, so each receiver casts it to what its call returns.
     */
    void onTaskCompleted(Object response);
}
