/*
 * Shows elapsed play time as hh:mm:ss on one TextView, refreshing it once a second by reposting a
 * Runnable to that view. Elapsed time is always now minus _startTime; pause records the elapsed
 * amount and resume back-dates _startTime by it so counting continues from there. saveState and
 * restoreState persist that amount as a single long, and restoreState restarts the display.
 */
package com.quadatia.puzzle_engine;

import android.widget.TextView;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;

public class Counter {
	
	static final String ZERO_TIME = "00:00:00";
	/**
	 * Refresh period in milliseconds, used for the first tick and for every repost.
	 */
	static final int UPDATE_TIME_INTERVAL = 1000;
	
    private String _solveTime;
    private int _solveTimeInMilisec;
    /**
     * Wall-clock time in milliseconds the count is measured from; resume shifts it so paused time
     * is not counted.
     */
    private long _startTime;
    private long _passedTimeBeforePause;
    private TextView _textView;
    
    public Counter( TextView tv ){
    	_textView = tv;
    }
    	
    
	/**
	 * Updates the text and then reposts itself, so it keeps ticking every second until stop or
	 * resume removes it.
	 */
	private Runnable _updateTimeRunnable = new Runnable() {
		@Override
		public void run() {
            updateSolveTime();
            _textView.setText(_solveTime);
            _textView.postDelayed(this, UPDATE_TIME_INTERVAL);
		}
	};
	
	/**
	 * Format given milliseconds to time string (hh:mm:ss)
	 * @param timeInMilisec Time in milliseconds
	 * @return Formatted time
	 */
	public static String buildTimeString(int timeInMilisec) {
		// Example: 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3600 - 120 = 5
		// seconds, so "01:02:05"; hours are not capped, so 100 hours prints three digits.
		final int hrs = (timeInMilisec / (60 * 60 * 1000));
		final int min = ((timeInMilisec / (60 * 1000)) - hrs * 60);
		final int sec = ((timeInMilisec / 1000) - hrs * 3600 - min * 60);
		return String.format("%02d:%02d:%02d", hrs, min, sec);
	} 
   
	/**
	 * @return Solved time 
	 */
	public String getSolveTime() {
		return _solveTime;
	}

	/**
	 * @return Solved time in milliseconds
	 */
	public int getSolveTimeInMiliseconds() {
		return _solveTimeInMilisec;
	}
	
	
	public void updateSolveTime(){
		final long endTime = System.currentTimeMillis();
		// Cast to int, so elapsed times above Integer.MAX_VALUE milliseconds, about 24.8 days, do
		// not fit.
		_solveTimeInMilisec = (int) (endTime - _startTime);
		_solveTime = buildTimeString( _solveTimeInMilisec );
	}

	public void start() {
        _startTime = System.currentTimeMillis();
        _textView.postDelayed(_updateTimeRunnable, UPDATE_TIME_INTERVAL);
        // Shows zero at once because the first tick only arrives one second later.
        _textView.setText(ZERO_TIME);
	}

	/**
	 * Stop updating the time display
	 */
	public void stop() {
		_textView.removeCallbacks(_updateTimeRunnable);
	}

	//call pause upon pause
	public void pause(){
		// Only records the elapsed time; the display keeps ticking until stop is called.
		_passedTimeBeforePause = System.currentTimeMillis() - _startTime;
	}
	
	//call resume upon resume
	public void resume(){
		// Example: 90,000 ms elapsed before pause and resume at time T sets the start to T -
		// 90,000, so the next update shows 00:01:30.
		_startTime = System.currentTimeMillis() - _passedTimeBeforePause;
		// Cancels any pending tick before posting a new one.
		_textView.removeCallbacks(_updateTimeRunnable);
		_textView.postDelayed(_updateTimeRunnable, UPDATE_TIME_INTERVAL);
		// Runs once directly so the restored time appears immediately instead of a second later.
		_updateTimeRunnable.run();
	}

	public void saveState(ObjectOutput out) throws IOException {
		// Freezes the elapsed amount at the moment of saving.
		pause();
		out.writeLong(_passedTimeBeforePause);
	}
	
	public void restoreState(ObjectInputStream in) throws IOException {
		_passedTimeBeforePause = in.readLong();
		resume();
	}
}
