/*
 * Checks a Google Play purchase and reports the outcome through a VerificationListener that
 * carries the purchase. verifyPurchase rejects empty input, then hands off to remoteVerify. If a
 * verification server path is configured, remoteVerify posts the purchase's package, product id,
 * token and user id as JSON, and the server's answer arrives later through HTTP callbacks. Without
 * a path, localVerify checks the SHA1withRSA signature of the signed data against the Base64
 * public key on the calling thread.
 */
package org.cocos2dx.javascript.GoogleIAP;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.cocos2dx.javascript.GoogleIAP.HttpRequest.HttpRequest;
import org.cocos2dx.javascript.GoogleIAP.HttpRequest.HttpRequestListener;
import org.cocos2dx.javascript.GoogleIAP.HttpRequest.HttpRequestReadyState;
import org.cocos2dx.javascript.GoogleIAP.HttpRequest.XMLHttpRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchase verification, either through a remote verification server or,
 * when no server path is set, locally against the Base64-encoded public key.
 */
public class Security {
    private static final String TAG = "IABUtil/Security";

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Binds one purchase to the result callbacks, so verification code calls only notifySuccess or
     * notifyFail; remoteVerify also reads _purchase to build its request body.
     */
    public static abstract class VerificationListener {
        Purchase _purchase;

        /**
         * The constructor is package-private, so concrete listeners can only be defined inside
         * this package.
         */
        VerificationListener(Purchase purchase) {
            _purchase = purchase;
        }

        public abstract void onSignatureVerificationSuccess(Purchase p);

        public abstract void onSignatureVerificationFailed(Purchase p, String result);

        void notifySuccess() {
            onSignatureVerificationSuccess(_purchase);
        }

        void notifyFail(String result) {
            onSignatureVerificationFailed(_purchase, result);
        }
    }

