package com.quadatia.puzzle_engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.quadatia.puzzle_engine.utils.SerializeUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * Puzzle Piece is a drawable which is rotateable with a shadow and can merge
 * with neighbouring pieces. A picture is split into a number of PuzzlePieces;
 * each piece has flags for its 4 sides which define whether the side is flat,
 * points out or points in.
 * </p>
 * <p>
 * A Puzzle Piece is split in 4 sides (left, right, top, bottom). In this
 * implementation every side is a path. A side itself is composed of a straight
 * line followed by a bezier curve (which makes the side point in or out)
 * followed by another straight line.
 * </p>
 */
public class PuzzlePiece extends Drawable implements Serializable {
   public static final int   LEFT_MERGE       = 0;
   public static final int   TOP_MERGE        = 1;
   public static final int   RIGHT_MERGE      = 2;
   public static final int   BOTTOM_MERGE     = 3;
   public static final int   LEFT             = 0x01;
   public static final int   TOP              = 0x02;
   public static final int   RIGHT            = 0x04;
   public static final int   BOTTOM           = 0x08;
   public static final int   LEFT_FLAT        = 0x010;
   public static final int   TOP_FLAT         = 0x020;
   public static final int   RIGHT_FLAT       = 0x040;
   public static final int   BOTTOM_FLAT      = 0x080;
   private static final long serialVersionUID = -7619258599172768877L;
   private Rect              _expandedSrcBmp;
   private float             _margin;

   private RectF             _dstBmp;

   private RectF             _srcBmp;

   private RectF             _expandedDstBmp;
   private RectF             _rotatedExpandedDstBmp;

   private RectF             _rotatedDstBmp;

   private Bitmap            _bmp;

   private PuzzlePiece       _leftMerged;
   private PuzzlePiece       _rightMerged;
   private PuzzlePiece       _bottomMerged;
   private PuzzlePiece       _topMerged;
   private boolean           _dragged;
   private Paint             _paint;
   private Paint             _paintShadow;
   private Path              _path            = new Path();
   private Path              _pathLeft        = new Path();
   private Path              _pathRight       = new Path();
   private Path              _pathTop         = new Path();
   private Path              _pathBottom      = new Path();
   public int                _propagationId   = 0;
   // guards against visiting a piece twice while collecting a group
   private boolean           _pieceAdded;

   private float              _rotation       = 0;
   private int                _id;
   private int                _pieceMode;
   private int                _pieceX;
   private int                _pieceY;
   private float              _pieceWidth;
   private float              _pieceHeight;
   private int                _srcMargin;
   private Bitmap             _bufferBitmap;
   /**
    * Area of this piece in the buffer bitmap, margins included.
    */
   private Rect               _expandedDstInBufferBmp = new Rect();
   private int                _leftMergedId           = -1;
   private int                _rightMergedId          = -1;
   private int                _bottomMergedId         = -1;
   private int                _topMergedId            = -1;
   private Matrix             _matrix                 = new Matrix();
   private float[]            _xy                     = new float[2];

   /**
    * A piece of the puzzle.
    * 
    * @param paint
    *           paint used to draw the piece
    * @param pieceMargin
    *           margin size
    * @param srcBmp
    *           where on the source bitmap to get the picture
    * @param mode
    *           the mode of this piece like: is left side out, left side flat...
    * @param bmp
    *           the source bitmap from which the picture is drawn
    * @param srcRatio
    *           ratio used to scale the margin into source bitmap pixels
    * @param id
    *           the id of this piece
    * @param bufferBitmap
    *           bitmap the piece is pre-rendered into
    */
   public PuzzlePiece(final Paint paint, final float pieceMargin, final RectF srcBmp, final int mode, final Bitmap bmp, final float srcRatio, final int id, final Bitmap bufferBitmap) {
      init(paint, pieceMargin, srcBmp, mode, bmp, srcRatio, id, bufferBitmap);
   }

