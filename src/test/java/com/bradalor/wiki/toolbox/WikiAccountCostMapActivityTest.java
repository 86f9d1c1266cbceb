/*
 * Checks the cost breakdown screen: every record of one owner is converted to yuan with the stored
 * rate, summed per expense type, and shown with that type's share of the total, followed by a
 * total row. Records are inserted straight into WikiDataCache, so no add screen is involved.
 */
package com.bradalor.wiki.toolbox;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.database.WikiDataCache;
import com.bradalor.wiki.manage.SharedPreferencesManager;
import com.bradalor.wiki.model.AccountItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WikiAccountCostMapActivityTest {

    @Test
    public void breakdownSumsEachTypeConvertedToYuan() {
        // Rate keys are written "FROM&TO"; at 6.5, the 100 USD below becomes 650 yuan.
        SharedPreferencesManager.getInstance().setExchangeRateByCurrencyCode("USD&CNY", 6.5f);
        add(304, 2, 100, "USD");
        add(304, 2, 50, "CNY");
        add(304, 3, 200, "CNY");
        Intent intent = WikiAccountCostMapActivity_.intent(RuntimeEnvironment.getApplication()).destinationID(304).get();
        Activity map = Robolectric.buildActivity(WikiAccountCostMapActivity_.class, intent).setup().get();
        ListView list = map.findViewById(android.R.id.list);

        // rows: hotel, traffic, food, tickets, entertainment, shopping, more, total
        assertRow(list, 0, "住宿（22.2%）", "200.0");
        // A type without records still gets a row, with 0.0 and 0.0%.
        assertRow(list, 1, "交通（0.0%）", "0.0");
        assertRow(list, 2, "美食（77.8%）", "700.0");
        // The total row comes after the seven type rows and adds them: 200 + 700 = 900.
        assertRow(list, 7, "总计", "900.0");
    }

    /**
     * Stores one record for owner, with the expense type and a cost in the given currency code.
     */
    private static void add(long owner, int type, double cost, String currency) {
        AccountItem item = new AccountItem();
        item.setOwnerid(owner);
        item.setItemType(type);
        item.setItemCost(cost);
        item.setTo_Currency(currency);
        WikiDataCache.getInstance().insertAccount(item);
    }

    private static void assertRow(ListView list, int position, String type, String cost) {
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(type, ((TextView) row.findViewById(R.id.itemtype)).getText().toString());
        assertEquals(cost, ((TextView) row.findViewById(R.id.itemcost)).getText().toString());
    }
}
