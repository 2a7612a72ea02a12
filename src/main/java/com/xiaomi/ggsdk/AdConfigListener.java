package com.xiaomi.ggsdk;

import androidx.annotation.Keep;

/**
 * Listens ad configuration loaded.
 */
@Keep
public interface AdConfigListener {

    /**
     * called when ad configuration loaded success.
     */
    void onAdConfigLoadSuccess();

    /**
     * called when ad configuration loaded failed.
     */
    void onAdConfigLoadFailed();

}
