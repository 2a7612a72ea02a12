/*
 * Lists the callbacks an ad client receives for loads and closes.
 */
package org.cocos2dx.javascript.ad;

public interface IADClient {
    void rewardedLoaded();

    void interstitialClosed();

    void onRewardClosed(boolean isSuccess);

    void bannerLoaded();
}
