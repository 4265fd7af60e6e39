// Stand-in for the realtime database client: an in-memory JSON tree loaded from the file named by -Dnmot.firebase.data.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FirebaseDatabase {

    private static final String DATA_PROPERTY = "nmot.firebase.data";

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    // Keys that are 32-bit integers come first, numerically; the others follow as strings.
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = intKey(a);
            Integer y = intKey(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private static FirebaseDatabase instance;

    final Gson gson = new Gson();
    private final String source;
    private final JsonObject root;
    private final List<Registration> registrations = new ArrayList<>();
    private long lastPushTime;
    private long pushCount;

    private FirebaseDatabase(String source, JsonObject root) {
        this.source = source;
        this.root = root;
    }

    /**
     * A new tree (with no listeners) is loaded whenever the setting or its file's modification
     * time changes, so a test gets a fresh one by pointing the setting at a fresh file.
     */
    public static synchronized FirebaseDatabase getInstance() {
        String path = System.getProperty(DATA_PROPERTY, "");
        File file = path.isEmpty() ? null : new File(path);
        String source = file == null ? "" : file.getAbsolutePath() + "@" + file.lastModified();
        if (instance == null || !instance.source.equals(source)) {
            instance = new FirebaseDatabase(source, file == null ? new JsonObject() : load(file));
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean keep) {
        Registration registration = keep ? new Registration(query, listener) : null;
        if (keep) {
            registrations.add(registration);
        }
        post(query, listener, registration);
    }

    // A removed listener also misses the changes that were already on their way to it.
    synchronized void unlisten(Query query, ValueEventListener listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.listener == listener && registration.query.path.equals(query.path)
                    && registration.query.limit == query.limit) {
                registrations.remove(registration);
            }
        }
    }

    synchronized void write(List<String> path, Object value, final DatabaseReference.CompletionListener listener,
                            final DatabaseReference ref) {
        JsonObject parent = root;
        for (String key : path.subList(0, path.size() - 1)) {
            JsonElement next = parent.get(key);
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                parent.add(key, next);
            }
            parent = next.getAsJsonObject();
        }
        // Objects are turned to JSON by Gson from their fields, where Firebase uses getters and
        // public fields. A null value stays as a JSON null child instead of deleting the node as
        // Firebase does, so the parent still lists it among its children.
        parent.add(path.get(path.size() - 1), gson.toJsonTree(value));
        // Listeners on the written path, above it or below it see the change.
        for (Registration registration : registrations) {
            List<String> other = registration.query.path;
            int common = Math.min(other.size(), path.size());
            // Every overlapping listener gets a new snapshot even when its data did not change,
            // unlike Firebase, which raises a value event only on a change.
            if (other.subList(0, common).equals(path.subList(0, common))) {
                post(registration.query, registration.listener, registration);
            }
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(null, ref);
                }
            });
        }
    }

    // Keys start with the time and end with a counter, so they sort in push order.
    synchronized String pushKey() {
        long time = Math.max(System.currentTimeMillis(), lastPushTime);
        lastPushTime = time;
        // The last twelve characters encode this running count, where Firebase uses random
        // characters.
        long count = pushCount++;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, time /= 64) {
            key[i] = PUSH_CHARS.charAt((int) (time % 64));
        }
        for (int i = 19; i >= 8; i--, count /= 64) {
            key[i] = PUSH_CHARS.charAt((int) (count % 64));
        }
        return new String(key);
    }

    private void post(Query query, final ValueEventListener listener, final Registration registration) {
        JsonElement node = root;
        for (String key : query.path) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
        }
        JsonElement value = node == null ? null : node.deepCopy();
        if (value != null && value.isJsonObject() && query.limit > 0) {
            JsonObject all = value.getAsJsonObject();
            List<String> keys = sortedKeys(all);
            JsonObject last = new JsonObject();
            for (String key : keys.subList(Math.max(0, keys.size() - query.limit), keys.size())) {
                last.add(key, all.get(key));
            }
            value = last;
        }
        final DataSnapshot snapshot = new DataSnapshot(value, gson);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (registration != null && !registrations.contains(registration)) {
                        return;
                    }
                }
                listener.onDataChange(snapshot);
            }
        });
    }

    static List<String> sortedKeys(JsonObject node) {
        List<String> keys = new ArrayList<>(node.keySet());
        Collections.sort(keys, KEY_ORDER);
        return keys;
    }

    private static Integer intKey(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject load(File file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException | JsonParseException e) {
            throw new IllegalStateException("Cannot read " + DATA_PROPERTY + " file " + file, e);
        }
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
