package res;

import com.belvalin.solitaire.tripeaks.mint.R;

public final class ColorRes {
    public static final int ggsdk_gray = R.color.ggsdk_gray;
}
