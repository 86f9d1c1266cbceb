/*
 * Builds the per-category spending statistics for one destination. Every record's cost is
 * multiplied by an exchange rate held in SharedPreferencesManager. The converted costs are summed
 * per category, and each category's share of the grand total is shown through
 * AccountMapListAdapter. All the work happens once in init.
 */
package com.bradalor.wiki.toolbox;

import android.annotation.SuppressLint;
import android.widget.ListView;

import com.bradalor.wiki.BaseBackActivity;
import com.bradalor.wiki.R;
import com.bradalor.wiki.adapter.AccountMapListAdapter;
import com.bradalor.wiki.database.WikiDataCache;
import com.bradalor.wiki.manage.SharedPreferencesManager;
import com.bradalor.wiki.model.AccountItem;
import com.bradalor.wiki.model.AccountItemObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_account_cost_layout)
public class WikiAccountCostMapActivity extends BaseBackActivity {

    @Extra("destinationid")
    long destinationID;
    @Extra("country_name")
    String country_name;
    @Extra("currency_code")
    String currency_code;
    @Extra("currency_display")
    String currency_display;

    @ViewById(android.R.id.list)
    ListView mListView;

    AccountMapListAdapter mAdapter;

    @SuppressLint("UseSparseArrays")
    Map<Integer, Double> currencyMap = new HashMap<Integer, Double>();

    String currency_unit[];

    AccountItemObject entertainmentItem;
    AccountItemObject trafficItem;
    AccountItemObject foodItem;
    AccountItemObject hotelItem;
    AccountItemObject ticketsItem;
    AccountItemObject shoppingItem;
    AccountItemObject moreItem;
    AccountItemObject totalItem;

    @AfterViews
    void init() {

        getActionBar().setTitle("消费统计");
        List<AccountItem> listItems = WikiDataCache.getInstance().getAllAccountData(destinationID);
        double totalCost = 0;
        for (AccountItem item : listItems) {

            // The record's currency fields are rewritten in memory, marking its cost as converted
            // to CNY. Only the converted cost is used below.
            item.setFrom_Currency(item.getTo_Currency());
            item.setTo_Currency("CNY");

            // The rate is looked up with the item's key. A cost of 100 at a rate of 0.9 adds 90 to
            // both the grand total and its category.
            float rate = SharedPreferencesManager.getInstance().getExchangeRateByCurrencyCode(item.getKey());
            int itemType = item.getItemType();
            double cost = item.getItemCost() * rate;

            totalCost += cost;

            if (currencyMap.containsKey(itemType)) {
                double total = currencyMap.get(itemType);
                currencyMap.put(itemType, total + cost);
            } else {
                currencyMap.put(itemType, cost);
            }
        }
        // 0x0 娱乐 0x2 美食 0x3 旅馆 0x4 景点门票 0x5 购物 0x1 交通 0x6 其他

        currency_unit = getResources().getStringArray(R.array.currency_unit_fullname);

        // Insertion order sets the display order, hotel first and the total row last.
        List<AccountItemObject> content = new ArrayList<AccountItemObject>();

        entertainmentItem = new AccountItemObject(AccountItemObject.ITEM_TYPE_ENTERTAINMENT);
        trafficItem = new AccountItemObject(AccountItemObject.ITEM_TYPE_TRAFFIC);
        foodItem = new AccountItemObject(AccountItemObject.ITEM_TYPE_FOOD);
        hotelItem = new AccountItemObject(AccountItemObject.ITEM_TYPE_HOTEL);
        ticketsItem = new AccountItemObject(AccountItemObject.ITEM_TYPE_TICKETS);
        shoppingItem = new AccountItemObject(AccountItemObject.ITEM_TYPE_SHOPPING);
        moreItem = new AccountItemObject(AccountItemObject.ITEM_TYPE_MORE);
        totalItem = new AccountItemObject(AccountItemObject.ITEM_TYPE_TOTAL);

        content.add(hotelItem);
        content.add(trafficItem);
        content.add(foodItem);
        content.add(ticketsItem);
        content.add(entertainmentItem);
        content.add(shoppingItem);
        content.add(moreItem);
        content.add(totalItem);

        for (AccountItemObject item : content) {

            double total = 0;

            // A category with no records keeps a total of 0.
            if (currencyMap.containsKey(item.getItemType()))
                total = currencyMap.get(item.getItemType());

            // totalItem goes through this loop too. Its cost is replaced by the grand total after
            // the loop.
            item.setTotalCost(total);

            // With no records totalCost is 0 and 0/0 is NaN, which is shown as 0. Otherwise, for
            // example, food 30 of 120 gives 0.25.
            float percent = (float) (total / totalCost);
            item.setPercent(Float.isNaN(percent) ? 0 : percent);
        }
        totalItem.setTotalCost(totalCost);

        mAdapter = new AccountMapListAdapter(this, content);
        mListView.setDividerHeight(0);
        mListView.setPadding(0, 0, 0, 0);
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        updateView();
    }

    void updateView() {

    }
}
