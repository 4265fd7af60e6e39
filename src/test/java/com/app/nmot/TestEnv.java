/*
 * Prepares the shared test environment: one TMDB stub server whose address goes into system
 * properties, a fresh copy of the realtime-database sample per call whose path goes into another
 * property, and the init providers a device would create from the manifest. startMain runs both
 * setups and then builds MovieActivity through its full lifecycle, so the properties are in place
 * before the activity reads them. waitFor polls the main looper for asynchronous results and gives
 * up after fifteen seconds.
 */
package com.app.nmot;

import android.os.Looper;

import com.app.nmot.ui.movies.MovieActivity;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import stubs.TmdbStubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for tests and the start: the stand-ins on their sample data, the providers
 * a device would create, and waiting for background work.
 */
public final class TestEnv {

    /**
     * Static so every test in the same JVM reuses one server; only tmdb() creates it, and that
     * method is synchronized.
     */
    private static TmdbStubServer server;

    private TestEnv() {
    }

    /** Starts the movie-database stand-in once and points the app (and image loads) at it. */
    public static synchronized TmdbStubServer tmdb() throws IOException {
        if (server == null) {
            server = TmdbStubServer.start();
        }
        // The properties are set again on every call, not only when the server starts, so each
        // caller leaves them pointing at the same server.
        System.setProperty("nmot.tmdb.url", server.url());
        // Routing plain HTTP through the stub's port as a proxy also sends image loads made by
        // absolute URL to the stub.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** A fresh copy of the realtime-database sample for each call, and the manifest's providers. */
    public static File firebase() throws IOException {
        // A new temp copy per call keeps writes a test makes to the data out of the sample file
        // and out of the next call.
        File copy = File.createTempFile("firebase", ".json");
        copy.deleteOnExit();
        Files.copy(new File("stubs/data/firebase.json").toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("nmot.firebase.data", copy.getPath());
        // Creates the SDKs' init providers by hand, as a device would at app start, after the data
        // property is set.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        return copy;
    }

    /** Starts the main screen on the stand-ins' sample data. */
    public static ActivityController<MovieActivity> startMain() throws IOException {
        tmdb();
        firebase();
        return Robolectric.buildActivity(MovieActivity.class).setup();
    }

    /** Runs the main looper until the condition holds, while background tasks go on. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is fifteen seconds from now, and the check runs before the deadline test,
        // so a condition met on the last pass still returns.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling runs every callback posted to the main thread, so results that background
            // threads handed back are visible before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // A short sleep lets background threads make progress between passes without busy
            // spinning.
            Thread.sleep(20);
        }
    }
}
