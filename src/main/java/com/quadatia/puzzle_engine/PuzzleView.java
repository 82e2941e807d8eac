/*
 * A custom Android view turns one picture into a grid of jigsaw pieces that the user shuffles,
 * drags, turns, joins, pans and pinch-zooms. A picture source (file path, asset name or resource
 * id) is recorded by the setters or by restoreState; onLayout then loads the bitmap, builds the
 * pieces, sets the pannable bounds and centres the content. On the first touch the pieces are
 * shuffled by an animation, and after that onTouchEvent sends each event to the gesture detectors,
 * the pinch-zoom detector or a per-pointer drag group. _pieces (indexed by piece id),
 * _reorderPieces (draw order) and _dragGroups are shared by touch handling, drawing and saving.
 * saveState and restoreState must read and write their fields in the same order.
 */
package com.quadatia.puzzle_engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.quadatia.puzzle_engine.utils.GifDecoder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * The view implements PieceAnimator.Listener so the shuffle animation can report its end through
 * onAnimationFinished, which switches on normal touch handling.
 */
@SuppressLint("NewApi")
public class PuzzleView extends View implements PieceAnimator.Listener {

	/**
	 * Callbacks to the host: onRandomize when the shuffle starts, onPieceRotate for a
	 * tap-rotation, onPieceMerge when a released group joined neighbours, onPuzzleFinished once
	 * all pieces form one group, and onShowFinishView for a short tap after that.
	 */
	public static interface OnPuzzleEventListener {
		public void onRandomize();

		public void onPieceRotate();

		public void onPieceMerge();

		public void onPuzzleFinished();

		public void onShowFinishView();
	}

	private boolean _randomPieceForms = true;
	private boolean _rotatingPieces = true;
	private OnPuzzleEventListener _listener;

	/**
	 * Pointer id and last view-pixel position used as the anchor for finger panning; they are
	 * reset whenever the panning finger changes, so the content does not jump.
	 */
	private int _dragId;
	private float _dragX;
	private float _dragY;
	private Paint _paint;
	private Bitmap _bmp;
	private String _bmpPath;

	private String _bmpAsset;
	private Rect _bmpRect;
	private boolean _randomized;
	/**
	 * Indexed by piece id, because buildPieces adds pieces in id order and looks up neighbours by
	 * id - 1 and id - _piecesX.
	 */
	private ArrayList<PuzzlePiece> _pieces;

	/**
	 * Piece ids in drawing order, with the last entry drawn on top; hit tests walk it backwards so
	 * the topmost piece wins.
	 */
	private ArrayList<Integer> _reorderPieces;

	/**
	 * One drag group per active pointer id, so several fingers can each hold pieces at once.
	 */
	private HashMap<Integer, DragGroup> _dragGroups;

	private Drawable _background;
	/**
	 * Off-screen buffer shared by every piece; it is sized to the whole grid including the
	 * rotation margins.
	 */
	private Bitmap _bufferBitmap;
	private GestureDetector _gestureDetectorPre;
	private GestureDetector _gestureDetectorPost;
	private boolean _finished;

	private int _piecesX = 5;
	private int _piecesY = 5;
	private int _resourceId = -1;

	private PieceAnimator _animator;

	/**
	 * Content-space area that may be scrolled over: the view rectangle widened by
	 * OVERSCROLL_MARGIN on each side.
	 */
	private RectF _overScrollBounds = new RectF();

	/**
	 * A release within this many milliseconds of the last down event, with no movement, counts as
	 * a tap.
	 */
	private static final int TAP_DURATION_MS = 500;
	private static final float OVERSCROLL_MARGIN = 0.6F;
	/**
	 * Fraction of the piece width added on every side of a piece so it has room when turned.
	 */
	private static final float PIECE_MARGIN = 0.15F;
	private static final float INITIAL_SCALE = 0.7F;
	private static final float MAX_SCALE = 3.0F;

	/**
	 * Set by a successful restoreState so the next setBitmap and onLayout keep the restored
	 * pieces, scroll and zoom instead of rebuilding them.
	 */
	private boolean _initAfterRestore;

	private long _lastDownEventTime;

	private float _scrollX;
	private float _scrollY;
	private boolean _scrollEnabled;

	private ScaleGestureDetector.ScaleGestureListener _scaleGestureListener;
	private ScaleGestureDetector _scaleGestureDetector;
	private boolean _firstTimeLayout;
	/**
	 * Content-to-screen zoom; content point p is drawn at p * _currentScale - scroll.
	 */
	private float _currentScale = INITIAL_SCALE;

	protected boolean _showHintPicture;
	private boolean _isScaling;
	private float _velocityX;
	private float _velocityY;

	public boolean isFinished() {
		return _finished;
	}

	public boolean isHintPictureShown() {
		return _showHintPicture;
	}

	public void showHintPicture(boolean show) {
		_showHintPicture = show;
		this.invalidate();
	}

