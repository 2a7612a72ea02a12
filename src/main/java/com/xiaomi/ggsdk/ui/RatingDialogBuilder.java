/*
 * Collects settings through chained setters and, on show, builds a five-star rating dialog that
 * routes the user by score. The setters only store fields, and nothing takes effect until show
 * creates the dialog and initDialog binds the views, resets the stars and wires the option
 * buttons. The first star tap locks out further taps and both option buttons, lights the stars up
 * to the tapped one and reports a 1-based score. Half a second later it closes the dialog and
 * opens either the store page or the feedback screen, depending on mAcceptableStars. Either option
 * button closes the dialog before running its listener.
 */
package com.xiaomi.ggsdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;

import java.lang.ref.WeakReference;

import dialog.CustomDialog;
import com.belvalin.solitaire.tripeaks.mint.R;

@Keep
public class RatingDialogBuilder {
    public boolean mHideTitleTv = false;
    public boolean mHideContentTv = false;
    public boolean mHideFirstOption = false;
    public boolean mHideSecondOption = false;
    public Activity mActivity;
    public CharSequence mTitle;
    public CharSequence mContent;
    public CharSequence mFirstOptionTitle;
    public CharSequence mSecondOptionTitle;
    public View.OnClickListener mSecondOptionListener;
    public View.OnClickListener mFirstOptionListener;
    /**
     * The lowest 1-based score that leads to the store page. With the default of 4, scores 4 and 5
     * open the store and scores 1 to 3 open feedback.
     */
    public int mAcceptableStars = 4;
    public boolean mCancelable = true;
    public OnRatingListener mRatingListener;
    /**
     * Handed to the feedback screen when a low score is chosen; it stays -1 unless setRequestCode
     * is called.
     */
    public int mRequestCode = -1;
    public static final int SCORE_COUNT = 5;
    public ImageView[] mScores;
    /**
     * The 0-based index of the tapped star, or -1 until a star is tapped; the 1-based score is
     * this value plus one.
     */
    public int mSelectedPos = -1;
    public TextView mFirstOptionBtn;
    public TextView mSecondOptionBtn;
    /**
     * Per-star drawables for the unselected and selected states, indexed like mScores and filled
     * in by initDialog.
     */
    public int[] mImgResArray;
    public int[] mImgResSelectedArray;

    public RatingDialogBuilder(Activity activity) {
        mActivity = activity;
    }

    public RatingDialogBuilder hideTitle() {
        mHideTitleTv = true;
        return this;
    }

    public RatingDialogBuilder hideContent() {
        mHideContentTv = true;
        return this;
    }

    public RatingDialogBuilder hideFirstOption() {
        mHideFirstOption = true;
        return this;
    }

    public RatingDialogBuilder hideSecondOption() {
        mHideSecondOption = true;
        return this;
    }

    /**
     * Must be called on a thread with a Looper, because initDialog creates a Handler for the
     * delayed finish. Each call builds a fresh dialog and rebinds the view fields.
     */
    public Dialog show() {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(mActivity);
        CustomDialog dialog = builder.setGravity(Gravity.CENTER)
                .setStyle(R.style.GgsdkDialog)
                .create();
        initDialog(dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            // A dim amount of 0.6 darkens the screen behind the dialog by 60%.
            window.setDimAmount(0.6f);
        }
        dialog.show();
        return dialog;
    }

    public RatingDialogBuilder setAcceptableStars(int acceptableStars) {
        mAcceptableStars = acceptableStars;
        return this;
    }

    public RatingDialogBuilder setCancelable(boolean cancel) {
        mCancelable = cancel;
        return this;
    }

    public RatingDialogBuilder setContent(CharSequence content) {
        mContent = content;
        return this;
    }

    public RatingDialogBuilder setContent(int resId) {
        // The string is resolved through the activity at once, so the builder needs a non-null
        // activity before any resource-id setter is used.
        return setContent(mActivity.getText(resId));
    }

