package org.cocos2dx.javascript.GoogleIAP.HttpRequest;

public enum HttpRequestReadyState {
    UNSENT, OPENED, HEADERS_RECEIVED, LOADING, DONE
}
