/*
 * Interface through which a caller is handed a CustomTabsClient when the service connects, and is
 * told when it disconnects.
 */
package com.app.nmot.ui.chrometab;

import android.support.customtabs.CustomTabsClient;

public interface ServiceConnectionCallback
{
  void onServiceConnected(CustomTabsClient client);
  void onServiceDisconnected();
}