	/**
	 * Keeps the viewport inside _overScrollBounds at the current zoom. When the scaled bounds are
	 * narrower than the view, both axes are centred instead of clamped. Example: a 1000-px-wide
	 * view gives bounds from -600 to 1600; at scale 0.7 that is -420 to 1120, so _scrollX is
	 * clamped to between -420 and 120.
	 */
	private void validateScroll() {

		float boundsX = calcX(_overScrollBounds.width());

		if (boundsX < this.getWidth()) {
			_scrollX = calcX(_overScrollBounds.left)
					- ((this.getWidth() - calcX(_overScrollBounds.width())) / 2);

			_scrollY = calcY(_overScrollBounds.top)
					- ((this.getHeight() - calcY(_overScrollBounds.height())) / 2);

		} else {

			// The upper limit is applied before the lower one, so if both are violated the lower
			// limit wins.
			if (_scrollX > (calcX(_overScrollBounds.right) - this.getWidth())) {
				_scrollX = (calcX(_overScrollBounds.right) - this.getWidth());
			}

			if (_scrollX < calcX(_overScrollBounds.left)) {
				_scrollX = calcX(_overScrollBounds.left);
			}

			if (_scrollY > (calcY(_overScrollBounds.bottom) - this.getHeight())) {
				_scrollY = (calcY(_overScrollBounds.bottom) - this.getHeight());
			}

			if (_scrollY < calcY(_overScrollBounds.top)) {
				_scrollY = calcY(_overScrollBounds.top);
			}

		}

	}

	public void setOnPuzzleEventListener(OnPuzzleEventListener listener) {
		_listener = listener;
	}

	private void init(Context context) {
		_pieces = new ArrayList<PuzzlePiece>();
		_reorderPieces = new ArrayList<Integer>();
		_dragGroups = new HashMap<Integer, DragGroup>();

		_bmpRect = new Rect();
		_paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		_paint.setColor(0xff595959);
		_paint.setStyle(Paint.Style.STROKE);
		_paint.setStrokeWidth(1.0f);

		_background = this.getResources().getDrawable(R.drawable.backrepeat);

		_gestureDetectorPre = new GestureDetector(context,
				_gestureListenerPre);

		_gestureDetectorPost = new GestureDetector(context,
				_gestureListenerPost);

		if (Puzzle.getAPILevel() >= Build.VERSION_CODES.FROYO) {
			// Pinch zoom exists only from Froyo on. The listener pans with the moving focus and
			// rescales about the detector's scale point.
			_scaleGestureListener = new ScaleGestureDetector.ScaleGestureListener() {
				private float _initialScale;
				private float _initialX;
				private float _initialY;

				@Override
				public void startGestureScale(ScaleGestureDetector detector) {
					_initialScale = _currentScale;

					_initialX = detector.getFocusX();
					_initialY = detector.getFocusY();

				}

				@Override
				public void changeGestureScale(ScaleGestureDetector detector) {
					// Panning with the focus comes first, so the content follows the fingers even
					// when the new scale is rejected below.
					scrollToFocus(detector);

					float oldScale = _currentScale;

					_currentScale = _initialScale * detector.getScale();

					if (_currentScale > MAX_SCALE) {
						_currentScale = MAX_SCALE;
					}

					// A scale is refused if the scaled bounds would become narrower than the view.
					// Bounds 2.2 view widths wide give a minimum scale of about 0.455.
					if (_overScrollBounds.width() * _currentScale < getWidth()) {
						_currentScale = oldScale;
					}

					float x = detector.getScalePoint().x;
					float y = detector.getScalePoint().y;

					// The scroll is shifted by the scale point times the change in scale, so the
					// content near that point keeps its position on screen.
					float newX = _scrollX + (x * (_currentScale - oldScale));
					float newY = _scrollY + (y * (_currentScale - oldScale));

					_scrollX = newX;
					_scrollY = newY;

					validateScroll();

					invalidate();

				}

				@Override
				public void endGestureScale(ScaleGestureDetector detector) {

				}

				@Override
				public void focusMoved(ScaleGestureDetector detector) {
					scrollToFocus(detector);

					validateScroll();

					invalidate();
				}

				// Moves the scroll by the distance the focus has travelled since the last call,
				// then stores the new focus as the reference for the next call.
				public void scrollToFocus(ScaleGestureDetector detector) {
					_scrollX = _scrollX + _initialX - detector.getFocusX();
					_scrollY = _scrollY + _initialY - detector.getFocusY();
					_initialX = detector.getFocusX();
					_initialY = detector.getFocusY();
				}

			};

			_scaleGestureDetector = new ScaleGestureDetector();

			_scaleGestureDetector.setListener(_scaleGestureListener);
		}

	}

	public void setBitmap(String bmpPath) {
		_initAfterRestore = false;

		setBitmapInternal(bmpPath);
	}

	/**
	 * Clears the other sources so loadBitmapFromFile picks this path; the null _bmp makes the next
	 * layout load it.
	 */
	private void setBitmapInternal(String bmpPath) {
		_bmpPath = bmpPath;
		_bmp = null;
		_resourceId = -1;
		_bmpAsset = null;
		requestLayout();
	}

	private void setBitmapFromAssetsInternal(String fileName) {
		_bmpPath = null;
		_bmp = null;
		_resourceId = -1;
		_bmpAsset = fileName;
		requestLayout();
	}

	public String getBitmapPath() {
		return _bmpPath;
	}

	public int getBitmapResource() {
		return _resourceId;
	}

	public String getBitmapAsset() {
		return _bmpAsset;
	}

