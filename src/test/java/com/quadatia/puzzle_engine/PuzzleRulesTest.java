/*
 * Checks the puzzle engine's core rules: how tabs and flat edges are assigned across a generated
 * grid, when two pieces may merge, how a stopped animation ends, how a drag is clamped, how best
 * times are kept and reloaded, and how piece counts map to difficulty. The grid and animation
 * tests run inside a started app through AppDriver, while the other tests build engine objects
 * directly under Robolectric.
 */
package com.quadatia.puzzle_engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules that the game rests on. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleRulesTest {
	@Test
	public void eachPieceFitsItsNeighboursAndOuterEdgesAreFlat() throws Exception {
		AppDriver app = new AppDriver();
		app.chooseLevel(app.pickPicture(0, 0), 2);
		List<PuzzlePiece> pieces = app.pieces();
		// Level 2 is expected to yield 36 pieces, stored row by row with six to a row, so id 7
		// sits at column 1 of row 1.
		for (int id = 0; id < 36; id++) {
			int mode = pieces.get(id).getMode();
			int column = id % 6;
			int row = id / 6;
			// Only the border sides are flat: column 0 gets LEFT_FLAT, column 5 gets RIGHT_FLAT,
			// and no interior piece gets either flag.
			assertEquals(column == 0, (mode & PuzzlePiece.LEFT_FLAT) != 0);
			assertEquals(column == 5, (mode & PuzzlePiece.RIGHT_FLAT) != 0);
			assertEquals(row == 0, (mode & PuzzlePiece.TOP_FLAT) != 0);
			assertEquals(row == 5, (mode & PuzzlePiece.BOTTOM_FLAT) != 0);
			if (column < 5) {
				// exactly one of the two touching sides has the tab
				assertTrue(((mode & PuzzlePiece.RIGHT) != 0) != ((pieces.get(id + 1).getMode() & PuzzlePiece.LEFT) != 0));
			}
			if (row < 5) {
				// The piece below is id + 6, and its TOP flag must differ from this piece's BOTTOM
				// flag.
				assertTrue(((mode & PuzzlePiece.BOTTOM) != 0) != ((pieces.get(id + 6).getMode() & PuzzlePiece.TOP) != 0));
			}
		}
	}

	private static PuzzlePiece piece(int id, int column) {
		// Each piece covers a 100 by 100 source square that starts at column * 100.
		PuzzlePiece piece = new PuzzlePiece(new Paint(), 10, new RectF(column * 100, 0, column * 100 + 100, 100), 0,
				Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 1f, id, Bitmap.createBitmap(240, 120, Bitmap.Config.ARGB_8888));
		piece.setDstRect(column, 0, 100, 100);
		return piece;
	}

	@Test
	public void piecesMergeWithinOneMarginOnTheSideTheyFaceAfterTurning() {
		PuzzlePiece left = piece(0, 0);
		PuzzlePiece right = piece(1, 1);
		// A 9 pixel gap still merges, but 11 in total does not, so the tolerance lies between
		// those two values.
		right.offsetDstRect(9, 0);
		assertTrue(right.canMerge(left, PuzzlePiece.LEFT_MERGE));
		right.offsetDstRect(2, 0);
		assertFalse(right.canMerge(left, PuzzlePiece.LEFT_MERGE));

		// turned half round, the left neighbour has to lie on the screen's right
		left.setRotation(180);
		right.setRotation(180);
		right.offsetDstRectTo(-100, 0);
		assertTrue(right.canMerge(left, PuzzlePiece.LEFT_MERGE));
		// The rotations now differ, so the merge is refused even though the positions still match.
		left.setRotation(90);
		assertFalse(right.canMerge(left, PuzzlePiece.LEFT_MERGE));
		left.setRotation(180);

		right.merge(left, PuzzlePiece.LEFT_MERGE);
		assertTrue(left.hasMerge());
		// A pair that is already merged no longer reports that it can merge.
		assertFalse(right.canMerge(left, PuzzlePiece.LEFT_MERGE));
	}

	@Test
	public void stoppedAnimationFinishesOnceAndDropsItsPostedFrame() throws Exception {
		AppDriver app = new AppDriver();
		int[] finished = { 0 };
		// The animator is stopped before any frame runs, so the listener may only be called by
		// stop; idling afterwards lets any posted frame run and shows it adds no second call.
		PieceAnimator animator = new PieceAnimator(new ArrayList<PuzzlePiece>(), new ArrayList<PieceAnimator.ParamsToAnimate>(), app.puzzleView(), 1000);
		animator.setListener(() -> finished[0]++);
		animator.start();
		animator.stop();
		AppDriver.idleFor(100);
		assertEquals(1, finished[0]);
	}

	@Test
	public void draggedGroupStaysInsideTheOverScrollBounds() {
		DragGroup group = new DragGroup(RuntimeEnvironment.getApplication());
		RectF bounds = new RectF(-100, -100, 500, 500);
		// Dragging 0,0,100,100 by (-150, 450) gives -150,450,-50,550, which is pushed back to left
		// -100 and bottom 500.
		RectF moved = group.calcValidatedDragRect(-150, 450, new RectF(0, 0, 100, 100), bounds);
		assertEquals(new RectF(-100, 400, 0, 500), moved);
		// a group wider than the bounds ends up at their right edge
		moved = group.calcValidatedDragRect(0, 0, new RectF(0, 0, 700, 100), bounds);
		assertEquals(-200, moved.left, 0.01);
	}

	@Test
	public void bestTimeIsKeptOnlyWhenLowerAndStaysOnStorage() {
		String dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
		Statistics stats = new Statistics(dir, "sports_puzzle");
		stats.startGame(1, 2, 3);
		// The first time is always kept. 7000 is then refused because it is not lower than 5000,
		// and 3000 is accepted.
		assertTrue(stats.finishGame(5000));
		assertFalse(stats.finishGame(7000));
		assertEquals(5000, stats.getGameStats(1, 2, 3)._time);
		assertTrue(stats.finishGame(3000));
		// A new instance reading the same directory must see the last kept time.
		Statistics loaded = new Statistics(dir, "sports_puzzle");
		loaded.load();
		assertEquals(3000, loaded.getGameStats(1, 2, 3)._time);
		assertEquals(1, loaded.getGameStats(1, 2, 3)._hits);
	}

	@Test
	public void difficultyIndexFollowsPieceCount() {
		assertEquals(0, Puzzle.getDifficultyLevelFromCount(2));
		assertEquals(4, Puzzle.getDifficultyLevelFromCount(11));
		// A count that has no difficulty level returns -1.
		assertEquals(-1, Puzzle.getDifficultyLevelFromCount(5));
		// 3723500 ms is 3723 s, or 1 h 2 min 3 s. The leftover 500 ms is not shown.
		assertEquals("01:02:03", Counter.buildTimeString(3723500));
	}
}
