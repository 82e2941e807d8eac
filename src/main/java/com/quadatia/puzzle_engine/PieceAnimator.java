/*
 * Animates a set of puzzle pieces from their position and rotation to target values over a fixed
 * time, then notifies a listener. start posts a runnable on the view that keeps reposting itself:
 * it measures elapsed time, maps it through an ease curve and calls animate, which interpolates
 * every piece and invalidates the view. Targets are matched to pieces by index, so the target list
 * needs at least one entry per piece.
 */
package com.quadatia.puzzle_engine;

import android.graphics.PointF;
import android.view.View;

import java.util.ArrayList;

public class PieceAnimator
{
	public static class ParamsToAnimate
	{
		/**
		 * A null _point only rotates the piece without moving it, and a null _rotationCenter uses
		 * the single-argument setRotation.
		 */
		public PointF _point;
		public float _rotation;
		public PointF _rotationCenter;
	}
	
	interface Listener
	{	
		void onAnimationFinished();
	}
	
	AnimatorRunnable _runnable = new AnimatorRunnable();
	long _prevFrameTime = 0;

	private Listener _listener;
	private boolean _finished = false;

	ArrayList<PuzzlePiece> _puzzlePieces = new ArrayList<PuzzlePiece>();
	private ArrayList<ParamsToAnimate> _startParams;
	ArrayList<ParamsToAnimate> _params;
	private long _animationTime;
	static final float FRAME_RATE = 35f;
	/**
	 * About 1000/35 ms, the intended spacing between frames.
	 */
	static final long TIME_BETWEEN_FRAMES = 28;
	View _view;

	public PieceAnimator(
			ArrayList<PuzzlePiece> puzzlePieces, ArrayList<ParamsToAnimate> destPoints, 
			View view, long animationTime)
	{
		_params = destPoints;
		_view = view;
		_animationTime = animationTime;

		_startParams = new ArrayList<ParamsToAnimate>();
		for (int i = 0; i < puzzlePieces.size(); i++)
		{
			ParamsToAnimate params = new ParamsToAnimate();
			// Start values are captured here at construction, not in start, so a piece moved in
			// between jumps back to them on the first frame.
			params._point = new PointF(puzzlePieces.get(i).getPieceBoundWithoutMargins().left,
					puzzlePieces.get(i).getPieceBoundWithoutMargins().top);
			params._rotation = puzzlePieces.get(i).getRotation();
			_startParams.add(params);
			_puzzlePieces.add(puzzlePieces.get(i));
		}
	}
	
	public void setListener(Listener listener)
	{
		_listener = listener;
	}
	
	public void start()
	{
		initAccelerationVariables();
		_view.post(_runnable);
		_prevFrameTime = System.currentTimeMillis();
	}

	public boolean isFinished()
	{
		return _finished;
	}

	/**
	 * Drops the frame already posted and runs the runnable at once, which snaps every piece to its
	 * target and notifies the listener.
	 */
	public void stop()
	{
		_finished = true;
		_view.removeCallbacks(_runnable);
		_runnable.run();
	}

	public void animate(float currentTime)
	{	
		for (int i = 0; i < _puzzlePieces.size(); i++)
		{
			PuzzlePiece piece = _puzzlePieces.get(i);
			float currentX = 0;
			float currentY = 0;
			boolean hasOffset = (_params.get(i)._point != null);
	
			float rotation;
			if (!_finished)
			{
				if (hasOffset)
				{
					// Linear blend by the eased fraction: start x 100, target 300 and fraction
					// 0.25 give 150.
					currentX = _startParams.get(i)._point.x + 
						(_params.get(i)._point.x - _startParams.get(i)._point.x) * currentTime;
					currentY = _startParams.get(i)._point.y + 
						(_params.get(i)._point.y - _startParams.get(i)._point.y) * currentTime;
				}

				rotation = _startParams.get(i)._rotation + 
						(_params.get(i)._rotation - _startParams.get(i)._rotation) * currentTime;
			}
			else
			{
				if (hasOffset)
				{
					currentX = _params.get(i)._point.x;
					currentY = _params.get(i)._point.y;
				}
				rotation = _params.get(i)._rotation;
			}
	
			if (_params.get(i)._rotationCenter != null)
				piece.setRotation(rotation, _params.get(i)._rotationCenter.x, _params.get(i)._rotationCenter.y);
			else
				piece.setRotation(rotation);
			
			if (hasOffset)
				piece.offsetDstRectTo(currentX, currentY);
		}
		_view.invalidate();
	}

	class AnimatorRunnable implements Runnable
	{
        @Override
        public void run()
        {
        	long currentTime = System.currentTimeMillis();
        	// _prevFrameTime is set only in start, so this is the time since the animation began.
        	// The next delay works out to 56 minus that time, floored at 0, so 20 ms elapsed gives
        	// a 36 ms delay.
        	long passedTime = currentTime - _prevFrameTime;
        	long timeError = passedTime - TIME_BETWEEN_FRAMES;
        	long nextCallDelay = TIME_BETWEEN_FRAMES - timeError;
        	if (nextCallDelay < 0)
        		nextCallDelay = 0;
        	// Once the full duration has passed, or stop has set _finished, animate(1) snaps every
        	// piece to its exact target before the listener is called.
        	if (!_finished && passedTime < _animationTime)
            {
        		float progress = (float)passedTime / (float)_animationTime;
        		progress = calculateAcceleration(progress);
                animate(progress);
                _view.postDelayed(_runnable, nextCallDelay);
            }
        	else
        	{
	            _finished = true;
	    		animate(1);
	    		if (_listener != null)
	    			_listener.onAnimationFinished();
        	}
        }
    }
	
	private float _acceleratePercent;
	private float _deceleratePercent;
	private float _accelerationPath;
	private float _constantPath;
	private float _acceleration;
	private float _topSpeed;
	
	private void initAccelerationVariables()
	{
		_acceleratePercent = 0.6f;
		_deceleratePercent = 0.4f;
		float ac = _acceleratePercent;
		float de = _deceleratePercent;
		
		// With 0.6 and 0.4 the shared denominator is -0.68. That gives an acceleration of about
		// 2.94, a top speed of about 1.76, an acceleration path of about 0.53 and a constant path
		// of 0, so the curve ends exactly at 1.
		_acceleration = -2f/(ac * ac + de * de - 2 * ac);
		_topSpeed = -(2 * ac)/(ac * ac + de * de - 2 * ac);
		_accelerationPath = ac * ac / (-ac * ac + 2 * ac - de * de);
		_constantPath = (2 * ac * de + 2 * ac * ac - 2 * ac)/(ac * ac + de * de - 2 * ac);
	}
	
	private float calculateAcceleration(float progress)
	{
		if (Math.abs(_acceleratePercent) < 0.0001f && Math.abs(_deceleratePercent) < 0.0001f)
			return progress;
			
		float x = progress;
		// The curve speeds up quadratically until 0.6, having covered about 0.53 by then, and
		// slows down over the last 0.4. Because the two percents add to 1, the constant-speed
		// branch only covers the single point 0.6.
		if (x < _acceleratePercent)
			x = _acceleration * x * x/2;
		else if (1- x < _deceleratePercent)
			x = _topSpeed * (x - 1 + _deceleratePercent) - _acceleration * (x - 1 + _deceleratePercent) * (x - 1 + _deceleratePercent)/2 + _accelerationPath + _constantPath;
		else
			x = _topSpeed * (x - _acceleratePercent) + _accelerationPath;
		
		return x;
	}
}
