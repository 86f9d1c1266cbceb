/*
 * Drives the suggestion screen's submit menu item against the stub API. With the saved contact
 * prefilled and no content, it shows a toast and stays open. With content, it posts, finishes,
 * shows the success toast and saves the typed contact as the new default.
 */
package com.bradalor.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.bradalor.wiki.preferences.MyPref_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsActivityTest {

    @BeforeClass
    public static void api() {
        StubApi.start();
    }

    @Test
    public void feedbackIsRefusedWhenEmptyThenPostedWithTheSavedContact() {
        // The default contact is written before the activity is built, because the contact field
        // is filled from this preference during setup.
        new MyPref_(RuntimeEnvironment.getApplication()).edit().suggestionDefaultContact().put("me@example.org").apply();
        final SuggestionsActivity a = Robolectric.buildActivity(SuggestionsActivity_.class).setup().get();
        assertEquals("me@example.org", a.contactView.getText().toString());

        shadowOf(a).clickMenuItem(R.id.menu_suggestion_submit);
        assertEquals(a.getString(R.string.please_enter_content), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        a.contentView.setText("地图离线更好");
        a.contactView.setText("qq 12345");
        shadowOf(a).clickMenuItem(R.id.menu_suggestion_submit);
        // The post answers asynchronously, so the screen only finishes after the stub API has
        // replied and the looper has delivered the reply.
        StubApi.waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.settings_suggestion_success), ShadowToast.getTextOfLatestToast());
        // The contact typed in the second attempt replaces the one saved before the test.
        assertEquals("qq 12345", a.mPref.suggestionDefaultContact().get());
    }
}
