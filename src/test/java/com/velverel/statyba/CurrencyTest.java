/*
 * Checks the currency sheet, which is root folder 1, item 2. A typed EUR rate must recompute the
 * USD amount and be kept for the next opening. A long press on the rate row must download a rate
 * through an HTTP proxy served by QuoteServer. An unreadable answer, or no network, must keep the
 * old rate and show a toast.
 */
package com.velverel.statyba;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import quoteserver.QuoteServer;

/** The currency sheet: amount in EUR, the EUR rate in USD (@V), the amount in USD. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyTest {

    private QuoteServer server;

    /** Starts the quote server stand-in on a free port and points Java's HTTP proxy at it. */
    private void serve(Path rates) throws Exception {
        // Port 0 asks for any free port, and start returns the port that was bound.
        server = new QuoteServer(0, rates);
        // Java's HTTP client honours these system properties, so the sheet's plain HTTP request
        // reaches QuoteServer whatever host it names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start()));
    }

    @After
    public void stop() {
        // The properties are cleared so that later tests connect directly.
        if (server != null) server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static Skaiciuoklis sheetWithAmount() {
        Skaiciuoklis sheet = App.sheet(1, 2);
        App.field(sheet, 1).setText("100");
        // Button 9 is =, which computes row 3 from the amount and the rate.
        App.press(sheet, 9);
        return sheet;
    }

    /** Long-presses the rate row and waits for the download to be handled on the main thread. */
    private static void download(Skaiciuoklis sheet, String until) throws InterruptedException {
        App.field(sheet, 2).performLongClick();
        // The answer is handled later on the main thread, so the loop drains the main looper until
        // the expected toast appears, for at most 200 × 25 ms = 5 s.
        for (int i = 0; i < 200 && !until.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void typedRateChangesAmountAndStays() {
        Skaiciuoklis sheet = sheetWithAmount();
        assertEquals("1.08", App.text(sheet, 2));
        // 100 × the stored rate 1.08 = 108.0.
        assertEquals("108.0", App.text(sheet, 3));
        App.focus(sheet, 2).setText("1.2");
        App.press(sheet, 9);
        // 100 × 1.2 = 120.0.
        assertEquals("120.0", App.text(sheet, 3));
        // A freshly opened sheet shows 1.2, which proves the typed rate was stored.
        assertEquals("1.2", App.text(sheetWithAmount(), 2));
        assertEquals("120.0", App.text(sheetWithAmount(), 3));
    }

    @Test
    public void longPressDownloadsRateFromQuoteServer() throws Exception {
        serve(Paths.get("stubs/quoteserver/rates.txt"));
        Skaiciuoklis sheet = sheetWithAmount();
        download(sheet, "New rate stored");
        assertEquals("1.0856", App.text(sheet, 2));
        // 100 × 1.0856 = 108.56.
        assertEquals("108.56", App.text(sheet, 3));
    }

    @Test
    public void unknownCodeOrNoNetworkKeepsRateAndSaysSo() throws Exception {
        File rates = File.createTempFile("rates", ".txt");
        rates.deleteOnExit();
        // The file has no USD line, so no rate can be read from the answer.
        Files.write(rates.toPath(), "EUR 1\nGBP 0.84\n".getBytes());
        serve(rates.toPath());
        Skaiciuoklis sheet = sheetWithAmount();
        download(sheet, "The rate could not be read");
        assertEquals("The rate could not be read", ShadowToast.getTextOfLatestToast());
        assertEquals("1.08", App.text(sheet, 2));

        ConnectivityManager cm = (ConnectivityManager) sheet.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the sheet answers at once with a toast, so no waiting loop is
        // needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        App.field(sheet, 2).performLongClick();
        assertEquals("No Internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals("108.0", App.text(sheet, 3));
    }
}
