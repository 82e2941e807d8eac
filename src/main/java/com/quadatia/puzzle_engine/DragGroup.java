/*
 * Holds the set of puzzle pieces that move as one while the user drags or rotates: a chosen piece
 * plus the pieces its findPiecesInTheGroup returns, together with their union bounding box. A drag
 * runs fillDraggedPieces, then initPointer, then movePieces for each pointer event; each step is
 * clamped so the box stays inside the given bounds, and the drag counts as moved once it passes
 * the touch slop. On release, processMergeAndUpdateOrder moves the dragged ids to the end of the
 * order list and snaps pieces onto grid neighbours they can merge with, refilling the group after
 * each merge, and clear ends the drag. Rotation follows a gesture angle relative to its first
 * reading and snaps to multiples of 90 degrees, either directly or through a PieceAnimator.
 */
package com.quadatia.puzzle_engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

public class DragGroup {
    private ArrayList<PuzzlePiece> _dragPieces = new ArrayList<PuzzlePiece>();
    /**
     * Union of the dragged pieces' bounds, shifted by every offset applied to those pieces.
     */
    private RectF _dragPiecesRect = new RectF();
    /**
     * Scratch rect reused by calcValidatedDragRect and returned to its callers.
     */
    private RectF _dragPiecesRectTmp = new RectF();
    /**
     * -1 means no anchor point yet; the next movePieces call records one.
     */
    private float _firstX = -1;
    private float _firstY = -1;
    private boolean _moved;
    private float _lastX;
    private float _lastY;
	private PuzzlePiece _firstPiece;
	/**
	 * Distance in pixels a pointer must travel from its first point before the drag counts as
	 * moved.
	 */
	private int _touchSlop; 
	//for rotation
	private Float _initialAngle;
	private float _initialPieceRotation;
	private float _currentAngle;
	
	public DragGroup( Context context ){
        final ViewConfiguration conf = ViewConfiguration.get(context);
        _touchSlop = conf.getScaledTouchSlop();
	}
	
	/**
	 * Get pieces in drag group (one piece + pieces if there are any connected to already merged with it)
	 */
	public void fillDraggedPieces(PuzzlePiece dragPiece) {
		_firstPiece = dragPiece;
		_dragPieces.clear();
		dragPiece.findPiecesInTheGroup(_dragPieces);
		_moved = false;
		// get(0) requires the group to be non-empty after findPiecesInTheGroup; the box starts at
		// the first piece and the loop grows it to cover the rest.
		_dragPiecesRect.set( _dragPieces.get(0).getPieceBounds() );
		_dragPieces.get(0).setDragged(true);
		for( int i = 1; i < _dragPieces.size(); i++ ) {
			_dragPieces.get(i).setDragged(true);
        	final RectF bound = _dragPieces.get(i).getPieceBounds();
        	if( _dragPiecesRect.left > bound.left )
        		_dragPiecesRect.left = bound.left;
        	if( _dragPiecesRect.right < bound.right )
        		_dragPiecesRect.right = bound.right;
        	if( _dragPiecesRect.top > bound.top )
        		_dragPiecesRect.top = bound.top;
        	if( _dragPiecesRect.bottom < bound.bottom )
        		_dragPiecesRect.bottom = bound.bottom;
        }
		// Reset so the next movePieces call records a fresh anchor for the slop test.
		_firstX = -1;
		_firstY = -1;
	}
	
	public boolean isFilled() {
		return !_dragPieces.isEmpty();
	}
	
	public boolean isMoved(){
		return _moved;
	}

	public void movePieces(float x, float y, RectF overScrollBounds ) {
        // Anchors on the first call after fillDraggedPieces; dx and dy below are distances from
        // this anchor, not from the last event.
        if(_firstX == -1) _firstX = x;
        if(_firstY == -1) _firstY = y;
        final float dx = Math.abs(x - _firstX);
        final float dy = Math.abs(y - _firstY);
        
        // Example: with slop 16 and a first x of 100, x 110 leaves _moved false, x 120 (20 > 16)
        // sets it, and it stays true until the next fillDraggedPieces.
        if(!_moved && ( dx > _touchSlop || dy > _touchSlop)) _moved = true;
        
	     // The step is measured from the previous event, so initPointer must set _lastX and _lastY
	     // before the first call.
	     movePieces(x - _lastX, y - _lastY, true, overScrollBounds);
        _lastX = x;
        _lastY = y;
   }
	
	private void movePieces(float dx, float dy, boolean validatePosition, RectF overScrollBounds) {
		if(validatePosition){
			// Replaces the requested step with the one that keeps the box inside the bounds.
			RectF validatedRect = calcValidatedDragRect(dx, dy, _dragPiecesRect, overScrollBounds);
			dx =  (validatedRect.left - _dragPiecesRect.left);
			dy =  (validatedRect.top - _dragPiecesRect.top);
		}

		for( int i = 0; i < _dragPieces.size(); i++ ) {
	    	_dragPieces.get(i).offsetDstRect(dx, dy);
	    }
	    _dragPiecesRect.offset(dx, dy);
	}
	
