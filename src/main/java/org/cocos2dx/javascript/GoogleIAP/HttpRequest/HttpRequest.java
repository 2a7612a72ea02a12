package org.cocos2dx.javascript.GoogleIAP.HttpRequest;

public interface HttpRequest {
    String getResponseText();
}
