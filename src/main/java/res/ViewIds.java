package res;

import com.belvalin.solitaire.tripeaks.mint.R;

public final class ViewIds {
    // feedback layout
    public static final int feedback_back = R.id.ggsdk_feedback_back;
    public static final int feedback_et = R.id.ggsdk_feedback_et;
    public static final int feedback_email = R.id.ggsdk_feedback_email;
    public static final int feedback_textcount = R.id.ggsdk_feedback_textcount;
    public static final int feedback_submit = R.id.ggsdk_feedback_submit;

    // rating layout
    public static final int TITLE_TV = R.id.ggsdk_rating_title;
    public static final int CONTENT_TV = R.id.ggsdk_rating_content;
    public static final int SCORE_1 = R.id.ggsdk_rating_score_1;
    public static final int SCORE_2 = R.id.ggsdk_rating_score_2;
    public static final int SCORE_3 = R.id.ggsdk_rating_score_3;
    public static final int SCORE_4 = R.id.ggsdk_rating_score_4;
    public static final int SCORE_5 = R.id.ggsdk_rating_score_5;
    public static final int FIRST_OPTION_BTN = R.id.ggsdk_rating_first_option;
    public static final int SECOND_OPTION_BTN = R.id.ggsdk_rating_second_option;
}
