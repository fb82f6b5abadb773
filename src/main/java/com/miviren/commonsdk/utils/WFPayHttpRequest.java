/*
 * Runs GET or JSON POST requests through one lazily created shared instance. request opens an
 * HttpURLConnection on a fresh thread and reads the whole body of a 200 reply. It then posts
 * exactly one callback to the main looper: onRequestSuccess with the body, or onRequestFail with a
 * reason.
 */
package com.miviren.commonsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.miviren.commonsdk.WFConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP calls of the platform layer: the network on a background thread, the answer on the main thread.
 */
public class WFPayHttpRequest {
    private static final String TAG = WFConfig.TAG;
    /**
     * Milliseconds, used for both the connect and the read timeout, so a stalled server fails
     * after about 10 s in either phase.
     */
    private static final int TIMEOUT = 10000;
    private static WFPayHttpRequest instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface WFPayRequestCallBack {
        void onRequestSuccess(String paramString);

        void onRequestFail(String paramString);

        void onRequestCancel(String paramString);
    }

    public static synchronized WFPayHttpRequest getInstance() {
        if (instance == null) {
            instance = new WFPayHttpRequest();
        }
        return instance;
    }

    /**
     * The JSON object is sent as its toString text; a null body throws here, on the caller's
     * thread, before any callback.
     */
    public void HttpPostRequest(String url, JSONObject body, WFPayRequestCallBack callBack) {
        request(url, body.toString(), callBack);
    }

    /**
     * A null body is what makes request skip the POST setup and leave the connection at its
     * default method, GET.
     */
    public void HttpGetRequest(String url, WFPayRequestCallBack callBack) {
        request(url, null, callBack);
    }

    private void request(final String url, final String body, final WFPayRequestCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error;
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                    con.setConnectTimeout(TIMEOUT);
                    con.setReadTimeout(TIMEOUT);
                    con.setUseCaches(false);
                    // POST is chosen only when a body is given. setDoOutput must come before
                    // getOutputStream, and writing the body sends the request.
                    if (body != null) {
                        con.setRequestMethod("POST");
                        con.setDoOutput(true);
                        con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                        try (OutputStream out = con.getOutputStream()) {
                            out.write(body.getBytes("UTF-8"));
                        }
                    }
                    // Only exactly 200 counts as success; any other code, even 201 or 204, becomes
                    // a failure such as "HTTP 204" and no body is read.
                    int code = con.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        result = readAll(con.getInputStream());
                        error = null;
                    } else {
                        error = "HTTP " + code;
                    }
                    con.disconnect();
                } catch (Exception e) {
                    Log.e(TAG, "request " + url + " error", e);
                    // Any exception replaces error with its text, so the failure branch is taken
                    // and result stays null.
                    error = e.toString();
                }
                // Copied into finals so the Runnable can capture them; fail being null is the only
                // sign of success.
                final String success = result;
                final String fail = error;
                // Callbacks run on the main thread, so they may update views directly.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fail == null) {
                            callBack.onRequestSuccess(success);
                        } else {
                            callBack.onRequestFail(fail);
                        }
                    }
                });
            }
        }).start();
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // With a non-empty buffer, read returns at least one byte or -1, so the loop ends at
            // end of stream. The bytes are decoded as UTF-8 only once, which keeps multibyte
            // characters split across reads intact.
            while ((n = is.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