   /**
    * _dstBmp is read after _expandedDstBmp, and updateExpandedDstBmpRect needs it, so that call
    * has to come last.
    */
   public PuzzlePiece(final ObjectInputStream is) throws OptionalDataException, ClassNotFoundException, IOException {
      _rotatedExpandedDstBmp = new RectF();
      _rotatedDstBmp = new RectF();
      _expandedDstBmp = new RectF();
      // Reads fields in the same order saveState writes them; both must change together.
      SerializeUtils.deserializeRectF(is, _expandedDstBmp);
      _dstBmp = new RectF();
      SerializeUtils.deserializeRectF(is, _dstBmp);
      _srcBmp = new RectF();
      SerializeUtils.deserializeRectF(is, _srcBmp);
      _id = is.readInt();
      _margin = is.readFloat();
      _srcMargin = is.readInt();
      _pieceMode = is.readInt();
      _pieceX = is.readInt();
      _pieceY = is.readInt();
      _pieceWidth = is.readFloat();
      _pieceHeight = is.readFloat();
      // Merged pieces are stored by id, -1 for none, since the pieces refer to each other.
      _leftMergedId = is.readInt();
      _rightMergedId = is.readInt();
      _topMergedId = is.readInt();
      _bottomMergedId = is.readInt();
      _rotation = is.readFloat();
      // Rects that are not stored are rebuilt from the stored ones; paint, bitmaps and merge
      // references are set later by initAfterRestore and resolveMergeReferences.
      updateExpandedDstBmpRect();
   }

   private void init(final Paint paint, final float pieceMargin, final RectF srcBmp, final int mode, final Bitmap bmp, final float srcRatio, final int id, final Bitmap bufferBitmap) {
      _paint = paint;
      _margin = pieceMargin;
      _srcBmp = srcBmp;
      _id = id;
      // Margin scaled into source pixels and truncated; e.g. margin 10 with ratio 1.5 gives 15.
      _srcMargin = (int)(_margin * srcRatio);
      generateExpandedSrcRect();
      _pieceMode = mode;
      _bmp = bmp;
      _bufferBitmap = bufferBitmap;
      _expandedDstBmp = new RectF();
      _rotatedExpandedDstBmp = new RectF();
      _rotatedDstBmp = new RectF();
   }

   public void setBmp(final Bitmap bmp) {
      _bmp = bmp;
      // Needs setDstRect to have run first, since it uses the stored grid position and size.
      drawInBufferBitmap(_pieceX, _pieceY, _pieceWidth, _pieceHeight);
   }

   /**
    * @return the rotation of this piece in degrees
    */
   public float getRotation() {
      // normalize rotation to be between 0 and 360 degrees:
      _rotation = _rotation % 360;
      if (_rotation < 0) {
         _rotation += 360;
      }
      return _rotation;
   }

   /**
    * Rotates the piece around a point
    * 
    * @param rotation
    *           in degrees
    * @param x
    * @param y
    */
   public void setRotation(final float rotation, final float x, final float y) {
      // Taken before the new rotation is stored, so the centre moves by the change in angle only.
      final float rotationDelta = rotation - _rotation;
      setRotation(rotation);

      // the float array "xy" has only 2 elements:
      _xy[0] = _dstBmp.centerX();
      _xy[1] = _dstBmp.centerY();
      _matrix.reset();
      _matrix.preRotate(rotationDelta, x, y);

      _matrix.mapPoints(_xy);

      // The rect itself is never rotated; it is moved so its centre is where the rotation around
      // x,y puts it.
      offsetDstRect(_xy[0] - _dstBmp.centerX(), _xy[1] - _dstBmp.centerY());
   }

   /**
    * Sets the rotation of this piece.
    * 
    * @param rotation
    *           in degrees
    * @return always true
    */
   public boolean setRotation(final float rotation) {
      _rotation = rotation;

      calcRotatedDstRects();
      return true;
   }

   private void calcRotatedDstRects() {
      calcRotated(_expandedDstBmp, _rotatedExpandedDstBmp);
      calcRotated(_dstBmp, _rotatedDstBmp);
   }

   private void calcRotated(final RectF srcRect, final RectF destRect) {
      // Rounded, so a rotation a little off 90 or 270 still swaps width and height.
      final int roundedR = Math.round(_rotation);
      if ((roundedR == 90) || (roundedR == 270)) {
         final float cx = srcRect.centerX();
         final float cy = srcRect.centerY();
         final float halfW = srcRect.width() / 2f;
         final float halfH = srcRect.height() / 2f;
         // A quarter turn around the centre swaps width and height; e.g. 100 by 60 at centre 50,30
         // becomes 20,-20 to 80,80.
         destRect.set(cx - halfH, cy - halfW, cx + halfH, cy + halfW);
      }
      else {
         destRect.set(srcRect);
      }
   }

