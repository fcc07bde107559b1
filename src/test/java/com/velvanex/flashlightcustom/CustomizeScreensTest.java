/*
 * Runs the same tests once for each customizing screen through the parameterized runner. Each row
 * gives the activity class, the state word used in the file name and in messages, the expected
 * default drawable, the id of the set button, and that button's visibility after a save. Every
 * test builds a fresh activity and drives it by clicks, simulated activity results and permission
 * results. It then checks the preview ImageView, the toasts, the settings text and the file
 * written under external storage.
 */
package com.velvanex.flashlightcustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;

/** What the flash-on screen and the flash-off screen share, run on each. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class CustomizeScreensTest {
    /**
     * The name pattern uses the state word, so the two runs are labelled ON and OFF.
     */
    @Parameters(name = "{1}")
    public static List<Object[]> screens() {
        // The flash-on screen defaults to btn_off, as MainActivity does when the flash is on, and
        // hides its set button after a save. The flash-off screen defaults to btn_on and keeps its
        // set button visible.
        return Arrays.asList(new Object[][]{
                {CustomizeImageView.class, "ON", R.drawable.btn_off, R.id.SetImageView, View.GONE},
                {CustomizeImageViewTwo.class, "OFF", R.drawable.btn_on, R.id.SetImageViewForFlashOff, View.VISIBLE}});
    }

    private final Class<? extends Activity> screen;
    private final String state;
    private final int defaultPicture;
    private final int setButton;
    private final int setButtonAfterSave;

    public CustomizeScreensTest(Class<? extends Activity> screen, String state, int defaultPicture, int setButton, int setButtonAfterSave) {
        this.screen = screen;
        this.state = state;
        this.defaultPicture = defaultPicture;
        this.setButton = setButton;
        this.setButtonAfterSave = setButtonAfterSave;
    }

    private Activity open() {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * This is the same path MainActivity reads. For state "ON" it gives Flash
     * Light/imgFlashON.jpg.
     */
    private File savedFile() {
        return new File(Environment.getExternalStorageDirectory(), "Flash Light/imgFlash" + state + ".jpg");
    }

    @Test
    public void opensWithTheDefaultAndShowsTheLoadedInterstitial() {
        Activity activity = open();
        // Idling runs the load that the InterstitialAd stub posted. The single log entry under
        // that tag comes only from the stub's show(), which proves the screen showed the ad once
        // after it loaded.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(defaultPicture, MainActivityTest.shownResource(activity, R.id.ImageViewFlash));
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void browsePicksAPictureAndAResultWithoutExtrasChangesNothing() {
        Activity activity = open();
        activity.findViewById(R.id.GalleryBrowse).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(2, pick.requestCode);

        Bitmap picked = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The first result carries a Bitmap in the "data" extra and becomes the preview. The
        // second result has neither an extra nor data, and assertSame shows that the preview still
        // holds the first bitmap.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());

        ImageView preview = activity.findViewById(R.id.ImageViewFlash);
        assertSame(picked, ((BitmapDrawable) preview.getDrawable()).getBitmap());
    }

    @Test
    public void browseShowsAPictureThatThePickerReturnsOnlyAsAUri() {
        Activity activity = open();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 30 by 20 PNG is registered under the URI, so the screen must open and decode that
        // stream. The size check proves the preview came from the stream.
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));

        activity.findViewById(R.id.GalleryBrowse).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ImageViewFlash)).getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(20, shown.getHeight());
    }

    @Test
    public void setSavesThePreviewThatTheScreenThenOpensWith() {
        // The permission is granted before the screen opens, so the click writes the file at once
        // and asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = open();

        activity.findViewById(setButton).performClick();

        assertTrue(savedFile().length() > 0);
        assertEquals("Image Successfully set for Flash " + state, ShadowToast.getTextOfLatestToast());
        assertEquals("Successfully set for Flash " + state, ((TextView) activity.findViewById(R.id.txtSettings)).getText().toString());
        assertEquals(setButtonAfterSave, activity.findViewById(setButton).getVisibility());
        // A second, fresh instance of the screen opens with the file just saved, so its preview is
        // a decoded bitmap and not the resource default.
        assertTrue(((ImageView) open().findViewById(R.id.ImageViewFlash)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void setAsksForThePermissionAndToastsADenial() {
        // No permission is granted here, so the click has to request it. The denial is then fed
        // back by hand through onRequestPermissionsResult.
        Activity activity = open();

        activity.findViewById(setButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        // The leading space is part of the message the screen shows.
        assertEquals(" Write to SD Card Permission Denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setToastsWhenTheFileCannotBeOpened() throws Exception {
        // A plain file takes the name of the Flash Light folder, so no image file can be created
        // under that path.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Flash Light").createNewFile());
        Activity activity = open();

        activity.findViewById(setButton).performClick();

        assertEquals("Required SD Card Write Permission", ShadowToast.getTextOfLatestToast());
    }
}
