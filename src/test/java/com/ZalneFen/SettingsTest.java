/*
 * Builds the settings activity under Robolectric and checks the intents that it and the promo
 * activity start. These cover the promo request on launch and the finish when it returns, the
 * promo's texts and link buttons, and the image chooser's picker request. They also cover the
 * title preference's website link, and that nothing starts when no app can answer. Shadows record
 * started intents instead of launching them.
 */
package com.ZalneFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings activity, the promo it opens, and the preferences that open other apps.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Each call builds a new activity. By the time setup() has resumed it, it has already asked
     * for the promo.
     */
    private christmasSettings settings() {
        return Robolectric.buildActivity(christmasSettings.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsOpenThePromoAndFinishWhenItReturns() {
        christmasSettings settings = settings();
        // Request code 99 marks the promo. Its intent carries the layout plus the texts and links
        // that the promo shows.
        IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(99, started.requestCode);
        assertEquals(PromoActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(R.layout.promo_dialog_layout, started.intent.getIntExtra("layout", 0));
        assertTrue(started.intent.getStringExtra("header_text").contains("Christmas Scene"));
        for (String extra : new String[] {"title_text", "body_text", "more_apps_url", "paid_app_url", "web_site_url"}) {
            assertTrue(extra, started.intent.hasExtra(extra));
        }
        // Settings waits for the promo's result before finishing.
        assertTrue(!settings.isFinishing());

        // Even a cancel with no data makes settings finish.
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void promoShowsItsTextsAndEachButtonOpensItsLink() {
        Intent intent = shadowOf(settings()).getNextStartedActivityForResult().intent;
        // The promo is built from the very intent that settings sent, so its title and texts must
        // match those extras one for one.
        PromoActivity promo = Robolectric.buildActivity(PromoActivity.class, intent).setup().get();
        assertEquals(intent.getStringExtra("title_text"), promo.getTitle());
        assertEquals(intent.getStringExtra("header_text"), text(promo, R.id.promoHeaderText));
        assertEquals(intent.getStringExtra("body_text"), text(promo, R.id.promoBodyText));
        // The view with id ad holds the promo itself in its listener field, read here by
        // reflection.
        assertSame(promo, ReflectionHelpers.getField(promo.findViewById(R.id.ad), "listener"));

        int[] buttons = {R.id.promoGetProButton, R.id.promoMoreAppsButton, R.id.promoVisitWebsite};
        String[] links = {"paid_app_url", "more_apps_url", "web_site_url"};
        // Buttons and extras are paired by position: each click must start ACTION_VIEW on the
        // matching URL.
        for (int i = 0; i < buttons.length; i++) {
            promo.findViewById(buttons[i]).performClick();
            Intent opened = shadowOf(promo).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(intent.getStringExtra(links[i]), opened.getDataString());
        }
        assertTrue(!promo.isFinishing());
        // Link clicks leave the promo open; only the close button finishes it.
        promo.findViewById(R.id.promoCloseButton).performClick();
        assertTrue(promo.isFinishing());
    }

    @Test
    public void promoWithoutTextsStillShows() {
        // The intent carries only the layout, and the missing texts must show as empty strings
        // without failing.
        Intent intent = new Intent().putExtra("layout", R.layout.promo_dialog_layout);
        PromoActivity promo = Robolectric.buildActivity(PromoActivity.class, intent).setup().get();
        assertEquals("", text(promo, R.id.promoHeaderText));
        assertEquals("", text(promo, R.id.promoBodyText));
    }

    @Test
    public void imageChooserAsksForAnImagePicker() {
        christmasSettings settings = settings();
        // The launch-time promo request is taken off the queue first, so the next recorded request
        // is the chooser's.
        shadowOf(settings).getNextStartedActivityForResult();
        christmasSettings.ImageChooser chooser = settings.new ImageChooser(settings);
        settings.getPreferenceScreen().addPreference(chooser);
        chooser.performClick(settings.getPreferenceScreen());
        IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());
    }

    @Test
    public void titlePreferenceOpensTheWebsite() {
        christmasSettings settings = settings();
        TitlePreference title = new TitlePreference(settings);
        settings.getPreferenceScreen().addPreference(title);
        title.performClick(settings.getPreferenceScreen());
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(settings.getString(R.string.WebsiteURL), opened.getDataString());
    }

    @Test
    public void clicksWithNoAppToAnswerDoNothing() {
        christmasSettings settings = settings();
        // The launch-time promo request is cleared so that the null checks below see only the
        // clicks.
        shadowOf(settings).clearNextStartedActivities();
        // With this set, a start throws ActivityNotFoundException when nothing resolves the
        // intent. The clicks below must absorb that and leave no started intent.
        shadowOf(settings.getApplication()).checkActivities(true);
        christmasSettings.ImageChooser chooser = settings.new ImageChooser(settings);
        TitlePreference title = new TitlePreference(settings);
        settings.getPreferenceScreen().addPreference(chooser);
        settings.getPreferenceScreen().addPreference(title);

        chooser.performClick(settings.getPreferenceScreen());
        title.performClick(settings.getPreferenceScreen());
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertNull(shadowOf(settings).getNextStartedActivityForResult());
    }
}