   public boolean rotate() {
      // The modulo keeps the stored rotation between 0 and 360 as long as it was non-negative
      // before.
      return setRotation((_rotation + 90f) % 360f);
   }

   public void rotate(final float x, final float y) {
      setRotation((_rotation + 90f) % 360f, x, y);
   }

   /**
    * Creates the paint used to stroke the outline as a shadow.
    */
   private void createShadowPaint() {
      // Copies _paint, so init or initAfterRestore must have run first.
      _paintShadow = new Paint(_paint);
      _paintShadow.setAlpha(128);
      _paintShadow.setStyle(Paint.Style.STROKE);
      // Stroke width is a fifteenth of the piece width at the time of the first call and is then
      // kept.
      _paintShadow.setStrokeWidth(_dstBmp.width() / 15);
      _paintShadow.setStrokeJoin(Paint.Join.ROUND);
      _paintShadow.setStrokeCap(Paint.Cap.ROUND);
   }

   private void generateExpandedSrcRect() {
      _expandedSrcBmp = new Rect((int)(_srcBmp.left - _srcMargin), (int)(_srcBmp.top - _srcMargin), (int)(_srcBmp.right + _srcMargin), (int)(_srcBmp.bottom + _srcMargin));
   }

   /**
    * @param one
    * @param two
    * @return true if the values differ by less than the piece margin
    */
   private boolean isEqual(final float one, final float two) {
      // Uses the display margin as tolerance, so pieces need not be placed exactly.
      return Math.abs(one - two) < _margin;
   }

   public RectF getPieceBounds() {
      return _expandedDstBmp;
   }

   public boolean isCompletelyMerged() {
      return (_leftMerged != null) && (_rightMerged != null) && (_topMerged != null) && (_bottomMerged != null);
   }

   public boolean hasMerge() {
      return (_leftMerged != null) || (_rightMerged != null) || (_topMerged != null) || (_bottomMerged != null);
   }

   public boolean isRotationZero() {
      return Math.round(_rotation) == 0;
   }

   /**
    * Checks whether the given piece lies next to the given side of this piece
    * with the same rotation, so that both can be merged.
    * 
    * @param piece
    * @param side one of LEFT_MERGE, TOP_MERGE, RIGHT_MERGE, BOTTOM_MERGE
    * @return true if the pieces can be merged
    */
   public boolean canMerge(final PuzzlePiece piece, final int side) {
      // A side that already has a merged piece never takes a second one.
      boolean canMerge = false;
      switch (side) {
      case LEFT_MERGE:
         if (_leftMerged != null) {
            return canMerge;
         }
         break;
      case RIGHT_MERGE:
         if (_rightMerged != null) {
            return canMerge;
         }
         break;
      case TOP_MERGE:
         if (_topMerged != null) {
            return canMerge;
         }
         break;
      case BOTTOM_MERGE:
         if (_bottomMerged != null) {
            return canMerge;
         }
         break;
      }

      // Only pieces with the same whole-degree rotation can merge; the edge tests then use the
      // rotated screen rects.
      if ((int)piece.getRotation() == (int)getRotation()) {
         final int ourSide = rotateMergeSide(side);
         switch (ourSide) {
         case LEFT_MERGE:// piece right is at my left
            // Edges count as touching when they are less than one margin apart, see isEqual.
            canMerge = ((isEqual(piece._rotatedDstBmp.top, _rotatedDstBmp.top)) && (isEqual(piece._rotatedDstBmp.right, _rotatedDstBmp.left)));
            break;
         case TOP_MERGE:// piece bottom is at my top
            canMerge = ((isEqual(piece._rotatedDstBmp.left, _rotatedDstBmp.left)) && (isEqual(piece._rotatedDstBmp.bottom, _rotatedDstBmp.top)));
            break;
         case RIGHT_MERGE:// piece left is at my right
            canMerge = ((isEqual(piece._rotatedDstBmp.top, _rotatedDstBmp.top)) && (isEqual(piece._rotatedDstBmp.left, _rotatedDstBmp.right)));
            break;
         case BOTTOM_MERGE:// piece top is at my bottom
            canMerge = ((isEqual(piece._rotatedDstBmp.left, _rotatedDstBmp.left)) && (isEqual(piece._rotatedDstBmp.top, _rotatedDstBmp.bottom)));
            break;
         }
      }
      return canMerge;
   }

