package com.quadatia.puzzle_engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Drives an app as a user would: starts it from its launch intent, clicks the gallery and the
 * difficulty dialog, and touches the puzzle view.
 */
public class AppDriver {
	public final ActivityController<? extends Activity> controller;
	public final Puzzle activity;

	/** Starts the app from its launch intent, as Android's launcher does. */
	public AppDriver() throws Exception {
		// setup takes the activity through create, start and resume and makes it visible.
		this(Robolectric.buildActivity(launcherActivity(), launchIntent()).setup());
	}

	public AppDriver(ActivityController<? extends Activity> started) {
		controller = started;
		// Every app driven here must have a launcher activity that extends Puzzle; any other class
		// fails this cast.
		activity = (Puzzle) controller.get();
		// Runs what the start posted, so callers see the gallery already filled.
		idle();
	}

	private static Intent launchIntent() {
		Context context = RuntimeEnvironment.getApplication();
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	private static Class<? extends Activity> launcherActivity() throws Exception {
		// The class named by the manifest's launch intent; it must be on the test classpath.
		return Class.forName(launchIntent().getComponent().getClassName()).asSubclass(Activity.class);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public GridView grid() {
		return activity.findViewById(R.id.images_grid_view);
	}

	public PuzzleView puzzleView() {
		return activity.findViewById(R.id.puzzle_view);
	}

	public void clickTile(int position) {
		// No item view is passed; the position doubles as the item id.
		grid().performItemClick(null, position, position);
		idle();
	}

	/** Opens a category and picks a picture; returns the difficulty dialog. */
	public Dialog pickPicture(int category, int picture) {
		clickTile(category);
		clickTile(picture);
		// Relies on the second click having opened the difficulty dialog as the latest one.
		return ShadowDialog.getLatestDialog();
	}

	/** Picks a level in the difficulty dialog and waits until the pieces have scattered. */
	public void chooseLevel(Dialog dialog, int position) throws Exception {
		ListView levels = dialog.findViewById(R.id.difficulty_selector);
		levels.performItemClick(null, position, position);
		idle();
		// The scatter is posted to run after DELAY_BEFORE_RANDOMIZATION of looper time.
		idleFor(Puzzle.DELAY_BEFORE_RANDOMIZATION);
		waitForAnimation();
	}

	/** Piece animations run on wall-clock time: lets it pass until the last one has ended. */
	public void waitForAnimation() throws Exception {
		// Each round is 20 ms of wall time plus 30 ms of looper time, at most 100 rounds;
		// _animator is null once no animation runs.
		for (int i = 0; i < 100 && field(puzzleView(), "_animator") != null; i++) {
			Thread.sleep(20);
			idleFor(30);
		}
	}

	@SuppressWarnings("unchecked")
	public List<PuzzlePiece> pieces() throws Exception {
		return (List<PuzzlePiece>) field(puzzleView(), "_pieces");
	}

	/**
	 * Walks up the superclasses; a name found in none of them ends in a NullPointerException once
	 * getSuperclass returns null.
	 */
	public static Object field(Object owner, String name) throws Exception {
		Class<?> cls = owner.getClass();
		while (true) {
			try {
				Field f = cls.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				cls = cls.getSuperclass();
			}
		}
	}

	/** Screen position of a point given in the puzzle's own coordinates. */
	public float[] toScreen(float x, float y) throws Exception {
		// screen = puzzle x scale - scroll; for example scale 2 and scroll 10 put puzzle x 100 at
		// screen x 190.
		float scale = (Float) field(puzzleView(), "_currentScale");
		return new float[] { x * scale - (Float) field(puzzleView(), "_scrollX"),
				y * scale - (Float) field(puzzleView(), "_scrollY") };
	}

	public void touch(int action, float[] screen) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, screen[0], screen[1], 0);
		puzzleView().dispatchTouchEvent(event);
		event.recycle();
	}

	/** Taps the middle of a piece. */
	public void tap(PuzzlePiece piece) throws Exception {
		RectF bounds = piece.getPieceBoundWithoutMargins();
		float[] at = toScreen(bounds.centerX(), bounds.centerY());
		touch(MotionEvent.ACTION_DOWN, at);
		touch(MotionEvent.ACTION_UP, at);
		idle();
		waitForAnimation();
	}

	/** Drags a piece by its middle so that its top-left corner lands on the given point. */
	public void drag(PuzzlePiece piece, float left, float top) throws Exception {
		RectF bounds = piece.getPieceBoundWithoutMargins();
		float[] from = toScreen(bounds.centerX(), bounds.centerY());
		float[] to = toScreen(left + bounds.width() / 2, top + bounds.height() / 2);
		touch(MotionEvent.ACTION_DOWN, from);
		// A move halfway first, so the view sees motion before the final point.
		touch(MotionEvent.ACTION_MOVE, new float[] { (from[0] + to[0]) / 2, (from[1] + to[1]) / 2 });
		touch(MotionEvent.ACTION_MOVE, to);
		touch(MotionEvent.ACTION_UP, to);
		idle();
		waitForAnimation();
	}

	/** Lays the scattered pieces out apart from each other, unrotated, in id order. */
	public void spreadOut() throws Exception {
		for (PuzzlePiece piece : pieces()) {
			RectF bounds = piece.getPieceBoundWithoutMargins();
			int columns = puzzleView().getPiecesX();
			// Unrotated, so a piece can merge with a neighbour without being turned first.
			piece.setRotation(0);
			// Row and column come from the id; for example 2 columns and id 3 give column 1 and
			// row 1, at (1.5 w, 1.5 h). The half-piece gaps keep pieces apart so none merge here.
			piece.offsetDstRectTo(piece.getId() % columns * bounds.width() * 1.5f, piece.getId() / columns * bounds.height() * 1.5f);
		}
	}

	/** A two-finger event: both pointers' screen positions, x0, y0, x1, y1. */
	public void twoFingerTouch(int action, float... xy) {
		long now = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Pointer ids 0 and 1, x and y precision 1, no meta state, buttons, edges or flags.
		MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		puzzleView().dispatchTouchEvent(event);
		event.recycle();
	}

	/** Presses and releases the back key, as the system hands it to the activity. */
	public void back() {
		// Down then up, as a real key press arrives.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** The options menu as the activity prepares it when it opens. */
	public Menu menu() {
		// A new menu on each call, so item visibility reflects the activity's state right now.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	public boolean soundPlayed(int resId) throws Exception {
		// Looks through _soundPlayer to the sound pool it holds.
		return shadowOf((SoundPool) field(field(activity, "_soundPlayer"), "_soundPool")).wasResourcePlayed(resId);
	}

	public void clickMenu(int id) {
		shadowOf(activity).clickMenuItem(id);
		idle();
	}

	/** Solves a 2x2 puzzle by dragging each piece beside the first one. */
	public void solve2x2() throws Exception {
		// Expects 2 columns with ids in row order: piece 1 goes right of piece 0, piece 2 below
		// it, piece 3 diagonally.
		spreadOut();
		List<PuzzlePiece> pieces = pieces();
		RectF first = pieces.get(0).getPieceBoundWithoutMargins();
		drag(pieces.get(1), first.right, first.top);
		drag(pieces.get(2), first.left, first.bottom);
		drag(pieces.get(3), first.right, first.bottom);
		// Gives the win handling a second of looper time to run.
		idleFor(1000);
	}
}
