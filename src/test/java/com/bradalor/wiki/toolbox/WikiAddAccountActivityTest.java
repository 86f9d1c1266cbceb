/*
 * Checks how the add/edit screen reads the typed amount. A lone decimal point is refused and keeps
 * the screen open. An empty field saves a zero record with the default currency and type. An
 * amount saved and reopened under a comma-decimal locale is shown back with a point and saves to
 * the same value. Owner ids 302 and 304 keep each test's records apart.
 */
package com.bradalor.wiki.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.database.WikiDataCache;
import com.bradalor.wiki.model.AccountItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WikiAddAccountActivityTest {

    @Test
    public void aLonePointIsRefusedAndAnEmptyAmountIsSavedAsZero() {
        // Names and codes are given in the same order; the first pair, 日元/JPY, becomes the default
        // currency.
        Intent intent = WikiAddAccountActivity_.intent(RuntimeEnvironment.getApplication()).destinationID(302)
                .currency_unit_list(new ArrayList<String>(Arrays.asList("日元", "人民币")))
                .currency_code_unit_list(new ArrayList<String>(Arrays.asList("JPY", "CNY"))).get();
        Activity add = Robolectric.buildActivity(WikiAddAccountActivity_.class, intent).setup().get();
        // Lets the screen's posted setup work finish before the amount is typed.
        ShadowLooper.idleMainLooper();
        EditText money = add.findViewById(R.id.money);

        money.setText(".");
        shadowOf(add).clickMenuItem(R.id.action_add_account_save);
        // Refused: the screen stays open and nothing is stored for owner 302.
        assertFalse(add.isFinishing());
        assertEquals(0, WikiDataCache.getInstance().getAllAccountData(302).size());

        money.setText("");
        shadowOf(add).clickMenuItem(R.id.action_add_account_save);
        // An empty field counts as zero and saves, unlike ".".
        assertTrue(add.isFinishing());
        List<AccountItem> saved = WikiDataCache.getInstance().getAllAccountData(302);
        assertEquals(1, saved.size());
        assertEquals(0.0, saved.get(0).getItemCost(), 0);
        // With nothing picked, the record takes the first currency code and type 6.
        assertEquals("JPY", saved.get(0).getTo_Currency());
        assertEquals(6, saved.get(0).getItemType());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void aRecordEditedUnderACommaLocaleIsShownWithAPointAndSaves() {
        Intent intent = WikiAccountActivity_.intent(RuntimeEnvironment.getApplication()).destinationID(304)
                .country_name("日本").currency_code("JPY").currency_display("日元").get();
        // The add and edit screens are started from the book, so the edit intent is the one the
        // book builds.
        ActivityController<WikiAccountActivity_> book = Robolectric.buildActivity(WikiAccountActivity_.class, intent).setup();
        shadowOf(book.get()).clickMenuItem(R.id.action_add_account);
        Activity add = Robolectric.buildActivity(WikiAddAccountActivity_.class,
                shadowOf(book.get()).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.money)).setText("12.5");
        shadowOf(add).clickMenuItem(R.id.action_add_account_save);
        book.pause().resume();

        ((ListView) book.get().findViewById(android.R.id.list)).performItemClick(null, 1, 1);
        Activity edit = Robolectric.buildActivity(WikiAddAccountActivity_.class,
                shadowOf(book.get()).getNextStartedActivity()).setup().get();
        // The stored cost is shown with a point even under the comma locale.
        assertEquals("12.5", ((EditText) edit.findViewById(R.id.money)).getText().toString());
        shadowOf(edit).clickMenuItem(R.id.action_add_account_save);
        assertTrue(edit.isFinishing());
        // Saving the shown text unchanged gives back exactly 12.5.
        assertEquals(12.5, WikiDataCache.getInstance().getAllAccountData(304).get(0).getItemCost(), 0);
    }
}