	/**
	 * Does nothing while a bitmap is loaded. An asset name takes priority over a file path, and a
	 * ".gif" ending (case-sensitive) selects the animated decoder. onLayout calls this only after
	 * the view has a non-zero size, which the sample-size divisions in loadJpeg rely on.
	 */
	public void loadBitmapFromFile() {
		if (_bmp == null && (_bmpPath != null || _bmpAsset != null)) {

			if (_bmpAsset != null) {
				if (_bmpAsset.endsWith(".gif")) {
					loadGifFromAssets();
				} else {
					try (InputStream ims = this.getContext().getAssets()
								.open(_bmpAsset)) {
						loadJpeg(ims);
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			} else {
				if (_bmpPath.endsWith(".gif")) {
					loadGifFromFile(_bmpPath);
				} else {
					loadJpeg(_bmpPath);
				}
			}
		}
	}

	/**
	 * Reads the bounds first, then picks a sample size from the longer side of the image over the
	 * matching view side. For example, a 3000×2000 image in a 1000-px-wide view asks for 3. A
	 * result of 0 or 1 means full size, and each OutOfMemoryError raises the sample size by one
	 * and decodes again.
	 */
	private void loadJpeg(InputStream ims) throws IOException {
		Bitmap image = null;
		boolean done = false;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeStream(ims, null, options);
		if (options.outWidth > options.outHeight) {
			options.inSampleSize = options.outWidth / this.getWidth();
		} else {
			options.inSampleSize = options.outHeight / this.getHeight();
		}
		options.inJustDecodeBounds = false;
		// The bounds pass has read the stream; the picture is decoded from its start again.
		ims.reset();

		while (!done) {
			try {
				image = BitmapFactory.decodeStream(ims, null, options);
				done = true;
			} catch (OutOfMemoryError e) {
				options.inSampleSize++;
			}
		}

		setBitmap(image);
	}

	/**
	 * Hands cleanup to the GIF decoder.
	 */
	public void clean() {
		_gifDecoder.clean();
	}

	/**
	 * Same size selection and out-of-memory retry as the stream version, but each pass reopens the
	 * file by path, so no reset is needed.
	 */
	private void loadJpeg(String bmpPath) {
		Bitmap image = null;
		boolean done = false;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(bmpPath, options);
		if (options.outWidth > options.outHeight) {
			options.inSampleSize = options.outWidth / this.getWidth();
		} else {
			options.inSampleSize = options.outHeight / this.getHeight();
		}
		options.inJustDecodeBounds = false;

		while (!done) {
			try {
				image = BitmapFactory.decodeFile(bmpPath, options);
				done = true;
			} catch (OutOfMemoryError e) {
				options.inSampleSize++;
			}
		}

		setBitmap(image);
	}

	GifDecoder _gifDecoder = new GifDecoder();

	/**
	 * If the asset cannot be opened, the error is printed and the current bitmap is kept.
	 */
	private void loadGifFromAssets() {
		InputStream ims = null;

		try {
			ims = this.getContext().getAssets().open(_bmpAsset);
		} catch (IOException ex) {
			ex.printStackTrace();
			return;
		}

		if (ims == null) {
			return;
		}

		loadGifFromStream(ims);
	}

	private void loadGifFromFile(String bmpPath) {
		InputStream ims = null;

		try {
			ims = new FileInputStream(bmpPath);
		} catch (FileNotFoundException e) {

			e.printStackTrace();
			return;
		}
		loadGifFromStream(ims);

	}

	private void loadGifFromStream(InputStream ims) {
		// A result of 0 from read() is treated as success; any other value leaves the current
		// bitmap untouched. A new GIF plays from its first frame.
		_frameCounter = 0;
		final int res = _gifDecoder.read(ims);

		if (res == 0) {
			setBitmap(_gifDecoder.getFrame(_frameCounter));
			_prevFrameTime = SystemClock.uptimeMillis();

			// Frame loop: each run swaps the new frame into every piece, clears the shared buffer
			// so pieces redraw from it, and reschedules itself with that frame's delay only while
			// the view is VISIBLE; once hidden, or once setBitmap takes a new bitmap, the loop stops.
			postDelayed(_gifFrameLoop = new Runnable() {
				@Override
				public void run() {
					_bmp = _gifDecoder.getFrame(_frameCounter);

					if (_bmp == null) {
						return;
					}

					_bmpRect.right = _bmp.getWidth();
					_bmpRect.bottom = _bmp.getHeight();

					_bufferBitmap.eraseColor(Color.TRANSPARENT);

					for (int i = 0; i < _pieces.size(); i++) {
						_pieces.get(i).setBmp(_bmp);
					}

					invalidate();

					// The frame counter advances even when no further run is posted, so a later
					// restart would continue from the next frame.
					if (getVisibility() == VISIBLE) {
						long now = SystemClock.uptimeMillis();

						postDelayed(this, _gifDecoder.getDelay(_frameCounter));
						_prevFrameTime = now;
					}

					_frameCounter++;

					// Wraps so the animation loops back to frame 0 after the last frame.
					_frameCounter %= _gifDecoder.getFrameCount();
				}
			}, 0);

		}
	}

	int _frameCounter = 0;
	long _prevFrameTime = 0;
	Runnable _gifFrameLoop;

	/**
	 * Stops the frame loop of an earlier GIF. After a restore (_initAfterRestore) the saved
	 * scroll, zoom, pieces, order and flags are kept; otherwise scroll and zoom are reset and the
	 * puzzle starts unshuffled and unfinished.
	 */
	private void setBitmap(final Bitmap bmp) {
		removeCallbacks(_gifFrameLoop);
		_firstTimeLayout = true;
		if (!_initAfterRestore) {
			_scrollX = 0;
			_scrollY = 0;
			_currentScale = INITIAL_SCALE;
			_randomized = false;
			_finished = false;
			_animator = null;
		}

		_bmp = bmp;

		// A null bitmap leaves the pieces and layout untouched.
		if (_bmp != null) {

			_bmpRect.right = _bmp.getWidth();
			_bmpRect.bottom = _bmp.getHeight();

			if (!_initAfterRestore) {
				// A new picture discards the pieces so the next onLayout rebuilds them for this
				// bitmap.
				_pieces.clear();
				_reorderPieces.clear();
			}

			requestLayout();
			invalidate();
		}
	}

	/**
	 * Returns early once shuffled or while any animation runs. Each piece gets a random target
	 * that keeps its bounds inside the view width and height, offset by its margin. Random.nextInt
	 * needs a positive bound, so every piece's bounds must be smaller than the view. The animator
	 * reports back through onAnimationFinished.
	 */
	public void randomizePiecesPosition() {
		if (_randomized || _animator != null) {
			return;
		}

		if (_listener != null) {
			_listener.onRandomize();
		}

		Random random = new Random();

		ArrayList<PieceAnimator.ParamsToAnimate> destPoints = new ArrayList<PieceAnimator.ParamsToAnimate>();

		for (int i = 0; i < _pieces.size(); i++) {
			float margin = _pieces.get(i).getMargin();

			float x = random.nextInt((int) (this.getWidth() - _pieces.get(i)
					.getPieceBounds().width()))
					+ margin;
			float y = random.nextInt((int) (this.getHeight() - _pieces.get(i)
					.getPieceBounds().height()))
					+ margin;

			// The result is 1 to 3, so with rotation on every piece is turned by 90, 180 or 270
			// degrees and never left upright.
			int rotation = 1 + random.nextInt(3);

			PieceAnimator.ParamsToAnimate params = new PieceAnimator.ParamsToAnimate();
			params._point = new PointF(x, y);

			if (_rotatingPieces) {
				params._rotation = rotation * 90;
			}

			destPoints.add(params);
		}

		_animator = new PieceAnimator(_pieces, destPoints, this, 1000L);

		_animator.setListener(this);

		_animator.start();
	}

	/**
	 * Builds nothing when pieces already exist (including restored ones) or when either count is
	 * zero. The picture is fitted to the view's narrower dimension. Example: a 1080×1920 view, a
	 * 1600×1200 picture and a 5×5 grid give displayed pieces of 216×162 cut from source pieces of
	 * 320×240, a margin of 32.4 and a 1404×1134 buffer.
	 */
	private void buildPieces() {
		if (!_pieces.isEmpty() || _piecesX == 0 || _piecesY == 0) {
			return;
		}

		float ratio = (float) _bmp.getWidth() / (float) _bmp.getHeight();

		float pieceHeight;
		float pieceWidth;

		if (this.getWidth() < this.getHeight()) {
			pieceWidth = (float) this.getWidth() / (float) _piecesX;
			pieceHeight = ((this.getWidth() / ratio)) / (float) _piecesY;
		} else {
			pieceWidth = ((this.getHeight() * ratio)) / (float) _piecesX;
			pieceHeight = (float) this.getHeight() / (float) _piecesY;
		}

		float width = _bmp.getWidth() / (float) _piecesX;
		float height = _bmp.getHeight() / (float) _piecesY;

		float rotateBoundSize = (pieceWidth * PIECE_MARGIN);

		float cellWidth = rotateBoundSize * 2 + pieceWidth;
		float cellHeight = rotateBoundSize * 2 + pieceHeight;

		if (_bufferBitmap != null) {
			_bufferBitmap.recycle();
		}

		_bufferBitmap = createBitmap((int) (cellWidth
				* _piecesX), (int) (cellHeight * _piecesY),
				1.0f, Bitmap.Config.ARGB_8888)._bitmap;

		// From here on _bmpRect holds the displayed size of the whole picture, not the bitmap
		// size; the hint picture and initialLayout rely on this.
		_bmpRect.set(0, 0, (int) (pieceWidth * _piecesX),
				(int) (pieceHeight * _piecesY));

		int id = 0;
		Random random = new Random();
		for (int j = 0; j < _piecesY; j++) {
			for (int i = 0; i < _piecesX; i++) {

				RectF pieceRectF = new RectF(i * width, j * height, i * width
						+ width, j * height + height);

				// Shape flags of the piece; each side has to fit the
				// already built left and upper neighbours
				int mode = 0;

				if (i == 0) {
					mode |= PuzzlePiece.LEFT_FLAT;

					if (_randomPieceForms && random.nextBoolean()) {
						mode |= PuzzlePiece.RIGHT;
					}

				} else {
					// The last column never gets RIGHT, so the outer right edge stays straight;
					// the same holds for BOTTOM on the last row.
					if (i == _piecesX - 1) {
						mode |= PuzzlePiece.RIGHT_FLAT;
					} else {
						if (_randomPieceForms && random.nextBoolean()) {
							mode |= PuzzlePiece.RIGHT;
						}
					}
					// Each shared edge gets exactly one knob: a piece has LEFT only when its left
					// neighbour lacks RIGHT, and TOP (below) works the same way against the piece
					// one row up.
					int p = _pieces.get(id - 1).getMode();
					if ((p & PuzzlePiece.RIGHT) == 0) {
						mode |= PuzzlePiece.LEFT;
					}
				}

				if (j == 0) {
					mode |= PuzzlePiece.TOP_FLAT;

					if (_randomPieceForms && random.nextBoolean()) {
						mode |= PuzzlePiece.BOTTOM;
					}

				} else {
					if (j == _piecesY - 1) {
						mode |= PuzzlePiece.BOTTOM_FLAT;
					} else {
						if (_randomPieceForms && random.nextBoolean()) {
							mode |= PuzzlePiece.BOTTOM;
						}
					}
					int p = _pieces.get(id - _piecesX).getMode();
					if ((p & PuzzlePiece.BOTTOM) == 0) {
						mode |= PuzzlePiece.TOP;
					}
				}

				// width / pieceWidth is the number of source pixels per displayed pixel, about
				// 1.48 in the example above.
				PuzzlePiece piece = new PuzzlePiece(_paint, rotateBoundSize,
						pieceRectF, mode, _bmp, width / pieceWidth, id,
						_bufferBitmap);

				piece.setDstRect(i, j, pieceWidth, pieceHeight);

				// The initial drawing order is simply 0 to n-1.
				_reorderPieces.add(id);

				_pieces.add(piece);
				id++;
			}
		}

	}

	/**
	 * Angle, in degrees from -180 to 180, of the line from the second pointer to the first; null
	 * unless exactly two pointers are down.
	 */
	private Float calcRotation(MotionEvent motionEvent) {

		if (motionEvent.getPointerCount() != 2) {
			return null;
		}

		double delta_x = motionEvent.getX(0) - motionEvent.getX(1);
		double delta_y = motionEvent.getY(0) - motionEvent.getY(1);
		double radians = Math.atan2(delta_y, delta_x);
		float degrees = (float) Math.toDegrees(radians);
		return degrees;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// Until the shuffle animation has finished, every event only tries to start the shuffle,
		// which returns at once while it is still running.
		if (!_randomized) {
			randomizePiecesPosition();
			// Randomize on any event
			return super.onTouchEvent(motionEvent);
		}

		int eventMasked;
		int eventIndex = 0;

		int eventPointerId = 0;
		int eventPointerCount = 1;
		Float rotation = null;

		// Older APIs provide no pointer index; a single pointer with id 0 and no rotation is
		// assumed.
		if (Puzzle.getAPILevel() < Build.VERSION_CODES.FROYO) {
			eventMasked = motionEvent.getAction();
		} else {
			eventMasked = motionEvent.getActionMasked();
			eventIndex = motionEvent.getActionIndex();
			eventPointerId = motionEvent
					.getPointerId(motionEvent.getActionIndex());
			eventPointerCount = motionEvent.getPointerCount();
			rotation = calcRotation(motionEvent);
		}

		boolean result = false;
		boolean rotated = false;

		if (_gestureDetectorPre.onTouchEvent(motionEvent)) {
			return true;
		}

		// Pinch zoom is only considered while no piece is held, or after the puzzle is finished. A
		// consumed scale event drops all drag groups, ending any rotation first.
		if (_scaleGestureDetector != null) {

			if (_finished || _dragGroups.isEmpty()) {
				if (_scaleGestureDetector.onTouch(motionEvent)) {

					Iterator<DragGroup> it = _dragGroups.values().iterator();
					while (it.hasNext()) {
						DragGroup value = it.next();
						value.finishRotation();
						value.clear();
					}

					_dragGroups.clear();

					_isScaling = true;

					return true;
				}
			}
		}

		// The first event after a pinch re-anchors panning so the scroll does not jump by the
		// distance the fingers travelled while zooming.
		if (_isScaling) {
			_dragId = motionEvent.getPointerId(0);
			_dragX = motionEvent.getX();
			_dragY = motionEvent.getY();

			_isScaling = false;
		}

		switch (eventMasked) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:

			_lastDownEventTime = System.currentTimeMillis();

			boolean isFound = false;

			boolean rotationInProgress = false;

			// When the only held group is being rotated by a second finger, that finger must not
			// pick up another piece.
			if (_dragGroups.size() == 1) {
				final DragGroup group = _dragGroups.values().iterator().next();

				rotationInProgress = group.hasRotation();
			}

			if (!rotationInProgress) {

				if (_scaleGestureDetector == null
						|| _scaleGestureDetector.isFinished()) {

					// Converts from view pixels to content coordinates. A touch at x 500 with
					// _scrollX 120 and scale 0.7 maps to 620 / 0.7, about 886.
					float x = calcTouchX(motionEvent.getX(eventIndex) + _scrollX);
					float y = calcTouchY(motionEvent.getY(eventIndex) + _scrollY);

					// Searches from the top of the drawing order and skips pieces already held by
					// another pointer; a pointer's group is created when needed and filled only
					// once.
					for (int i = _pieces.size() - 1; i >= 0; i--) {

						PuzzlePiece piece = _pieces
								.get(_reorderPieces.get(i).intValue());

						if (!piece.isDragging() && piece.isInside(x, y)) {

							if (!_dragGroups.containsKey(eventPointerId)) {
								_dragGroups.put(eventPointerId, new DragGroup(
										this.getContext()));
							}

							if (!_dragGroups.get(eventPointerId).isFilled()) {
								_dragGroups.get(eventPointerId)
										.fillDraggedPieces(piece);

								_dragGroups.get(eventPointerId).initPointer(x,
										y);

								isFound = true;
								break;
							}

						}

					}

					if (isFound) {
						return true;
					}
				}

			}

			// No piece was hit, so this pointer becomes the panning anchor.
			result = true;

			_dragId = motionEvent.getPointerId(0);
			_dragX = motionEvent.getX();
			_dragY = motionEvent.getY();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:

			// Measured from the most recent down event of any pointer.
			long touchDuration = System.currentTimeMillis()
					- _lastDownEventTime;

			DragGroup dragGroup = _dragGroups.get(eventPointerId);

			if (dragGroup != null && dragGroup.isFilled()) {

				PieceAnimator animator = dragGroup.finishRotation(this);

				if (animator != null) {
					startAnimation(animator);
				}

				// Joins the released pieces with matching neighbours, updates the drawing order
				// and returns whether any join happened.
				boolean hasMerge = dragGroup
						.processMergeAndUpdateOrder(_reorderPieces, _piecesX,
								_piecesY, _pieces, _overScrollBounds);

				// A single-finger tap on pieces that did not just join turns them; any running
				// animation is stopped first so the two do not compete.
				if (_rotatingPieces && !_finished && !hasMerge
						&& (eventPointerCount == 1)) {

					if (!dragGroup.isMoved()
							&& touchDuration <= TAP_DURATION_MS) {

						if (_animator != null && !_animator.isFinished()) {
							_animator.stop();
						}

						animator = dragGroup.rotatePiece(this);

						startAnimation(animator);

						if (_listener != null) {
							_listener.onPieceRotate();
						}

						rotated = true;
					}
				}

				if (_listener != null) {
					if (hasMerge) {
						_listener.onPieceMerge();
					}

					// The puzzle counts as solved when the released group holds every piece; this
					// is reported once.
					if (dragGroup.getSize() == _pieces.size() && !_finished) {
						_listener.onPuzzleFinished();
						_finished = true;
					}
				}

				dragGroup.clear();
				_dragGroups.remove(eventPointerId);
				this.invalidate();
			}

			// If the remaining group was being turned by a second finger, the rotation is finished
			// now that a finger has gone.
			if (_dragGroups.size() == 1) {
				final DragGroup group = _dragGroups.values().iterator().next();
				if (group.hasRotation()) {

					if (_animator != null && !_animator.isFinished()) {
						_animator.stop();
					}

					PieceAnimator animator = group.finishRotation(this);
					if (animator != null) {
						startAnimation(animator);
					}

				}

			}

			if (_finished && touchDuration <= TAP_DURATION_MS) {
				_listener.onShowFinishView();
			}
			result = true;
			break;
		case MotionEvent.ACTION_MOVE:

			boolean moved = false;

			// Each pointer holding pieces drags them to its own content position. The two-finger
			// angle is applied only when exactly one group exists: one finger holds and the other
			// turns.
			for (int i = 0; i < motionEvent.getPointerCount(); i++) {
				int pid = motionEvent.getPointerId(i);
				DragGroup currentGroup = _dragGroups.get(pid);
				if (currentGroup != null && currentGroup.isFilled()) {
					moved = true;
					float mx = calcTouchX(motionEvent.getX(i) + _scrollX);
					float my = calcTouchY(motionEvent.getY(i) + _scrollY);
					currentGroup.movePieces(mx, my, _overScrollBounds);
					if (_rotatingPieces && rotation != null
							&& (_dragGroups.size() == 1)) {
						currentGroup.setRotation(rotation);
					}
				}

			}

			if (moved) {
				_dragX = motionEvent.getX();
				_dragY = motionEvent.getY();
				this.invalidate();
				return true;
			} else {
				// If a different pointer now pans, the anchor is reset first so the content does
				// not jump.
				if (_dragId != eventPointerId) {
					_dragId = motionEvent.getPointerId(0);
					_dragX = motionEvent.getX();
					_dragY = motionEvent.getY();
				}

				if (_scrollEnabled) {
					// Scroll moves opposite to the finger: dragging 30 px to the right lowers
					// _scrollX by 30.
					_scrollX += _dragX - motionEvent.getX();
					_scrollY += _dragY - motionEvent.getY();

					validateScroll();
				}

				result = true;
			}

			_dragX = motionEvent.getX();
			_dragY = motionEvent.getY();

			this.invalidate();
			break;
		}

		// Flings are detected only when nothing is held and no tap rotation just happened.
		if (!rotated && _dragGroups.isEmpty()) {
			result |= _gestureDetectorPost.onTouchEvent(motionEvent);
		}

		return result || super.onTouchEvent(motionEvent);
	}

	/**
	 * Inverse of calcX: view pixels (already including scroll) to content units.
	 */
	private float calcTouchX(float touchX) {
		return touchX / _currentScale;
	}

	private float calcTouchY(float touchY) {
		return touchY / _currentScale;
	}

	private float calcX(float x) {
		return _currentScale * x;
	}

	private float calcY(float y) {
		return _currentScale * y;
	}

	/**
	 * The previous animator is not stopped here; callers that need that stop it first.
	 */
	private void startAnimation(PieceAnimator animator) {
		_animator = animator;
		_animator.start();
	}

	/**
	 * Returns the topmost piece containing the point, in the same order as the touch search, or
	 * null.
	 */
	private PuzzlePiece findTouchedPiece(float x, float y) {
		for (int i = _pieces.size() - 1; i >= 0; i--) {
			final PuzzlePiece piece = _pieces.get(_reorderPieces.get(i)
					.intValue());
			if (piece.isInside(x, y)) {
				return piece;
			}
		}

		return null;
	}

	/**
	 * Every override returns false, so none of these gestures consumes an event on its own.
	 */
	private GestureDetector.SimpleOnGestureListener _gestureListenerPre = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

	};

