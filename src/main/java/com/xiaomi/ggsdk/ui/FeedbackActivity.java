/*
 * Runs a feedback screen where the user types a suggestion and an optional email, with a live
 * character counter. Submitting blocks further taps and posts the package name, text and email
 * from a thread-pool AsyncTask; on success the activity returns RESULT_OK with the text and any
 * email as extras and finishes, and on failure it re-enables the button and shows a toast. Callers
 * open it through startActivity to receive that result.
 */
package com.xiaomi.ggsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.xiaomi.ggsdk.common.constant.Constants;

import util.HttpClient;
import util.SdkLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.belvalin.solitaire.tripeaks.mint.R;

@Keep
public class FeedbackActivity extends Activity implements TextWatcher  {
    public TextView mTextCountTv;
    public TextView mSubmitBtn;
    public EditText mEmailEt;
    public EditText mSuggestionEt;
    /**
     * Read from a resource in initViews and shown as the denominator of the counter.
     */
    public int mFeedbackMaxLength = 0;

    /**
     * Holds the activity only weakly so a pending request does not keep it reachable, which is why
     * onPostExecute checks that it is still there and alive.
     */
    private static class FeedbackSubmitTask extends AsyncTask<Void, Void, Boolean> {
        public String mPkg;
        public String mSuggestion;
        public String mEmail;
        public WeakReference<FeedbackActivity> mActivity;

        public FeedbackSubmitTask(FeedbackActivity activity, String pkg, String suggestion, String email) {
            mActivity = new WeakReference<>(activity);
            mPkg = pkg;
            mSuggestion = suggestion;
            mEmail = email;
        }

        @Override
        public Boolean doInBackground(final Void... params) {
            return postFeedback(mPkg, mSuggestion, mEmail);
        }

        @Override
        public void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            FeedbackActivity activity = mActivity.get();
            // The activity may have been closed during the request; a result arriving then is
            // dropped.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (result) {
                    Intent intent = new Intent();
                    intent.putExtra(Constants.KEY_FEEDBACK_RESULT_CONTENT, mSuggestion);
                    // Email is attached only when typed, matching how createRequestParams treats
                    // it.
                    if (!TextUtils.isEmpty(mEmail)) {
                        intent.putExtra(Constants.KEY_FEEDBACK_RESULT_EMAIL, mEmail);
                    }
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    // Undoes the setClickable(false) from submit so the user can retry.
                    activity.mSubmitBtn.setClickable(true);
                    Toast.makeText(activity, R.string.ggsdk_ui_feedback_fail_msg, Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Does nothing for a null, finishing or destroyed caller; the result reaches the caller's
     * onActivityResult with requestCode.
     */
    public static void startActivity(Activity activity, int requestCode) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.startActivityForResult(new Intent(activity, FeedbackActivity.class), requestCode);
        }
    }

    public static boolean postFeedback(final String pkg, final String suggestion, final String email) {
        boolean ret;

        // TextUtils.isEmpty covers both null and empty strings, so such input returns false
        // without any request.
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(suggestion)) {
            SdkLogger.debug("ggsdk-logger", "package or feedback is missing!");
            ret = false;
        } else {
            String url = "https://api.example/feedback";
            // Called from doInBackground, so this post runs off the UI thread.
            ret = HttpClient.post(url, createRequestParams(pkg, suggestion, email)).isSuccessful();
        }
        return ret;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ggsdk_ui_feedback_new);
        initViews();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onSubmitClicked(View view) {
        submit();
    }

    public static Map<String, String> createRequestParams(final String pkg, final String suggestion, final String email) {
        Map<String, String> map = new HashMap<>();
        map.put("packageName", pkg);
        map.put("content", suggestion);
        if (!TextUtils.isEmpty(email)) {
            map.put("email", email);
        }
        return map;
    }

    private void initViews() {
        mTextCountTv = findViewById(R.id.ggsdk_feedback_textcount);
        mSuggestionEt = findViewById(R.id.ggsdk_feedback_et);
        mEmailEt = findViewById(R.id.ggsdk_feedback_email);
        mSubmitBtn = findViewById(R.id.ggsdk_feedback_submit);
        View backIv = findViewById(R.id.ggsdk_feedback_back);
        // Loaded before the first updateTextCountTv call so the initial label shows the real
        // maximum rather than 0.
        mFeedbackMaxLength = getResources().getInteger(R.integer.ggsdk_ui_feedback_maxlength);
        updateTextCountTv(0);
        backIv.setOnClickListener(this::onBackClicked);
        mSuggestionEt.addTextChangedListener(this);
        mSubmitBtn.setOnClickListener(this::onSubmitClicked);
    }

    private void submit() {
        String pkg = getPackageName();

        String text = mSuggestionEt.getText().toString();
        String email = mEmailEt.getText().toString();
        // Blocks repeat taps while the request is in flight; the enabled state set in
        // afterTextChanged is left alone.
        mSubmitBtn.setClickable(false);
        new FeedbackSubmitTask(this, pkg, text, email).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void updateTextCountTv(int count) {
        // Appends the count to the hint, so 12 characters with a maximum of 200 give (12/200); the
        // digits follow the default locale.
        String text = getString(R.string.ggsdk_ui_feedback_content_hint) +
                String.format(Locale.getDefault(), "(%d/%d)", count, mFeedbackMaxLength);
        mTextCountTv.setText(text);
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

    }

    @Override
    public void afterTextChanged(final Editable s) {
        if (s == null) {
            return;
        }
        int len = s.length();
        updateTextCountTv(len);
        // Submit is enabled only while the suggestion has at least one character.
        mSubmitBtn.setEnabled(len > 0);
    }
}
