package com.quadatia.autumn_puzzle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AutumnPuzzleTest {
	@Test
	public void startShowsCategoryGallery() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		GridView grid = activity.findViewById(R.id.images_grid_view);
		String[] names = activity.getResources().getStringArray(R.array.cat_names);
		assertEquals(6, grid.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			assertEquals(names[i], ((TextView) tile.findViewById(R.id.gridview_item_text)).getText().toString());
		}
		assertEquals(View.GONE, activity.findViewById(R.id.puzzle_view).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.time_text_view).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.share_layout).getVisibility());
	}
}
