/*
 * A form that creates or edits one expense record: amount, currency spinner, category grid and
 * detail text. The caller passes the addAccount flag, the two parallel currency lists, and the
 * AccountItem when editing. init copies the item's fields into working fields and wires the
 * widgets, whose listeners change those fields. The save menu item writes them back and either
 * inserts the record or updates it by timestamp through WikiDataCache. The delete button removes
 * the record by its update time.
 */
package com.bradalor.wiki.toolbox;

import android.annotation.SuppressLint;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalor.wiki.BaseBackActivity;
import com.bradalor.wiki.R;
import com.bradalor.wiki.adapter.AccountItemTypeListAdapter;
import com.bradalor.wiki.database.WikiDataCache;
import com.bradalor.wiki.model.AccountItem;
import com.bradalor.wiki.model.AccountItemObject;
import com.bradalor.wiki.utils.ActivityUtils;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@SuppressLint("ClickableViewAccessibility")
@EActivity(R.layout.act_add_account_layout)
public class WikiAddAccountActivity extends BaseBackActivity {

    @Extra("destinationid")
    long destinationID;

    @ViewById(R.id.gv_gridview)
    GridView grid;

    AccountItemTypeListAdapter mAdapter;

    @ViewById(R.id.money)
    EditText moneyEditText;

    @ViewById(R.id.node_comment_item_unit)
    Spinner mUnit;

    @ViewById(R.id.container)
    ScrollView scrollView;

    @ViewById(R.id.itemType)
    TextView typeView;

    @ViewById(R.id.itemDetail)
    EditText detailView;

    @ViewById(R.id.account_option)
    Button account_option;

    @Extra("addAccount")
    boolean addAccount = true;

    /**
     * Null when adding. init then creates a new item with category MORE and owner destinationID.
     */
    @Extra("AccountItem")
    AccountItem accountItem;

    /**
     * itemType, the currency and the cost are working copies of the item's fields. The listeners
     * change them, and save writes them back.
     */
    int itemType = 0;

    String to_currency;
    String currency_display;
    String detail;

    /**
     * Stays 0, the destination's own currency, unless the record's display name is found in the
     * list.
     */
    int monetaryIndex = 0;

    double cost = 0.0;

    @Extra("currency_code_unit_list")
    ArrayList<String> currency_code_unit_list;

    @Extra("currency_unit_list")
    ArrayList<String> currency_unit_list;

    @AfterViews
    void init() {

        if (accountItem == null) {
            accountItem = new AccountItem();
            accountItem.setItemType(AccountItemObject.ITEM_TYPE_MORE);
            accountItem.setOwnerid(destinationID);
        }
        to_currency = accountItem.getTo_Currency();
        itemType = accountItem.getItemType();
        cost = accountItem.getItemCost();
        detail = accountItem.getItemDetail();
        currency_display = accountItem.getCurrency_display();

        getActionBar().setTitle(addAccount ? "添加消费记录" : "修改消费记录");
        account_option.setVisibility(addAccount ? View.GONE : View.VISIBLE);

        List<AccountItemObject> content = new ArrayList<AccountItemObject>();
        content.add(new AccountItemObject(AccountItemObject.ITEM_TYPE_MORE));
        content.add(new AccountItemObject(AccountItemObject.ITEM_TYPE_TRAFFIC));
        content.add(new AccountItemObject(AccountItemObject.ITEM_TYPE_FOOD));
        content.add(new AccountItemObject(AccountItemObject.ITEM_TYPE_HOTEL));
        content.add(new AccountItemObject(AccountItemObject.ITEM_TYPE_TICKETS));
        content.add(new AccountItemObject(AccountItemObject.ITEM_TYPE_SHOPPING));
        content.add(new AccountItemObject(AccountItemObject.ITEM_TYPE_ENTERTAINMENT));

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                currency_unit_list);

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mUnit.setAdapter(spinnerArrayAdapter);

        // The record's currency is matched by display name, not by code.
        if (currency_unit_list.contains(currency_display)) {
            monetaryIndex = currency_unit_list.indexOf(currency_display);
        }
        mUnit.setSelection(monetaryIndex);