    public RatingDialogBuilder setFirstOptionListener(View.OnClickListener listener) {
        mFirstOptionListener = listener;
        return this;
    }

    public RatingDialogBuilder setFirstOptionTitle(CharSequence title) {
        mFirstOptionTitle = title;
        return this;
    }

    public RatingDialogBuilder setFirstOptionTitle(int resId) {
        return setFirstOptionTitle(mActivity.getText(resId));
    }

    public RatingDialogBuilder setSecondOptionListener(View.OnClickListener listener) {
        mSecondOptionListener = listener;
        return this;
    }

    public RatingDialogBuilder setSecondOptionTitle(CharSequence title) {
        mSecondOptionTitle = title;
        return this;
    }

    public RatingDialogBuilder setSecondOptionTitle(int resId) {
        return setSecondOptionTitle(mActivity.getText(resId));
    }

    public RatingDialogBuilder setRatingListener(OnRatingListener listener) {
        mRatingListener = listener;
        return this;
    }

    public RatingDialogBuilder setRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public RatingDialogBuilder setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    public RatingDialogBuilder setTitle(int resId) {
        return setTitle(mActivity.getText(resId));
    }

    private void initDialog(final Dialog dialog) {
        TextView title = dialog.findViewById(R.id.ggsdk_rating_title);
        TextView content = dialog.findViewById(R.id.ggsdk_rating_content);


        mImgResArray = new int[]{
                R.drawable.ggsdk_score_off,
                R.drawable.ggsdk_score_off,
                R.drawable.ggsdk_score_off,
                R.drawable.ggsdk_score_off,
                R.drawable.ggsdk_score_off};

        mImgResSelectedArray = new int[]{
                R.drawable.ggsdk_score_on,
                R.drawable.ggsdk_score_on,
                R.drawable.ggsdk_score_on,
                R.drawable.ggsdk_score_on,
                R.drawable.ggsdk_score_on};

        mScores = new ImageView[SCORE_COUNT];
        mScores[0] = dialog.findViewById(R.id.ggsdk_rating_score_1);
        mScores[1] = dialog.findViewById(R.id.ggsdk_rating_score_2);
        mScores[2] = dialog.findViewById(R.id.ggsdk_rating_score_3);
        mScores[3] = dialog.findViewById(R.id.ggsdk_rating_score_4);
        mScores[4] = dialog.findViewById(R.id.ggsdk_rating_score_5);
        // A single listener instance serves all five stars, so its clicked flag lets only the
        // first tap on any star count.
        ScoreClickListener listener = new ScoreClickListener(dialog);
        for (ImageView score : mScores) {
            score.setOnClickListener(listener);
        }
        mFirstOptionBtn = dialog.findViewById(R.id.ggsdk_rating_first_option);
        mSecondOptionBtn = dialog.findViewById(R.id.ggsdk_rating_second_option);
        mFirstOptionBtn.setBackground(dialog.getContext().getResources().getDrawable(R.drawable.ggsdk_option_first_bg));
        mSecondOptionBtn.setBackground(dialog.getContext().getResources().getDrawable(R.drawable.ggsdk_option_second_bg));
        initScores();

        // Touches outside the dialog never cancel it; only the back key follows mCancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(mCancelable);
        if (mHideTitleTv) {
            title.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(mTitle))
            title.setText(mTitle);
        if (mHideContentTv) {
            content.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(mContent))
            content.setText(mContent);
        if (mHideFirstOption) {
            mFirstOptionBtn.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(mFirstOptionTitle))
                mFirstOptionBtn.setText(mFirstOptionTitle);
            // The lambdas capture the dialog so each handler can dismiss it before calling the
            // caller's listener.
            mFirstOptionBtn.setOnClickListener(v -> handleFirstOption(dialog, v));
        }

