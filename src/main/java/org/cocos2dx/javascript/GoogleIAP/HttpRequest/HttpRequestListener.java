package org.cocos2dx.javascript.GoogleIAP.HttpRequest;

public interface HttpRequestListener {
    void onReadyStateChange(HttpRequest sender, HttpRequestReadyState readyState);

    void onLoad(HttpRequest sender);

    void onAbort(HttpRequest sender);

    void onError(HttpRequest sender, String message);

    void onProgress(HttpRequest sender, float progress);

    void onTimeout(HttpRequest sender);
}
