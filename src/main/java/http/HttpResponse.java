package http;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpResponse {
    private final int code;
    private final String reason;
    private final String body;

    /** code -1 when no answer came; reason is then the error. */
    public HttpResponse(int code, String reason, String body) {
        this.code = code;
        this.reason = reason;
        this.body = body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    /** The body as a JSONObject when it is one, else as text (null when there was none). */
    public Object getData() {
        if (body == null) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return body;
        }
    }
}
