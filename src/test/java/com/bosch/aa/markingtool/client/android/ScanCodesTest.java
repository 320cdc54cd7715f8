/*
 * Starts the main activity under Robolectric, presses scan and shows QR codes to the camera, then
 * checks how each kind of text is handled. Unknown text only vibrates; debug: codes show a toast;
 * auth: fills the login form and signs in; setup: asks for confirmation before it changes the
 * service endpoints. A further test checks that the torch button switches the camera light and its
 * icon. No service runs in this class, so the automatic sign-in ends in a network error alert.
 * Between two scans in one test, the code either waits NEXT_SCAN_MS or presses scan again.
 */
package com.bosch.aa.markingtool.client.android;

import static com.bosch.aa.markingtool.client.android.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bosch.aa.markingtool.client.android.frag.ScanCodeFragment;
import com.bosch.aa.markingtool.client.android.managers.EnvironmentConfiguration;
import com.capgemini.mobileteam.lib.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Service codes held in front of the camera once the scan button is pressed. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodesTest {

    /** Each decoded code makes the scanner wait this long before it decodes again. */
    private static final long NEXT_SCAN_MS = 600;

    /**
     * Every code in this class is a QR code; the Data Matrix case is covered by the repair search
     * tests.
     */
    private static void scanQrCode(String text) {
        showCode(BarcodeFormat.QR_CODE, text);
    }

    @Test
    public void versionCodeShowsTheVersionAndAnUnknownCodeLetsScanningGoOn() {
        MainActivity activity = start();
        startScanning();

        // The vibrator is fetched before the scan so the test can tell that a code was decoded at
        // all. Unknown text vibrates but keeps the Find tab and shows no toast.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        scanQrCode("hello, no service code");
        idleUntil("the unknown code decoded", () -> shadowOf(vibrator).isVibrating());
        assertEquals(MainActivity.TABS.FIND_FRAG_TAG.ordinal(), mainTabs(activity).getCurrentTab());
        assertNull(ShadowToast.getTextOfLatestToast());
        // A second code shown sooner than this would not be read.
        later(NEXT_SCAN_MS);
        scanQrCode("debug:version");
        idleUntil("the version toast", () -> ShadowToast.getTextOfLatestToast() != null);

        // The toast starts with the app version and ends with the environment profile name taken
        // from the resources.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Version: 1.0 (1)"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Environment: " + string(R.string.webservice_profile)));
        // the scanner was restarted: the scan button shows again
        assertEquals(View.VISIBLE, ScanCodeFragment.getInstance().getView().findViewById(R.id.performScanButton).getVisibility());
    }

    @Test
    public void authCodeFillsTheLoginFormAndSignsIn() {
        MainActivity activity = start();
        startScanning();

        // After auth:, the user name and the password are separated by the bar.
        scanQrCode("auth:jdoe|garage42");
        idleUntil("the Login tab", () -> mainTabs(activity).getCurrentTab() == MainActivity.TABS.LOGIN_FRAG.ordinal());

        View login = fragmentOf(activity, MainActivity.TABS.LOGIN_FRAG).getView();
        assertEquals("jdoe", ((EditText) login.findViewById(R.id.username)).getText().toString());
        assertEquals("garage42", ((EditText) login.findViewById(R.id.password)).getText().toString());
        // it signs in by itself; no service runs here
        later(100);
        idleUntil("the login attempt", () -> alertShows(string(R.string.MSG_GENERIC_SERVICE_NET_ERROR_MESSAGE)));
        // With no service, the alert carries the auth-failed title along with the network error
        // message.
        assertEquals(string(R.string.MSG_LOGIN_SERVICE_AUTH_FAILED_TITLE), shadowOf(latestAlert()).getTitle().toString());
    }

    @Test
    public void setupCodeChangesTheEndpointsOnceConfirmed() {
        MainActivity activity = start();
        startScanning();

        // mini2 is not an accepted variant. The alert refusing it names the variant, and
        // dismissing it changes nothing.
        scanQrCode("setup:server|mini2|http://localhost:8090");
        idleUntil("the refusal", () -> latestAlert() != null);
        assertTrue(shadowOf(latestAlert()).getMessage().toString().contains("unsuported config format variant (mini2)"));
        latestAlert().dismiss();

        // Scanning has to be started again after the refused code before the next one is shown.
        startScanning();
        // A mini1 code carries the base URL, then the login path, then the repairs path. Once
        // confirmed, login becomes base/login/ValidateUser and the three repair calls move under
        // base/repairs/.
        scanQrCode("setup:server|mini1|http://localhost:8090|login|repairs");
        idleUntil("the confirmation", () -> latestAlert() != null && latestAlert().isShowing());
        assertTrue(shadowOf(latestAlert()).getMessage().toString().contains("http://localhost:8090"));
        // Until the positive button is pressed, the details endpoint still ends in
        // /repairservice/LoadRepairFile.
        assertTrue(EnvironmentConfiguration.INSTANCE.getDetailsEndpoint(activity).endsWith("/repairservice/LoadRepairFile"));

        AlertDialog confirmation = latestAlert();
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        EnvironmentConfiguration conf = EnvironmentConfiguration.INSTANCE;
        assertEquals("http://localhost:8090/login/ValidateUser", conf.getAuthorizationEndpoint(activity));
        assertEquals("http://localhost:8090/repairs/FindComponentByRepairId", conf.getSearchByRepairIdEndpoint(activity));
        assertEquals("http://localhost:8090/repairs/FindComponentByCriteria", conf.getSearchByCriteriaEndpoint(activity));
        assertEquals("http://localhost:8090/repairs/LoadRepairFile", conf.getDetailsEndpoint(activity));

        startScanning();
        // debug:endpoints lists the endpoints now in use, so the toast shows the confirmed details
        // URL.
        scanQrCode("debug:endpoints");
        idleUntil("the endpoints toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("RepairDetails: http://localhost:8090/repairs/LoadRepairFile"));
    }

    @Test
    public void torchButtonSwitchesTheTorchAndItsIcon() {
        start();
        startScanning();
        // The torch only toggles while the camera driver is open, so scanning is started first.
        // Each click flips the light and swaps the left compound drawable between the on and off
        // icons.
        Button torch = (Button) ScanCodeFragment.getInstance().getView().findViewById(R.id.toogleTorchButton);

        torch.performClick();
        assertTrue(CameraManager.get().isFlashlightOn());
        assertEquals(R.drawable.ic_but_torch_on, shadowOf(torch.getCompoundDrawables()[0]).getCreatedFromResId());

        torch.performClick();
        assertFalse(CameraManager.get().isFlashlightOn());
        assertEquals(R.drawable.ic_but_torch_off, shadowOf(torch.getCompoundDrawables()[0]).getCreatedFromResId());
    }
}
