/*
 * Checks the two web screens built from their generated intents, by calling the shadow WebView's
 * recorded clients directly rather than loading real pages. The first test covers the progress
 * bar, the title, which links stay inside and which leave, going back and a link nothing can open.
 * The second checks the user agent suffix passed in the intent.
 */
package com.bradalor.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void webScreenLoadsTheUrlShowsProgressAndTitleWalksBackAndSendsOtherHostsOut() {
        Intent intent = WebActivity_.intent(RuntimeEnvironment.getApplication()).url("http://travelwiki.example/a").get();
        WebActivity a = Robolectric.buildActivity(WebActivity_.class, intent).setup().get();
        ShadowWebView web = shadowOf(a.webview);
        // The url extra was handed to loadUrl during setup.
        assertEquals("http://travelwiki.example/a", web.getLastLoadedUrl());

        web.getWebChromeClient().onProgressChanged(a.webview, 40);
        assertEquals(40, a.progressBar.getProgress());
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        web.getWebChromeClient().onProgressChanged(a.webview, 100);
        // Advancing the main looper's clock by 100 ms runs anything posted with a delay up to that
        // length, after which the bar is gone at 100 percent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, a.progressBar.getVisibility());
        web.getWebViewClient().onPageFinished(a.webview, "http://travelwiki.example/a");
        assertEquals(a.webview.getTitle(), a.getTitle().toString());

        // false means the WebView loads the link itself, which happens for the page's own host;
        // true means the screen took it, and here it started an ACTION_VIEW intent carrying the
        // other host's URL.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(a.webview, "http://travelwiki.example/b"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(a.webview, "http://elsewhere.example/c"));
        Intent out = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://elsewhere.example/c", out.getDataString());

        // the page history (Robolectric's WebView keeps it as a browser would): a, then a link to b
        web.pushEntryToHistory("http://travelwiki.example/a");
        web.pushEntryToHistory("http://travelwiki.example/b");
        // With two entries in the history there is a page to go back to, so the back key is
        // consumed and goBack is called once instead of the screen finishing.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(a.isFinishing());

        // a link that no installed app takes is dropped
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(a.webview, "market://details?id=x"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void customerWebScreenAddsTheUserAgentSuffix() {
        Intent intent = CustomerWebActivity_.intent(RuntimeEnvironment.getApplication())
                .url("http://travel-notes.example/trips?destination_id=101").userAgent("travelnotes_app").get();
        CustomerWebActivity a = Robolectric.buildActivity(CustomerWebActivity_.class, intent).setup().get();
        assertEquals("http://travel-notes.example/trips?destination_id=101", shadowOf(a.webview).getLastLoadedUrl());
        // The suffix is appended after a space to the WebView's existing user agent string.
        assertTrue(a.webview.getSettings().getUserAgentString().endsWith(" travelnotes_app"));
        shadowOf(a.webview).getWebViewClient().onPageFinished(a.webview, a.url);
        assertEquals(a.webview.getTitle(), a.getTitle().toString());
    }
}