   /**
    * Maps a side given in the unrotated piece to the side it now faces on screen; e.g. LEFT_MERGE
    * (0) at 90 degrees gives TOP_MERGE (1).
    */
   private int rotateMergeSide(final int side) {
      int ourSide = side;
      // The rotation is truncated to an int, so only exact quarter turns shift the side; any other
      // angle leaves it as given.
      switch ((int)_rotation) {
      case 90:// rotated 90 degrees:
         ourSide++;
         break;
      case 180:// rotated 180 degrees:
         ourSide += 2;
         break;
      case 270:// rotated 270 degrees:
         ourSide += 3;
         break;
      }
      ourSide %= 4;// wrap around
      return ourSide;
   }

   /**
    * Merges this piece with another piece
    * 
    * @param piece
    *           the piece to merge with
    * @param side
    *           the side of this piece the other piece is attached to: left,
    *           top, right or bottom.
    * @return the offset between the two pieces on the merged side, or null for
    *         an unknown side
    */
   public PointF merge(final PuzzlePiece piece, final int side) {
      PointF mergePoint = null;
      switch (side) {
      case LEFT_MERGE:
         mergeLeft(piece);
         break;
      case RIGHT_MERGE:
         mergeRight(piece);
         break;
      case TOP_MERGE:
         mergeTop(piece);
         break;
      case BOTTOM_MERGE:
         mergeBottom(piece);
         break;
      default:
         return mergePoint;
      }

      // The offset is taken in screen terms, so the side is turned by this piece's rotation first.
      final int ourSide = rotateMergeSide(side);

      switch (ourSide) {
      case LEFT_MERGE:
         // Moving the other piece by minus this offset lines its edge up with this edge; e.g. its
         // right 95 against our left 100 gives x -5.
         mergePoint = new PointF(piece._rotatedDstBmp.right - _rotatedDstBmp.left, piece._rotatedDstBmp.top - _rotatedDstBmp.top);
         break;
      case TOP_MERGE:
         mergePoint = new PointF(piece._rotatedDstBmp.right - _rotatedDstBmp.right, piece._rotatedDstBmp.bottom - _rotatedDstBmp.top);
         break;
      case RIGHT_MERGE:
         mergePoint = new PointF(piece._rotatedDstBmp.left - _rotatedDstBmp.right, piece._rotatedDstBmp.top - _rotatedDstBmp.top);
         break;
      case BOTTOM_MERGE:
         mergePoint = new PointF(piece._rotatedDstBmp.right - _rotatedDstBmp.right, piece._rotatedDstBmp.top - _rotatedDstBmp.bottom);
         break;
      }
      return mergePoint;
   }

   public void mergeLeft(final PuzzlePiece piece) {
      // The null check stops the two-way calls from looping: the partner's call back here finds
      // the side already set and returns.
      if (_leftMerged == null) {
         _leftMerged = piece;
         piece.mergeRight(this);
         updateShadowPath();
      }
   }

   public void mergeRight(final PuzzlePiece piece) {
      if (_rightMerged == null) {
         _rightMerged = piece;
         piece.mergeLeft(this);
         updateShadowPath();
      }
   }

   public void mergeTop(final PuzzlePiece piece) {
      if (_topMerged == null) {
         _topMerged = piece;
         piece.mergeBottom(this);
         updateShadowPath();
      }
   }

   public void mergeBottom(final PuzzlePiece piece) {
      if (_bottomMerged == null) {
         _bottomMerged = piece;
         piece.mergeTop(this);
         updateShadowPath();
      }
   }

   /**
    * Sets the original destination rect of this piece.
    * 
    * @param x
    * @param y
    * @param width
    * @param height
    */
   public void setDstRect(final int x, final int y, final float width, final float height) {
      // Grid cell x,y of the given size; e.g. x 2, width 100 gives left 200 to right 300.
      _dstBmp = new RectF(x * width, y * height, (x * width) + width, (y * height) + height);
      updateExpandedDstBmpRect();

      _pieceX = x;
      _pieceY = y;
      _pieceWidth = width;
      _pieceHeight = height;

      drawInBufferBitmap(x, y, width, height);
   }

