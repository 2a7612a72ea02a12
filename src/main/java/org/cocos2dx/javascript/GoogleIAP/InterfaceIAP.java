package org.cocos2dx.javascript.GoogleIAP;

public interface InterfaceIAP {
    String getVersion();

    void initIAP();

    void purchase(String productIdentifier);

    void requestProducts();

    void restorePurchase();
}
