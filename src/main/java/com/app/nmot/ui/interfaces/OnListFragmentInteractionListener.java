package com.app.nmot.ui.interfaces;

import android.view.View;

/**
 * Callback for list item clicks
 */
public interface OnListFragmentInteractionListener {
    /**
     * Receivers must cast genericObject to the item type of their own list.
     */
    void onListFragmentInteraction(View view,Object genericObject);
}