   private void drawInBufferBitmap(final int x, final int y, final float width, final float height) {
      // The clip path is built for a rect inset by the margin, so tabs that point out still fit
      // inside the cell, which starts at 0,0.
      _expandedDstInBufferBmp.set((int)_margin, (int)_margin, (int)(_margin + width), (int)(_margin + height));

      //clip the piece in the buffer bitmap
      buildClipPath(_expandedDstInBufferBmp);

      // Each piece has its own cell in the buffer bitmap, one piece plus two margins wide; e.g.
      // width 100, margin 10, x 2 gives left 2*100 + 2*20 = 240.
      final int left = (int)((x * width) + (x * _margin * 2));
      final int top = (int)((y * height) + (y * _margin * 2));
      final int right = (int)(left + width + (_margin * 2));
      final int bottom = (int)(top + height + (_margin * 2));
      // Switched to the whole cell before drawing, so the expanded source area, margins included,
      // fills the cell under the clip.
      _expandedDstInBufferBmp.set(0, 0, (int)((_margin * 2) + width), (int)((_margin * 2) + height));
      final Canvas bufferBitmapCanvas = new Canvas(_bufferBitmap);
      bufferBitmapCanvas.translate(left, top);
      // Saved after the translate, so the restore drops only the clip and the outline below is
      // still drawn at the cell offset.
      bufferBitmapCanvas.save();
      bufferBitmapCanvas.clipPath(_path);
      bufferBitmapCanvas.drawBitmap(_bmp, _expandedSrcBmp, _expandedDstInBufferBmp, _paint);
      bufferBitmapCanvas.restore();
      bufferBitmapCanvas.drawPath(_path, _paint);

      // Stored in buffer coordinates at the end, because draw() uses this rect as the source area
      // in the buffer bitmap.
      _expandedDstInBufferBmp.set(left, top, right, bottom);
      // buildClipPath left the full outline in _path; this cuts it back to the sides that are not
      // merged, for the shadow.
      updateShadowPath();
   }

   /**
    * Offsets the piece destination rectangle.
    * 
    * @param x
    * @param y
    */
   public void offsetDstRect(final float x, final float y) {
      _dstBmp.offset(x, y);
      updateExpandedDstBmpRect();

   }

   private void buildClipPath(final Rect dst) {
      _path.reset();
      _pathLeft.reset();
      _pathRight.reset();
      _pathTop.reset();
      _pathBottom.reset();
      float sx = dst.left;
      float sy = dst.top;
      float dx = dst.right;
      float dy = dst.bottom;
      // The tab spans the middle third of each side; its control points reach one third of the tab
      // beyond both ends.
      final float bezierLength = dst.width() / 3;
      float b1s = dst.centerX() - (bezierLength / 2);
      float b1c1 = b1s - (bezierLength / 3);
      float b1e = b1s + bezierLength;
      float b1c2 = b1e + (bezierLength / 3);
      final float bezierLengthHeight = dst.height() / 3;
      float b2s = dst.centerY() - (bezierLengthHeight / 2);
      float b2c1 = b2s - (bezierLengthHeight / 3);
      float b2e = b2s + bezierLengthHeight;
      float b2c2 = b2e + (bezierLengthHeight / 3);

      // A side that is not flat moves its tab control point by one margin: outward when its flag
      // is set, inward when not.
      if ((_pieceMode & PuzzlePiece.LEFT_FLAT) == 0) {
         sx = (_pieceMode & PuzzlePiece.LEFT) == 0 ? sx + _margin : sx - _margin;
      }
      if ((_pieceMode & PuzzlePiece.TOP_FLAT) == 0) {
         sy = (_pieceMode & PuzzlePiece.TOP) == 0 ? sy + _margin : sy - _margin;
      }
      if ((_pieceMode & PuzzlePiece.RIGHT_FLAT) == 0) {
         dx = (_pieceMode & PuzzlePiece.RIGHT) == 0 ? dx - _margin : dx + _margin;
      }
      if ((_pieceMode & PuzzlePiece.BOTTOM_FLAT) == 0) {
         dy = (_pieceMode & PuzzlePiece.BOTTOM) == 0 ? dy - _margin : dy + _margin;
      }
      // LEFT
      _pathLeft.moveTo(dst.left, dst.top);
      _pathLeft.lineTo(dst.left, b2s);
      _pathLeft.cubicTo(sx, b2c1, sx, b2c2, dst.left, b2e);
      _pathLeft.lineTo(dst.left, dst.bottom);
      // LEFT
      _path.moveTo(dst.left, dst.top);
      _path.lineTo(dst.left, b2s);
      _path.cubicTo(sx, b2c1, sx, b2c2, dst.left, b2e);
      _path.lineTo(dst.left, dst.bottom);

      // BOTTOM
      _pathBottom.moveTo(dst.left, dst.bottom);
      _pathBottom.lineTo(b1s, dst.bottom);
      _pathBottom.cubicTo(b1c1, dy, b1c2, dy, b1e, dst.bottom);
      _pathBottom.lineTo(dst.right, dst.bottom);
      // BOTTOM
      _path.lineTo(b1s, dst.bottom);
      _path.cubicTo(b1c1, dy, b1c2, dy, b1e, dst.bottom);
      _path.lineTo(dst.right, dst.bottom);

      // RIGHT
      _pathRight.moveTo(dst.right, dst.bottom);
      _pathRight.lineTo(dst.right, b2e);
      _pathRight.cubicTo(dx, b2c2, dx, b2c1, dst.right, b2s);
      _pathRight.lineTo(dst.right, dst.top);
      // RIGHT
      _path.lineTo(dst.right, b2e);
      _path.cubicTo(dx, b2c2, dx, b2c1, dst.right, b2s);
      _path.lineTo(dst.right, dst.top);

      // TOP
      _pathTop.moveTo(dst.right, dst.top);
      _pathTop.lineTo(b1e, dst.top);
      _pathTop.cubicTo(b1c2, sy, b1c1, sy, b1s, dst.top);
      _pathTop.lineTo(dst.left, dst.top);
      // TOP
      _path.lineTo(b1e, dst.top);
      _path.cubicTo(b1c2, sy, b1c1, sy, b1s, dst.top);
      _path.lineTo(dst.left, dst.top);

      _path.close();
   }

