/*
 * Shows a destination's toolbox. It loads a weather-and-time summary ("chest") for the
 * destination, fills three text views with it, and its click handlers open the map, weather,
 * account book, exchange rate, service and voice screens. The loaded chest is kept in a field
 * because the account book, exchange and translate handlers read its country, currency and
 * language values; until it arrives those handlers either do nothing or fall back to a default.
 * Before the chest request, init also refreshes the stored currency exchange rates. It sends that
 * request at once when the stored request time has expired, and otherwise only when the response
 * cache holds no entry for it. The hosting activity is told about a failed load when it implements
 * the failure listener.
 */
package com.bradalor.wiki.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.wiki.DestinationAllAttractionsMapActivity_;
import com.bradalor.wiki.R;
import com.bradalor.wiki.WebActivity_;
import com.bradalor.wiki.api.ObjectArrayRequest;
import com.bradalor.wiki.api.ObjectRequest;
import com.bradalor.wiki.api.WikiClient;
import com.bradalor.wiki.manage.SharedPreferencesManager;
import com.bradalor.wiki.model.Chest;
import com.bradalor.wiki.model.ExchangesObject;
import com.bradalor.wiki.toolbox.WikiAccountActivity_;
import com.bradalor.wiki.toolbox.WikiExchangeRateActivity_;
import com.bradalor.wiki.voice.WikiVoiceActivity_;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_destination_chest)
public class DestinationChestFragment extends Fragment {

    /**
     * Passed to the chest request and to the map, weather and service screens.
     */
    @FragmentArg("destination_id")
    long destinationId;

    /**
     * Used only as the ID handed to the account book screen; every other screen gets
     * destinationId.
     */
    @FragmentArg("destination_OwnerId")
    long destination_OwnerId;
    @FragmentArg("destination_name")
    String destinationName;

    @ViewById(R.id.chest_temp_high)
    TextView tempHigh;

    @ViewById(R.id.chest_temp_low)
    TextView tempLow;

    @ViewById(R.id.chest_time)
    TextView time;

    @ViewById(R.id.chest_loading)
    View loading;

    /**
     * Set in onAttach only when the activity implements the interface and cleared in onDetach, so
     * it may be null and is checked before use.
     */
    OnFragmentLoadFailedListener mOnFragmentLoadFailedListener;

    /**
     * Null until a non-null chest response arrives; the account, exchange and translate handlers
     * depend on it.
     */
    Chest responseChest;

