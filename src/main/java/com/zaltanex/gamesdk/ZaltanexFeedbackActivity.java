/*
 * Full-screen feedback form. The user picks a category from a popup list and types details and
 * contact; onSubmit then checks the lengths and sends through GameSdkApi.feedback while a loading
 * dialog shows. The popup, its overlay button and the arrow icon move together: showing the list
 * rotates the arrow to 180 and reveals the button, and any dismissal hides the button and rotates
 * the arrow back. The chosen category is kept in option as a 1-based index. Both outcome callbacks
 * are posted to the main looper and close the activity.
 */
package com.zaltanex.gamesdk;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltanex.gamesdk.widget.PayLoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZaltanexFeedbackActivity extends Activity {
    /**
     * Category labels; position p is sent as p+1, so 4 means "Common feedback".
     */
    private static final String[] options = new String[]{
            "In-app Purchases Problem",
            "Game Progress Problem",
            "Bugs or Crashes",
            "Common feedback"
    };

    private EditText mEtContainer;
    private EditText mEtContact;
    private LinearLayout mLlFeedbackRootView;

    /**
     * Stays 4, the last label, until the user picks a category.
     */
    private int option = 4;
    private TextView mTvOption;
    private ImageView mIvMenu;
    private View mBtnMenu;
    /**
     * Built in initPopupWindow; onBackPressed and the row listener use it without a null check, so
     * it must exist before they run.
     */
    ListPopupWindow lPopOptionMenu;
    /**
     * Reused across submissions unless its owner is missing or finishing; see showLoadingDialog.
     */
    private PayLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and the no-title feature come before setContentView, because
        // requestWindowFeature must be called before content is set.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zaltanex_feedback);
        // Order matters: views come first because the popup anchors to mLlFeedbackRootView, then
        // the popup, because initListener attaches to it.
        initView();
        initPopupWindow();
        initListener();
    }

    private void initPopupWindow() {
        List<String> optionsList = Arrays.asList(options);
        lPopOptionMenu = new ListPopupWindow(this);
        lPopOptionMenu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, optionsList));
        lPopOptionMenu.setAnchorView(mLlFeedbackRootView);
        lPopOptionMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether from an item pick, the overlay button or the
                // back key, so the overlay and the arrow always reset.
                mBtnMenu.setVisibility(View.GONE);
                ObjectAnimator.ofFloat(mIvMenu, "rotationX", 180, 0).start();
            }
        });
        lPopOptionMenu.setModal(true);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open category list first instead of leaving the form.
        if (lPopOptionMenu.isShowing()) {
            lPopOptionMenu.dismiss();
            return;
        }
        super.onBackPressed();
    }

    private void initListener() {
        mLlFeedbackRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category row toggles the list open and closed.
                if (lPopOptionMenu.isShowing()) {
                    lPopOptionMenu.dismiss();
                } else {
                    lPopOptionMenu.show();
                    mBtnMenu.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(mIvMenu, "rotationX", 0, 180).start();
                }
            }
        });
        lPopOptionMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTvOption.setText(options[position]);
                // Stored 1-based, so picking position 0 sends "1".
                option = position + 1;
                if (lPopOptionMenu != null) {
                    lPopOptionMenu.dismiss();
                }
            }
        });
        // The overlay button shown with the list only closes it.
        mBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lPopOptionMenu != null) {
                    lPopOptionMenu.dismiss();
                }
            }
        });
    }

    private void initView() {
        mEtContainer = (EditText) findViewById(R.id.container_setting_feedback);
        mEtContact = (EditText) findViewById(R.id.contact_setting_feedback);
        mLlFeedbackRootView = (LinearLayout) findViewById(R.id.setting_feedback_menu);
        mTvOption = (TextView) findViewById(R.id.setting_feedback_menu_select);
        mIvMenu = (ImageView) findViewById(R.id.menu_imageview);
        mBtnMenu = findViewById(R.id.feedback_menu_button);
    }

    public void onBack(View v) {
        finish();
    }

    public void onSubmit(View v) {
        List<String> options = new ArrayList<>();
        options.add(option + "");
        String text = mEtContainer.getText().toString().trim();
        String contact = mEtContact.getText().toString().trim();

        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(contact)) {
            Toast.makeText(this, "Hi,say something?", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(contact) && text.length() < 10) {
            Toast.makeText(this, "Details 10-500", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(text) && contact.length() < 10) {
            Toast.makeText(this, "Contact 10-100", Toast.LENGTH_SHORT).show();
            return;
        }

        // Details are checked first, so when both are too long the toast names details.
        if (text.length() > 500 || contact.length() > 100) {
            Toast.makeText(this, text.length() > 500 ? "Details 10-500" : "Contact 10-100", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog(this);
        // Callbacks post through this main-looper handler, so the dialog, toast and finish run on
        // the UI thread whatever thread calls the listener.
        final Handler handler = new Handler(Looper.getMainLooper());
        GameSdkApi.feedback(options, text, contact, new FeedbackListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        Toast.makeText(ZaltanexFeedbackActivity.this, "Thanks for your feedback!", Toast.LENGTH_SHORT).show();
                        ZaltanexFeedbackActivity.this.finish();
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        Toast.makeText(ZaltanexFeedbackActivity.this, "Please check your network connection.", Toast.LENGTH_SHORT).show();
                        // Failure also closes the form, so the typed text is not kept.
                        ZaltanexFeedbackActivity.this.finish();
                    }
                });
            }
        });
    }

    private void showLoadingDialog(Activity activity) {
        // A new dialog is made when there is none or its owner is missing or finishing; otherwise
        // the earlier one is shown again.
        if (loadingDialog == null || loadingDialog.getOwnerActivity() == null ||
                loadingDialog.getOwnerActivity().isFinishing()) {
            loadingDialog = new PayLoadingDialog(activity, R.style.PayLoadingDialog);
        }
        loadingDialog.show();
        // Text and background are turned off after show().
        loadingDialog.showText(false);
        loadingDialog.hideBackground();
    }
}
