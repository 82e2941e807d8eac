/*
 * Plays whole games of the sports puzzle app through AppDriver: opening categories, choosing
 * levels, dragging, tapping, pinching and turning pieces, winning, resuming a saved game, menu
 * toggles, music and animated GIF pictures. Many checks read private fields of PuzzleView, Puzzle
 * and Counter by reflection through AppDriver.field, so renaming any of those fields breaks the
 * tests. Timers are waited out by advancing the main looper's clock, while waitForAnimation also
 * sleeps in real time for piece animations. TwoSongPuzzle supplies a two-song playlist, and gif
 * writes GIF files with ImageIO for the picture tests.
 */
package com.quadatia.puzzle_engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.Menu;
import android.graphics.RectF;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadatia.sports_puzzle.SportsPuzzle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import java.util.List;

/** Playing a game, run through SportsPuzzle from its start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleGameTest {
	@Test
	public void categoryOpensAndBackReturnsToCategories() throws Exception {
		AppDriver app = new AppDriver();
		app.clickTile(1);
		// Category 1 holds three pictures, and back returns to the 13 tiles of the start screen.
		assertEquals(3, app.grid().getAdapter().getCount());
		app.back();
		assertEquals(13, app.grid().getAdapter().getCount());
	}

	@Test
	public void pickedPictureStartsPuzzleOfChosenLevel() throws Exception {
		AppDriver app = new AppDriver();
		Dialog dialog = app.pickPicture(0, 0);
		assertTrue(dialog.isShowing());
		// Five levels, with neither a saved game to load nor a score board for a fresh picture.
		assertEquals(5, ((ListView) dialog.findViewById(R.id.difficulty_selector)).getAdapter().getCount());
		assertEquals(View.GONE, dialog.findViewById(R.id.load_prev_game).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.score_board).getVisibility());
		app.chooseLevel(dialog, 1);
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, app.puzzleView().getVisibility());
		assertEquals(View.GONE, app.grid().getVisibility());
		// Level 1 gives 16 pieces, a 4x4 puzzle.
		assertEquals(16, app.pieces().size());
		// chooseLevel waits out the randomization delay, so the pieces are scattered by now.
		assertTrue((Boolean) AppDriver.field(app.puzzleView(), "_randomized"));
		assertEquals(View.VISIBLE, app.activity.findViewById(R.id.time_text_view).getVisibility());
	}

	@Test
	public void dragMergesNeighboursAndTapRotates() throws Exception {
		AppDriver app = new AppDriver();
		app.chooseLevel(app.pickPicture(0, 0), 0);
		// spreadOut puts pieces apart, unrotated and in id order, so their places and turns are
		// known.
		app.spreadOut();
		List<PuzzlePiece> pieces = app.pieces();
		// A tap turns the piece by 90 degrees.
		app.tap(pieces.get(3));
		assertEquals(90, pieces.get(3).getRotation(), 0.01);
		RectF first = pieces.get(0).getPieceBoundWithoutMargins();
		// Dropped 3 px right and 2 px up from an exact fit, piece 1 still snaps so that its left
		// edge meets piece 0's right edge.
		app.drag(pieces.get(1), first.right + 3, first.top - 2);
		assertEquals(first.right, pieces.get(1).getPieceBoundWithoutMargins().left, 0.01);
		assertTrue(pieces.get(0).hasMerge());
		// A merge vibrates for 20 ms and plays the ponk sound.
		assertEquals(20, shadowOf(app.activity.getSystemService(Vibrator.class)).getMilliseconds());
		assertTrue(app.soundPlayed(R.raw.ponk));
		// the merged pair moves as one
		app.drag(pieces.get(0), 0, 340);
		// Dragging piece 0 so its top lands at 340 carries piece 1 along, keeping their shared
		// edge.
		assertEquals(first.right, pieces.get(1).getPieceBoundWithoutMargins().left, 0.01);
		assertEquals(340, pieces.get(1).getPieceBoundWithoutMargins().top, 0.01);
	}

	@Test
	public void lastMergeWinsAndRecordsBestTime() throws Exception {
		AppDriver app = new AppDriver();
		app.chooseLevel(app.pickPicture(0, 0), 0);
		// solve2x2 spreads the pieces, drags pieces 1 to 3 around piece 0, then advances the
		// looper by one second.
		app.solve2x2();
		assertTrue(app.puzzleView().isFinished());
		assertTrue(app.soundPlayed(R.raw.funny_sound_for_games));
		TextView score = app.activity.findViewById(R.id.score_text);
		// The win text names the grid size and the time as three groups of two digits.
		assertTrue(score.getText().toString(), score.getText().toString().matches("You solved 2x2 puzzle in \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(View.VISIBLE, app.activity.findViewById(R.id.share_layout).getVisibility());
		assertEquals(View.VISIBLE, app.activity.findViewById(R.id.best_score_text).getVisibility());
		// Loads the statistics from the storage directory as a new object, so the check reads what
		// was saved rather than what the activity holds; entry (0, 0, 0) must have one hit.
		Statistics stats = new Statistics(app.activity.getStorageDir(), app.activity.getAppId());
		stats.load();
		assertEquals(1, stats.getGameStats(0, 0, 0)._hits);
		assertTrue(stats.getGameStats(0, 0, 0)._time >= 0);
	}

	@Test
	public void tapOnSolvedPuzzleShowsOverlayAgainAndGalleryButtonLeaves() throws Exception {
		AppDriver app = new AppDriver();
		app.chooseLevel(app.pickPicture(0, 0), 0);
		app.solve2x2();
		View overlay = app.activity.findViewById(R.id.share_layout);
		// Back hides the overlay but keeps the solved puzzle on screen; a tap on any piece brings
		// the overlay back.
		app.back();
		assertEquals(View.GONE, overlay.getVisibility());
		app.tap(app.pieces().get(2));
		assertEquals(View.VISIBLE, overlay.getVisibility());
		app.activity.findViewById(R.id.go_to_gallery_button).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		assertEquals(View.GONE, app.puzzleView().getVisibility());
		assertEquals(View.VISIBLE, app.grid().getVisibility());
		// A game left after winning is not offered for loading.
		app.clickTile(0);
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.load_prev_game).getVisibility());
	}

	@Test
	public void touchBeforeThreeSecondsScattersPieces() throws Exception {
		AppDriver app = new AppDriver();
		((ListView) app.pickPicture(0, 0).findViewById(R.id.difficulty_selector)).performItemClick(null, 0, 0);
		// Only pending work runs, not the randomization delay, so the pieces are still
		// unscattered.
		AppDriver.idle();
		assertFalse((Boolean) AppDriver.field(app.puzzleView(), "_randomized"));
		// A touch before the delay runs out scatters them at once.
		app.touch(MotionEvent.ACTION_DOWN, new float[] { 5, 5 });
		app.waitForAnimation();
		assertTrue((Boolean) AppDriver.field(app.puzzleView(), "_randomized"));
	}

	@Test
	public void pinchZoomsAndScrollingFollowsTheFingerWhenOn() throws Exception {
		AppDriver app = new AppDriver();
		app.chooseLevel(app.pickPicture(0, 0), 0);
		app.spreadOut();
		// After spreadOut no piece lies at a negative x, so (-150, 450) is empty board.
		float[] empty = app.toScreen(-150, 450);
		float scrollX = (Float) AppDriver.field(app.puzzleView(), "_scrollX");
		app.touch(MotionEvent.ACTION_DOWN, empty);
		app.touch(MotionEvent.ACTION_MOVE, new float[] { empty[0] + 40, empty[1] });
		app.touch(MotionEvent.ACTION_UP, new float[] { empty[0] + 40, empty[1] });
		// With scrolling off, a drag on empty board leaves the scroll where it was.
		assertEquals(scrollX, (Float) AppDriver.field(app.puzzleView(), "_scrollX"), 0.01);

		app.clickMenu(R.id.enable_scrolling);
		app.touch(MotionEvent.ACTION_DOWN, empty);
		app.touch(MotionEvent.ACTION_MOVE, new float[] { empty[0] + 40, empty[1] });
		app.touch(MotionEvent.ACTION_UP, new float[] { empty[0] + 40, empty[1] });
		// With scrolling on, the view follows the finger: a 40 px drag to the right lowers scrollX
		// by 40.
		assertEquals(scrollX - 40, (Float) AppDriver.field(app.puzzleView(), "_scrollX"), 0.01);

		app.touch(MotionEvent.ACTION_DOWN, empty);
		// The second finger goes down 100 px right of the first; its pointer index 1 is shifted
		// into the action's index bits.
		app.twoFingerTouch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), empty[0], empty[1], empty[0] + 100, empty[1]);
		app.twoFingerTouch(MotionEvent.ACTION_MOVE, empty[0], empty[1], empty[0] + 200, empty[1]);
		// Spreading the fingers from 100 to 200 px apart must give a scale of 1.4.
		assertEquals(1.4f, (Float) AppDriver.field(app.puzzleView(), "_currentScale"), 0.01);
	}

	@Test
	public void twoFingerTurnRoundsToQuarterTurn() throws Exception {
		AppDriver app = new AppDriver();
		app.chooseLevel(app.pickPicture(0, 0), 0);
		app.spreadOut();
		PuzzlePiece piece = app.pieces().get(0);
		float[] at = app.toScreen(piece.getPieceBoundWithoutMargins().centerX(), piece.getPieceBoundWithoutMargins().centerY());
		app.touch(MotionEvent.ACTION_DOWN, at);
		// The second finger starts 100 px left of the piece's middle, a vector of (-100, 0).
		app.twoFingerTouch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), at[0], at[1], at[0] - 100, at[1]);
		app.twoFingerTouch(MotionEvent.ACTION_MOVE, at[0], at[1], at[0] - 100, at[1]);
		// Moving it to (-17, -98) turns that vector by about 80 degrees, since atan2 of 98 over 17
		// gives 80.2.
		app.twoFingerTouch(MotionEvent.ACTION_MOVE, at[0], at[1], at[0] - 17, at[1] - 98);
		assertEquals(80, piece.getRotation(), 0.5);
		app.twoFingerTouch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), at[0], at[1], at[0] - 17, at[1] - 98);
		app.waitForAnimation();
		// Lifting the second finger settles the turn on the nearest quarter, 80 becoming 90.
		assertEquals(90, piece.getRotation(), 0.01);
	}

	@Test
	public void kidsModeOffersThreeLevelsOfUniformUnturnablePieces() throws Exception {
		AppDriver app = new AppDriver();
		app.clickMenu(R.id.enable_kids_mode);
		Dialog dialog = app.pickPicture(0, 0);
		// Kids mode offers three levels; level 2 gives 36 pieces, a 6x6 grid.
		assertEquals(3, ((ListView) dialog.findViewById(R.id.difficulty_selector)).getAdapter().getCount());
		app.chooseLevel(dialog, 2);
		assertEquals(36, app.pieces().size());
		for (PuzzlePiece piece : app.pieces()) {
			// no random forms: every inner edge has its tab on the left or top piece side
			int expected = (piece.getId() % 6 == 0 ? PuzzlePiece.LEFT_FLAT : PuzzlePiece.LEFT)
					| (piece.getId() % 6 == 5 ? PuzzlePiece.RIGHT_FLAT : 0)
					| (piece.getId() < 6 ? PuzzlePiece.TOP_FLAT : PuzzlePiece.TOP)
					| (piece.getId() >= 30 ? PuzzlePiece.BOTTOM_FLAT : 0);
			// For example id 5 sits top right, expecting LEFT | RIGHT_FLAT | TOP_FLAT, and id 7
			// sits inside, expecting LEFT | TOP.
			assertEquals(expected, piece.getMode());
			assertEquals(0, piece.getRotation(), 0.01);
		}
		app.spreadOut();
		app.tap(app.pieces().get(7));
		// In kids mode a tap leaves the piece unturned.
		assertEquals(0, app.pieces().get(7).getRotation(), 0.01);
	}

	@Test
	public void leftPuzzleResumesWithPiecesMergesTurnsAndTime() throws Exception {
		AppDriver app = new AppDriver();
		app.chooseLevel(app.pickPicture(0, 0), 1);
		app.spreadOut();
		List<PuzzlePiece> pieces = app.pieces();
		// Piece 5 is turned once and pieces 0 and 1 are merged, all of which must come back after
		// the restart.
		app.tap(pieces.get(5));
		RectF first = pieces.get(0).getPieceBoundWithoutMargins();
		app.drag(pieces.get(1), first.right, first.top);
		Counter counter = (Counter) AppDriver.field(app.activity, "_counter");
		app.back();
		// Read after back, so it is the played time held when the puzzle was left.
		long played = (Long) AppDriver.field(counter, "_passedTimeBeforePause");
		// The first activity is torn down before a new one starts, as on a restart.
		app.controller.pause().stop().destroy();

		AppDriver again = new AppDriver();
		Dialog dialog = again.pickPicture(0, 0);
		// A saved game for this picture makes the load button show.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.load_prev_game).getVisibility());
		dialog.findViewById(R.id.load_prev_game).performClick();
		AppDriver.idle();
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, again.puzzleView().getVisibility());
		List<PuzzlePiece> restored = again.pieces();
		assertEquals(16, restored.size());
		assertEquals(90, restored.get(5).getRotation(), 0.01);
		assertTrue(restored.get(0).hasMerge());
		assertEquals(restored.get(0).getPieceBoundWithoutMargins().right, restored.get(1).getPieceBoundWithoutMargins().left, 0.01);
		// The resumed counter carries on from the same played time.
		assertEquals(played, (long) (Long) AppDriver.field(AppDriver.field(again.activity, "_counter"), "_passedTimeBeforePause"));
	}

	@Test
	public void brokenSavedStateIsClearedAndDialogCloses() throws Exception {
		AppDriver app = new AppDriver();
		// Writes text over the saved state file for picture (0, 0), so loading it fails.
		java.io.File state = new java.io.File(app.activity.getStorageDir(), "state_0_0.bin");
		java.nio.file.Files.write(state.toPath(), "not a game".getBytes());
		Dialog dialog = app.pickPicture(0, 0);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.load_prev_game).getVisibility());
		dialog.findViewById(R.id.load_prev_game).performClick();
		// The broken file is deleted, the dialog closes and no puzzle starts.
		assertFalse(state.exists());
		assertFalse(dialog.isShowing());
		assertEquals(View.GONE, app.puzzleView().getVisibility());
	}

	@Test
	public void backClosesOverlayPuzzleDialogCategoryThenLeaves() throws Exception {
		AppDriver app = new AppDriver();
		app.chooseLevel(app.pickPicture(0, 0), 0);
		app.solve2x2();
		View overlay = app.activity.findViewById(R.id.share_layout);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// Each back goes one step out: overlay, puzzle, dialog, category, and finally the activity
		// finishes.
		app.back();
		assertEquals(View.GONE, overlay.getVisibility());
		assertEquals(View.VISIBLE, app.puzzleView().getVisibility());
		app.back();
		assertEquals(View.GONE, app.puzzleView().getVisibility());
		app.clickTile(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		app.back();
		assertFalse(dialog.isShowing());
		// Closing the dialog leaves the category's six pictures on screen.
		assertEquals(6, app.grid().getAdapter().getCount());
		app.back();
		assertEquals(13, app.grid().getAdapter().getCount());
		assertFalse(app.activity.isFinishing());
		app.back();
		assertTrue(app.activity.isFinishing());
	}

	@Test
	public void menuTogglesSurviveRestart() throws Exception {
		AppDriver app = new AppDriver();
		assertTrue(app.menu().findItem(R.id.disable_sound_effects).isVisible());
		// Each click flips one toggle, swapping its menu item for the opposite one.
		int[] toggles = { R.id.disable_vibration, R.id.disable_sound_effects, R.id.disable_music, R.id.enable_scrolling, R.id.enable_kids_mode };
		for (int id : toggles) {
			app.clickMenu(id);
		}
		app.controller.pause().stop().destroy();

		Menu menu = new AppDriver().menu();
		int[] shown = { R.id.enable_vibration, R.id.enable_sound_effects, R.id.enable_music, R.id.disable_scrolling, R.id.disable_kids_mode };
		// After the restart each clicked item is hidden and its opposite, at the same index in
		// shown, is visible.
		for (int i = 0; i < toggles.length; i++) {
			assertFalse(menu.findItem(toggles[i]).isVisible());
			assertTrue(menu.findItem(shown[i]).isVisible());
		}
	}

	@Test
	public void musicLoopsWhileOnAndStopsOnPause() throws Exception {
		// Every media source reports a 2000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		AppDriver app = new AppDriver();
		MediaPlayer player = (MediaPlayer) AppDriver.field(app.activity, "_player");
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		app.controller.pause();
		// Pausing the activity releases the player, leaving it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	/** Two songs play in turn, each player released when its song ends. */
	public static class TwoSongPuzzle extends SportsPuzzle {
		@Override
		protected int[] getMusicArray() {
			return new int[] { com.quadatia.sports_puzzle.R.raw.music, R.raw.ponk };
		}
	}

	@Test
	public void finishedSongGivesWayToTheNextAndIsReleased() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		AppDriver app = new AppDriver(Robolectric.buildActivity(TwoSongPuzzle.class).setup());
		MediaPlayer first = (MediaPlayer) AppDriver.field(app.activity, "_player");
		// With two songs the player does not loop; 2100 ms of looper time passes the first song's
		// 2000 ms end.
		assertFalse(first.isLooping());
		AppDriver.idleFor(2100);
		MediaPlayer second = (MediaPlayer) AppDriver.field(app.activity, "_player");
		assertTrue(second != first && second.isPlaying());
		// The first player is released once the second takes over.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	/**
	 * Writes a 64x48 GIF with one solid frame per given colour, each with delayTime 10, which the
	 * GIF format counts in hundredths of a second, so 100 ms.
	 */
	private static java.io.File gif(String name, int... colors) throws Exception {
		java.io.File gif = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (ImageOutputStream out = ImageIO.createImageOutputStream(gif)) {
			ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
			writer.setOutput(out);
			writer.prepareWriteSequence(null);
			for (int color : colors) {
				BufferedImage frame = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = frame.createGraphics();
				g.setColor(new java.awt.Color(color));
				g.fillRect(0, 0, 64, 48);
				IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame), null);
				// The frame delay is kept in the GraphicControlExtension node of the native GIF
				// image metadata tree.
				IIOMetadataNode tree = (IIOMetadataNode) meta.getAsTree("javax_imageio_gif_image_1.0");
				((IIOMetadataNode) tree.getElementsByTagName("GraphicControlExtension").item(0)).setAttribute("delayTime", "10");
				meta.setFromTree("javax_imageio_gif_image_1.0", tree);
				writer.writeToSequence(new IIOImage(frame, null, meta), null);
			}
			writer.endWriteSequence();
		}
		return gif;
	}

	@Test
	public void animatedGifPlaysItsFramesInThePieces() throws Exception {
		AppDriver app = new AppDriver();
		app.activity.startPuzzleGameFromFile(gif("anim.gif", 0xff0000, 0x0000ff).getPath());
		app.chooseLevel(ShadowDialog.getLatestDialog(), 0);
		Bitmap buffer = (Bitmap) AppDriver.field(app.puzzleView(), "_bufferBitmap");
		// Samples a pixel a quarter in from the top left of the drawing buffer.
		int before = buffer.getPixel(buffer.getWidth() / 4, buffer.getHeight() / 4);
		AppDriver.idleFor(100);
		int after = buffer.getPixel(buffer.getWidth() / 4, buffer.getHeight() / 4);
		// The first sample must be one of the two frame colours.
		assertTrue(Integer.toHexString(before), before == 0xffff0000 || before == 0xff0000ff);
		// Red XOR blue gives 0x00ff00ff, and forcing alpha turns it into 0xffff00ff; an unchanged
		// pixel gives 0xff000000, so this holds only if the frame changed within 100 ms.
		assertEquals(0xffff00ff, before ^ after ^ 0xff000000 | 0xff000000);
	}

	@Test
	public void nextGifStartsAtItsOwnFirstFrame() throws Exception {
		AppDriver app = new AppDriver();
		app.activity.startPuzzleGameFromFile(gif("anim.gif", 0xff0000, 0x0000ff).getPath());
		app.chooseLevel(ShadowDialog.getLatestDialog(), 0);
		// Advances up to ten steps of 50 ms until the animated GIF has reached frame 1.
		for (int i = 0; i < 10 && (Integer) AppDriver.field(app.puzzleView(), "_frameCounter") != 1; i++) {
			AppDriver.idleFor(50);
		}
		assertEquals(1, AppDriver.field(app.puzzleView(), "_frameCounter"));
		app.back();
		app.activity.startPuzzleGameFromFile(gif("still.gif", 0x00ff00).getPath());
		app.chooseLevel(ShadowDialog.getLatestDialog(), 0);
		// still.gif has one green frame, and the new puzzle must show it even though the last GIF
		// had reached frame 1.
		assertEquals(4, app.pieces().size());
		Bitmap buffer = (Bitmap) AppDriver.field(app.puzzleView(), "_bufferBitmap");
		assertEquals(0xff00ff00, buffer.getPixel(buffer.getWidth() / 4, buffer.getHeight() / 4));
	}
}
