package res;

import com.belvalin.solitaire.tripeaks.mint.R;

public final class DimenRes {
    public static final int ad_image_padding_r1 = R.dimen.ggsdk_ad_image_padding_r1;
    public static final int splash_ad_skip_size = R.dimen.ggsdk_splash_ad_skip_size;
    public static final int splash_ad_skip_size_bigger = R.dimen.ggsdk_splash_ad_skip_size_bigger;
    public static final int splash_ad_skip_margin = R.dimen.ggsdk_splash_ad_skip_margin;
    public static final int splash_countdown_margin = R.dimen.ggsdk_splash_countdown_margin;
    public static final int splash_countdown_stroke = R.dimen.ggsdk_splash_countdown_stroke;
    public static final int splash_countdown_text_size = R.dimen.ggsdk_splash_countdown_text_size;
}
