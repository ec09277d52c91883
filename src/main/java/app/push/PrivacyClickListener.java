/*
 * Serves two click actions on the privacy gate screen, chosen by which constructor built the
 * listener: mode 1 opens a privacy document, and mode 0 records consent and moves on to
 * MainActivity. The untyped target and extra fields hold the views or strings for that mode and
 * are cast back in onClick.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norraria.lianxin.sadhoqehkh.MainActivity;
import com.norraria.lianxin.sadhoqehkh.PrivacyDocumentActivity;
import com.norraria.lianxin.sadhoqehkh.PrivacyGateActivity;

public final class PrivacyClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final PrivacyGateActivity activity;
    public final Object extra;

    public PrivacyClickListener(PrivacyGateActivity activity, String title, String url) {
        this.mode = 1;
        this.activity = activity;
        this.target = title;
        this.extra = url;
    }

    public PrivacyClickListener(TextView agreeButton, PrivacyGateActivity activity, TextView statusText) {
        this.mode = 0;
        this.target = agreeButton;
        this.activity = activity;
        this.extra = statusText;
    }

    @Override
    public final void onClick(View v) {
        int mode = this.mode;
        Object extra = this.extra;
        Object target = this.target;
        PrivacyGateActivity activity = this.activity;
        switch (mode) {
            case 0: {
                TextView agreeButton = (TextView) target;
                TextView statusText = (TextView) extra;
                // Disabling the button first blocks repeated taps while consent is being saved.
                agreeButton.setEnabled(false);
                // commit writes synchronously and reports success. Both this write and
                // savePrivacyAuthorization run before the check, so one can succeed while the
                // other fails.
                boolean saved = activity.getSharedPreferences("yunjian_native_privacy", Context.MODE_PRIVATE).edit().putBoolean("privacy_accepted", true).commit();
                boolean authorized = activity.savePrivacyAuthorization(true);

                if (saved && authorized) {
                    // mainLaunched keeps MainActivity from being started twice.
                    if (!activity.mainLaunched) {
                        activity.mainLaunched = true;
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        activity.finish();
                    }
                } else {
                    // On any save failure the message is shown and the button is re-enabled so the
                    // user can retry.
                    statusText.setText("授权状态保存失败，请重试");
                    statusText.setVisibility(View.VISIBLE);
                    agreeButton.setEnabled(true);
                }
                return;
            }
            default: {
                String title = (String) target;
                String url = (String) extra;
                // The title and url are passed as extras for PrivacyDocumentActivity to read.
                Intent intent = new Intent(activity, PrivacyDocumentActivity.class)
                        .putExtra("document_title", title)
                        .putExtra("document_url", url);
                activity.startActivity(intent);
                return;
            }
        }
    }
}
