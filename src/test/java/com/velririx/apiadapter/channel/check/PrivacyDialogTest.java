/*
 * Tests PrivacyDialog as built through its Builder and shown on a fresh activity. Its PrivacyView
 * shows the title, message and button labels, and an empty title hides the title row. Each button
 * calls its listener with the matching DialogInterface constant, and the listeners append "label
 * which" to heard. The positive button leaves the dialog showing, the negative one dismisses it
 * after its listener runs, and the close button dismisses it without calling either listener.
 */
package com.velririx.apiadapter.channel.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<String>();

    @Test
    public void itShowsItsTitleAndTextAndItsButtonsReachTheirListeners() {
        PrivacyDialog dialog = build("隐私保护");
        dialog.show();
        PrivacyView view = viewOf(dialog);
        assertEquals(View.VISIBLE, view.titleView.getVisibility());
        assertEquals("隐私保护", view.titleView.getText().toString());
        assertEquals("请阅读", view.bodyView.getText().toString());
        assertEquals("同意", view.agreeButton.getText().toString());

        // Agree leaves closing to its listener; disagree closes after its listener.
        view.agreeButton.performClick();
        // Each entry pairs a label with its which, so a listener wired to the wrong button or
        // given the wrong constant fails here.
        assertEquals(List.of("同意 " + DialogInterface.BUTTON_POSITIVE), heard);
        assertTrue(dialog.isShowing());
        view.disagreeButton.performClick();
        assertEquals("不同意 " + DialogInterface.BUTTON_NEGATIVE, heard.get(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anEmptyTitleHidesTheTitleRowAndTheCloseButtonDismisses() {
        PrivacyDialog dialog = build("");
        dialog.show();
        PrivacyView view = viewOf(dialog);
        // GONE rather than INVISIBLE, so the empty title takes no space.
        assertEquals(View.GONE, view.titleView.getVisibility());

        view.getCloseButton().performClick();
        assertFalse(dialog.isShowing());
        // Neither listener ran, so closing is not reported as a choice.
        assertTrue(heard.isEmpty());
    }

    /**
     * Both listeners only append to heard, which leaves dismissing to the dialog itself.
     */
    private PrivacyDialog build(String title) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new PrivacyDialog.Builder(activity).setTitle(title).setMessage("请阅读")
                .setPositiveButton("同意", (dialog, which) -> heard.add("同意 " + which))
                .setNegativeButton("不同意", (dialog, which) -> heard.add("不同意 " + which)).create();
    }

    /**
     * Climbs from the agree button, found by its fixed id, to the enclosing PrivacyView, whose
     * button and text fields the tests read directly.
     */
    private static PrivacyView viewOf(PrivacyDialog dialog) {
        View view = dialog.findViewById(PrivacyView.AGREE_BUTTON_ID);
        while (!(view instanceof PrivacyView)) {
            view = (View) view.getParent();
        }
        return (PrivacyView) view;
    }
}
