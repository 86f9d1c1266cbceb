/*
 * Lets the user type an amount and see it against every listed currency. init fills content with
 * the destination's currency, then the local ones from resources, skipping duplicates, and hands
 * the list to RateCountyListAdapter. onTouchCallBack runs once at start and again whenever a row
 * is selected; it makes that row's currency the source for every item. The keypad handlers edit
 * the amount builder, and updateAmount pushes its value into the adapter.
 */
package com.bradalor.wiki.toolbox;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalor.wiki.BaseBackActivity;
import com.bradalor.wiki.R;
import com.bradalor.wiki.adapter.RateCountyListAdapter;
import com.bradalor.wiki.manage.CurrencyManage;
import com.bradalor.wiki.model.CurrencyRateItemObject;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Exchange tool: the amount typed on the keypad is in the selected row's currency, and every row
 * shows it converted at the rates the chest stored (SharedPreferencesManager, key "FROM&TO").
 */
@EActivity(R.layout.act_exchange_rate_layout)
public class WikiExchangeRateActivity extends BaseBackActivity implements RateCountyListAdapter.TouchEventCallBackImpl {

    @Extra("country_name")
    String country_name;
    @Extra("currency_code")
    String currency_code;
    @Extra("currency_display")
    String currency_display;

    @ViewById(R.id.list)
    ListView mListView;

    RateCountyListAdapter mAdapter;

    /**
     * One item per currency; the adapter's select index points into this list.
     */
    List<CurrencyRateItemObject> content = new ArrayList<CurrencyRateItemObject>();

    /**
     * Holds the typed text: the digit buttons' text and at most one dot.
     */
    StringBuilder amount = new StringBuilder();

    @AfterViews
    void init() {
        getActionBar().setTitle(R.string.chest_exchange);
        // The destination's currency first, then the local ones the account book offers too.
        addCurrency(currency_code, currency_display);
        String[] codes = getResources().getStringArray(R.array.local_currency_unit);
        String[] names = getResources().getStringArray(R.array.local_currency_unit_fullname);
        for (int i = 0; i < codes.length; i++) {
            addCurrency(codes[i], names[i]);
        }

        mAdapter = new RateCountyListAdapter(this, content);
        mAdapter.setListener(this);
        mListView.setAdapter(mAdapter);
        // Called once here so every item gets the selected row's currency as its source before any
        // touch.
        onTouchCallBack();
    }

    private void addCurrency(String code, String display) {
        for (CurrencyRateItemObject item : content) {
            // Case is ignored, so "usd" and "USD" count as one. If the destination's currency is
            // also a local one, it is listed once, in first place.
            if (item.getTo_Currency().equalsIgnoreCase(code)) {
                return;
            }
        }
        CurrencyRateItemObject item = new CurrencyRateItemObject();
        item.setTo_Currency(code);
        item.setCurrency_display(display);
        item.setNationalFlag(CurrencyManage.getCurrencyCountryFlag(code));
        content.add(item);
    }

    /**
     * The selected row becomes the currency the typed amount is in.
     */
    @Override
    public void onTouchCallBack() {
        // Example: selecting the CNY row sets CNY as the from currency on all rows, the CNY row
        // included.
        String from = content.get(mAdapter.getSelectIndex()).getTo_Currency();
        for (CurrencyRateItemObject item : content) {
            item.setFrom_Currency(from);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Click({ R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine,
            R.id.zero })
    void onDigitClicked(View v) {
        amount.append(((TextView) v).getText());
        updateAmount();
    }

    @Click(R.id.dot)
    void onDotClicked() {
        if (amount.indexOf(".") < 0) {
            amount.append('.');
            updateAmount();
        }
    }

    @Click(R.id.delete)
    void onDeleteClicked() {
        if (amount.length() > 0) {
            amount.setLength(amount.length() - 1);
            updateAmount();
        }
    }

    private void updateAmount() {
        String text = amount.toString();
        // An empty amount or a lone dot counts as 0; "12." parses to 12.0 and ".5" to 0.5.
        mAdapter.setTotalCost(text.length() == 0 || ".".equals(text) ? 0 : Double.parseDouble(text));
        mAdapter.notifyDataSetChanged();
    }
}
