/*
 * Checks where the buttons of each customizing screen lead. Each test builds the activity with
 * Robolectric, clicks one view, then checks whether the activity is finishing and which intent its
 * shadow recorded as started next. The flash-on screen either moves on to CustomizeImageViewTwo or
 * just closes, and the flash-off screen's close returns to MainActivity.
 */
package com.velvanex.flashlightcustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomizeNavigationTest {

    @Test
    public void nextClosesTheFlashOnScreenAndOpensTheFlashOffScreen() {
        Activity activity = Robolectric.buildActivity(CustomizeImageView.class).setup().get();

        // On the flash-on screen the view with id SetImageViewForFlashOff is the one that leads
        // on, so the test depends on that id being in this screen's layout.
        activity.findViewById(R.id.SetImageViewForFlashOff).performClick();

        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomizeImageViewTwo.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void closeClosesTheFlashOnScreen() {
        Activity activity = Robolectric.buildActivity(CustomizeImageView.class).setup().get();

        activity.findViewById(R.id.imgClose).performClick();

        assertTrue(activity.isFinishing());
        // Null means the screen started no activity, so closing here only finishes it.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closeOnTheFlashOffScreenOpensTheMainScreen() {
        Activity activity = Robolectric.buildActivity(CustomizeImageViewTwo.class).setup().get();

        activity.findViewById(R.id.imgClose).performClick();

        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
