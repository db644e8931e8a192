/*
 * Drives SplashActivity through its lifecycle under Robolectric and checks the privacy prompt that
 * follows the splash images. On create the activity shows splash_img_0, and on becoming visible it
 * moves to splash_img_1 and then shows the prompt. Accepting stores "1" under showPrivace, starts
 * the game.intent.action.qk.MAIN action and finishes the splash, and a later splash then skips the
 * prompt. Declining finishes the splash with no stored consent and no started activity.
 */
package com.velririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;

import com.velririx.utility.SdkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void imagesShowInOrderAndAcceptingThePromptStoresConsentAndStartsTheGame() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity splash = controller.get();
        // The same ImageView is checked again after the window shows, so the images are swapped on
        // one view rather than added as new views.
        ImageView image = Game.find(splash.getWindow().getDecorView(), ImageView.class);
        // Comparing against the id looked up by name ties the check to the resource name instead
        // of a generated R constant.
        assertEquals(drawable(splash, "splash_img_0"), shadowOf(image.getDrawable()).getCreatedFromResId());
        // No prompt may appear while the images are still playing.
        assertNull(ShadowDialog.getLatestDialog());

        // Each image's animation ends once the window shows; the prompt follows the last image.
        controller.start().resume().visible();
        assertEquals(drawable(splash, "splash_img_1"), shadowOf(image.getDrawable()).getCreatedFromResId());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        // Buttons are reached through the prompt's decor view by their label text.
        assertTrue(Backend.click(prompt.getWindow().getDecorView(), "同意"));
        assertEquals("1", SdkUtils.getPref(splash, "showPrivace"));
        assertEquals("game.intent.action.qk.MAIN", shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());

        // Clearing the recorded dialogs lets the null check below see only what the second splash
        // shows.
        ShadowDialog.reset();
        // setup() runs create through visible in one go, and the consent stored above makes this
        // splash go straight to the game.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("game.intent.action.qk.MAIN", shadowOf(second).getNextStartedActivity().getAction());
    }

    @Test
    public void decliningThePromptFinishesWithoutConsent() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Backend.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不同意"));
        assertTrue(splash.isFinishing());
        // No consent is stored, so the preference reads as empty.
        assertEquals("", SdkUtils.getPref(splash, "showPrivace"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Resolves a drawable by name in the activity's own package, and getIdentifier gives 0 when no
     * such name exists.
     */
    private static int drawable(SplashActivity splash, String name) {
        return splash.getResources().getIdentifier(name, "drawable", splash.getPackageName());
    }
}