	private GestureDetector.SimpleOnGestureListener _gestureListenerPost = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(final MotionEvent e1, final MotionEvent e2,
				final float velocityX, final float velocityY) {
			// Fling speed in pixels per second is divided by 80, truncated and negated so the
			// content keeps moving with the finger.
			if (_dragGroups.isEmpty() && _scrollEnabled) {
				_velocityX = (int) (-velocityX / 80);
				_velocityY = (int) (-velocityY / 80);

				postDelayed(new Runnable() {
					@Override
					public void run() {

						// Stops once both speeds are below 1.5. Starting from 25, 16 ticks of 20
						// ms add 25, 23.5 and so on down to 2.5, about 220 px in all, each clamped
						// by validateScroll.
						if (((int) (_velocityX / 1.5f) == 0)
								&& ((int) (_velocityY / 1.5f) == 0)) {
							return;
						}

						_scrollX += _velocityX;
						_scrollY += _velocityY;

						validateScroll();

						if (_velocityY > 0) {
							_velocityY -= 1.5f;
						} else if (_velocityY < 0) {
							_velocityY += 1.5f;
						}

						if (_velocityX > 0) {
							_velocityX -= 1.5f;
						} else if (_velocityX < 0) {
							_velocityX += 1.5f;
						}

						invalidate();

						postDelayed(this, 20);
					}
				}, 20);

			}
			// Returning false leaves the fling unconsumed even when scrolling started.
			return false;
		}
	};

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (this.getWidth() == 0 || this.getHeight() == 0) {
			return;
		}

		// Loading happens before the restore flag is cleared, so the setBitmap call it triggers
		// keeps the restored pieces and scroll.
		loadBitmapFromFile();

		// Restored pieces need the paint, bitmap and buffer that are only available after the
		// bitmap loads, and their merge links are resolved against the full list. The restored
		// scroll is kept, not centred again.
		if (_initAfterRestore) {
			_initAfterRestore = false;
			_firstTimeLayout = false;

			for (int i = 0; i < _pieces.size(); i++) {
				_pieces.get(i).initAfterRestore(_paint, _bmp, _bufferBitmap);
				_pieces.get(i).resolveMergeReferences(_pieces);
			}
		}

		if (_bmpRect == null || _bmpRect.height() == 0 || _bmpRect.width() == 0) {
			return;
		}

		// With a 1000×1800 view the bounds run from -600 to 1600 horizontally and from -1080 to
		// 2880 vertically.
		_overScrollBounds.right = this.getWidth() + this.getWidth()
				* OVERSCROLL_MARGIN;
		_overScrollBounds.left = 0 - this.getWidth() * OVERSCROLL_MARGIN;

		_overScrollBounds.bottom = this.getHeight() + this.getHeight()
				* OVERSCROLL_MARGIN;
		_overScrollBounds.top = 0 - this.getHeight() * OVERSCROLL_MARGIN;

		_background.setBounds((int) _overScrollBounds.left,
				(int) _overScrollBounds.top, (int) _overScrollBounds.right,
				(int) _overScrollBounds.bottom);

		buildPieces();

		// Runs only for the first layout after a new bitmap, so later layouts keep the user's
		// scroll.
		if (_firstTimeLayout) {
			initialLayout();
			_firstTimeLayout = false;
		}
	}

	/**
	 * Centres the scaled picture area in the view. 1080×810 at 0.7 is 756 px wide, so in a 1080-px
	 * view _scrollX = (756 - 1080) / 2 = -162 and the picture starts 162 px from the left edge.
	 */
	private void initialLayout() {
		_scrollX = (((_bmpRect.width() * _currentScale) - getWidth()) / 2.0f);
		_scrollY = (((_bmpRect.height() * _currentScale) - getHeight()) / 2.0f);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// The hint draws the whole picture at its fitted size from the view's origin, ignoring
		// scroll and zoom.
		if (_showHintPicture) {
			canvas.drawBitmap(_bmp, null, _bmpRect, _paint);
		} else {
			canvas.save();
			// Translating before scaling makes a content point p land at p * scale - scroll, which
			// is exactly what calcTouchX and calcTouchY undo.
			canvas.translate(-_scrollX, -_scrollY);

			canvas.scale(_currentScale, _currentScale);

			_background.draw(canvas);

			drawNotMovingPieces(canvas);
			drawDraggingPieces(canvas);

			canvas.restore();
		}
	}

	/**
	 * Held pieces are drawn after everything else, so they appear above all resting pieces.
	 */
	private void drawDraggingPieces(Canvas canvas) {
		Iterator<Map.Entry<Integer, DragGroup>> it = _dragGroups.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, DragGroup> pairs = it.next();
			pairs.getValue().draw(canvas);
		}
	}

	/**
	 * Draws in _reorderPieces order so later entries appear on top; pieces held in a drag group
	 * are drawn afterwards by drawDraggingPieces.
	 */
	private void drawNotMovingPieces(Canvas canvas) {
		for (int i = 0; i < _pieces.size(); i++) {
			PuzzlePiece piece = _pieces
					.get(_reorderPieces.get(i).intValue());

			boolean isDragged = false;
			Iterator<Map.Entry<Integer, DragGroup>> it = _dragGroups.entrySet()
					.iterator();
			// Each piece is checked against every group, so the cost grows with pieces times
			// active pointers.
			while (it.hasNext()) {
				Map.Entry<Integer, DragGroup> pairs = it.next();
				if (pairs.getValue().contains(piece)) {
					isDragged = true;
					break;
				}
			}

			if (!isDragged) {
				piece.draw(canvas);
			}
		}
	}

	public void setBitmap(int resId) {
		_initAfterRestore = false;

		setBitmapInternal(resId);
	}

	/**
	 * Unlike paths and assets, a resource is decoded right away instead of at the next layout. The
	 * sample size starts at 1 and grows by one after each OutOfMemoryError.
	 */
	private void setBitmapInternal(int resId) {
		_resourceId = resId;

		Bitmap image = null;
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inSampleSize = 1;

		boolean done = false;
		while (!done) {
			try {
				image = BitmapFactory.decodeResource(this.getContext()
						.getResources(), resId, options);
				done = true;
			} catch (OutOfMemoryError e) {
				options.inSampleSize = options.inSampleSize + 1;
			}
		}

		setBitmap(image);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the piece count followed by each piece's own state; readPieces reads in the same
	 * order.
	 */
	public void writePieces(ObjectOutput dest) throws IOException {
		dest.writeInt(_pieces.size());
		for (int j = 0; j < _pieces.size(); j++) {

			_pieces.get(j).saveState(dest);
		}
	}

	/**
	 * Pieces read here lack their paint, bitmap and buffer until onLayout calls initAfterRestore
	 * on them.
	 */
	public void readPieces(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		int size = in.readInt();
		_pieces.clear();

		for (int j = 0; j < size; j++) {
			PuzzlePiece piece = new PuzzlePiece(in);
			_pieces.add(piece);
		}
	}

	/**
	 * The field order here must match restoreState exactly. The resource id is not written; the
	 * caller supplies it to restoreState.
	 */
	protected void saveState(ObjectOutput out) throws IOException {
		out.writeObject(_bmpPath);
		out.writeObject(_bmpAsset);
		out.writeBoolean(_randomized);
		out.writeBoolean(_finished);
		out.writeInt(_piecesX);
		out.writeInt(_piecesY);
		out.writeFloat(_currentScale);
		out.writeFloat(_scrollX);
		out.writeFloat(_scrollY);

		// The buffer size is saved so restoreState can allocate a matching buffer before the
		// pieces are read; a 0×0 pair means there is nothing to restore.
		if (_bufferBitmap != null) {
			out.writeInt(_bufferBitmap.getWidth());
			out.writeInt(_bufferBitmap.getHeight());

		} else {
			out.writeInt(0);
			out.writeInt(0);
		}

		writePieces(out);

		out.writeObject(_reorderPieces);
	}

	protected boolean restoreState(ObjectInputStream in, int resId)
			throws OptionalDataException, ClassNotFoundException, IOException {

		_bmpPath = (String) in.readObject();
		_bmpAsset = (String) in.readObject();

		_resourceId = resId;
		_animator = null;

		// -1 means the picture came from a path or an asset; if both are present, the asset is set
		// last and wins.
		if (_resourceId == -1) {

			if (_bmpPath != null) {
				setBitmapInternal(_bmpPath);
			}

			if (_bmpAsset != null) {
				setBitmapFromAssetsInternal(_bmpAsset);
			}

		} else {
			setBitmapInternal(_resourceId);
		}

		// The scalar fields are read after the source is set, so the reset that setBitmap does for
		// a resource decoded right away is overwritten by the saved values.
		_randomized = in.readBoolean();
		_finished = in.readBoolean();
		_piecesX = in.readInt();
		_piecesY = in.readInt();

		_currentScale = in.readFloat();

		_scrollX = in.readFloat();
		_scrollY = in.readFloat();

		int bmpWidth = in.readInt();
		int bmpHeight = in.readInt();

		// Returning false here, or after a failed allocation, leaves the pieces and drawing order
		// unread and _initAfterRestore false.
		if (bmpWidth == 0 || bmpHeight == 0) {
			return false;
		}

		if (_bufferBitmap != null) {
			_bufferBitmap.recycle();
		}

		_bufferBitmap = createBitmap(bmpWidth, bmpHeight,
				1.0f, Bitmap.Config.ARGB_8888)._bitmap;

		if (_bufferBitmap == null) {
			return false;
		}

		readPieces(in);

		_reorderPieces = (ArrayList<Integer>) in.readObject();

		// Set last, so the setBitmap call made when a path or asset loads during the next layout
		// keeps everything read here.
		_initAfterRestore = true;

		return true;
	}

	/**
	 * New counts take effect only when the pieces are rebuilt, which requires an empty piece list.
	 */
	public void setPiecesCount(int piecesX, int piecesY) {
		_piecesX = piecesX;
		_piecesY = piecesY;
	}

	public int getPiecesX() {
		return _piecesX;
	}

	public void setRotatingPieces(boolean rotatePieces) {
		_rotatingPieces = rotatePieces;
	}

	public void setRandomPieceForms(boolean randomPieceForms) {
		_randomPieceForms = randomPieceForms;
	}

	public PuzzleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PuzzleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PuzzleView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Controls finger panning and flings only; pinch zoom still moves the scroll.
	 */
	public void enableScrolling(boolean allow) {
		_scrollEnabled = allow;
	}

	@Override
	public void onAnimationFinished() {
		// Only the shuffle animator is given this view as its listener, so this marks the end of
		// the shuffle and turns on normal touch handling.
		_randomized = true;
		_animator = null;
	}

	public static class BitmapResult {
		public Bitmap _bitmap;
		public float _scale;
	}

	/**
	 * Each OutOfMemoryError halves _scale and tries again. The loop ends on success or once _scale
	 * is at most 0.005, which from 1.0 allows 8 attempts; if all fail, _bitmap is null.
	 */
	public static BitmapResult createBitmap(int w, int h, float scale,
			Bitmap.Config config) {
		BitmapResult res = new BitmapResult();
		res._bitmap = null;
		res._scale = scale;
		do {
			try {
				res._bitmap = Bitmap.createBitmap(w, h, config);
			} catch (OutOfMemoryError e) {
				// Allocation of required memory failed
				// Decrease scale of bufferBitmap
				res._scale /= 2.0f;
			}

		} while (res._bitmap == null && res._scale > 0.005);

		return res;
	}

	/**
	 * Works like setBitmapFromAssetsInternal and leaves _initAfterRestore unchanged, unlike the
	 * public setBitmap methods.
	 */
	public void setAssetImage(String bmpPath) {
		_bmpAsset = bmpPath;
		_bmpPath = null;
		_bmp = null;
		_resourceId = -1;
		requestLayout();
	}

}
