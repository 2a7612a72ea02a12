package util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

import http.HttpResponse;

public final class HttpClient {
    private static final String TAG = "ggsdk-http";
    private static final int TIMEOUT = 10000;

    /** GET with the params as the query string. */
    public static HttpResponse get(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            char sep = url.contains("?") ? '&' : '?';
            try {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    sep = '&';
                }
            } catch (java.io.UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        return send("GET", sb.toString(), null);
    }

    /** POST with the params as a JSON object. */
    public static HttpResponse post(String url, Map<String, String> params) {
        return send("POST", url, new JSONObject(params == null ? new java.util.HashMap<>() : params).toString());
    }

    /**
     * The system property ggsdk.server (for example http://127.0.0.1:8321), when set, replaces
     * the scheme and host of the URL.
     */
    static String applyServer(String url) {
        String server = System.getProperty("ggsdk.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    private static HttpResponse send(String method, String url, String body) {
        url = applyServer(url);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = null;
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                }
                text = bytes.toString("UTF-8");
            }
            return new HttpResponse(code, connection.getResponseMessage(), text);
        } catch (Exception e) {
            SdkLogger.warn(TAG, method + " " + url + " failed: " + e);
            return new HttpResponse(-1, String.valueOf(e.getMessage()), null);
        }
    }
}
