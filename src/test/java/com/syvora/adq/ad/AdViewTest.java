/*
 * Robolectric tests of AdView. The first checks the ad page request URL and the exact device
 * headers built by XAdsFunc.getHMap, then checks that pause, resume and destroy reach the WebView.
 * The second drives the WebViewClient directly to check how certificate errors and links that
 * cannot be opened are handled.
 */
package com.syvora.adq.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvora.adq.R;
import com.syvora.adq.utils.ADQSharedPreferences;
import com.syvora.adq.utils.XAdsFunc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

    @Test
    public void requestLoadsAdPageWithDeviceHeadersThenPausesResumesDestroys() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ADQSharedPreferences prefs = ADQSharedPreferences.getInstance(app);
        prefs.clearReference();
        // Fetched again after clearReference, so the device id expected below comes from the fresh
        // instance.
        prefs = ADQSharedPreferences.getInstance(app);
        prefs.setAppAgentKey("agent-7");

        AdView ad = new AdView(app);
        ad.requestAdView();
        ShadowWebView web = shadowOf((WebView) ad.findViewById(R.id.xad_ad_view));
        // The load arrives asynchronously, so this polls for up to 500 × 20 ms = 10 s, draining
        // the main looper each round.
        for (int i = 0; i < 500 && web.getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("https://ad.adservice.example/adService/index.php", web.getLastLoadedUrl());
        Map<String, String> expected = new HashMap<>();
        expected.put("X-REQUESTED-WITH", app.getPackageName());
        expected.put("XADS-DEVICE1", prefs.getDeviceId(app));
        // The advertising id lookup fails under Robolectric, so the test expects the empty
        // fallback from getGoogleAdId.
        expected.put("XADS-DEVICE2", "");
        expected.put("XADS-VERSION", XAdsFunc.getVersionname());
        expected.put("XADS-AGENTKEY", "agent-7");
        // The whole map must match, so any header added to getHMap breaks this assertion.
        assertEquals(expected, web.getLastAdditionalHttpHeaders());

        ad.pause();
        assertTrue(web.wasOnPauseCalled());
        assertFalse(ad.isRunningAdView());
        ad.resume();
        assertTrue(web.wasOnResumeCalled());
        assertTrue(ad.isRunningAdView());
        ad.destroy();
        assertTrue(web.wasDestroyCalled());
    }

    @Test
    public void certificateErrorsCancelAndUnhandledLinksDoNotCrash() {
        AdView ad = new AdView(Robolectric.buildActivity(Activity.class).setup().get());
        ad.requestAdView();
        WebView web = ad.findViewById(R.id.xad_ad_view);
        WebViewClient client = shadowOf(web).getWebViewClient();

        final List<String> calls = new ArrayList<>();
        // The handler records which method the client calls. The SslError is null, so the client
        // must decide without reading it.
        client.onReceivedSslError(web, new SslErrorHandler() {
            @Override public void proceed() { calls.add("proceed"); }
            @Override public void cancel() { calls.add("cancel"); }
        }, null);
        assertEquals("[cancel]", calls.toString());

        // a link no installed app opens is dropped
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, startActivity throws for an intent that no activity resolves.
        // The client must absorb that and still report the URL as handled.
        assertTrue(client.shouldOverrideUrlLoading(web, "unknown-scheme://offer"));
    }
}
