/*
 * Drives the expense book screen and its add/edit screen together. The book is opened for an owner
 * id, and the add screen is built from the intent the book started, then filled and saved. The
 * book is then paused and resumed, and the tests rely on that to show the stored records again.
 * The header text and the list rows are read back, and WikiDataCache is queried directly to count
 * stored records. Each test uses its own owner id (301, 303) so records written by other tests do
 * not show up.
 */
package com.bradalor.wiki.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.database.WikiDataCache;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WikiAccountActivityTest {

    /**
     * The destination's currency is JPY, shown as 日元; an empty book's header uses it, e.g. "共 0.0
     * 日元".
     */
    private static ActivityController<WikiAccountActivity_> openBook(long owner) {
        Intent intent = WikiAccountActivity_.intent(RuntimeEnvironment.getApplication()).destinationID(owner)
                .country_name("日本").currency_code("JPY").currency_display("日元").get();
        return Robolectric.buildActivity(WikiAccountActivity_.class, intent).setup();
    }

    /** Starts the add/edit screen the book asked for and saves the amount typed. */
    private static Activity save(Intent request, String amount, int gridPosition, int currencyPosition) {
        Activity add = Robolectric.buildActivity(WikiAddAccountActivity_.class, request).setup().get();
        // A negative position leaves the screen's default expense type; the same holds for
        // currencyPosition below.
        if (gridPosition >= 0) {
            GridView grid = add.findViewById(R.id.gv_gridview);
            // Clicks the grid item at that position with a null view; in the first test, position
            // 2 gives the type 美食.
            grid.performItemClick(null, gridPosition, gridPosition);
        }
        if (currencyPosition >= 0) {
            ((Spinner) add.findViewById(R.id.node_comment_item_unit)).setSelection(currencyPosition);
        }
        // Runs work posted by the grid click and spinner selection before the amount is typed and
        // saved, so the save sees the chosen type and currency.
        ShadowLooper.idleMainLooper();
        ((EditText) add.findViewById(R.id.money)).setText(amount);
        // Saves through the options menu; a save that succeeds finishes the add screen, as the
        // tests assert.
        shadowOf(add).clickMenuItem(R.id.action_add_account_save);
        return add;
    }

    private static String header(Activity book) {
        return ((TextView) book.findViewById(R.id.totalCost)).getText().toString();
    }

    private static View row(Activity book, int position) {
        ListView list = book.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        // The list has header views, and its adapter counts them, so the header count is added to
        // make position 0 the first record row.
        return adapter.getView(position + list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void expensesAreAddedEditedDeletedAndTotalledPerCurrency() {
        ActivityController<WikiAccountActivity_> controller = openBook(301);
        WikiAccountActivity_ book = controller.get();
        assertEquals("共 0.0 日元", header(book));
        // With no records, the first row is the empty-state view.
        assertEquals(View.VISIBLE, row(book, 0).findViewById(R.id.empty).getVisibility());

        // add: food, 12.3 in the third currency of the list (日元, 人民币, 美元, 欧元)
        shadowOf(book).clickMenuItem(R.id.action_add_account);
        // Grid position 2 is food, and currency position 2 in 日元, 人民币, 美元, 欧元 is 美元.
        Activity add = save(shadowOf(book).getNextStartedActivity(), "12.3", 2, 2);
        assertTrue(add.isFinishing());
        // Pause then resume is how the book is made to show the new record.
        controller.pause().resume();
        assertEquals("共 12.3 美元", header(book));
        assertEquals("美食", ((TextView) row(book, 0).findViewById(R.id.itemType)).getText().toString());
        assertEquals("12.3 美元", ((TextView) row(book, 0).findViewById(R.id.itemCost)).getText().toString());

        // a second one in the destination's currency (the default type and currency)
        shadowOf(book).clickMenuItem(R.id.action_add_account);
        save(shadowOf(book).getNextStartedActivity(), "500", -1, -1);
        controller.pause().resume();
        // Totals are kept per currency and not converted, so both "12.3 美元" and "500.0 日元" appear;
        // only containment is checked because their order is not asserted.
        assertTrue(header(book), header(book).contains("12.3 美元") && header(book).contains("500.0 日元"));

        // edit the newest (top) row
        ListView list = book.findViewById(android.R.id.list);
        // Position 1 is the first record row below the list's one header view, and the newest
        // record is on top.
        list.performItemClick(null, 1, 1);
        Intent edit = shadowOf(book).getNextStartedActivity();
        // The default passed is true, so the check fails both when the extra is missing and when
        // it marks an add.
        assertFalse(edit.getBooleanExtra("addAccount", true));
        Activity editor = save(edit, "480", -1, -1);
        assertTrue(editor.isFinishing());
        controller.pause().resume();
        assertTrue(header(book), header(book).contains("480.0 日元"));
        // Still two records: editing replaced the 500 entry with 480 instead of adding a third.
        assertEquals(2, WikiDataCache.getInstance().getAllAccountData(301).size());

        // delete it from its edit screen
        list.performItemClick(null, 1, 1);
        Activity deleting = Robolectric.buildActivity(WikiAddAccountActivity_.class,
                shadowOf(book).getNextStartedActivity()).setup().get();
        // On an edit screen, account_option deletes the record and closes the screen.
        deleting.findViewById(R.id.account_option).performClick();
        assertTrue(deleting.isFinishing());
        controller.pause().resume();
        // Only the dollar record remains, so the header lists 美元 alone.
        assertEquals("共 12.3 美元", header(book));
    }

    @Test
    public void clearAllAsksFirstThenEmptiesTheBook() {
        ActivityController<WikiAccountActivity_> controller = openBook(303);
        shadowOf(controller.get()).clickMenuItem(R.id.action_add_account);
        save(shadowOf(controller.get()).getNextStartedActivity(), "8", -1, -1);
        controller.pause().resume();
        WikiAccountActivity_ book = controller.get();

        // The clear button only opens a confirmation dialog; the count of 1 below shows nothing
        // was removed yet.
        book.findViewById(R.id.account_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, WikiDataCache.getInstance().getAllAccountData(303).size());
        ArrayList<View> views = new ArrayList<View>();
        // Finds every view in the dialog whose text contains 清除, then clicks only the buttons
        // among them, skipping the message text.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(views, "清除",
                View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view instanceof Button) {
                view.performClick();
            }
        }
        assertEquals(0, WikiDataCache.getInstance().getAllAccountData(303).size());
        // With the book empty, the header falls back to the destination's currency.
        assertEquals("共 0.0 日元", header(book));
    }

}
