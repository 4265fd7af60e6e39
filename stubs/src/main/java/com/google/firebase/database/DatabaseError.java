// Stand-in for the realtime database's error; the in-memory tree has no access rules, so no listener is ever cancelled.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public RuntimeException toException() {
        // A plain RuntimeException, not Firebase's DatabaseException.
        return new RuntimeException(message);
    }
}
