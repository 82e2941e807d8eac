/*
 * Runs the autumn puzzle app from its launch intent through AppDriver and checks its category
 * gallery, its star-labelled difficulty dialog, kids mode and the banner its ad configuration
 * gives. The class hooks start one hub process before the first test and stop it after the last,
 * so every AppDriver built here can get its configuration from it.
 */
package com.quadatia.autumn_puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.millennialmedia.android.MMAdView;
import com.quadatia.puzzle_engine.AdsAndStatsTest;
import com.quadatia.puzzle_engine.AppDriver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutumnPuzzleTest {
	/**
	 * The hub must be up before any AppDriver is built, because the banner test waits for the
	 * answer that comes from it.
	 */
	@BeforeClass
	public static void startHub() throws Exception {
		AdsAndStatsTest.startHub();
	}

	@AfterClass
	public static void stopHub() {
		AdsAndStatsTest.stopHub();
	}

	@Test
	public void startShowsCategoryGallery() throws Exception {
		AppDriver app = new AppDriver();
		GridView grid = app.grid();
		String[] names = app.activity.getResources().getStringArray(R.array.cat_names);
		// Six tiles; the loop below checks each against cat_names in order, so that array needs at
		// least six entries.
		assertEquals(6, grid.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			TextView name = tile.findViewById(R.id.gridview_item_text);
			assertEquals(names[i], name.getText().toString());
			// The cast fails the test if the tile background is not a GradientDrawable.
			assertEquals(0xfffab570, ((GradientDrawable) tile.getBackground()).getColor().getDefaultColor());
			assertEquals(0xff444444, name.getCurrentTextColor());
		}
		// Before any tile is clicked, the puzzle view, timer text and share overlay all stay
		// hidden.
		assertEquals(View.GONE, app.puzzleView().getVisibility());
		assertEquals(View.GONE, app.activity.findViewById(R.id.time_text_view).getVisibility());
		assertEquals(View.GONE, app.activity.findViewById(R.id.share_layout).getVisibility());
	}

	@Test
	public void starLevelsStartPuzzleFromAnAssetWithoutExtension() throws Exception {
		AppDriver app = new AppDriver();
		// pickPicture returns Robolectric's latest dialog, which here is the difficulty dialog.
		Dialog dialog = app.pickPicture(1, 0);
		assertEquals("Select Difficulty", ((TextView) dialog.findViewById(R.id.difficulty_dialog_text)).getText().toString());
		ListAdapter levels = ((ListView) dialog.findViewById(R.id.difficulty_selector)).getAdapter();
		assertEquals(5, levels.getCount());
		// Index 1 of the five levels is labelled with two stars.
		assertEquals("\u2605\u2605", levels.getItem(1));
		assertEquals(View.GONE, dialog.findViewById(R.id.score_board).getVisibility());
		app.chooseLevel(dialog, 1);
		assertEquals("landscapes_0", app.puzzleView().getBitmapAsset());
		// Level 1 gives 16 pieces, a 4x4 grid.
		assertEquals(16, app.pieces().size());

		// Back leaves the puzzle, so one tile click reaches the difficulty dialog again; with kids
		// mode on it lists three levels instead of five.
		app.back();
		app.clickMenu(R.id.enable_kids_mode);
		app.clickTile(0);
		assertEquals(3, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.difficulty_selector)).getAdapter().getCount());
	}

	@Test
	public void puzzlehubConfigGivesAMillennialBanner() throws Exception {
		// awaitBanner idles the main looper for up to 100 rounds of 50 ms until the banner area
		// gets its first child.
		View ad = AdsAndStatsTest.awaitBanner(new AppDriver());
		assertTrue(ad instanceof MMAdView);
		// This is the text AdsAndStatsTest expects from the configuration line "mm,203888".
		assertEquals("Millennial MMBannerAdBottom banner: 203888", ((TextView) ad).getText().toString());
	}
}