        // The spinner reports its initial selection too, so a new record gets its currency code
        // and name from the lists even if the user never opens the spinner.
        mUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // One position indexes both lists, so the code and the name stay paired.
                to_currency = currency_code_unit_list.get(position);
                currency_display = currency_unit_list.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });

        mAdapter = new AccountItemTypeListAdapter(this, content);
        // setSeclection takes an item type, not a grid position, which is why the grid order can
        // differ from the type values.
        mAdapter.setSeclection(itemType);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityUtils.hideInputMethod(WikiAddAccountActivity.this, moneyEditText);
                itemType = mAdapter.getItem(position).getItemType();
                mAdapter.setSeclection(itemType);
                mAdapter.notifyDataSetChanged();
            }
        });

        updateDetailView();

        InputFilter[] filters = { lengthfilter };

        moneyEditText.setFilters(filters);

        if (!addAccount) {
            // Shown with one decimal, matching what the filter allows, and with the point that
            // the save parses whatever the device's locale.
            moneyEditText.setText(String.format(Locale.US, "%.1f", cost));
        }

        // Returning false lets the touch pass on, so the view still scrolls while the keyboard is
        // hidden.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ActivityUtils.hideInputMethod(WikiAddAccountActivity.this, moneyEditText);
                return false;
            }
        });

        scrollView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    ActivityUtils.hideInputMethod(WikiAddAccountActivity.this, moneyEditText);
            }
        });
    }

    void updateDetailView() {

        if (detail != null && detail.length() > 0)
            detailView.setText(detail);
        else
            detailView.setText(null);
    }

    /**
     * Allows at most one digit after the decimal point. For example, with "12.3" in the field,
     * typing "4" at the end gives dotIndex 2 and fraction "3". diff is then 1 + 1 - 1 = 1, and the
     * filter returns an empty sequence, rejecting the digit. With "12." the split yields only
     * "12", so the first decimal digit is accepted.
     */
    InputFilter lengthfilter = new InputFilter() {
        // 保留一位小数
        private int digLength = 1;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // An empty source is a deletion and is always allowed.
            if (!"".equals(source.toString())) {
                String dValue = dest.toString();
                String[] splitArray = dValue.split("\\.");
                int dotIndex = dValue.indexOf(".");
                // only limit input placed after the decimal point
                if (dotIndex != -1 && dstart > dotIndex && splitArray.length > 1) {
                    String dotValue = splitArray[1];
                    int diff = dotValue.length() + 1 - digLength;
                    if (diff > 0) {
                        return source.subSequence(start, end - diff);
                    }
                }
            }
            // Returning null keeps the input unchanged.
            return null;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_nav_add_account, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Click(R.id.money)
    void onMoneyClick() {

        moneyEditText.setCursorVisible(true);
    }

    // A Spinner (an AdapterView) refuses click listeners: the handler goes on the spinner's container.
    @Click(R.id.node_comment_item_unit_container)
    void onUnitClick() {
        // The cursor and keyboard are hidden before the spinner opens its own drop-down.
        moneyEditText.setCursorVisible(false);
        ActivityUtils.hideInputMethod(this, moneyEditText);
        mUnit.performClick();
    }

    @Click(R.id.account_option)
    void onAccountOption() {

        // The record's update time identifies the row to delete.
        WikiDataCache.getInstance().deleteAccountByUpDateTime(accountItem.getUpdate_time());

        finish();
    }

    @OptionsItem(R.id.action_add_account_save)
    void onAddAccountClick() {

        String costStr = moneyEditText.getText().toString();

        // A lone point is no amount (BigDecimal would throw): the record is not saved.
        if (".".equals(costStr)) {
            Toast.makeText(this, R.string.account_content_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        // A valid text such as "12.5" gives 12.5. An empty field saves a cost of 0.
        if (costStr != null && costStr.length() > 0) {
            BigDecimal bd = new BigDecimal(costStr);
            cost = bd.doubleValue();
        } else {
            cost = 0;
        }

        accountItem.setTo_Currency(to_currency);
        accountItem.setItemType(itemType);
        accountItem.setItemCost(cost);
        accountItem.setItemDetail(detailView.getText().toString());
        // The item must be fully updated before the insert or update call below stores it.
        accountItem.setCurrency_display(currency_display);

        if (addAccount)
            WikiDataCache.getInstance().insertAccount(accountItem);
        else
            WikiDataCache.getInstance().updateAccountByTimestamp(accountItem);

        // The analytics event is sent for both new and edited records.
        MobclickAgent.onEvent(this, "add_account_bill");

        finish();
    }

}
