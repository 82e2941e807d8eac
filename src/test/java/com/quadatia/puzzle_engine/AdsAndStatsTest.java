/*
 * Checks that the app shows the banner its fetched configuration names, and uploads game
 * statistics after a win, against a hub process started on port 80. startHub and stopHub are
 * public and static so other test classes share the same setup. awaitBanner polls the banner area
 * while running the main looper, and answer feeds a configuration line straight into
 * AdsConfigurator without going through the network.
 */
package com.quadatia.puzzle_engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.millennialmedia.android.MMAdView;
import com.quadatia.puzzle_engine.utils.AdsConfigurator;

import org.apache.http.entity.StringEntity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;

/** Ads and statistics upload against the puzzlehub stand-in, reached through the hosts file. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndStatsTest {
	/**
	 * The hub writes each statistics query it gets into this file, so the file's existence signals
	 * that a query arrived.
	 */
	private static final File STATS_LOG = new File("target/puzzlehub-test-stats.log");
	private static Process hub;

	@BeforeClass
	public static void startHub() throws Exception {
		STATS_LOG.delete();
		// Runs the hub's single source file with the current JDK's java launcher, passing the port
		// and the log path; inheritIO sends its output to the test console.
		hub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/puzzlehub/PuzzleHub.java", "80",
				STATS_LOG.getPath()).inheritIO().start();
		// Tries to connect up to 100 times, 100 ms apart, about ten seconds; if the port never
		// opens the method returns anyway and the tests fail later.
		for (int i = 0; i < 100; i++) {
			try (Socket probe = new Socket("127.0.0.1", 80)) {
				return;
			} catch (java.io.IOException notYet) {
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopHub() {
		hub.destroy();
	}

	public static View awaitBanner(AppDriver app) throws Exception {
		return awaitBanner(app, 0);
	}

	/** Waits until a banner beyond the given number shows; returns it, or null when none came. */
	private static View awaitBanner(AppDriver app, int shown) throws Exception {
		RelativeLayout banner = app.activity.getBannerView();
		// Loops while the child count still equals shown, up to 100 rounds of 50 ms, idling the
		// looper each round so posted work runs.
		for (int i = 0; i < 100 && banner.getChildCount() == shown; i++) {
			Thread.sleep(50);
			AppDriver.idle();
		}
		// getChildAt gives null for an index past the end, which is how a missing banner is
		// reported.
		return banner.getChildAt(shown);
	}

	@Test
	public void configFromPuzzlehubPutsItsBannerInTheBannerArea() throws Exception {
		View ad = awaitBanner(new AppDriver());
		assertTrue(ad instanceof AdView);
		assertEquals("AdMob 320x50 banner: ca-app-pub-0000000000000000/1111111111", ((TextView) ad).getText().toString());
	}

	@Test
	public void finishedGameSendsItsStatsQuery() throws Exception {
		AppDriver app = new AppDriver();
		app.chooseLevel(app.pickPicture(0, 0), 0);
		app.solve2x2();
		// Waits up to five seconds of wall-clock time for the hub to write its log.
		for (int i = 0; i < 100 && !STATS_LOG.exists(); i++) {
			Thread.sleep(50);
		}
		String query = Files.readAllLines(STATS_LOG.toPath()).get(0);
		// Category 0, picture 0, one hit and no shares are fixed; uuid and time vary from run to
		// run.
		assertTrue(query, query.matches("uuid=[-0-9a-f]+&category_id=0&picture_id=0&hits=1&time=\\d+&shares=0&key=000&app_id=sports_puzzle"));
	}

	private static void answer(AppDriver app, String line) throws Exception {
		// A null line stands for no answer at all; otherwise the line is wrapped in a StringEntity
		// like an HTTP body.
		new AdsConfigurator("sports_puzzle", app.activity).onAsyncGetFinished(line == null ? null : new StringEntity(line));
		AppDriver.idle();
	}

	@Test
	public void eachKnownConfigLinePutsItsKindOfBanner() throws Exception {
		AppDriver app = new AppDriver();
		// Waits for the configured banner first, so the banners added by answer land at indexes 1
		// and 2.
		awaitBanner(app);
		RelativeLayout banner = app.activity.getBannerView();
		answer(app, "quadatia,http://localhost/banner.html");
		assertTrue(banner.getChildAt(1) instanceof WebView);
		answer(app, "mm,203888");
		assertTrue(banner.getChildAt(2) instanceof MMAdView);
		assertEquals("Millennial MMBannerAdBottom banner: 203888", ((TextView) banner.getChildAt(2)).getText().toString());
	}

	@Test
	public void shortUnknownOrMissingAnswerRetriesAfterAMinute() throws Exception {
		AppDriver app = new AppDriver();
		awaitBanner(app);
		RelativeLayout banner = app.activity.getBannerView();
		// A line with only one field, an unknown kind and no answer: each must add nothing before
		// the minute is up and then bring a new AdView.
		for (String line : new String[] { "admob", "popups,1", null }) {
			int shown = banner.getChildCount();
			answer(app, line);
			// 59 s of looper time passes; the short real sleep and extra idle let any late work
			// show before the count is compared.
			AppDriver.idleFor(59_000);
			Thread.sleep(200);
			AppDriver.idle();
			assertEquals(line, shown, banner.getChildCount());
			AppDriver.idleFor(1_000);
			// The final second completes the minute, and a retry must place an AdView after the
			// earlier children.
			assertTrue(line, awaitBanner(app, shown) instanceof AdView);
		}
	}
}
