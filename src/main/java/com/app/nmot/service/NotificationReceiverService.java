/*
 * Filters incoming push notifications by their pushType field against the user's saved
 * per-category switches, and displays only the enabled categories.
 */
package com.app.nmot.service;

import com.app.nmot.util.SharedPreferenceUtils;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONObject;

public class NotificationReceiverService extends NotificationExtenderService {

    /**
     * Always returning true tells the library to skip its own display, so a notification appears
     * only through the displayNotification calls below.
     */
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        NotificationExtenderService.OverrideSettings overrideSettings = new NotificationExtenderService.OverrideSettings();
        // Read properties from result.
        JSONObject data = receivedResult.payload.additionalData;
        if (data != null) {
            System.out.println(" ================= Notification Received ============== ");
            // A missing key yields null, which matches no branch, so the push is dropped; the type
            // names are compared ignoring case.
            String pushType = data.optString("pushType", null);
            System.out.println("pushType = " + pushType);
            // Show the notification only if the user enabled this push type
            if ("news".equalsIgnoreCase(pushType) && SharedPreferenceUtils.isNewsPushNotifOn(getApplicationContext())) {
                displayNotification(overrideSettings);
            }
            else if ("movie".equalsIgnoreCase(pushType) && SharedPreferenceUtils.isMoviesPushNotifOn(getApplicationContext())) {
                displayNotification(overrideSettings);
            }
            else if ("tv".equalsIgnoreCase(pushType) && SharedPreferenceUtils.isTVPushNotifOn(getApplicationContext())) {
                displayNotification(overrideSettings);
            }
        }
        return true;
    }
}
