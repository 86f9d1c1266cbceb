/*
 * Drives the translation screen against the stub server. Typed or dictated text is sent, the
 * answer appears at the top of the list, and it is stored in WikiDataCache, so a new visit to the
 * screen lists the same history. Also covered are an answer without a translation, the full-text
 * screen opened from a row, the dictation settings screen, and choosing and swapping languages
 * through popup lists. Stored translations are cleared before each test so row counts start from
 * zero.
 */
package com.bradalor.wiki.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.StubApi;
import com.bradalor.wiki.database.WikiDataCache;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WikiVoiceActivityTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the class; every test's translation request goes to it.
        StubApi.start();
    }

    @Before
    public void stores() {
        // Clears the shared store, since a new screen lists whatever history is stored.
        WikiDataCache.getInstance().clearAllTranslationData();
    }

    private static WikiVoiceActivity_ open(String languageCode) {
        // The language code selects the target language; "jp" shows 日语.
        Intent intent = WikiVoiceActivity_.intent(RuntimeEnvironment.getApplication()).languageCode(languageCode).get();
        return Robolectric.buildActivity(WikiVoiceActivity_.class, intent).setup().get();
    }

    private static void translate(Activity voice, String text, int rowsAfter) {
        ((EditText) voice.findViewById(R.id.comment_content)).setText(text);
        voice.findViewById(R.id.translate_submit).performClick();
        final ListView list = voice.findViewById(R.id.list);
        // The answer arrives after the click returns, so the row count is polled; rowsAfter is the
        // total number of rows expected.
        StubApi.waitFor(() -> list.getAdapter().getCount() == rowsAfter);
    }

    private static View row(Activity voice, int position) {
        ListView list = voice.findViewById(R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    private static void assertRow(Activity voice, int position, String src, String dst) {
        View row = row(voice, position);
        assertEquals(src, ((TextView) row.findViewById(R.id.src_info)).getText().toString());
        assertEquals(dst, ((TextView) row.findViewById(R.id.dst_info)).getText().toString());
    }

    @Test
    public void typedAndSpokenTextIsTranslatedAndKeptInTheHistory() {
        WikiVoiceActivity_ voice = open("jp");
        EditText box = voice.findViewById(R.id.comment_content);
        // Submit stays disabled while the text box is empty.
        assertFalse(voice.findViewById(R.id.translate_submit).isEnabled());
        translate(voice, "thank you", 1);
        assertRow(voice, 0, "thank you", "ありがとう");
        // A translation that succeeds empties the box.
        assertEquals("", box.getText().toString());

        // spoken: the recognizer's dialog hands over the words
        voice.findViewById(R.id.voice_submit).performClick();
        // The voice button opens a dialog. Words typed into its edit field are handed over when
        // button1, the dialog's positive button, is pressed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("hello");
        dialog.findViewById(android.R.id.button1).performClick();
        ListView list = voice.findViewById(R.id.list);
        StubApi.waitFor(() -> list.getAdapter().getCount() == 2);
        // The newest translation is placed at row 0.
        assertRow(voice, 0, "hello", "こんにちは");

        // the next visit lists the history newest first
        WikiVoiceActivity_ again = open("jp");
        // A second screen reads the history back from the store, newest first.
        assertEquals(2, ((ListView) again.findViewById(R.id.list)).getAdapter().getCount());
        assertRow(again, 0, "hello", "こんにちは");
        assertRow(again, 1, "thank you", "ありがとう");

        row(again, 0).findViewById(R.id.expandbtn).performClick();
        Intent full = shadowOf(again).getNextStartedActivity();
        Activity text = Robolectric.buildActivity(TranslationFullTextActivity_.class, full).setup().get();
        // The full-text screen shows the translation, not the source text.
        assertEquals("こんにちは", ((TextView) text.findViewById(R.id.single_text)).getText().toString());
        // Tapping the mask closes the full-text screen.
        text.findViewById(R.id.mask).performClick();
        assertTrue(text.isFinishing());

        row(again, 0).findViewById(R.id.deletebtn).performClick();
        assertRow(again, 0, "thank you", "ありがとう");
        // Deleting a row also removes its stored record, leaving one.
        assertEquals(1, WikiDataCache.getInstance().getAllTranslationData().size());
    }

    @Test
    public void anAnswerWithoutTranslationIsReportedAndAHistoryRowOpensItsFullText() {
        WikiVoiceActivity_ voice = open("jp");
        final View loading = voice.findViewById(R.id.loading_layout);
        ((EditText) voice.findViewById(R.id.comment_content)).setText(" ");
        voice.findViewById(R.id.translate_submit).performClick();
        StubApi.waitFor(() -> loading.getVisibility() == View.GONE);
        // An answer without a translation is reported with the network-error toast once loading
        // hides.
        assertEquals(voice.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        translate(voice, "thank you", 1);
        ListView list = voice.findViewById(R.id.list);
        list.performItemClick(row(voice, 0), 0, 0);
        Intent full = shadowOf(voice).getNextStartedActivity();
        assertEquals(TranslationFullTextActivity_.class.getName(), full.getComponent().getClassName());
        // Tapping a history row opens the full text with the translation in the "desc" extra.
        assertEquals("ありがとう", full.getStringExtra("desc"));
    }

    @Test
    public void dictationSettingsOpenWithTheirChoices() {
        WikiVoiceActivity_ voice = open("jp");
        // The handler is called directly instead of through a view click.
        voice.onIdtSetClicked();
        Activity settings = Robolectric.buildActivity(IatSettings.class, shadowOf(voice).getNextStartedActivity()).setup().get();
        ListPreference punctuation = (ListPreference) ((PreferenceActivity) settings).findPreference("iat_punc_preference");
        // Before any choice is made, the punctuation setting shows 有标点; the value "0" selects 无标点.
        assertEquals("有标点", punctuation.getEntry().toString());
        punctuation.setValue("0");
        assertEquals("无标点", punctuation.getEntry().toString());
    }

    @Test
    public void languagePickersChooseAndSwapTheLanguages() {
        WikiVoiceActivity_ voice = open("jp");
        TextView from = voice.findViewById(R.id.fromCodeText);
        TextView to = voice.findViewById(R.id.toCodeText);
        // The source starts as 自动检测 (detect) and the target comes from the language code.
        assertEquals("自动检测", from.getText().toString());
        assertEquals("日语", to.getText().toString());

        // a detected source can't be swapped
        voice.findViewById(R.id.changeCode).performClick();
        assertEquals("自动检测", from.getText().toString());

        from.performClick();
        // Position 3 in the source list is 英语.
        pick(3); // 自动检测, 中文, 粤语, 英语, ...
        assertEquals("英语", from.getText().toString());
        voice.findViewById(R.id.changeCode).performClick();
        // Once the source is a real language, swapping exchanges source and target.
        assertEquals("日语", from.getText().toString());
        assertEquals("英语", to.getText().toString());

        to.performClick();
        pick(0); // the target list has no 自动检测
        // The target list starts at 中文 because it has no 自动检测 entry.
        assertEquals("中文", to.getText().toString());

        translate(voice, "ありがとう", 1);
        // Japanese to Chinese now, so ありがとう comes back as 谢谢.
        assertRow(voice, 0, "ありがとう", "谢谢");
    }

    private static void pick(int position) {
        // Takes the newest popup window shown in the app and clicks its list item, passing the
        // item's view along with the position.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = popup.getContentView().findViewById(R.id.list);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
    }
}
