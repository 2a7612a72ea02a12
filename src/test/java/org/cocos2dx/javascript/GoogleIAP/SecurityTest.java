package org.cocos2dx.javascript.GoogleIAP;

import static org.cocos2dx.javascript.AppTestSupport.await;
import static org.cocos2dx.javascript.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    private final List<String> results = new ArrayList<>();

    private Security.VerificationListener listener(Purchase purchase) {
        return new Security.VerificationListener(purchase) {
            @Override
            public void onSignatureVerificationSuccess(Purchase p) {
                results.add("ok " + p.getOrderId());
            }

            @Override
            public void onSignatureVerificationFailed(Purchase p, String result) {
                results.add("failed " + p.getOrderId() + ": " + result);
            }
        };
    }

    @After
    public void clearServerPath() {
        System.clearProperty("iap.verification.url");
    }

    @Test
    public void missingDataFailsAtOnce() throws Exception {
        Purchase purchase = BillingTest.purchase("coins_small", "GPA.7", 1);
        Security.verifyPurchase("", purchase.getOriginalJson(), "c2ln", listener(purchase));
        Security.verifyPurchase("a2V5", purchase.getOriginalJson(), "", listener(purchase));
        assertEquals(List.of("failed GPA.7: Purchase verification failed: missing data.",
                "failed GPA.7: Purchase verification failed: missing data."), results);
    }

    @Test
    public void withoutAServerTheSignatureIsCheckedLocally() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String publicKey = java.util.Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        Purchase purchase = BillingTest.purchase("coins_small", "GPA.8", 1);
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(purchase.getOriginalJson().getBytes());
        String signature = java.util.Base64.getEncoder().encodeToString(signer.sign());

        Security.verifyPurchase(publicKey, purchase.getOriginalJson(), signature, listener(purchase));
        String changed = purchase.getOriginalJson().replace("GPA.8", "GPA.9");
        Security.verifyPurchase(publicKey, changed, signature, listener(purchase));
        assertEquals(List.of("ok GPA.8", "failed GPA.8: Local Signature verification failed."), results);
    }

    @Test
    public void theVerificationServerRefuses() throws Exception {
        launch();
        StubServer server = StubServer.start(new File("stubs/data"), 0);
        System.setProperty("iap.verification.url", server.getUrl() + "/iap/verify");
        Purchase purchase = BillingTest.purchase("coins_small", "GPA.10", 1);
        Security.verifyPurchase("a2V5", purchase.getOriginalJson(), "c2ln", listener(purchase));
        awaitResults(1);
        assertEquals(List.of("failed GPA.10: purchase token not recognised"), results);

        // a server that can't be reached is an error, reported as a failure
        server.stop();
        Security.verifyPurchase("a2V5", purchase.getOriginalJson(), "c2ln", listener(purchase));
        awaitResults(2);
        assertEquals(2, results.size());
        assertEquals("failed GPA.10: Connection refused", results.get(1));
    }

    private void awaitResults(int count) throws InterruptedException {
        await(() -> results.size() >= count);
    }
}
