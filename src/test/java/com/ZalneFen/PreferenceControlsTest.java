/*
 * Drives the slider and colour picker preferences through their dialogs under Robolectric. A
 * helper builds the settings activity and adds the preference_controls screen. open clicks a
 * preference and idles the main looper so that its dialog exists, and view-tree walkers find its
 * seek bars and texts. Each test checks what OK stores, that Cancel leaves both the stored value
 * and the next dialog's position alone, and that a freshly built screen restores the stored value.
 */
package com.ZalneFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.DialogPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * SliderPreference and ColorPickerPreference on a preference screen, through their dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceControlsTest {

    /** A settings screen holding the controls; a second call is a later visit, which restores. */
    private christmasSettings screen() {
        // setup() takes the activity through create, start and resume, as a visit would.
        christmasSettings settings = Robolectric.buildActivity(christmasSettings.class).setup().get();
        // The XML is found by name at run time, so the test needs no compile-time id for it.
        settings.addPreferencesFromResource(settings.getResources().getIdentifier("preference_controls", "xml", "com.ZalneFen"));
        return settings;
    }

    private AlertDialog open(christmasSettings settings, String key) {
        DialogPreference preference = (DialogPreference) settings.findPreference(key);
        preference.performClick(settings.getPreferenceScreen());
        // Showing the dialog involves posted work, and idling the main looper runs it before
        // getDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) preference.getDialog();
    }

    private void close(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Dismissal also goes through the looper, so it is idled before stored values are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the dialog, moves its first bar and cancels. */
    private void moveAndCancel(christmasSettings settings, String key, int progress) {
        AlertDialog dialog = open(settings, key);
        bars(dialog).get(0).setProgress(progress);
        close(dialog, DialogInterface.BUTTON_NEGATIVE);
    }

    private static SharedPreferences stored(christmasSettings settings) {
        return settings.getPreferenceScreen().getSharedPreferences();
    }

    /**
     * Depth-first, parent before children, so the bars come in the dialog's layout order.
     */
    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    private static List<View> views(AlertDialog dialog) {
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        return views;
    }

    private static List<SeekBar> bars(AlertDialog dialog) {
        List<SeekBar> bars = new ArrayList<>();
        for (View view : views(dialog)) {
            if (view instanceof SeekBar) {
                bars.add((SeekBar) view);
            }
        }
        return bars;
    }

    /** The dialog's texts, its buttons' aside, each ended by '|'. */
    private static String texts(AlertDialog dialog) {
        StringBuilder texts = new StringBuilder();
        for (View view : views(dialog)) {
            // Buttons are TextViews too. Leaving them out keeps the button labels out of the
            // matched text.
            if (view instanceof TextView && !(view instanceof Button)) {
                texts.append(((TextView) view).getText()).append('|');
            }
        }
        return texts.toString();
    }

    @Test
    public void intSliderStoresMinPlusPositionAndRevertsOnCancel() {
        christmasSettings settings = screen();
        AlertDialog dialog = open(settings, "flakes");
        SeekBar bar = bars(dialog).get(0);
        // Position 7 below both shows and stores 12, so this slider's value is its position plus
        // 5.
        assertEquals(15, bar.getMax());
        assertEquals(5, bar.getProgress());
        bar.setProgress(7);
        assertTrue(texts(dialog), texts(dialog).contains("Flakes 12|"));
        close(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(12, stored(settings).getInt("flakes", 0));

        // After cancelling at position 1, the stored 12 stays and reopening shows 7 again, not 1.
        moveAndCancel(settings, "flakes", 1);
        assertEquals(12, stored(settings).getInt("flakes", 0));
        assertEquals(7, bars(open(settings, "flakes")).get(0).getProgress());

        // A newly built screen reads the stored 12 back as position 7.
        assertEquals(7, bars(open(screen(), "flakes")).get(0).getProgress());
    }

    @Test
    public void floatSliderKeepsTheChosenFloatThroughCancelAndRestore() {
        christmasSettings settings = screen();
        AlertDialog dialog = open(settings, "speed");
        SeekBar bar = bars(dialog).get(0);
        // Position 3 shows and stores 3.5, a float derived from the bar position.
        assertEquals(5, bar.getMax());
        bar.setProgress(3);
        assertTrue(texts(dialog), texts(dialog).contains("|3.5|"));
        close(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(3.5f, stored(settings).getFloat("speed", 0), 0f);

        // A fresh screen restores position 3 from the stored 3.5. Moving to 0 and cancelling must
        // store nothing.
        dialog = open(screen(), "speed");
        assertEquals(3, bars(dialog).get(0).getProgress());
        assertTrue(texts(dialog), texts(dialog).contains("|3.5|"));
        bars(dialog).get(0).setProgress(0);
        close(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3.5f, stored(settings).getFloat("speed", 0), 0f);
    }

    @Test
    public void colorPickerStoresOneOpaqueColourAndSplitsItOnRestore() {
        christmasSettings settings = screen();
        AlertDialog dialog = open(settings, "sky");
        // The bars come in layout order red, blue, green, which is why bar 2 gets green 102 and
        // bar 1 gets blue 153 below.
        List<SeekBar> bars = bars(dialog);   // red, blue, green
        assertEquals(255, bars.get(0).getMax());
        assertEquals(10, bars.get(0).getProgress());
        bars.get(0).setProgress(51);
        bars.get(2).setProgress(102);
        bars.get(1).setProgress(153);
        assertTrue(texts(dialog), texts(dialog).contains("Red 51|"));
        close(dialog, DialogInterface.BUTTON_POSITIVE);
        // Red 51, green 102 and blue 153 are 0x33, 0x66 and 0x99, which with full alpha form the
        // single int 0xFF336699.
        assertEquals(0xFF336699, stored(settings).getInt("sky", 0));

        moveAndCancel(settings, "sky", 0);
        assertEquals(51, bars(open(settings, "sky")).get(0).getProgress());

        // A fresh screen splits the stored int back into the three bars.
        bars = bars(open(screen(), "sky"));
        assertEquals(51, bars.get(0).getProgress());
        assertEquals(153, bars.get(1).getProgress());
        assertEquals(102, bars.get(2).getProgress());
    }
}
