/*
 * Starts the sports puzzle app and checks its first screen. The category grid should show all 13
 * names, each tile coloured from the activity's colour table, while the puzzle view, timer and
 * share row stay hidden.
 */
package com.quadatia.sports_puzzle;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quadatia.puzzle_engine.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SportsPuzzleTest {
	@Test
	public void startShowsCategoryGallery() throws Exception {
		AppDriver app = new AppDriver();
		GridView grid = app.grid();
		String[] names = app.activity.getResources().getStringArray(R.array.cat_names);
		int[][] colors = ((SportsPuzzle) app.activity).getColors();
		assertEquals(13, grid.getAdapter().getCount());
		for (int i = 0; i < 13; i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			TextView name = tile.findViewById(R.id.gridview_item_text);
			assertEquals(names[i], name.getText().toString());
			// The colour pairs repeat every four tiles, so tile 5 uses colors[1]. The first value
			// of a pair is the tile background and the second is the name's text colour.
			assertEquals(colors[i % 4][0], ((GradientDrawable) tile.getBackground()).getColor().getDefaultColor());
			assertEquals(colors[i % 4][1], name.getCurrentTextColor());
		}
		assertEquals(View.GONE, app.puzzleView().getVisibility());
		assertEquals(View.GONE, app.activity.findViewById(R.id.time_text_view).getVisibility());
		assertEquals(View.GONE, app.activity.findViewById(R.id.share_layout).getVisibility());
	}
}