    /**
     * Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     *
     * @param encodedPublicKey Base64-encoded public key
     * @throws IllegalArgumentException if encodedPublicKey is invalid
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) {
        try {
            // The decoded bytes must be an X.509 SubjectPublicKeyInfo encoding, which is what
            // X509EncodedKeySpec parses into an RSA key.
            byte[] decodedKey = Base64.decode(encodedPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // "RSA" is guaranteed to be available.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            IAPLog.e(TAG, "Invalid key specification.");
            // Both key-format failures become unchecked IllegalArgumentException, so callers need
            // no checked-exception handling.
            throw new IllegalArgumentException(e);
        } catch (Base64DecoderException e) {
            IAPLog.e(TAG, "Base64 decoding failed.");
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Verifies that the signature matches the computed signature on the data
     * and notifies the listener of a match or mismatch. Returns true if the
     * data is correctly signed.
     *
     * @param base64PublicKey Base64-encoded public key
     * @param signedData signed data
     * @param signature Base64-encoded signature
     * @param listener listener notified of the result
     * @return true if the data and signature match
     */
    protected static boolean localVerify(String base64PublicKey, String signedData, String signature, VerificationListener listener) {
        // Stays false unless the signature check succeeds, so every exception path below returns
        // false.
        boolean result = false;

        // A malformed key throws IllegalArgumentException here, which is not caught in this method
        // and propagates to the caller of verifyPurchase.
        PublicKey publicKey = generatePublicKey(base64PublicKey);

        Signature sig;
        try {
            sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            // The signed text is hashed as bytes in the platform default charset, and the
            // signature was computed over those bytes.
            sig.update(signedData.getBytes());
            if (sig.verify(Base64.decode(signature))) {
                // The listener is notified before result is set, so the callback and the return
                // value always agree on success.
                listener.notifySuccess();
                result = true;
            } else {
                IAPLog.e(TAG, "Local Signature verification failed.");
                listener.notifyFail("Local Signature verification failed.");
            }
        } catch (NoSuchAlgorithmException e) {
            IAPLog.e(TAG, "NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            IAPLog.e(TAG, "Invalid key specification.");
        } catch (SignatureException e) {
            IAPLog.e(TAG, "Signature exception.");
        } catch (Base64DecoderException e) {
            IAPLog.e(TAG, "Base64 decoding failed.");
        }

        return result;
    }

    protected static void remoteVerify(String base64PublicKey, String signedData, String signature, VerificationListener listener) {
        IAPLog.d(TAG, "Start remote signature verification.");

        // A null or empty path selects local verification instead of a network request.
        String verificationServerPath = IAPWrapper.getIAPVerificationServerPath();
        if (!TextUtils.isEmpty(verificationServerPath)) {
            final XMLHttpRequest xhr = new XMLHttpRequest();
            JSONObject jsonRoot = new JSONObject();
            JSONObject jsonData = new JSONObject();
            try {
                // The body is built from the purchase held by the listener, not from signedData,
                // giving the shape {"data":{"pkg":…,"productId":…,"purchaseToken":…,"userId":…}}.
                jsonData.put("pkg", (listener._purchase).getPackageName());
                jsonData.put("productId", (listener._purchase).getSku());
                jsonData.put("purchaseToken", (listener._purchase).getPurchaseToken());
                jsonData.put("userId", IAPWrapper.getUserId());
                jsonRoot.put("data", jsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String body = jsonRoot.toString();
            xhr.setBodyContents(body);
            // If no response arrives within this limit, onTimeout below reports a failure.
            xhr.setTimeout(10000);
            // Each terminal event (load, abort, error, timeout) calls exactly one notify method;
            // ready-state and progress events are ignored.
            xhr.addEventListener(new HttpRequestListener() {
                @Override
                public void onReadyStateChange(HttpRequest sender, HttpRequestReadyState readyState) {

                }

                @Override
                public void onLoad(HttpRequest sender) {
                    IAPLog.d(TAG, "Remote verification Loaded");

                    String resultText = sender.getResponseText();
                    IAPLog.d(TAG, "Security Info: " + resultText);
                    try {
                        // The response must look like {"state":{"code":…,"msg":…}}. Non-JSON text,
                        // or a missing state, code or msg, throws JSONException and the raw
                        // response text is reported as the failure.
                        JSONObject jsRootTest = new JSONObject(resultText);
                        JSONObject jsStateTest = jsRootTest.getJSONObject("state");
                        int code = jsStateTest.getInt("code");
                        String msg = jsStateTest.getString("msg");
                        // Success requires this exact code. Any other code, for example 4000,
                        // reports the server's msg as the failure reason.
                        if (code == 2000000) {
                            IAPLog.d(TAG, "    verification Success");
                            listener.notifySuccess();
                        } else {
                            IAPLog.d(TAG, "    verification fail. ", msg);
                            listener.notifyFail(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        IAPLog.d(TAG, "    verification fail. ");
                        listener.notifyFail(resultText);
                    }
                }

                @Override
                public void onAbort(HttpRequest sender) {
                    IAPLog.d(TAG, "Remote verification Abort");
                    listener.notifyFail("User abort");
                }

                @Override
                public void onError(HttpRequest sender, String message) {
                    IAPLog.e(TAG, "Remote verification Error: " + message + ". Switch to local.");
                    // The transport's error message is passed to the listener as the failure
                    // result.
                    listener.notifyFail(message);
                }

                @Override
                public void onProgress(HttpRequest sender, float progress) {

                }

                @Override
                public void onTimeout(HttpRequest sender) {
                    IAPLog.e(TAG, "Remote verification Timeout. Switch to local.");
                    // A timeout is reported as a failure with a fixed message.
                    listener.notifyFail("Remote verification Timeout");
                }
            });
            // The third argument requests an asynchronous send, so remoteVerify returns before any
            // callback runs and the outcome arrives only through the listener.
            xhr.send("POST", verificationServerPath, true);
        } else {
            IAPLog.e(TAG, "Don't set verification server path, verification fail. fallback to local verify");
            // The boolean returned by localVerify is dropped here, because the outcome reaches the
            // caller through the listener.
            localVerify(base64PublicKey, signedData, signature, listener);
        }
    }

    /**
     * Verifies the purchase through {@code Security.remoteVerify()}, which falls
     * back to {@code Security.localVerify()} when no verification server path is set.
     * Fails right away if any of the data is missing.
     */
    public static void verifyPurchase(String base64PublicKey, String signedData, String signature, VerificationListener listener) {
        // A null or empty value in any of the three inputs fails at once, without any network or
        // crypto work.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) ||
                TextUtils.isEmpty(signature)) {
            IAPLog.e(TAG, "Purchase verification failed: missing data.");
            listener.notifyFail("Purchase verification failed: missing data.");
            return;
        }
        IAPLog.d(TAG, "IAP REMOTE verification.");
        // Remote verification is always attempted first; remoteVerify itself decides whether to
        // fall back to the local check.
        remoteVerify(base64PublicKey, signedData, signature, listener);
    }

}
