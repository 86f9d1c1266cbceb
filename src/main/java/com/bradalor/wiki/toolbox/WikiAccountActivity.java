/*
 * Shows the expense records stored for one destination, identified by the destinationID extra and
 * read through WikiDataCache. A header sums the costs per currency, and a footer button clears
 * every record after a confirmation dialog. init builds the header, footer, adapter and click
 * handlers once. onResume calls updateView each time the screen returns to the front, so records
 * added or edited in WikiAddAccountActivity appear. A row tap opens the edit screen, and the
 * header's costMap view opens the per-category statistics screen for the same destination.
 */
package com.bradalor.wiki.toolbox;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalor.wiki.BaseBackActivity;
import com.bradalor.wiki.R;
import com.bradalor.wiki.adapter.AccountListAdapter;
import com.bradalor.wiki.database.WikiDataCache;
import com.bradalor.wiki.model.AccountItem;
import com.bradalor.wiki.utils.StringUtils;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_account_layout)
@OptionsMenu(R.menu.menu_nav_account)
public class WikiAccountActivity extends BaseBackActivity implements ISimpleDialogListener {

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

    AccountListAdapter mAdapter;

    /**
     * Parallel to currency_unit_list: init puts the destination's own currency at index 0 of both
     * lists, ahead of the resource arrays. The add screen reads a spinner position from both
     * lists, so the two must keep the same order and length.
     */
    ArrayList<String> currency_unit_list;
    ArrayList<String> currency_code_unit_list;

    @SuppressLint("UseSparseArrays")
    Map<String, Double> currencyMap = new HashMap<String, Double>();

    TextView costView;
    Button account_delete;
    View headerView;
    View footerView;

    @SuppressLint("InflateParams")
    @AfterViews
    void init() {

        getActionBar().setTitle("旅行记账");
        currency_unit_list = new ArrayList<String>(
                Arrays.asList(getResources().getStringArray(R.array.local_currency_unit_fullname)));
        // The same index 0 is used in both lists, so a position always pairs a display name with
        // its code.
        currency_unit_list.add(0, currency_display);
        currency_code_unit_list = new ArrayList<String>(
                Arrays.asList(getResources().getStringArray(R.array.local_currency_unit)));
        currency_code_unit_list.add(0, currency_code);

        headerView = getLayoutInflater().inflate(R.layout.account_header_layout, null);

        costView = (TextView) headerView.findViewById(R.id.totalCost);

        View view = headerView.findViewById(R.id.costMap);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    WikiAccountCostMapActivity_.intent(WikiAccountActivity.this).destinationID(destinationID)
                            .currency_code(currency_code).currency_display(currency_display).country_name(country_name)
                            .start();
                }
            });
        }

        // Header and footer are added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(headerView);

        footerView = getLayoutInflater().inflate(R.layout.button_account_delete, null);
        account_delete = (Button) footerView.findViewById(R.id.account_delete);
        account_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog reports its buttons through the ISimpleDialogListener methods of this
                // activity, and only the positive button acts.
                SimpleDialogFragment
                        .createBuilder(WikiAccountActivity.this, getSupportFragmentManager())
                        .setTitle("消费记录").setMessage("你确定清除全部消费记录吗？")
                        .setPositiveButtonText(R.string.clear).setNegativeButtonText(R.string.cancel).show();
            }
        });
        mListView.addFooterView(footerView);

        // The adapter starts empty; updateView fills it from the cache on the first onResume.
        mAdapter = new AccountListAdapter(this, null);
        mListView.setDividerHeight(0);
        mListView.setPadding(0, 0, 0, 0);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by the header view
                AccountItem accountItem = mAdapter.getItem(position - 1);

                // Skips the placeholder row that updateView adds when there are no records, and
                // any position with no item.
                if (accountItem == null || accountItem.isFakeItem()) {

                } else {

                    // addAccount(false) makes the edit screen update this record by its timestamp
                    // instead of inserting a new one.
                    WikiAddAccountActivity_.intent(WikiAccountActivity.this).destinationID(destinationID)
                            .accountItem(accountItem).currency_unit_list(currency_unit_list)
                            .currency_code_unit_list(currency_code_unit_list).addAccount(false).start();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateView();
    }

    void updateView() {

        mAdapter.setContents(WikiDataCache.getInstance().getAllAccountData(destinationID));
        mAdapter.notifyDataSetChanged();

        // Counted before the placeholder is added, so the footer hides and the placeholder appears
        // only when the cache returns no records.
        final boolean hasData = mAdapter.getCount() > 0;

        footerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        currencyMap.clear();
        // get Items by currency unit
        for (AccountItem item : mAdapter.getContents()) {
            String unit = item.getTo_Currency();
            double cost = item.getItemCost();

            // Sums costs by currency code. For example, USD 10, USD 5.5 and CNY 20 give {USD:
            // 15.5, CNY: 20}.
            if (currencyMap.containsKey(unit)) {
                double total = currencyMap.get(unit);
                currencyMap.put(unit, total + cost);
            } else {
                currencyMap.put(unit, cost);
            }
        }

        StringBuilder sBuilder = new StringBuilder();

        Iterator<Map.Entry<String, Double>> iter = currencyMap.entrySet().iterator();

        // Entries come out in HashMap order, not in record order, so the currency order in the
        // header text can vary.
        while (iter.hasNext()) {
            Map.Entry<String, Double> entry = iter.next();
            String key = entry.getKey();
            double val = entry.getValue();
            String unit = getMoneyStringByCurrencyCode(key);

            // Each total is rounded to one decimal, for example 15.5 美元. Entries are joined by a
            // full-width comma.
            sBuilder.append(String.format("%.1f %s", val, unit));
            if (iter.hasNext())
                sBuilder.append("，");
        }

        // The builder is empty only when there were no records. In that case the header shows 0.0
        // in the destination's currency, in gray.
        if (!StringUtils.isEmpty(sBuilder.toString())) {
            sBuilder.insert(0, "共 ");
            costView.setTextColor(getResources().getColor(R.color.font_dark));
            costView.setText(sBuilder.toString());
        } else {
            sBuilder.append("共 0.0 ");
            sBuilder.append(currency_display);
            costView.setTextColor(getResources().getColor(R.color.font_gray));
            costView.setText(sBuilder);
        }

        // The placeholder lives only in the adapter and never in the cache. The next updateView
        // replaces it when it calls setContents.
        if (!hasData) {
            AccountItem item = new AccountItem();
            item.setFakeItem(true);
            item.setItemDetail(getResources().getString(R.string.no_consumption_record));
            mAdapter.addItem(item);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Matches three codes without regard to case. Any other code is labelled with the
     * destination's display name.
     */
    private String getMoneyStringByCurrencyCode(String code) {
        if (code.equalsIgnoreCase("CNY"))
            return "人民币";
        else if (code.equalsIgnoreCase("USD"))
            return "美元";
        else if (code.equalsIgnoreCase("EUR"))
            return "欧元";

        return currency_display;
    }

    @OptionsItem(R.id.action_add_account)
    void onAddAccountClick() {
        // No record is passed and addAccount keeps its default, so the add screen creates a new
        // record.
        WikiAddAccountActivity_.intent(this).destinationID(destinationID)
                .currency_code_unit_list(currency_code_unit_list).currency_unit_list(currency_unit_list).start();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Removes every record whose owner is this destination, then refreshes directly, because
        // closing the dialog does not run onResume.
        WikiDataCache.getInstance().deleteAccountByOwnID(destinationID);
        updateView();
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }
}
