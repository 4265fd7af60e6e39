// Stand-in for the remote config client: defaults from the XML resource, fetched values from the JSON file named by -Dnmot.remoteconfig.data.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    public static final String DATA_PROPERTY = "nmot.remoteconfig.data";

    private static final String TAG = "FirebaseRemoteConfig";

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    // One instance per application start, as a new process would have.
    public static synchronized FirebaseRemoteConfig getInstance() {
        Context context = FirebaseInitProvider.getAppContext();
        if (instance == null || instance.context != context) {
            instance = new FirebaseRemoteConfig(context);
        }
        return instance;
    }

    public void setDefaults(int resourceId) {
        if (context == null) {
            Log.w(TAG, "FirebaseInitProvider has not run: no defaults");
            return;
        }
        defaults.clear();
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, value);
                        key = null;
                        value = null;
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.w(TAG, "Cannot read the defaults", e);
        } finally {
            parser.close();
        }
    }

    // Succeeds with the values of the data file (none when the setting is unset), fails when it can't be read.
    public Task<Void> fetch(long cacheExpiration) {
        // cacheExpiration is ignored: every call reads the file again, where Firebase serves
        // values cached within that many seconds.
        Map<String, String> values = new HashMap<>();
        String path = System.getProperty(DATA_PROPERTY, "");
        if (!path.isEmpty()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    values.put(entry.getKey(), entry.getValue().getAsString());
                }
            } catch (IOException | RuntimeException e) {
                return Tasks.forException(e);
            }
        }
        fetched = values;
        return Tasks.forResult(null);
    }

    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, reads as true, and a key with no value gives false; Firebase
        // also takes values such as "1", "yes" and "on".
        return Boolean.parseBoolean(active.containsKey(key) ? active.get(key) : defaults.get(key));
    }
}
