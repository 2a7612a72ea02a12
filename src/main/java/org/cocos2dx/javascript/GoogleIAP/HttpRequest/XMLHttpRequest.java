package org.cocos2dx.javascript.GoogleIAP.HttpRequest;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

// An HTTP request in the manner of the browser's XMLHttpRequest: sent on a background thread,
// its listeners called on the main thread.
public class XMLHttpRequest implements HttpRequest {
    private static final Executor executor = Executors.newCachedThreadPool();

    private final List<HttpRequestListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String bodyContents;
    private int timeout;
    private String responseText = "";

    public void setBodyContents(String body) {
        bodyContents = body;
    }

    public void setTimeout(int millis) {
        timeout = millis;
    }

    public void addEventListener(HttpRequestListener listener) {
        listeners.add(listener);
    }

    @Override
    public String getResponseText() {
        return responseText;
    }

    public void send(final String method, final String url, boolean async) {
        notifyState(HttpRequestReadyState.OPENED);
        Runnable request = () -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                if (bodyContents != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(bodyContents.getBytes("UTF-8"));
                    }
                }
                int code = connection.getResponseCode();
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream stream = in) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = stream.read(buffer)) > 0; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                }
                final String text = body.toString("UTF-8");
                mainHandler.post(() -> {
                    responseText = text;
                    notifyState(HttpRequestReadyState.DONE);
                    for (HttpRequestListener l : listeners) {
                        l.onLoad(this);
                    }
                });
            } catch (SocketTimeoutException e) {
                mainHandler.post(() -> {
                    for (HttpRequestListener l : listeners) {
                        l.onTimeout(this);
                    }
                });
            } catch (Exception e) {
                final String message = String.valueOf(e.getMessage());
                mainHandler.post(() -> {
                    for (HttpRequestListener l : listeners) {
                        l.onError(this, message);
                    }
                });
            }
        };
        if (async) {
            executor.execute(request);
        } else {
            request.run();
        }
    }

    private void notifyState(HttpRequestReadyState state) {
        for (HttpRequestListener l : listeners) {
            l.onReadyStateChange(this, state);
        }
    }
}
