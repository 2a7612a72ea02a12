package org.cocos2dx.javascript.GoogleIAP;

public class Base64 {
    // decodes standard Base64 (RFC 4648, with padding)
    public static byte[] decode(String source) throws Base64DecoderException {
        try {
            return java.util.Base64.getDecoder().decode(source);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