        if (mHideSecondOption) {
            mSecondOptionBtn.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(mSecondOptionTitle))
                mSecondOptionBtn.setText(mSecondOptionTitle);
            mSecondOptionBtn.setOnClickListener(v -> handleSecondOption(dialog, v));
        }
    }

    /**
     * Resets every star to its unselected image. updateScores calls it first so that stars above
     * the new choice are cleared.
     */
    private void initScores() {
        for (int i = 0; i < mScores.length; i++) {
            mScores[i].setImageResource(mImgResArray[i]);
        }
    }

    /**
     * Dismisses before notifying, so the listener runs with the dialog already closing; the second
     * option behaves the same way.
     */
    private void handleFirstOption(Dialog dialog, View view) {
        dialog.dismiss();
        if (mFirstOptionListener != null) {
            mFirstOptionListener.onClick(view);
        }
    }

    private void handleSecondOption(Dialog dialog, View view) {
        dialog.dismiss();
        if (mSecondOptionListener != null) {
            mSecondOptionListener.onClick(view);
        }
    }

    /**
     * Lights stars 0 through pos, so tapping the third star (pos 2) lights three.
     */
    private void updateScores(Context context, int pos) {
        initScores();
        for (int i = 0; i <= pos; i++) {
            mScores[i].setImageResource(mImgResSelectedArray[pos]);
        }
    }

    public static void jumpToFeedback(Activity activity, int requestCode) {
        // Delegates to FeedbackActivity with the request code stored by setRequestCode.
        FeedbackActivity.startActivity(activity, requestCode);
    }

    public static void jumpToGooglePlay(Context context) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.android.vending");
        // Prefers the Play Store app. If no activity resolves the package-targeted intent, it
        // falls back to a plain VIEW intent for the same page that any handler, such as a browser,
        // can open.
        context.startActivity(intent.resolveActivity(context.getPackageManager()) == null ? new Intent(Intent.ACTION_VIEW, uri) : intent);
    }

    @Keep
    public interface OnRatingListener {
        void onRating(int score);
    }

    /**
     * Holds the dialog weakly so the delayed callback does not keep it reachable, and finishRating
     * skips the dismiss if the dialog is gone.
     */
    private class ScoreClickListener implements View.OnClickListener {
        public Handler handler;
        public WeakReference<Dialog> dialogRef;
        public boolean clicked;

        public ScoreClickListener(Dialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
            this.handler = new Handler();
        }

        @Override
        public void onClick(View v) {
            if (clicked) {
                return;
            }
            clicked = true;
            // Disabling both buttons stops an option tap from dismissing the dialog and firing its
            // listener while the rating is being finished.
            mFirstOptionBtn.setClickable(false);
            mSecondOptionBtn.setClickable(false);
            int pos = 0;
            // Finds the tapped star by comparing references against mScores.
            while (pos < mScores.length && mScores[pos] != v) {
                pos++;
            }
            mSelectedPos = pos;
            updateScores(v.getContext(), pos);
            if (mRatingListener != null) {
                // The listener gets a 1-based score, so pos 2 reports 3.
                mRatingListener.onRating(mSelectedPos + 1);
            }
            // The 500 ms delay lets the lit stars show before the dialog closes and the next
            // screen opens.
            handler.postDelayed(this::finishRating, 500);
        }

        private void finishRating() {
            Dialog dialog = dialogRef.get();
            if (dialog != null) {
                dialog.dismiss();
            }
            // With the default threshold of 4, the fourth star gives mSelectedPos 3 and 3 + 1 >=
            // 4, so the store opens. The third star gives 3 < 4, and since mSelectedPos >= 0 the
            // feedback screen opens instead.
            if (mSelectedPos + 1 >= mAcceptableStars) { // high enough rating: open the store page
                jumpToGooglePlay(mActivity);
            } else if (mSelectedPos >= 0) { // low rating: open the feedback screen
                jumpToFeedback(mActivity, mRequestCode);
            }
        }
    }
}
