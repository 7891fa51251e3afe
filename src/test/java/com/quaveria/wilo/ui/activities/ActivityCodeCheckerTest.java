/*
 * Tests the code-entry screen after a sign-in in @Before. Online, typing a code and pressing done
 * shows a progress dialog and opens ActivityInstallationInfo with the server's data; an unknown
 * code and a used code each show an error dialog instead. Offline, a typed or scanned code opens
 * ActivityInstallationMaker directly. Scanning goes through the DialogFragmentQrCodeReader
 * fragment and a camera permission request. RecordingCamera, installed through @Config, keeps the
 * Camera the app opens, so that a test can push NV21 frames built by frame into the camera's
 * preview callback.
 */
package com.quaveria.wilo.ui.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.support.v4.app.DialogFragment;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quaveria.wilo.Host;
import com.quaveria.wilo.WithServer;
import com.quaveria.wilo.R;
import com.quaveria.wilo.entities.Installation;
import com.quaveria.wilo.ui.fragments.DialogFragmentQrCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivityCodeCheckerTest.RecordingCamera.class)
public class ActivityCodeCheckerTest extends WithServer {
    /** Keeps the camera the app opened, so the test can feed it preview frames. */
    @Implements(Camera.class)
    public static class RecordingCamera extends ShadowCamera {
        /**
         * Static so the test can reach it without the shadow instance; every open overwrites it,
         * so it holds the latest camera.
         */
        static Camera last;

        @Implementation
        protected static Camera open() {
            // Delegates to ShadowCamera.open and keeps the camera it returns.
            return last = ShadowCamera.open();
        }
    }

    @Before
    public void signIn() {
        Host.signIn();
    }

    static ActivityCodeChecker typeCodeAndDone(ActivityCodeChecker activity, String code) {
        EditText enterCode = activity.findViewById(R.id.enterCode);
        enterCode.setText(code);
        // IME_ACTION_DONE is what the keyboard's done key sends, and the screen treats it as
        // submitting the code.
        enterCode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return activity;
    }

    private static String message(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void codeDoneShowsProgressThenServerInfoOnInfoScreen() {
        typeCodeAndDone(Robolectric.setupActivity(ActivityCodeChecker.class), "A1001");
        // Right after done, and before any response has been handled, a ProgressDialog is showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());

        Intent next = Host.nextStartedActivity();
        // Once the info screen has been started, the progress dialog is hidden again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("A1001", ((Installation) next.getParcelableExtra("PARAM_INSTALLATION")).getQrCode());
        View info = Robolectric.buildActivity(ActivityInstallationInfo.class, next).setup().get().getWindow().getDecorView();
        // These are the name, number and description the server holds for A1001; each must appear
        // in some view of the info screen.
        for (String shown : new String[]{"Circulation pump CP 25-40", "4100101", "Heating circulation pump, 25 mm connection, 4 m head"}) {
            ArrayList<View> found = new ArrayList<>();
            info.findViewsWithText(found, shown, View.FIND_VIEWS_WITH_TEXT);
            // The shown text is the failure message, so a failing run names the missing string.
            assertFalse(shown, found.isEmpty());
        }
    }

    @Test
    public void unknownCodeShowsNotFoundAndUsedCodeShowsCodeIsUsed() {
        ActivityCodeChecker activity = typeCodeAndDone(Robolectric.setupActivity(ActivityCodeChecker.class), "Z9999");
        assertEquals(message(R.string.api_error_entity_not_found), Host.latestDialogMessage());
        // Dismissed before the second code is entered, as a user would do.
        ShadowDialog.getLatestDialog().dismiss();

        // R0001 is a code the server reports as already used.
        typeCodeAndDone(activity, "R0001");
        assertEquals(message(R.string.api_error_qr_code_is_used), Host.latestDialogMessage());
        // Neither error started a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void offlineCodeDoneOpensMakerForNewInstallationWithTheCode() {
        Host.goOffline();
        typeCodeAndDone(Robolectric.setupActivity(ActivityCodeChecker.class), "A1002");
        Intent next = Host.nextStartedActivity();
        assertEquals(ActivityInstallationMaker.class.getName(), next.getComponent().getClassName());
        Installation installation = next.getParcelableExtra(ActivityInstallationMaker.PARAM_INSTALLATION);
        assertEquals("A1002", installation.getQrCode());
        // Offline no server data is fetched, so the installation carries only its code and no
        // name.
        assertNull(installation.getName());
    }

    private static DialogFragment reader(ActivityCodeChecker activity) {
        // The reader fragment is found by its tag, which is the reader class's simple name; null
        // means it is not there.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DialogFragmentQrCodeReader.class.getSimpleName());
    }

    /** Clicks Scan and answers the camera permission request as the user would. */
    private static DialogFragment scan(ActivityCodeChecker activity, int grantResult) {
        activity.findViewById(R.id.scan_qr_code).performClick();
        DialogFragment reader = Host.await(() -> reader(activity));
        ShadowActivity.PermissionsRequest request = Host.await(() -> shadowOf(activity).getLastRequestedPermission());
        // The camera must be the first permission the reader requests.
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // the request shows the system's permission screen, started like an activity
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        // The permission state is set to match the answer before the result is delivered, so the
        // state and the delivered result agree.
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        } else {
            // Asked once and refused: the system offers a rationale next time
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        }
        // Delivers the answer under the request's own code, as the system would.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grantResult});
        return reader;
    }