   private void updateExpandedDstBmpRect() {
      _expandedDstBmp.set(_dstBmp.left - _margin, _dstBmp.top - _margin, _dstBmp.right + _margin, _dstBmp.bottom + _margin);
      calcRotatedDstRects();
   }

   public boolean isInside(final float x, final float y) {
      // Hit testing uses the rotated rect with margins, so a touch on a tab counts.
      return _rotatedExpandedDstBmp.contains(x, y);
   }

   @Override
   public void draw(final Canvas canvas) {
      draw(canvas, false);
   }

   public Paint getShadowPaint() {
      if (_paintShadow == null) {
         createShadowPaint();
      }
      return _paintShadow;
   }

   public void draw(final Canvas canvas, final boolean drawShadow) {
      canvas.save();
      if (_bufferBitmap != null) {
         if (drawShadow) {
            // Both branches rotate around the expanded centre, so the shadow and picture turn
            // together.
            canvas.rotate(_rotation, _expandedDstBmp.centerX(), _expandedDstBmp.centerY());
            // the path is relative to the expanded piece bounds
            canvas.translate(_expandedDstBmp.left, _expandedDstBmp.top);
            canvas.drawPath(_path, getShadowPaint());
            canvas.translate(-_expandedDstBmp.left, -_expandedDstBmp.top);
            // The shadow is drawn first so the piece picture covers its inner half.
            canvas.drawBitmap(_bufferBitmap, _expandedDstInBufferBmp, _expandedDstBmp, _paint);
         }
         else {
            canvas.rotate(_rotation, _expandedDstBmp.centerX(), _expandedDstBmp.centerY());
            canvas.drawBitmap(_bufferBitmap, _expandedDstInBufferBmp, _expandedDstBmp, _paint);
         }
      }
      canvas.restore();
   }

   private void updateShadowPath() {
      _path.reset();
      if (_leftMerged == null) {
         _path.addPath(_pathLeft);
      }
      if (_rightMerged == null) {
         _path.addPath(_pathRight);
      }
      if (_topMerged == null) {
         _path.addPath(_pathTop);
      }
      if (_bottomMerged == null) {
         _path.addPath(_pathBottom);
      }
   }

   @Override
   public void setAlpha(final int alpha) {
   }

   @Override
   public void setColorFilter(final ColorFilter colorFilter) {
   }

   @Override
   public int getOpacity() {
      return 0;
   }

