package res;

import com.belvalin.solitaire.tripeaks.mint.R;

public final class ResourceIds {
    public static final int ic_ggsdk_ad_logo = R.drawable.ggsdk_ad_logo;
    public static final int ic_ggsdk_ad_skip = R.drawable.ggsdk_ad_skip;
    // square ad frames, by border colour: gray (the default), pink, yellow, blue, green
    public static final int ic_ggsdk_image_r0 = R.drawable.ggsdk_image_r0;
    public static final int ic_ggsdk_image_r2 = R.drawable.ggsdk_image_r2;
    public static final int ic_ggsdk_image_r3 = R.drawable.ggsdk_image_r3;
    public static final int ic_ggsdk_image_r4 = R.drawable.ggsdk_image_r4;
    public static final int ic_ggsdk_image_r5 = R.drawable.ggsdk_image_r5;
    public static final int SCORE_DEFAULT_IMG = R.drawable.ggsdk_score_off;
    public static final int SCORE_SELECTED_IMG = R.drawable.ggsdk_score_on;
    public static final int FIRST_OPTION_BG = R.drawable.ggsdk_option_first_bg;
    public static final int SECOND_OPTION_BG = R.drawable.ggsdk_option_second_bg;
}
