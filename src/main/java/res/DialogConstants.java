package res;

import com.belvalin.solitaire.tripeaks.mint.R;

public final class DialogConstants {
    public static final int DIALOG_STYLE = R.style.GgsdkDialog;
}