    /** An NV21 preview frame whose luminance shows a QR code of the text, dark on white. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // NV21 layout: a full-size luminance plane of width*height bytes, then interleaved chroma
        // at quarter resolution taking width*height/2 bytes; 640x480 gives 307200 + 153600 =
        // 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // A chroma value of 128 is neutral, so the frame has no colour.
        Arrays.fill(nv21, (byte) 128);
        // Setting only the luminance plane to 255 makes the whole frame white.
        Arrays.fill(nv21, 0, width * height, (byte) 255);
        // The code is rendered at 400x400, so width and height must each be at least 400 for it to
        // fit.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                if (matrix.get(x, y)) {
                    // Dark modules are written centred: for 640x480 the offsets are (640-400)/2 =
                    // 120 and (480-400)/2 = 40, so module (0,0) lands at index 40*640 + 120 =
                    // 25720.
                    nv21[(y + (height - 400) / 2) * width + x + (width - 400) / 2] = 0;
                }
            }
        }
        return nv21;
    }

    @Test
    public void scannedBonusLinkGivesItsCodeOnceToTheMaker() throws Exception {
        Host.goOffline();
        ActivityCodeChecker activity = Robolectric.setupActivity(ActivityCodeChecker.class);
        DialogFragment reader = scan(activity, PackageManager.PERMISSION_GRANTED);
        SurfaceView preview = reader.getView().findViewById(R.id.camera_preview);
        ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder().emitSurfaceChanged(ImageFormat.NV21, 640, 480);

        // The QR code holds link text whose id query parameter is the code A1003, and only that
        // code must reach the form.
        byte[] nv21 = frame("http://bonus.example/mob/?id=A1003", 640, 480);
        shadowOf(RecordingCamera.last).invokePreviewCallback(nv21);
        // The same frame is delivered a second time.
        shadowOf(RecordingCamera.last).invokePreviewCallback(nv21);

        // Offline the code is processed at once, so a second delivery would start a second screen
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ActivityInstallationMaker.class.getName(), next.getComponent().getClassName());
        assertEquals("A1003", ((Installation) next.getParcelableExtra(ActivityInstallationMaker.PARAM_INSTALLATION)).getQrCode());
        // Null shows that the duplicate frame started nothing.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        // After a code has been taken, the reader fragment goes away.
        Host.await(() -> reader(activity) == null);
    }

    @Test
    public void deniedCameraPermissionDismissesTheReader() {
        ActivityCodeChecker activity = Robolectric.setupActivity(ActivityCodeChecker.class);
        scan(activity, PackageManager.PERMISSION_DENIED);
        // Refusing the camera permission removes the reader fragment.
        Host.await(() -> reader(activity) == null);
    }
}