    @AfterViews
    void init() {
        // Runs independently of the chest request; its result goes only to shared preferences,
        // never to this fragment's views.
        getCurrencyExchange();

        WikiClient.addToRequestQueue(WikiClient
                .getDestinationChestRequest(destinationId,
                        new Response.Listener<Chest>() {

                            @Override
                            public void onResponse(Chest response) {
                                // Volley may answer after the fragment has left its activity, when
                                // getString and the views can no longer be used, so the response
                                // is dropped.
                                if (!isAdded()) {
                                    return;
                                }

                                // With a null response the loading view stays visible and
                                // responseChest keeps its previous value.
                                if (response != null) {
                                    responseChest = response;
                                    // The unit sign is a single character appended last, so the
                                    // span range length-1..length covers exactly that sign. For a
                                    // minimum of 12 the text "12℃" has length 3 and the spans
                                    // cover index 2 to 3.
                                    SpannableString low = new SpannableString(
                                            response.getTempMin() + "℃");
                                    SpannableString high = new SpannableString(
                                            response.getTempMax() + "℃");

                                    low.setSpan(new SuperscriptSpan(),
                                            low.length() - 1, low.length(),
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    high.setSpan(new SuperscriptSpan(),
                                            high.length() - 1, high.length(),
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    // Shrinks the raised sign to 40% of the text size so it sits
                                    // beside the number like a degree mark.
                                    low.setSpan(new RelativeSizeSpan(0.4f),
                                            low.length() - 1, low.length(),
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    high.setSpan(new RelativeSizeSpan(0.4f),
                                            high.length() - 1, high.length(),
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    tempHigh.setText(high);
                                    tempLow.setText(low);
                                    time.setText(getString(
                                            R.string.chest_time,
                                            response.getCurrentTime()));
                                    loading.setVisibility(View.GONE);
                                }

                            }
                        },
                        new ObjectRequest.RequestErrorListener<Chest>() {

                            @Override
                            public void onRequestError(VolleyError error,
                                    boolean cacheDelivered) {
                                // Dropped after detach, as in onResponse.
                                if (!isAdded()) {
                                    return;
                                }
                                // A cached copy that was already shown counts as a successful
                                // load, so the activity hears of the failure only when nothing
                                // came from the cache.
                                if (!cacheDelivered
                                        && mOnFragmentLoadFailedListener != null) {
                                    mOnFragmentLoadFailedListener
                                            .onFragmentLoadFailed(true);
                                }
                                // The fields show "--" only when no cached data was delivered.
                                if (!cacheDelivered) {
                                    tempHigh.setText("--");
                                    tempLow.setText("--");
                                    time.setText(getString(R.string.chest_time,
                                            "--"));
                                }
                                // Hidden in both cases so the spinner never stays up after an
                                // error.
                                loading.setVisibility(View.GONE);
                            }
                        }), "getchest");
    }

    @Click(R.id.text_map)
    void onMapClicked() {

        MobclickAgent.onEvent(getActivity(), "toolbox_map");
        DestinationAllAttractionsMapActivity_.intent(this)
                .destinationId(destinationId).destinationName(destinationName)
                .start();

    }

    @Click(R.id.text_weather)
    void onWeatherClicked() {

        MobclickAgent.onEvent(getActivity(), "toolbox_weather");
        // The weather page address is built by appending the destination ID to a fixed path.
        WebActivity_.intent(this)
                .url("http://travelwiki.example/wiki/apps/weather/"
                        + destinationId).start();

    }

    @Click(R.id.text_account_book)
    void onAccountClicked() {
        // The account book screen needs all three values. While the chest is missing or
        // incomplete, the tap is ignored without feedback and no analytics event is recorded.
        if (responseChest == null
                || responseChest.getCountry_name() == null
                || responseChest.getCurrency_code() == null
                || responseChest.getCurrency_display() == null) {
            return;
        }

        MobclickAgent.onEvent(getActivity(), "toolbox_accountbook");

        // Unlike the other screens, this one receives destination_OwnerId as its destination ID.
        WikiAccountActivity_.intent(this)
                .destinationID(destination_OwnerId)
                .country_name(responseChest.getCountry_name())
                .currency_code(responseChest.getCurrency_code())
                .currency_display(responseChest.getCurrency_display()).start();
    }

    @Click(R.id.text_exchange)
    void onExchangeClicked() {
        // Same guard as onAccountClicked; the exchange screen needs the same three values but no
        // destination ID.
        if (responseChest == null
                || responseChest.getCountry_name() == null
                || responseChest.getCurrency_code() == null
                || responseChest.getCurrency_display() == null) {
            return;
        }

        MobclickAgent.onEvent(getActivity(), "toolbox_currency");
        WikiExchangeRateActivity_.intent(this)
                .country_name(responseChest.getCountry_name())
                .currency_code(responseChest.getCurrency_code())
                .currency_display(responseChest.getCurrency_display()).start();
    }

    @Click(R.id.text_service)
    void onServiceClicked() {

        MobclickAgent.onEvent(getActivity(), "toolbox_service");
        // %s formats the long ID in decimal, and category_id is fixed at 0.
        WebActivity_.intent(this)
                .url(String.format(
                        "http://travelwiki.example/wiki/apps/urls/%s?category_id=0",
                        destinationId)).start();

    }

    @Click(R.id.text_translate)
    void onTranslateClicked() {

        MobclickAgent.onEvent(getActivity(), "toolbox_translate");
        // English is used until the chest has loaded; after that, the chest's language code is
        // passed as it is.
        String languageCode = "en";
        if (responseChest != null) {
            languageCode = responseChest.getLanguageCode();
        }
        WikiVoiceActivity_.intent(this).languageCode(languageCode).start();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // An activity that does not implement the interface simply gets no failure callbacks.
        if (activity instanceof OnFragmentLoadFailedListener) {
            mOnFragmentLoadFailedListener = (OnFragmentLoadFailedListener) activity;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a failure delivered after detach cannot reach an activity the fragment no
        // longer belongs to.
        mOnFragmentLoadFailedListener = null;
    }

    private void getCurrencyExchange() {
        // Read before the request is built; whether to send at once or check the cache first rests
        // on this flag.
        boolean expired = SharedPreferencesManager.getInstance()
                .isLastRequestCurrencyTimeExpired();

        ObjectArrayRequest<ExchangesObject> request = WikiClient
                .getCurrencyExchanges(
                        new ObjectArrayRequest.ObjectArrayListener<ExchangesObject>() {

                            @Override
                            public void onResponse(
                                    List<ExchangesObject> response) {
                                if (!isAdded()) {
                                    return;

                                }
                                // Each rate is stored under its currency code, overwriting any
                                // earlier rate for that code. An empty or null list leaves the
                                // stored rates unchanged.
                                if (response != null && response.size() > 0) {
                                    for (ExchangesObject object : response) {
                                        SharedPreferencesManager
                                                .getInstance()
                                                .setExchangeRateByCurrencyCode(
                                                        object.getKey(),
                                                        object.getExchange_rate());

                                    }
                                }
                            }
                        }, new ObjectArrayRequest.RequestErrorListener<ExchangesObject>() {

                            // Errors are ignored, so a failed refresh keeps whatever rates were
                            // stored before.
                            @Override
                            public void onRequestError(VolleyError error,
                                    boolean cacheDelivered) {

                            }
                        });

        if (expired) {
            updateData(request);

        } else {
            // request only when nothing is cached yet
            getDataFromCache(request);

        }

    }

    @Background
    void getDataFromCache(ObjectArrayRequest<ExchangesObject> request) {
        // Runs on a background thread through @Background, so the cache lookup stays off the UI
        // thread. For a GET request with a cache entry under its key, nothing is sent; a non-GET
        // request or a missing entry falls through to updateData.
        if (request != null && request.getMethod() == Method.GET
                && WikiClient.getCache().get(request.getCacheKey()) != null) {
            // already cached
            return;
        }
        updateData(request);
    }

    @UiThread
    void updateData(ObjectArrayRequest<ExchangesObject> request) {
        // The time is stored before queueing, so the expiry window starts when the request is
        // sent, whether or not it later succeeds.
        SharedPreferencesManager.getInstance().setLastRequestCurrencyTime(
                System.currentTimeMillis());
        WikiClient.addToRequestQueue(request, "getCurrencyExchanges");
    }

}
