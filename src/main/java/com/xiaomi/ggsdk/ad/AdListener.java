/*
 * Callback interface through which an ad reports load success or failure, presentation, clicks and
 * dismissal to its host.
 */
package com.xiaomi.ggsdk.ad;

import androidx.annotation.Keep;

@Keep
public interface AdListener {
    /**
     * 广告加载成功
     */
    void onAdLoaded();

    /**
     * 广告加载失败
     */
    void onAdLoadFailed(String reason);

    /**
     * 广告展示成功
     */
    void onAdPresent();

    /**
     * 广告被点击
     */
    void onAdClick();

    /**
     * 广告关闭
     */
    void onAdDismiss();
}
