/*
 * Shows the recorded results for one picture: the picture drawn half transparent behind a table
 * with a header row and one row per difficulty, filled from statistics loaded from storage. The
 * screen closes at once if the category, picture or resource id from the launching intent is -1; a
 * missing key reads as 0 from the Bundle, not -1.
 */
package com.quadatia.puzzle_engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class PictureScore extends Activity
{
	private int _categoryId;
	private int _pictureId;
	private int _pictureResId;
	private LayoutInflater _inflater;
	private Statistics _statistics;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_layout);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		_categoryId = extras.getInt("category_id");
		_pictureId = extras.getInt("picture_id");
		_pictureResId = extras.getInt("picture_res_id");
		String storageDir = extras.getString("storage_dir");
		String appId = extras.getString("app_id");

		_statistics = new Statistics(storageDir, appId);
		_statistics.load();

		if (_categoryId != -1 && _pictureId != -1 && _pictureResId != -1)
		{
			ImageView img = (ImageView) findViewById(R.id.score_image_view);
			img.setImageResource(_pictureResId);
			// Alpha 128 out of 255 makes the picture about half transparent. setImageAlpha is used
			// from API 16 on, and the older setAlpha below that.
			if(Puzzle.getAPILevel() >= Build.VERSION_CODES.JELLY_BEAN)
	        	img.setImageAlpha(128);
	        else
	        	img.setAlpha(128);
			TableLayout table = (TableLayout) findViewById(R.id.score_title_view);
			
			_inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			
			// Each row is inflated from score_item with no parent and then detached from its
			// wrapping layout, because a view that still has a parent cannot be added to the
			// table.
			ViewGroup headerLayout = (ViewGroup)_inflater.inflate(R.layout.score_item, null);
			TableRow headerRow = (TableRow) headerLayout.findViewById(R.id.score_row);
			headerLayout.removeView(headerRow);
			
			TextView difficulty = (TextView)headerRow.findViewById(R.id.difficulty_text_view);
			difficulty.setText(getString(R.string.difficulty_text));
			
			TextView score = (TextView)headerRow.findViewById(R.id.score_text_view);
			score.setText(getString(R.string.score_text));
			
			TextView attempts = (TextView)headerRow.findViewById(R.id.attempts_text_view);
			attempts.setText(getString(R.string.atempts_text));
			
			table.addView(headerRow, new TableLayout.LayoutParams(
					TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
			
			for (int i = 0; i < Puzzle.DIFFICULTIES.length; i++)
			{
				// The loop index is the difficulty level, and it also picks the label from
				// Puzzle.DIFFICULTIES.
				Statistics.StatEntry entry = _statistics.getGameStats(_categoryId,
						_pictureId, i);
				ViewGroup entryLayout = (ViewGroup)_inflater.inflate(R.layout.score_item, null);
				TableRow entryRow = (TableRow) entryLayout.findViewById(R.id.score_row);
				entryLayout.removeView(entryRow);
				
				TextView entryDifficulty = ((TextView)entryRow.findViewById(R.id.difficulty_text_view));
				entryDifficulty.setText(Puzzle.DIFFICULTIES[i]);
				
				TextView entryScore = ((TextView)entryRow.findViewById(R.id.score_text_view));
				TextView entryAttempts = ((TextView)entryRow.findViewById(R.id.attempts_text_view));
				// No entry shows the no-score text and 0 attempts. An entry whose time is -1 shows
				// the no-score text but still shows its attempt count.
				if (entry != null)
				{
					if (entry._time == -1)
						entryScore.setText(getString(R.string.no_score_text));
					else 
						entryScore.setText(Counter.buildTimeString(entry._time));
					entryAttempts.setText(Integer.toString(entry._hits));
				}
				else
				{
					entryScore.setText(getString(R.string.no_score_text));
					entryAttempts.setText(Integer.toString(0));
				}
				
				table.addView(entryRow, new TableLayout.LayoutParams(
						TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		else
		{
			this.finish();
		}
	}
}
