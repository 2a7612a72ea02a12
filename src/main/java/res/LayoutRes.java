package res;

import com.belvalin.solitaire.tripeaks.mint.R;

public final class LayoutRes {
    public static final int ggsdk_ui_feedback_new = R.layout.ggsdk_ui_feedback_new;
    public static final int ggsdk_rating_dialog = R.layout.ggsdk_rating_dialog;
}
