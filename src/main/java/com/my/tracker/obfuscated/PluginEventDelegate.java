package com.my.tracker.obfuscated;

public interface PluginEventDelegate {
    void track(String eventName, String jsonParams, boolean appendCommonParams, boolean isImmediately, Runnable onSendEnd);
}
