package res;

import com.belvalin.solitaire.tripeaks.mint.R;

public final class StringRes {
    public static final int ggsdk_ui_feedback_content_hint = R.string.ggsdk_ui_feedback_content_hint;
    public static final int ggsdk_ui_feedback_fail_msg = R.string.ggsdk_ui_feedback_fail_msg;
}
