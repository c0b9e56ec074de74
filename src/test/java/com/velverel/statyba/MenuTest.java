/*
 * Checks the two sheet menu items. The decimals picker must round the open sheet and store its
 * choice in id3 for sheets opened later. The help dialog must show the sheet's help text and start
 * a mail intent.
 */
package com.velverel.statyba;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private static Skaiciuoklis rectangleWithArea() {
        // The rectangle sheet: 3.14159 × 1 gives the area in row 3.
        Skaiciuoklis rect = App.sheet(0, 0);
        App.field(rect, 1).setText("3.14159");
        App.field(rect, 2).setText("1");
        App.press(rect, 9);
        return rect;
    }

    @Test
    public void decimalsPickedFromMenuRoundTheSheetAndStay() {
        Skaiciuoklis rect = rectangleWithArea();
        // With no id3 stored yet, the area is shown with 4 digits.
        assertEquals("3.1416", App.text(rect, 3));
        shadowOf(rect).clickMenuItem(R.id.action_settings2);
        ShadowLooper.idleMainLooper();
        // Item i of the picker is i digits, so item 2 rounds to 3.14.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("3.14", App.text(rect, 3));
        assertEquals(2, rect.getSharedPreferences("SAVEporanka", 0).getInt("id3", 0));

        // A new sheet reads id3 and rounds with 2 digits at once.
        assertEquals("3.14", App.text(rectangleWithArea(), 3));
    }

    @Test
    public void helpShowsTextAndWritesToFeedbackAddress() {
        Skaiciuoklis rect = App.sheet(0, 0);
        shadowOf(rect).clickMenuItem(R.id.action_settings);
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals("Help", shadowOf(help).getTitle().toString());
        // The sheet opens help with is_kur 1, so the sheet text replaces the layout's own.
        assertEquals(rect.getString(R.string.help_sheet), ((TextView) help.findViewById(R.id.helpText)).getText().toString());

        help.findViewById(R.id.helpMail).performClick();
        Intent mail = shadowOf(rect).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail goes to the helpMail that the sheet set.
        assertEquals("mailto:feedback@example.com", mail.getDataString());
    }
}
