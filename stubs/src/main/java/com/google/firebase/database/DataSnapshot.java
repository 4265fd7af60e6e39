// Stand-in for the realtime database's snapshot: a copy of one node of the in-memory tree.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {

    private final JsonElement value;
    private final Gson gson;

    DataSnapshot(JsonElement value, Gson gson) {
        this.value = value;
        this.gson = gson;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            JsonObject node = value.getAsJsonObject();
            for (String key : FirebaseDatabase.sortedKeys(node)) {
                children.add(new DataSnapshot(node.get(key), gson));
            }
        }
        return children;
    }

    public boolean hasChildren() {
        return value != null && value.isJsonObject() && value.getAsJsonObject().size() > 0;
    }

    public <T> T getValue(Class<T> valueType) {
        // Mapped by Gson from fields, unlike Firebase, which maps through public fields, getters
        // and setters.
        return value == null ? null : gson.fromJson(value, valueType);
    }
}
