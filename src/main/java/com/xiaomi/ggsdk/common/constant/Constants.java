/*
 * Intent extra keys under which FeedbackActivity returns the feedback text and email.
 */
package com.xiaomi.ggsdk.common.constant;

import androidx.annotation.Keep;

@Keep
public final class Constants {
    public static final String KEY_FEEDBACK_RESULT_CONTENT = "content";
    public static final String KEY_FEEDBACK_RESULT_EMAIL = "email";
}
