/*
 * Shows the consent agreement in an AlertDialog and records in the private preferences file
 * "mrgs_gdpr" which version the player accepted. The setters only store values: onlyEU and
 * withAdvertising, together with the device locale, decide in showAgreementAtActivity whether the
 * window appears at all. The stream variant and the default-resource variant both build a string
 * and end in the string variant, so every window passes the same region check and accept handler.
 * The delegate is optional, and each call on it is guarded by a null check.
 */
package ru.pelraro.mrgservice.gdpr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import ru.pelraro.mrgservice.MRGSGDPR;
import ru.pelraro.mrgservice.MRGSLog;

/**
 * The agreement window: a title, the agreement text and an accept button. Accepting stores the
 * version, which getAgreedVersion reads back, and tells the delegate; so does a failure to show it.
 */
public class MRGSGDPRImpl implements MRGSGDPR {
    private static final String PREFERENCES = "mrgs_gdpr";
    private static final String AGREED_VERSION = "agreed_version";
    private static final String DEFAULT_AGREEMENT = "mrgs_gdpr_default_agreement";
    /**
     * Compared with Locale.getDefault().getCountry(), which is the device's locale setting, not
     * its location; a locale with no country is not in the list and counts as outside.
     */
    private static final List<String> EU_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE");

    private boolean mUsageAdvertising = false;
    private boolean mOnlyEU = false;
    /**
     * Only setAgreementVersion changes this. Accepting stores the version passed to
     * showAgreementAtActivity, not this field.
     */
    private int mAgreementVersion = CURRENT_AGREEMENT_DEFAULT_VERSION;
    private MRGSGDPRDelegate mDelegate;

    @Override
    public void withAdvertising(boolean usageAdvertising) {
        mUsageAdvertising = usageAdvertising;
    }

    @Override
    public void onlyEU(boolean onlyEU) {
        mOnlyEU = onlyEU;
    }

    @Override
    public void setDelegate(MRGSGDPRDelegate mrgsgdprDelegate) {
        mDelegate = mrgsgdprDelegate;
    }

    @Override
    public void setAgreementVersion(int version) {
        mAgreementVersion = version;
    }

    @Override
    public int getAgreementVersion() {
        return mAgreementVersion;
    }

    /**
     * 0 until the player accepted an agreement.
     */
    @Override
    public int getAgreedVersion(Context context) {
        // Reads the same file and key that the accept handler writes. apply updates the in-memory
        // preferences at once, so a read right after accepting already sees the new version.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(AGREED_VERSION, 0);
    }

    /**
     * Not shown when it is asked only in the EU, the app has advertising and the device is not from
     * an EU country.
     */
    @Override
    public void showAgreementAtActivity(final Activity activity, String title, String agreement, final int agreeVersion) {
        // All three must hold to skip. For example, onlyEU and advertising on with country "US"
        // returns here, and the same device with onlyEU off sees the window. A skip calls no
        // delegate method.
        if (mOnlyEU && mUsageAdvertising && !EU_COUNTRIES.contains(Locale.getDefault().getCountry())) {
            return;
        }
        // show() can throw, for example WindowManager.BadTokenException when the activity's window
        // is gone. This turns that into a delegate error instead of a crash.
        try {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(agreement)
                    .setCancelable(false)
                    .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog has no decline button and cannot be cancelled, so
                            // accepting is the only way out. The button's default handling then
                            // closes it.
                            activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                                    .putInt(AGREED_VERSION, agreeVersion).apply();
                            if (mDelegate != null) {
                                mDelegate.userHasAcceptedGDPR(true);
                            }
                        }
                    })
                    .show();
        } catch (RuntimeException e) {
            MRGSLog.error("The agreement could not be shown", e);
            errorShowing();
        }
    }

    @Override
    public void showAgreementAtActivity(Activity activity, String title, InputStream agreement, int agreeVersion) {
        try {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop stops once read returns -1 at the end of the stream, or 0. The stream is
            // left open, so the caller still owns it.
            for (int n; (n = agreement.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            // Decoding only after the whole stream is read keeps a multibyte UTF-8 character
            // intact when it is split across two buffers.
            showAgreementAtActivity(activity, title, text.toString("UTF-8"), agreeVersion);
        } catch (Exception e) {
            // Read failures end up here, including a null stream. Failures to show the window are
            // handled inside the string variant.
            MRGSLog.error("The agreement could not be read", e);
            errorShowing();
        }
    }

    /**
     * The text is the app's string resource "mrgs_gdpr_default_agreement".
     */
    @Override
    public void showDefaultAgreementAtActivity(Activity activity, String title) {
        // The app must define this string. Otherwise getIdentifier gives 0 and getString(0) throws
        // Resources.NotFoundException, which nothing here catches.
        int id = activity.getResources().getIdentifier(DEFAULT_AGREEMENT, "string", activity.getPackageName());
        // Stores the default version constant on accept, not mAgreementVersion.
        showAgreementAtActivity(activity, title, activity.getString(id), CURRENT_AGREEMENT_DEFAULT_VERSION);
    }

    private void errorShowing() {
        if (mDelegate != null) {
            mDelegate.errorShowingAgreement();
        }
    }
}
