/*
 * Checks the first launch of MainActivity under Robolectric: a privacy dialog fragment appears
 * before the view pager is given an adapter. Agreeing dismisses the dialog, fills the pager and is
 * kept for the next launch. Disagreeing finishes the activity, and a link in the dialog text
 * starts WebActivity with its page and title. Each test drains the main looper after setup and
 * after every click, so posted fragment transactions and callbacks have run before the assertions
 * read any state.
 */
package com.torrono.mobile.zjt.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.module.home.activity.MainActivity;
import com.torrono.mobile.zjt.module.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: the privacy policy is asked for once, then the tabs show.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static DialogFragment privacyDialog(MainActivity activity) {
        // Looks the dialog up by its fragment tag, so it yields null once the fragment has been
        // removed; the tests rely on that null to tell that the dialog is gone.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("privacyDialog");
    }

    private static void click(MainActivity activity, int buttonId) {
        Button button = privacyDialog(activity).getDialog().findViewById(buttonId);
        button.performClick();
        // The click handler's work, such as dismissing the fragment or setting the adapter, is
        // posted to the main looper, so the looper is drained before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreeingShowsTheTabsAndIsRemembered() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The dialog is added by a fragment transaction, which only commits once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(privacyDialog(activity));
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        // A missing adapter shows that the tabs are held back until the policy is answered.
        assertNull(pager.getAdapter());

        click(activity, R.id.btn_agree);

        assertNull(privacyDialog(activity));
        assertNotNull(pager.getAdapter());
        assertFalse(activity.isFinishing());
        // The first activity is torn down before a second one is built, so the second launch shows
        // what was kept from the agreement.
        controller.pause().stop().destroy();

        // A fresh activity in the same test sees the earlier agreement: it shows no dialog and its
        // pager already has an adapter.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(privacyDialog(again));
        assertNotNull(((ViewPager2) again.findViewById(R.id.view_pager)).getAdapter());
    }

    @Test
    public void disagreeingFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        click(activity, R.id.btn_disagree);

        assertTrue(activity.isFinishing());
        assertNull(((ViewPager2) activity.findViewById(R.id.view_pager)).getAdapter());
    }

    @Test
    public void aPolicyLinkOpensItsPageUnderItsTitle() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView content = privacyDialog(activity).getDialog().findViewById(R.id.tv_content);
        // The dialog text must carry exactly three clickable spans; the second one is the link
        // whose page and title are checked below.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(3, links.length);

        links[1].onClick(content);

        // Robolectric records the launch instead of running it, so the recorded intent is used to
        // build the WebActivity by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("https://cdn.app.example/mobile/agreement/index.html#/e-book?code=privacy",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.title_bar).getVisibility());
        assertEquals("《刻后学用户隐私政策》", intent.getStringExtra("title"));
    }
}
