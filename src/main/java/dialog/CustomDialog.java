package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.belvalin.solitaire.tripeaks.mint.R;

/** A dialog holding the rating layout. */
public class CustomDialog extends Dialog {
    private CustomDialog(Activity activity, int style) {
        super(activity, style);
        setContentView(R.layout.ggsdk_rating_dialog);
    }

    public static class CustomDialogBuilder {
        private final Activity activity;
        private int gravity;
        private int style;

        public CustomDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public CustomDialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public CustomDialogBuilder setStyle(int style) {
            this.style = style;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(activity, style);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(gravity);
            }
            return dialog;
        }
    }
}
