/*
 * One test opens the H5 answer page through BusinessHelper.goToAnswerQuestionPage from a bare host
 * activity. It checks the loaded URL and the hidden title bar, and that back goes to the page's
 * JavaScript instead of finishing. It also checks the "Native" interface's config lookup and
 * finishSelf.
 */
package com.torrono.mobile.zjt.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.StandInTest;
import com.torrono.mobile.zjt.common.BaseConfig;
import com.torrono.mobile.zjt.helper.BusinessHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The H5 answer page: opened with the challenge, the token and the status bar height, no title
 * bar, back handed to the page, and the "Native" bridge the page calls.
 */
public class AnswerPageTest extends StandInTest {

    @Test
    public void theAnswerPageGetsTheChallengeAndTalksToTheBridge() {
        signIn("13800000012");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BusinessHelper.goToAnswerQuestionPage(host, "42");
        WebActivity page = startedBy(host, WebActivity.class);
        WebView webView = page.findViewById(R.id.web_view);

        String url = shadowOf(webView).getLastLoadedUrl();
        // Only a prefix is asserted: the id, the token from ApiService and the pt parameter's
        // name, not its value.
        assertTrue(url, url.startsWith(server.answerPageUrl() + "?id=42&token=" + ApiService.getToken() + "&pt="));
        assertEquals(View.GONE, page.findViewById(R.id.title_bar).getVisibility());

        page.getOnBackPressedDispatcher().onBackPressed();
        // Back is handed to the page's JavaScript, and the activity stays open.
        assertEquals("javascript:NativeCallback.onBackPressed()", shadowOf(webView).getLastLoadedUrl());
        assertFalse(page.isFinishing());

        WebInteractor bridge = (WebInteractor) shadowOf(webView).getJavascriptInterface("Native");
        assertEquals(BaseConfig.PLATFORM, bridge.getAppConfig("platform"));
        // A key the bridge does not know gives an empty string.
        assertEquals("", bridge.getAppConfig("unknown"));
        bridge.finishSelf();
        assertTrue(page.isFinishing());
    }
}
