/*
 * Sends one form-encoded POST with a 10-second connect timeout and a 10-second read timeout. It
 * reads the whole reply as UTF-8 and fills a fresh instance of the model class from the JSON by
 * reflection. Both outcomes go to the listener from doInBackground itself, so there is no
 * onPostExecute step and callers must move to the main thread themselves. JmhyApi builds the URL
 * and the form and starts the task.
 */
package com.jalvator.sdk.http;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One POST of form fields to the SDK server. The JSON reply fills a new instance of the model
 * class, each field from the key of its name, and goes to the listener on the worker thread.
 */
public class ApiAsyncTask extends AsyncTask<Void, Void, Void> {
    private final String url;
    private final String form;
    private final Class<?> type;
    private final ApiRequestListener listener;

    public ApiAsyncTask(String url, String form, Class<?> type, ApiRequestListener listener) {
        this.url = url;
        this.form = form;
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Stays -1 when the failure comes before a status is read, for example when there is no
        // connection.
        int status = -1;
        String body;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            status = conn.getResponseCode();
            // Any status but 200, for example 500, goes to onError with that status.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                // Decoded once after all bytes are read, so a multi-byte character split between
                // two reads still comes out whole.
                body = bytes.toString("UTF-8");
            }
        } catch (IOException e) {
            listener.onError(status);
            return null;
        }
        // A reply that is not a JSON object still counts as success, arriving as a null object.
        listener.onSuccess(parse(body));
        return null;
    }

    private Object parse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // The model class needs a no-argument constructor.
            Object result = type.getDeclaredConstructor().newInstance();
            // Walks up to Object so that inherited private fields are filled too: for example
            // MobileUser's fields, then LoginMessage's, then Msg's code and message.
            for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    // An int field takes optInt, which gives 0 when the key is missing. Every
                    // other field must be a String and takes optString, which gives "" when the
                    // key is missing and the text of a number, so "code":0 becomes "0".
                    if (field.getType() == int.class) {
                        field.setInt(result, json.optInt(field.getName()));
                    } else {
                        field.set(result, json.optString(field.getName()));
                    }
                }
            }
            return result;
        } catch (JSONException | ReflectiveOperationException e) {
            // The listener gets null, and tokenLogin treats that as a failure.
            return null;
        }
    }
}
