/*
 * Collects a help message and an optional reply email, then posts them as form parameters to a
 * fixed endpoint. The last email entered is stored in shared preferences and filled in again on
 * the next visit. A sending flag blocks a second post while one is still in progress.
 */
package com.web.webproject.UI;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.web.mdbrowser.R;
import com.web.webproject.BaseActivity;
import com.web.webproject.Network.IUpdateHttpService;
import com.web.webproject.Network.OKHttpUpdateHttpService;
import com.web.webproject.Tools.SharedPreferencesUtils;

import java.util.HashMap;

public class HelpActivity extends BaseActivity {

    protected EditText editHelp, editEmail;

    /**
     * Preference key under which the last entered email is saved.
     */
    final String EMAIL = "user_email";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentLayout(R.layout.activity_help);
        setDefaultTitle("Help");
        initView();
    }

    /**
     * True while a post is in progress; both response callbacks set it back to false.
     */
    boolean sending = false;

    public void sendEmail(View view) {
        String email = editEmail.getText().toString();
        String help = editHelp.getText().toString();
        // An empty message closes the screen without sending anything.
        if (TextUtils.isEmpty(help)) {
            finish();
        } else if (!sending) {
            // Set before the request starts, so repeated taps during the post do nothing.
            sending = !sending;
            if (!TextUtils.isEmpty(email)) {
                // A non-empty email is saved for the next visit and also appended to the message
                // text.
                SharedPreferencesUtils.getInstance().put(EMAIL, email);
                help = help + " Email: " + email;
            }

            final String requestUrl = "https://api.example/pay/ems.Index/index";

            // The recipient and subject are fixed; only the msg parameter changes with the user's
            // input.
            final HashMap<String, Object> params = new HashMap<>();
            params.put("email", "support@example.com");
            params.put("subject", "help");
            params.put("msg", help);

            new OKHttpUpdateHttpService().asyncPost(requestUrl, params, new IUpdateHttpService.Callback() {
                @Override
                public void onSuccess(String response) {
                    sending = false;
                    Toast.makeText(HelpActivity.this, "Success !", Toast.LENGTH_SHORT).show();
                    // The screen closes only after a successful post.
                    finish();
                }

                @Override
                public void onError(Throwable e) {
                    sending = false;
                    // On error the screen stays open with the text intact, and the cleared flag
                    // allows another try.
                    Toast.makeText(HelpActivity.this, "Error !" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void initView() {
        editHelp = (EditText) findViewById(R.id.edit_help);
        editEmail = (EditText) findViewById(R.id.edit_email);

        // Pre-fills the email field with the value saved by an earlier send.
        String email = SharedPreferencesUtils.getInstance().get(EMAIL, "");
        if (!TextUtils.isEmpty(email)) {
            editEmail.setText(email);
        }
    }

    public void toDiscord(View view) {
        // Opens a fixed community page in the app's web screen.
        PageControl.getInstance().toWebActivity(this, "https://discord.gg/example");
    }
}