	/**
	 * Returns the shared scratch rect, which the next call overwrites. Example: with bounds from 0
	 * to 500, a box with left 10 and width 100 moved by -30 lands at -20 and is pushed back to 0,
	 * so the applied step is -10. If the box is wider than the bounds, the right-edge check runs
	 * last and wins, and the bottom check wins in the same way.
	 */
	public RectF calcValidatedDragRect(float dx, float dy, RectF origRect, RectF overScrollBounds) {
		_dragPiecesRectTmp.set(origRect);
    	_dragPiecesRectTmp.offset(dx, dy);
    	//horizontal check
    	if(_dragPiecesRectTmp.left < overScrollBounds.left) _dragPiecesRectTmp.offsetTo(overScrollBounds.left, _dragPiecesRectTmp.top);
       	if(_dragPiecesRectTmp.right > overScrollBounds.right) _dragPiecesRectTmp.offsetTo(overScrollBounds.right - _dragPiecesRectTmp.width(), _dragPiecesRectTmp.top);
       	//vertical check
       	if(_dragPiecesRectTmp.top < overScrollBounds.top) _dragPiecesRectTmp.offsetTo(_dragPiecesRectTmp.left, overScrollBounds.top);
       	if(_dragPiecesRectTmp.bottom > overScrollBounds.bottom) _dragPiecesRectTmp.offsetTo(_dragPiecesRectTmp.left, overScrollBounds.bottom - _dragPiecesRectTmp.height());
    	return _dragPiecesRectTmp;
	}
	
	public boolean processMergeAndUpdateOrder(ArrayList<Integer> reorder, int piecesX, int piecesY, ArrayList<PuzzlePiece> allPieces, RectF overScrollBounds ) {
		boolean hasMerge = false;
		// Iterates over a copy because a merge calls fillDraggedPieces, which rebuilds _dragPieces
		// during the loop.
		ArrayList<PuzzlePiece> dragPieces = new ArrayList<PuzzlePiece>( _dragPieces );
		for(int i = 0; i < dragPieces.size(); i++){
	        // indexOf yields -1 for a missing id and remove(-1) throws, so every dragged id must
	        // already be in reorder; remove(int) removes by position, not by value.
	        final int indexToRemove = reorder.indexOf(dragPieces.get(i).getId());
	        reorder.remove(indexToRemove);
	        // Each dragged id moves to the end of reorder, keeping the group's relative order.
	        reorder.add(dragPieces.get(i).getId());
	        hasMerge |= processPiecesMerge(dragPieces.get(i), piecesX, piecesY, allPieces, overScrollBounds);
		}
		return hasMerge;
	}
	
	public int getSize() {
		return _dragPieces.size();
	}
	
	public void clear() {
		for( int i = 0; i < _dragPieces.size(); i++ ){
			_dragPieces.get(i).setDragged(false);
		}
		_dragPieces.clear();
	}

	public void draw(Canvas canvas) {
	    for( int i = 0; i < _dragPieces.size(); i++ ){
	    _dragPieces.get(i).draw(canvas, true);
	    }
	}

	public boolean contains(PuzzlePiece piece) {
		return _dragPieces.contains(piece);
	}
	
	/**
	 * Ids are row-major grid positions, id = row * piecesX + col, and allPieces is indexed by id.
	 * Example: with piecesX 4, id 6 is column 2, row 1, with neighbours 5 (left), 7 (right), 2
	 * (top) and 10 (bottom).
	 */
	private boolean processPiecesMerge(PuzzlePiece evalPiece, int piecesX, int piecesY, ArrayList<PuzzlePiece> allPieces, RectF overScrollBounds) {
		boolean result = false;
		final int id = evalPiece.getId();
		final int col= id % piecesX;
		final int row = id / piecesX;
		boolean isLeftPieceDragging = false;
		boolean isRightPieceDragging = false;
		boolean isTopPieceDragging = false;
		boolean isBottomPieceDragging = false;
		
		// A neighbour that reports isDragging but is not in this group is excluded from merging.
		if( col != 0 && allPieces.get(id - 1).isDragging() && !_dragPieces.contains(allPieces.get(id - 1)) )
			isLeftPieceDragging = true;

		if( row != 0 && allPieces.get(id - piecesX).isDragging() && !_dragPieces.contains(allPieces.get(id - piecesX)) )
			isTopPieceDragging = true;
		
		if( col != (piecesX - 1) && allPieces.get(id + 1).isDragging() && !_dragPieces.contains(allPieces.get(id + 1)) )
			isRightPieceDragging = true;
		
		if( row != (piecesY - 1) && allPieces.get(id + piecesX).isDragging() && !_dragPieces.contains(allPieces.get(id + piecesX)) )
			isBottomPieceDragging = true;
		
		// The four directions are tested in turn, so one call can merge on several sides.
		if (col != 0 && !isLeftPieceDragging){
			if (evalPiece.canMerge(allPieces.get(id - 1), PuzzlePiece.LEFT_MERGE)){
				final PointF changeDelta = evalPiece.merge(allPieces.get(id - 1), PuzzlePiece.LEFT_MERGE);
				// Shifts the whole group by the offset merge returns, without clamping, so the
				// pieces line up with the neighbour.
				movePieces(changeDelta.x, changeDelta.y, false, overScrollBounds );
				// Refills the group so the merged neighbour joins it and the box is recomputed;
				// this also resets _moved and the anchor.
				fillDraggedPieces(evalPiece);
				result = true;
			}
		}
		
		if (col != (piecesX - 1) && !isRightPieceDragging ){
			if (evalPiece.canMerge(allPieces.get(id + 1), PuzzlePiece.RIGHT_MERGE)){
				final PointF changeDelta = evalPiece.merge(allPieces.get(id + 1), PuzzlePiece.RIGHT_MERGE);
				movePieces(changeDelta.x, changeDelta.y, false, overScrollBounds );
				fillDraggedPieces(evalPiece);
				result = true;
			}
		}

		if (row != 0 && !isTopPieceDragging){
			if (evalPiece.canMerge(allPieces.get(id - piecesX), PuzzlePiece.TOP_MERGE)){
				final PointF changeDelta = evalPiece.merge(allPieces.get(id - piecesX), PuzzlePiece.TOP_MERGE);
				movePieces(changeDelta.x, changeDelta.y, false, overScrollBounds );
				fillDraggedPieces(evalPiece);
				result = true;
			}
		}
		
		if (row != (piecesY - 1) && !isBottomPieceDragging ){
			if (evalPiece.canMerge(allPieces.get(id + piecesX), PuzzlePiece.BOTTOM_MERGE)){
				final PointF changeDelta = evalPiece.merge(allPieces.get(id + piecesX), PuzzlePiece.BOTTOM_MERGE);
				movePieces(changeDelta.x, changeDelta.y, false, overScrollBounds );
				fillDraggedPieces(evalPiece);
				result = true;
			}
		}
		return result;
	}
	
