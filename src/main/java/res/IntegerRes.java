package res;

import com.belvalin.solitaire.tripeaks.mint.R;

public final class IntegerRes {
    public static final int ggsdk_ui_feedback_maxlength = R.integer.ggsdk_ui_feedback_maxlength;
}
