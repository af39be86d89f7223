/*
 * Exercises the GDPR agreement dialog from MRGSGDPR's factory under Robolectric, with a delegate
 * that logs each callback into told. The tests then assert which callbacks fired and in what
 * order. They cover accepting a shown agreement, the default text, an unreadable text stream, and
 * the onlyEU and withAdvertising settings that decide whether a dialog appears at all.
 */
package ru.pelraro.mrgservice.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import ru.pelraro.mrgservice.MRGSGDPR;

@RunWith(RobolectricTestRunner.class)
public class MRGSGDPRImplTest {
    private final List<String> told = new ArrayList<>();
    private MRGSGDPR gdpr;
    private Activity activity;

    @Before
    public void create() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        gdpr = MRGSGDPR.MRGSGDPRFactory.getMRGSGDPR();
        gdpr.setDelegate(new MRGSGDPR.MRGSGDPRDelegate() {
            @Override
            public void errorShowingAgreement() {
                told.add("error");
            }

            @Override
            public void userHasAcceptedGDPR(boolean accepted) {
                told.add("accepted " + accepted);
            }
        });
    }

    @Test
    public void acceptingStoresTheVersionAndTellsTheDelegate() {
        // Nothing has been agreed yet for this activity, so the stored version starts at 0.
        assertEquals(0, gdpr.getAgreedVersion(activity));
        gdpr.showAgreementAtActivity(activity, "Terms", "Our terms", 2);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Terms", dialog.getTitle().toString());
        assertEquals("Our terms", dialog.getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper, so the stored version and the delegate
        // call are in place before the checks.
        ShadowLooper.idleMainLooper();
        // The stored version is the one passed to showAgreementAtActivity, which is 2 here.
        assertEquals(2, gdpr.getAgreedVersion(activity));
        assertEquals(List.of("accepted true"), told);
    }

    @Test
    public void theDefaultTextIsTheAppsResourceAndAnUnreadableStreamIsAnError() {
        gdpr.showDefaultAgreementAtActivity(activity, "Terms");
        assertEquals(activity.getString(activity.getResources().getIdentifier("mrgs_gdpr_default_agreement", "string",
                activity.getPackageName())), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        gdpr.showAgreementAtActivity(activity, "Terms", new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("unreadable");
            }
        }, 3);
        // A stream whose read throws reaches the delegate's errorShowingAgreement, and no
        // acceptance is reported.
        assertEquals(List.of("error"), told);
    }

    @Test
    public void askedOnlyInTheEuWhenTheAppHasAdvertising() {
        gdpr.onlyEU(true);
        gdpr.withAdvertising(true);
        gdpr.showAgreementAtActivity(activity, "Terms", "Our terms", 2);
        // With onlyEU and withAdvertising both on, no dialog is shown here at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        gdpr.withAdvertising(false);
        gdpr.showAgreementAtActivity(activity, "Terms", "Our terms", 2);
        // Turning advertising off makes the same call show the dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() == null);
    }
}