	public void initPointer(float firstPointX, float firstPointY) {
		_lastX = firstPointX;
		_lastY = firstPointY;
	}
	
	public void setRotation(float rotation) {
		// The first reading only sets the baseline angles; pieces turn from the next call on.
		if( _initialAngle == null ) {
			_initialAngle = rotation;
			_initialPieceRotation = _firstPiece.getRotation();
		} else {
			// Example: a baseline of 30, a piece at 90 and a reading of 75 give 45 + 90 = 135
			// degrees.
			_currentAngle = (rotation - _initialAngle) + _initialPieceRotation;
			setRotationInternal(_currentAngle);
		}
    }
	
	private void setRotationInternal(float rotation) {
		// Java's % keeps the sign, so -30 stays -30 and 370 becomes 10.
		_firstPiece.setRotation(rotation % 360);
		for( int i = 0; i < _dragPieces.size(); i++ ){
			if( _dragPieces.get(i) != _firstPiece )
				_dragPieces.get(i).setRotation(rotation % 360, _firstPiece.getPieceBounds().centerX(), _firstPiece.getPieceBounds().centerY());
		}
    }
	
	public PieceAnimator rotatePiece(View view) {
		// Targets a quarter turn beyond the first piece's current angle.
		return rotatePiece( _firstPiece.getRotation() + 90, view );
	}

	public PieceAnimator rotatePiece(float angle, View view) {
		ArrayList<PieceAnimator.ParamsToAnimate> params = new ArrayList<PieceAnimator.ParamsToAnimate>();
		for(int i = 0; i < _dragPieces.size(); i++){
			PieceAnimator.ParamsToAnimate pieceParams = new PieceAnimator.ParamsToAnimate();
			pieceParams._rotation = angle;
			// Every piece gets the same target angle and pivot, the first piece's centre at the
			// time of this call.
			pieceParams._rotationCenter = new PointF( _firstPiece.getPieceBounds().centerX(), _firstPiece.getPieceBounds().centerY() ); 
			params.add( pieceParams );
		}
		return new PieceAnimator( _dragPieces, params, view, 250 );
    }
	
	public PieceAnimator finishRotation(View view){
		// Stays null when no gesture rotation is in progress.
		PieceAnimator animator = null;
		if( _initialAngle != null ){
			float roundedAngle = _firstPiece.getRotation();
			// Negative angles are normalised before rounding: -100 becomes 260, and 260 / 90 =
			// 2.89 rounds to 3, giving 270; 350 rounds up to 360.
			if( roundedAngle < 0 )
				roundedAngle = 360 + roundedAngle;
			roundedAngle = Math.round(roundedAngle/90) * 90;
			_initialAngle = null;
			animator = rotatePiece(roundedAngle, view);
		}
		return animator;
	}
	
	public boolean hasRotation(){
		return _initialAngle != null;
	}
	
	public void finishRotation() {
		if( _initialAngle != null ){
			// No normalisation here: -100 / 90 = -1.11 rounds to -1, giving -90, and the snap is
			// applied at once without animation.
			final float roundedAngle = Math.round(_firstPiece.getRotation()/90) * 90;
			setRotationInternal(roundedAngle);
		}
		// Cleared in both branches, ending any rotation gesture.
		_initialAngle = null;
	}
}
