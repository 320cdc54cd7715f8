/*
 * Tests the Info and Help pages. The first test reads the pages through the content provider. The
 * second test picks the page folder for a locale from a given list. The third test drives the Info
 * tab's buttons. Pages are read as UTF-8 text, and a page that is not in the assets must give
 * FileNotFoundException.
 */
package com.bosch.aa.markingtool.client.android;

import static com.bosch.aa.markingtool.client.android.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bosch.aa.markingtool.client.android.util.GUIHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Info and Help pages, served from the assets by the help content provider. */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {

    /**
     * The provider's path after the authority names the asset; en/help.htm under this address
     * opens the asset en/help.htm.
     */
    private static final String PAGES = "content://com.bosch.aa.markingtool.help/";

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Reads in 1 KB pieces until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The pages are decoded as UTF-8.
        return out.toString("UTF-8");
    }

    @Test
    public void providerServesThePagesAndRefusesOneThatIsNotThere() throws IOException {
        Context context = RuntimeEnvironment.getApplication();

        for (String page : new String[] {"info.htm", "help.htm", "oss_license.htm"}) {
            String html = read(context.getContentResolver().openInputStream(Uri.parse(PAGES + "en/" + page)));
            // A page is taken to be served when it opens with the HTML doctype.
            assertTrue(page, html.startsWith("<!DOCTYPE html>"));
        }
        try {
            // The provider turns the failed asset lookup into FileNotFoundException.
            context.getContentResolver().openInputStream(Uri.parse(PAGES + "en/missing.htm"));
            fail("a page that is not there was served");
        } catch (FileNotFoundException expected) {
            // refused
        }
    }

    @Test
    public void pageFolderFollowsTheLocaleWithFallbacks() {
        Context context = RuntimeEnvironment.getApplication();
        // as a device lists the assets' top folders
        String[] folders = {"de", "de_AT", "en", "no", "webkit"};
        // An exact locale folder wins. Otherwise the language alone is used, and both Norwegian
        // languages use no. Any other locale falls back to en.
        String[][] cases = {
                // locale qualifiers, folder found
                {"de-rAT", "de_AT"},
                {"de-rCH", "de"},
                {"nb-rNO", "no"},
                {"nn", "no"},
                {"fr-rFR", "en"},
        };
        for (String[] expected : cases) {
            // Each case changes the device locale before the lookup.
            RuntimeEnvironment.setQualifiers(expected[0]);
            assertEquals(expected[0], expected[1], GUIHelper.findMatchingAssetPath(context, folders, "help.htm"));
        }
        // The locale is still fr-rFR from the last case. With neither a matching folder nor en in
        // the list, nothing is found.
        assertNull(GUIHelper.findMatchingAssetPath(context, new String[] {"de"}, "help.htm"));
    }

    @Test
    public void infoButtonsOpenTheImprintAddressAndTheLicencesAndTheTabAgainTheInfo() {
        MainActivity activity = start();
        selectMainTab(activity, MainActivity.TABS.INFO_FRAG);
        View info = fragmentOf(activity, MainActivity.TABS.INFO_FRAG).getView();

        click(info, R.id.openImprint);
        // The imprint opens the configured address in another app.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(string(R.string.config_imprint_url)), intent.getData());

        click(info, R.id.openLicense);
        // The licence page replaces the Info content and its header, and selecting the tab again
        // brings the Info header back.
        assertEquals(string(R.string.DLG_INFO_BTN_LICENSE), header(activity));
        selectMainTab(activity, MainActivity.TABS.INFO_FRAG);
        assertEquals(string(R.string.DLG_INFO_TITLE), header(activity));
    }
}
