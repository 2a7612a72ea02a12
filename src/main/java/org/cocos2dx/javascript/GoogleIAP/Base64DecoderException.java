package org.cocos2dx.javascript.GoogleIAP;

public class Base64DecoderException extends Exception {
    public Base64DecoderException(String message) {
        super(message);
    }
}
