/*
 * Tests MainActivity as the launcher screen. launch() finds the activity from the manifest's
 * launcher intent instead of naming the class, so every test also proves which activity starts the
 * app. The tests cover the default picture, torch switching against a shadow CameraManager, a
 * picture saved while the screen is paused, the toast when there is no camera, and the customize
 * button. CustomizeScreensTest also uses shownResource.
 */
package com.velvanex.flashlightcustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraManager;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The start: the host launches the activity that the manifest names for the launcher intent. */
    @SuppressWarnings("unchecked")
    private ActivityController<Activity> launch() throws Exception {
        // getLaunchIntentForPackage returns null when no launcher activity is declared, so a
        // manifest without one fails here.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<Activity> activity = (Class<Activity>) Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(activity, launcher).setup();
    }

    static int shownResource(Activity activity, int viewId) {
        // This gives the id of the drawable resource the picture was inflated from. Tests use it
        // only where a default drawable is expected.
        return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsTheDefaultFlashOffPicture() throws Exception {
        // flashOn starts false and no file is saved, so showFlashImage picks btn_on.
        assertEquals(R.drawable.btn_on, shownResource(launch().get(), R.id.imgFlash));
    }

    @Test
    public void tapsSwitchTheTorchOnAndOff() throws Exception {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" becomes getCameraIdList()[0]. Without it the list is empty, and a tap takes
        // the toast path, as in the test with no camera.
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        Activity activity = launch().get();

        activity.findViewById(R.id.imgFlash).performClick();
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        // After the first tap flashOn is true, so the default shown changes to btn_off.
        assertEquals(R.drawable.btn_off, shownResource(activity, R.id.imgFlash));

        activity.findViewById(R.id.imgFlash).performClick();
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        assertEquals(R.drawable.btn_on, shownResource(activity, R.id.imgFlash));
    }

    @Test
    public void savedPictureShowsOnReturn() throws Exception {
        ActivityController<Activity> controller = launch();
        File folder = new File(Environment.getExternalStorageDirectory(), "Flash Light");
        // The folder is made first because FileOutputStream does not create parent directories.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "imgFlashOFF.jpg"))) {
            // PNG bytes go under a .jpg name, and BitmapFactory decodes by content, so the name
            // does not matter.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Pausing and then resuming calls onResume, which reads the file again. The width of 8
        // then proves the picture came from the file.
        controller.pause().resume();

        ImageView image = controller.get().findViewById(R.id.imgFlash);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void withoutCameraATapToastsAndSwitchesNothing() throws Exception {
        Activity activity = launch().get();

        activity.findViewById(R.id.imgFlash).performClick();

        assertEquals("No camera flash found", ShadowToast.getTextOfLatestToast());
        // The picture stays btn_on because flashOn was never flipped.
        assertEquals(R.drawable.btn_on, shownResource(activity, R.id.imgFlash));
    }

    @Test
    public void customizeOpensTheFlashOnScreen() throws Exception {
        Activity activity = launch().get();

        activity.findViewById(R.id.btnCustomize).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomizeImageView.class.getName(), started.getComponent().getClassName());
    }
}
