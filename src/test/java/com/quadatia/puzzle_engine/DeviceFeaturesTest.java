/*
 * Drives the sports puzzle app through its camera, gallery, share, wallpaper, thank-you and
 * score-board paths, checking the intents it sends and what it shows. Intents meant for other apps
 * are never run: tests read them from the ShadowActivity and hand a result back with
 * receiveResult. MediaProvider answers media queries with one static path, ResourcePuzzle swaps in
 * resource pictures with the score board on, and pictureFile puts a real JPEG from the assets into
 * the cache directory.
 */
package com.quadatia.puzzle_engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quadatia.sports_puzzle.SportsPuzzle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Camera, gallery, share, wallpaper, thank-you and score board, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceFeaturesTest {
	/**
	 * Grid positions of the camera, gallery and thank-you tiles on the start screen.
	 */
	private static final int CAMERA = 10;
	private static final int GALLERY = 11;
	private static final int THANK_YOU = 12;

	/** The media provider's answer for a picked picture: its file path, or none. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Static, so pickResult can set it before Robolectric builds the provider; null gives a
		 * row with no path.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The single row holds one value, so the projection must have exactly one column, or
			// MatrixCursor.addRow throws IllegalArgumentException.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** An engine user whose full-size pictures are resources, with the score board on. */
	public static class ResourcePuzzle extends SportsPuzzle {
		@Override
		public int[][] getImages() {
			// One category holding one drawable, so pickPicture(0, 0) always picks this picture.
			return new int[][] { { com.quadatia.sports_puzzle.R.drawable.athletics_athletics_1_thumb } };
		}

		@Override
		protected boolean hasScoreBoard() {
			// Turning the score board on makes its button show in the difficulty dialog.
			return true;
		}
	}

	/**
	 * Copies golf_golf_1.jpg from the assets into the cache directory under the given name,
	 * replacing any earlier copy.
	 */
	private static File pictureFile(AppDriver app, String name) throws Exception {
		File file = new File(app.activity.getCacheDir(), name);
		try (InputStream in = app.activity.getAssets().open("golf_golf_1.jpg")) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	private static Intent pickResult(String path) {
		MediaProvider.path = path;
		// Registers MediaProvider under the media authority so the URI below resolves to it; query
		// never reads the id at the end of the URI.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		return new Intent().setData(Uri.parse("content://media/internal/images/media/7"));
	}

	@Test
	public void cameraTileCapturesIntoPicturesPhotosAndStartsPuzzleFromThePhoto() throws Exception {
		// Storage is marked mounted before launch, since the capture target lies in the public
		// pictures directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppDriver app = new AppDriver();
		app.clickTile(CAMERA);
		ShadowActivity.IntentForResult capture = shadowOf(app.activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// EXTRA_OUTPUT carries the file URI the app chose; the test writes the photo there itself,
		// as a camera app would.
		File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photos"), photo.getParentFile());
		Files.copy(pictureFile(app, "shot.jpg").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// RESULT_OK with no data intent, so the app has to find the photo by the path it chose
		// itself.
		shadowOf(app.activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
		app.chooseLevel(ShadowDialog.getLatestDialog(), 0);
		assertEquals(photo.getPath(), app.puzzleView().getBitmapPath());
		// Level 0 is 2x2, four pieces.
		assertEquals(4, app.pieces().size());
	}

	@Test
	public void galleryTilePicksAFileAndStartsPuzzleFromIt() throws Exception {
		AppDriver app = new AppDriver();
		app.clickTile(GALLERY);
		ShadowActivity.IntentForResult pick = shadowOf(app.activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The pick asks for the external images collection.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		String path = pictureFile(app, "picked.jpg").getPath();
		// The returned data URI is answered by MediaProvider with the copied file's path.
		shadowOf(app.activity).receiveResult(pick.intent, Activity.RESULT_OK, pickResult(path));
		app.chooseLevel(ShadowDialog.getLatestDialog(), 1);
		assertEquals(path, app.puzzleView().getBitmapPath());
		assertEquals(16, app.pieces().size());
	}

	@Test
	public void galleryPickWithoutCursorOrPathSaysSorryAndStartsNothing() throws Exception {
		AppDriver app = new AppDriver();
		app.clickTile(GALLERY);
		Intent pick = shadowOf(app.activity).getNextStartedActivityForResult().intent;
		// A URI that no provider serves gives no cursor; the second answer gives a cursor whose
		// path is null; both must show a toast starting with Sorry!.
		shadowOf(app.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nobody/1")));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry!"));
		// Resetting the toasts makes the second check see only a toast shown after this point.
		ShadowToast.reset();
		shadowOf(app.activity).receiveResult(pick, Activity.RESULT_OK, pickResult(null));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry!"));
		// Neither case may open a difficulty dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void sharedFilePictureGoesOutAsIs() throws Exception {
		AppDriver app = new AppDriver();
		File picture = pictureFile(app, "mine.jpg");
		// Starts straight from a file path, without going through the gallery.
		app.activity.startPuzzleGameFromFile(picture.getPath());
		app.chooseLevel(ShadowDialog.getLatestDialog(), 0);
		app.solve2x2();
		app.activity.findViewById(R.id.share_button).performClick();
		Intent send = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// A picture taken from a file is shared through its own file URI rather than a copy.
		assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void sharedResourcePictureGoesOutAsStampedCopy() throws Exception {
		// Built from ResourcePuzzle instead of the launch intent, so its picture comes from
		// resources.
		AppDriver app = new AppDriver(Robolectric.buildActivity(ResourcePuzzle.class).setup());
		app.chooseLevel(app.pickPicture(0, 0), 0);
		app.solve2x2();
		app.activity.findViewById(R.id.share_button).performClick();
		Uri sent = shadowOf(app.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
		// A resource picture is shared as a copy with this name in the storage directory, and that
		// copy must not be empty.
		assertEquals(new File(app.activity.getStorageDir(), "just_solved_on_ziggy_puzzle.jpeg").getPath(), sent.getPath());
		assertTrue(new File(sent.getPath()).length() > 0);
	}

	@Test
	public void sharedCataloguePictureGoesOutAsStampedJpegOfItsSize() throws Exception {
		AppDriver app = new AppDriver();
		app.chooseLevel(app.pickPicture(0, 0), 0);
		app.solve2x2();
		app.activity.findViewById(R.id.share_button).performClick();
		Intent send = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// inJustDecodeBounds fills only size and type, without decoding any pixels.
		BitmapFactory.Options sent = new BitmapFactory.Options();
		sent.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath(), sent);
		assertEquals("image/jpeg", sent.outMimeType);
		BitmapFactory.Options picture = new BitmapFactory.Options();
		picture.inJustDecodeBounds = true;
		try (InputStream in = app.activity.getAssets().open(app.puzzleView().getBitmapAsset())) {
			BitmapFactory.decodeStream(in, null, picture);
		}
		// The shared JPEG keeps the asset picture's exact width and height.
		assertEquals(picture.outWidth, sent.outWidth);
		assertEquals(picture.outHeight, sent.outHeight);
	}

	@Test
	public void finishedPuzzleCanBecomeTheWallpaper() throws Exception {
		AppDriver app = new AppDriver();
		app.chooseLevel(app.pickPicture(0, 0), 0);
		// The wallpaper item stays hidden until the puzzle is solved.
		assertFalse(app.menu().findItem(R.id.set_as_wallpaper).isVisible());
		app.solve2x2();
		assertTrue(app.menu().findItem(R.id.set_as_wallpaper).isVisible());
		app.clickMenu(R.id.set_as_wallpaper);
		// Robolectric's WallpaperManager shadow keeps the bitmap that was set for the system flag.
		assertNotNull(shadowOf(WallpaperManager.getInstance(app.activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	@Test
	public void thankYouTileThanksAndPlayClosesIt() throws Exception {
		AppDriver app = new AppDriver();
		app.clickTile(THANK_YOU);
		Dialog dialog = ShadowDialog.getLatestDialog();
		String text = ((TextView) dialog.findViewById(R.id.thank_you_text)).getText().toString();
		assertTrue(text, text.startsWith("Thank you for playing!"));
		// Only the start and end of the text are fixed; what lies between is free.
		assertTrue(text, text.endsWith("www.fanpage.example/puzzlestudio"));
		dialog.findViewById(R.id.play).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void rateUsOpensTheMarketOrSaysItCannot() throws Exception {
		AppDriver app = new AppDriver();
		app.clickTile(THANK_YOU);
		View rate = ShadowDialog.getLatestDialog().findViewById(R.id.rate_us);
		rate.performClick();
		// With no app to take the market intent, a toast starting with Unfortunatelly shows and no
		// activity starts.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unfortunatelly"));
		assertNull(shadowOf(app.activity).getNextStartedActivity());

		// Registers a resolver for the market URI of the app's own package, so the same click now
		// starts that intent.
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.activity.getPackageName()));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new android.content.pm.ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "Store";
		shadowOf(app.activity.getPackageManager()).addResolveInfoForIntent(market, store);
		rate.performClick();
		assertEquals(market.getData(), shadowOf(app.activity).getNextStartedActivity().getData());
	}

	@Test
	public void scoreBoardShowsBestTimeAndAttemptsPerDifficulty() throws Exception {
		AppDriver app = new AppDriver(Robolectric.buildActivity(ResourcePuzzle.class).setup());
		app.chooseLevel(app.pickPicture(0, 0), 0);
		app.solve2x2();
		// The first back closes the win overlay and the second leaves the puzzle, so tile 0 opens
		// the difficulty dialog again.
		app.back();
		app.back();
		app.clickTile(0);
		View board = ShadowDialog.getLatestDialog().findViewById(R.id.score_board);
		assertEquals(View.VISIBLE, board.getVisibility());
		board.performClick();
		Intent intent = shadowOf(app.activity).getNextStartedActivity();
		// The score board button starts PictureScore by intent; the test builds that activity from
		// the same intent.
		PictureScore score = Robolectric.buildActivity(PictureScore.class, intent).setup().get();
		TableLayout table = score.findViewById(R.id.score_title_view);
		// One header row plus one row for each difficulty.
		assertEquals(1 + Puzzle.DIFFICULTIES.length, table.getChildCount());
		TableRow easy = (TableRow) table.getChildAt(1);
		assertEquals("easy 2x2", ((TextView) easy.findViewById(R.id.difficulty_text_view)).getText().toString());
		// The best time shows as three groups of two digits separated by colons.
		assertTrue(((TextView) easy.findViewById(R.id.score_text_view)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals("1", ((TextView) easy.findViewById(R.id.attempts_text_view)).getText().toString());
		TableRow hard = (TableRow) table.getChildAt(3);
		// The third difficulty was never played, so it has zero attempts.
		assertEquals("0", ((TextView) hard.findViewById(R.id.attempts_text_view)).getText().toString());

		// With the picture id set to -1, PictureScore must finish right away.
		intent.putExtra("picture_res_id", -1);
		assertTrue(Robolectric.buildActivity(PictureScore.class, intent).setup().get().isFinishing());
	}
}
