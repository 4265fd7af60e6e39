/*
 * Runs one GET request to the movie-database API off the main thread and passes the parsed object
 * back through onTaskCompleted. The task code set at construction picks the endpoint and result
 * class in doInBackground; discover builds a filtered query from seven positional parameters. get
 * joins the base URL, an optional key and the non-empty query pairs, then opens a connection with
 * 15-second timeouts. It parses a 200 response with Gson.
 */
package com.app.nmot.util;

import android.os.AsyncTask;

import com.app.nmot.data.model.Casts;
import com.app.nmot.data.model.Movies;
import com.app.nmot.data.model.Person;
import com.app.nmot.data.model.Trailers;
import com.app.nmot.ui.interfaces.onTaskCompleted;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls the movie-database API (v3) for one task code and hands the parsed answer to the listener
 * on the main thread, or null on any failure. Address and key come from the system properties
 * nmot.tmdb.url and nmot.tmdb.key, read for each request.
 */
public class CommonAsyncTask extends AsyncTask<String, Void, Object> {

    public static final int SEARCH_MOVIES = 15;

    private onTaskCompleted listener;
    private int code;

    public CommonAsyncTask(onTaskCompleted listener, int code) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            // The first parameter, trimmed and URL-encoded, is the path id for codes 6, 7, 8, 12
            // and 13. It is computed for every code, and the other codes do not use it.
            String id = URLEncoder.encode(param(params, 0), "UTF-8");
            switch (code) {
                case 2:
                    // The page value is passed raw, because get encodes every query value itself.
                    return get("movie/popular", Movies.class, "page", param(params, 0));
                case 6:
                    return get("movie/" + id + "/credits", Casts.class);
                case 7:
                    return get("movie/" + id + "/videos", Trailers.class);
                case 8:
                    return get("person/" + id, Person.class, "append_to_response", "tagged_images");
                case 12:
                    return get("tv/" + id + "/videos", Trailers.class);
                case 13:
                    return get("tv/" + id + "/credits", Casts.class);
                case 14:
                    return discover(params);
                case SEARCH_MOVIES:
                    return get("search/movie", Movies.class, "query", param(params, 0));
            }
        } catch (Exception e) {
            // Encoding, network and parse errors all end here and fall through to null, as does a
            // code that has no case.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread. The listener gets null both for failures and for codes that
        // have no case.
        listener.onTaskCompleted(result);
    }

    /**
     * params: page, type ("Movie" or "TV"), start year, end year, genre id ("28.0"), minimum
     * rating ("7"), sort by (a movie value such as "release_date.desc"; TV sorts by first_air_date).
     */
    private Object discover(String[] params) throws Exception {
        // Any type other than "TV", in any letter case, queries movies.
        boolean tv = param(params, 1).equalsIgnoreCase("TV");
        String date = tv ? "first_air_date" : "primary_release_date";
        String start = param(params, 2), end = param(params, 3);
        String genre = param(params, 4), sort = param(params, 6);
        // An empty genre stays empty and so drops out of the query. Otherwise the parsed number is
        // cast to int, so "12.0" becomes "12".
        if (!genre.isEmpty()) {
            genre = String.valueOf((int) Utils.parseString(genre));
        }
        // A year must be exactly four digits. The start gets "-01-01" appended and the end gets
        // "-12-31", while "90" or a blank becomes "" and drops out.
        return get(tv ? "discover/tv" : "discover/movie", Movies.class,
                "page", param(params, 0),
                date + ".gte", start.matches("\\d{4}") ? start + "-01-01" : "",
                date + ".lte", end.matches("\\d{4}") ? end + "-12-31" : "",
                "with_genres", genre,
                "vote_average.gte", param(params, 5),
                "sort_by", tv ? sort.replace("release_date", "first_air_date") : sort);
    }

    /**
     * Query pairs with an empty value are left out.
     */
    private static Object get(String path, Class<?> type, String... query) throws Exception {
        // Read on every call, so changing the properties takes effect on the next request.
        String base = System.getProperty("nmot.tmdb.url", "https://api.themoviedb.org/3/");
        String key = System.getProperty("nmot.tmdb.key", "");
        // A base without a trailing slash gets one, so the path always joins cleanly.
        StringBuilder url = new StringBuilder(base.endsWith("/") ? base : base + "/").append(path).append('?');
        if (!key.isEmpty()) url.append("api_key=").append(URLEncoder.encode(key, "UTF-8")).append('&');
        // Pairs are a name followed by a value; a trailing name with no value is skipped by the
        // loop bound.
        for (int i = 0; i + 1 < query.length; i += 2) {
            if (!query[i + 1].isEmpty())
                url.append(query[i]).append('=').append(URLEncoder.encode(query[i + 1], "UTF-8")).append('&');
        }
        // Dropping the last character removes the trailing '&', or the '?' when there is no key
        // and no pair. With path "search/movie", no key and query "star wars", the URL ends in
        // "/search/movie?query=star+wars".
        HttpURLConnection connection = (HttpURLConnection) new URL(url.substring(0, url.length() - 1)).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // Any status other than 200 returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            try {
                return new Gson().fromJson(reader, type);
            } finally {
                reader.close();
            }
        } finally {
            // disconnect runs even when the status check or the parsing throws.
            connection.disconnect();
        }
    }

    private static String param(String[] params, int index) {
        // A null or short array, or a null entry, gives "" instead of throwing, and get then skips
        // the empty value.
        return params != null && params.length > index && params[index] != null ? params[index].trim() : "";
    }
}
