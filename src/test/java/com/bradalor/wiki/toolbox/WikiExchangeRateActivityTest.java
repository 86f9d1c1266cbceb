/*
 * Checks the currency converter screen. Keypad clicks build an amount, and each row shows that
 * amount in its own currency, using rates stored under "FROM&TO" keys. Tapping a row makes its
 * currency the one the amount is typed in, while the amount itself stays and the row order does
 * not change.
 */
package com.bradalor.wiki.toolbox;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalor.wiki.R;
import com.bradalor.wiki.manage.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WikiExchangeRateActivityTest {

    @Test
    public void typedAmountIsShownInEachCurrencyAtTheStoredRates() {
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
        // Only these three rates are stored; any other pair falls back to the default rate.
        prefs.setExchangeRateByCurrencyCode("JPY&CNY", 0.06f);
        prefs.setExchangeRateByCurrencyCode("CNY&JPY", 16.5f);
        prefs.setExchangeRateByCurrencyCode("CNY&USD", 0.15f);
        Intent intent = WikiExchangeRateActivity_.intent(RuntimeEnvironment.getApplication()).country_name("日本")
                .currency_code("JPY").currency_display("日元").get();
        Activity activity = Robolectric.buildActivity(WikiExchangeRateActivity_.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list);

        // rows: the destination's JPY first (the amount's currency), then CNY, USD, EUR
        for (int key : new int[] { R.id.one, R.id.two, R.id.dot, R.id.dot, R.id.five, R.id.zero, R.id.delete }) {
            activity.findViewById(key).performClick();
        }
        assertRow(list, 0, "JPY", "12.50", "日元");
        // 12.5 × 0.06 = 0.75 yuan.
        assertRow(list, 1, "CNY", "0.75", "人民币");
        // no stored JPY&EUR rate: the code's default 1
        assertRow(list, 3, "EUR", "12.50", "欧元");

        // a tapped row becomes the amount's currency
        list.getAdapter().getView(1, null, list).performClick();
        // 12.5 × 16.5 = 206.25 yen; the JPY row stays first.
        assertRow(list, 0, "JPY", "206.25", "日元");
        assertRow(list, 1, "CNY", "12.50", "人民币");
        // 12.5 × 0.15 = 1.875, shown rounded to two decimals as 1.88.
        assertRow(list, 2, "USD", "1.88", "美元");
    }

    private static void assertRow(ListView list, int position, String code, String amount, String name) {
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(code, ((TextView) row.findViewById(R.id.itemtype)).getText().toString());
        assertEquals(amount, ((TextView) row.findViewById(R.id.itemcost)).getText().toString());
        assertEquals(name, ((TextView) row.findViewById(R.id.itemcurrency)).getText().toString());
    }
}
