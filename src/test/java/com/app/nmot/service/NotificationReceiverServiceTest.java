/*
 * Drives NotificationReceiverService with the intent OneSignal's receiver would send and checks
 * what the shadow notification manager collects. push builds a payload with the push type nested
 * under custom.a, runs the service synchronously and idles the main looper, so each call adds
 * either one notification or none. The per-type flags in SharedPreferenceUtils decide which types
 * are shown.
 */
package com.app.nmot.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.app.nmot.util.SharedPreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager shown =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    // The intent OneSignal's receiver sends to the extender: the push's data as json_payload.
    private void push(String pushType) throws Exception {
        // A new random id under i makes each push distinct. custom is stored as a JSON string
        // inside the payload, not as a nested object.
        JSONObject custom = new JSONObject().put("i", UUID.randomUUID().toString())
                .put("a", new JSONObject().put("pushType", pushType).put("id", "7"));
        JSONObject payload = new JSONObject().put("alert", "New trailer out").put("title", "New Movies")
                .put("custom", custom.toString());
        Intent intent = new Intent("com.onesignal.NotificationExtender").setPackage(app.getPackageName())
                .putExtra("json_payload", payload.toString())
                .putExtra("timestamp", System.currentTimeMillis() / 1000);
        Robolectric.buildIntentService(NotificationReceiverService.class, intent).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void movieTypeShownWhenItsFlagIsOn() throws Exception {
        // A movie push is shown while its flag is at the default, and the alert becomes the
        // notification text.
        push("movie");
        assertEquals(1, shown.size());
        assertEquals("New trailer out", shown.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void eachTypeFollowsItsFlagAndUntypedIsNotShown() throws Exception {
        // Putting a null pushType removes the key from the JSON, so this push has no type and
        // nothing is shown, even before any flag is changed.
        push(null);
        assertEquals(0, shown.size());
        // With all three flags off, no type is shown; turning one flag back on shows only that
        // type.
        SharedPreferenceUtils.setNewsPushNotif(app, false);
        SharedPreferenceUtils.setMoviesPushNotif(app, false);
        SharedPreferenceUtils.setTVPushNotif(app, false);
        push("news");
        push("movie");
        push("tv");
        assertEquals(0, shown.size());
        SharedPreferenceUtils.setNewsPushNotif(app, true);
        push("news");
        assertEquals(1, shown.size());
        SharedPreferenceUtils.setTVPushNotif(app, true);
        // Upper-case TV still matches the tv flag, which raises the count from 1 to 2.
        push("TV");
        assertEquals(2, shown.size());
    }
}
