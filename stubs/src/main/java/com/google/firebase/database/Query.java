// Stand-in for the realtime database's query: a path of the in-memory tree, optionally limited to its last children.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    final int limit;

    Query(FirebaseDatabase database, List<String> path, int limit) {
        this.database = database;
        this.path = Collections.unmodifiableList(new ArrayList<>(path));
        this.limit = limit;
    }

    // Children always come in key order, since the stand-in stores no priorities.
    public Query orderByKey() {
        return this;
    }

    public Query limitToLast(int limit) {
        // No check on the value: zero or less keeps every child, where Firebase throws
        // IllegalArgumentException.
        return new Query(database, path, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, true);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(this, listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, false);
    }
}