   /**
    * Gets every piece of the group of all merges
    * 
    * @param piecesCache
    */
   public void findPiecesInTheGroup(final ArrayList<PuzzlePiece> piecesCache) {
      // Uses this piece's id plus one, so it differs from this piece's own id and the walk starts
      // here.
      findPiecesInTheGroup(piecesCache, _propagationId + 1);
      // Resets the ids of all found pieces to 0, so the next walk, which uses 0 + 1, again counts
      // every piece as unvisited.
      for (int i = 0; i < piecesCache.size(); i++) {
         piecesCache.get(i)._propagationId = 0;
      }
   }

   private void findPiecesInTheGroup(final ArrayList<PuzzlePiece> piecesCache, final int id) {
      // _pieceAdded stops a cycle of merges from recursing again into a piece that is still being
      // visited; the id test skips pieces already done in this walk.
      if ((id != _propagationId) && (!_pieceAdded)) {
         piecesCache.add(this);
         _pieceAdded = true;
         if (_leftMerged != null) {
            _leftMerged.findPiecesInTheGroup(piecesCache, id);
         }
         if (_rightMerged != null) {
            _rightMerged.findPiecesInTheGroup(piecesCache, id);
         }
         if (_topMerged != null) {
            _topMerged.findPiecesInTheGroup(piecesCache, id);
         }
         if (_bottomMerged != null) {
            _bottomMerged.findPiecesInTheGroup(piecesCache, id);
         }
         _propagationId = id;
         _pieceAdded = false;
      }
   }

   public int getId() {
      return _id;
   }

   public int describeContents() {
      return 0;
   }

   public void saveState(final ObjectOutput oos) throws IOException {
      SerializeUtils.serializeRectF(oos, _expandedDstBmp);
      SerializeUtils.serializeRectF(oos, _dstBmp);
      SerializeUtils.serializeRectF(oos, _srcBmp);
      oos.writeInt(_id);
      oos.writeFloat(_margin);
      oos.writeInt(_srcMargin);
      oos.writeInt(_pieceMode);
      oos.writeInt(_pieceX);
      oos.writeInt(_pieceY);
      oos.writeFloat(_pieceWidth);
      oos.writeFloat(_pieceHeight);
      if (_leftMerged == null) {
         oos.writeInt(-1);
      }
      else {
         oos.writeInt(_leftMerged.getId());
      }
      if (_rightMerged == null) {
         oos.writeInt(-1);
      }
      else {
         oos.writeInt(_rightMerged.getId());
      }
      if (_topMerged == null) {
         oos.writeInt(-1);
      }
      else {
         oos.writeInt(_topMerged.getId());
      }
      if (_bottomMerged == null) {
         oos.writeInt(-1);
      }
      else {
         oos.writeInt(_bottomMerged.getId());
      }

      oos.writeFloat(_rotation);
   }

   /**
    * Replaces the merge ids read from the stream with references to the pieces.
    */
   public void resolveMergeReferences(final ArrayList<PuzzlePiece> puzzlePieces) {
      if (_leftMergedId != -1) {
         // Ids are used as list indexes, so the list must hold each piece at the index equal to
         // its id.
         _leftMerged = puzzlePieces.get(_leftMergedId);
      }
      if (_rightMergedId != -1) {
         _rightMerged = puzzlePieces.get(_rightMergedId);
      }
      if (_topMergedId != -1) {
         _topMerged = puzzlePieces.get(_topMergedId);
      }
      if (_bottomMergedId != -1) {
         _bottomMerged = puzzlePieces.get(_bottomMergedId);
      }
      updateShadowPath();
   }

   public void initAfterRestore(final Paint paint, final Bitmap bitmap, final Bitmap bufferBitmap) {
      _paint = paint;
      _bmp = bitmap;
      _bufferBitmap = bufferBitmap;
      // Rebuilt because the expanded source rect is not stored.
      generateExpandedSrcRect();
      drawInBufferBitmap(_pieceX, _pieceY, _pieceWidth, _pieceHeight);
   }

   /**
    * @param x
    *           in pixel
    * @param y
    *           in pixel
    */
   public void offsetDstRectTo(final float x, final float y) {
      _dstBmp.offsetTo(x, y);
      updateExpandedDstBmpRect();
   }

   public RectF getPieceBoundWithoutMargins() {
      return _dstBmp;
   }

   public float getMargin() {
      return _margin;

   }

   public void setDragged(final boolean dragged) {
      _dragged = dragged;

   }

   public boolean isDragging() {
      return _dragged;
   }

   public int getMode() {
      return _pieceMode;
   }
}
