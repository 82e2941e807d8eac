/*
 * Configures the shared puzzle engine for one themed app: it styles the title, timer and score
 * views with a custom font and shadow, and hands the engine its picture tables, colors, music,
 * identifiers and feature flags through overrides. Full-size pictures are named assets in three
 * categories, and the thumbnail table lists matching drawables in the same row and index order,
 * followed by three single-entry rows. The loaded typeface is kept in a field because the
 * difficulty dialog reuses it, so onCreate must run before createDifficultyDialog. The dialog
 * offers three star levels in kids mode and five otherwise, and clicks are delivered to this
 * activity.
 */
package com.quadatia.autumn_puzzle;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quadatia.puzzle_engine.Puzzle;

public class AutumnPuzzle extends Puzzle{
	private static final String APP_ID= "autumn_puzzle";
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID"; 
	private static final String APP_SAMSUNG_ID = "samsung_autumn_puzzle";
	
	/**
	 * Loaded once in onCreate and read again by createDifficultyDialog, so building the dialog
	 * before onCreate would pass a null typeface to setTypeface.
	 */
	private Typeface _typeface;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base setup runs first, and every view looked up below is fetched after it.
		super.onCreate(savedInstanceState) ;
		
		_typeface =Typeface.createFromAsset(getAssets(), "showg.ttf");
		TextView galleryView = (TextView)findViewById(R.id.gallery_title);
		galleryView.setTypeface(_typeface);
		// Shadow blur radius 12, offset 5 pixels right and 5 down; the same style is repeated on
		// every styled text view here.
		galleryView.setShadowLayer(12,5,5, Color.BLACK);
		int top = galleryView.getPaddingTop();
		// Keeps the current top padding, sets left and right padding to zero and sets the bottom
		// to 20 pixels.
		galleryView.setPadding(0, top, 0, 20);

		TextView timeView = (TextView)findViewById(R.id.time_text_view);
		timeView.setTypeface(_typeface);
		timeView.setShadowLayer(12,5,5, Color.BLACK);

		TextView share = (TextView) getShareLayout().findViewById(R.id.score_text);
		share.setTypeface(_typeface);
		share.setShadowLayer(12,5,5, Color.BLACK);
		// Reuses the gallery title's top padding so the score text gets the same spacing.
		share.setPadding(0, top, 0, 20);

	}
	
	/**
	 * Rows 0 to 2 pair index by index with the rows of _fullSizePictures, holding 19, 33 and 24
	 * entries. The suffixes are in string order, so index 2 of a row is picture 10, not picture 2.
	 * Rows 3 to 5 hold one thumbnail each and have no full-size row.
	 */
	private static final int[][] _thumbs = 
	{ { R.drawable.arrangements_0_thumb, R.drawable.arrangements_1_thumb, R.drawable.arrangements_10_thumb, R.drawable.arrangements_11_thumb, R.drawable.arrangements_12_thumb, R.drawable.arrangements_13_thumb, R.drawable.arrangements_14_thumb, R.drawable.arrangements_15_thumb, R.drawable.arrangements_16_thumb, R.drawable.arrangements_17_thumb, R.drawable.arrangements_18_thumb, R.drawable.arrangements_2_thumb, R.drawable.arrangements_3_thumb, R.drawable.arrangements_4_thumb, R.drawable.arrangements_5_thumb, R.drawable.arrangements_6_thumb, R.drawable.arrangements_7_thumb, R.drawable.arrangements_8_thumb, R.drawable.arrangements_9_thumb },
	{ 	R.drawable.landscapes_0_thumb, R.drawable.landscapes_1_thumb, R.drawable.landscapes_10_thumb, R.drawable.landscapes_11_thumb, R.drawable.landscapes_12_thumb, R.drawable.landscapes_13_thumb, R.drawable.landscapes_14_thumb, R.drawable.landscapes_15_thumb, R.drawable.landscapes_16_thumb, R.drawable.landscapes_17_thumb, R.drawable.landscapes_18_thumb, R.drawable.landscapes_19_thumb, R.drawable.landscapes_2_thumb, R.drawable.landscapes_20_thumb, R.drawable.landscapes_21_thumb, R.drawable.landscapes_22_thumb, R.drawable.landscapes_23_thumb, R.drawable.landscapes_24_thumb, R.drawable.landscapes_25_thumb, R.drawable.landscapes_26_thumb, R.drawable.landscapes_27_thumb, R.drawable.landscapes_28_thumb, R.drawable.landscapes_29_thumb, R.drawable.landscapes_3_thumb, R.drawable.landscapes_30_thumb, R.drawable.landscapes_31_thumb, R.drawable.landscapes_32_thumb, R.drawable.landscapes_4_thumb, R.drawable.landscapes_5_thumb, R.drawable.landscapes_6_thumb, R.drawable.landscapes_7_thumb, R.drawable.landscapes_8_thumb, R.drawable.landscapes_9_thumb }, 
	{ R.drawable.leaves_0_thumb, R.drawable.leaves_1_thumb, R.drawable.leaves_10_thumb, R.drawable.leaves_11_thumb, R.drawable.leaves_12_thumb, R.drawable.leaves_13_thumb, R.drawable.leaves_14_thumb, R.drawable.leaves_15_thumb, R.drawable.leaves_16_thumb, R.drawable.leaves_17_thumb, R.drawable.leaves_18_thumb, R.drawable.leaves_19_thumb, R.drawable.leaves_2_thumb, R.drawable.leaves_20_thumb, R.drawable.leaves_21_thumb, R.drawable.leaves_22_thumb, R.drawable.leaves_23_thumb, R.drawable.leaves_3_thumb, R.drawable.leaves_4_thumb, R.drawable.leaves_5_thumb, R.drawable.leaves_6_thumb, R.drawable.leaves_7_thumb, R.drawable.leaves_8_thumb, R.drawable.leaves_9_thumb } ,
	{ R.drawable.camera_thumb},
	{ R.drawable.android_gallery_thumb},
	{ R.drawable.thumb_up}} ;

	/**
	 * Asset names for the three categories; each row must have the same length and order as the
	 * thumbnail row at the same index.
	 */
	private static final String[][] _fullSizePictures = {{ "arrangements_0","arrangements_1","arrangements_10","arrangements_11","arrangements_12","arrangements_13","arrangements_14","arrangements_15","arrangements_16","arrangements_17","arrangements_18","arrangements_2","arrangements_3","arrangements_4","arrangements_5","arrangements_6","arrangements_7","arrangements_8","arrangements_9"},
			{  "landscapes_0","landscapes_1","landscapes_10","landscapes_11","landscapes_12","landscapes_13","landscapes_14","landscapes_15","landscapes_16","landscapes_17","landscapes_18","landscapes_19","landscapes_2","landscapes_20","landscapes_21","landscapes_22","landscapes_23","landscapes_24","landscapes_25","landscapes_26","landscapes_27","landscapes_28","landscapes_29","landscapes_3","landscapes_30","landscapes_31","landscapes_32","landscapes_4","landscapes_5","landscapes_6","landscapes_7","landscapes_8","landscapes_9" },
		{ "leaves_0","leaves_1","leaves_10","leaves_11","leaves_12","leaves_13","leaves_14","leaves_15","leaves_16","leaves_17","leaves_18","leaves_19","leaves_2","leaves_20","leaves_21","leaves_22","leaves_23","leaves_3","leaves_4","leaves_5","leaves_6","leaves_7","leaves_8","leaves_9" }};
	
		private int[] _musics = { R.raw.piano_nature };
		private int[] _column1 = {0xfffab570, 0xff444444};
		private int[] _column2 = {0xfffab570, 0xff444444};
		private int[] _column3 = {0xfffab570, 0xff444444};
		private int[] _column4 = {0xfffab570, 0xff444444};
		/**
		 * Four columns, each holding the same two-color pair; getColors returns this array itself,
		 * so changes a caller makes show up here.
		 */
		private int[][] _colors = { _column1, _column2, _column3, _column4 };

	@Override
	public int[][] getColors() {
		return _colors;
	}

	@Override
	public int[][] getThumbnails() {
		return _thumbs;
	}

	@Override
	public int[][] getImages() {
		// This class lists its pictures by asset name in getImagesAssetsNames rather than by
		// resource id.
		return null;
	}

	@Override
	public String[][] getImagesAssetsNames() {
		return _fullSizePictures;
	}

	@Override
	public String getPuzzleDataDirectory() {
		return "cars_puzzle_data";
	}

	@Override
	public String[] getStrings() {
		return getResources().getStringArray(R.array.cat_names);
	}

	@Override
	protected int[] getMusicArray() {
		return _musics;
	}


	@Override
	protected boolean hasSetAsWallpaper() {
		return true;
	}

	
	@Override
	public String getAppId() {
		return APP_ID;
	}

	@Override
	public String getAppAdId() {
		return AD_UNIT_ID;
	}

	@Override
	public boolean hasKidsMode() {
		return true;
	}

	@Override
	public int getTextColorOverBackground() {
		// Same value as the first color of every column pair in _colors.
		return 0xfffab570;
	}

	@Override
	protected boolean hasScoreBoard() {
		return false;
	}
	
	/**
	 * Entry i holds i + 1 copies of one character, so a clicked row's list position equals its
	 * index here.
	 */
	static final String[] DIFFICULTIES = new String[]{"\u2605" , "\u2605\u2605" , "\u2605\u2605\u2605" , "\u2605\u2605\u2605\u2605" , "\u2605\u2605\u2605\u2605\u2605" };
	/**
	 * The same first three entries as DIFFICULTIES, giving kids mode three levels.
	 */
	static final String[] KIDS_DIFFICULTIES = new String[]{"\u2605" , "\u2605\u2605" , "\u2605\u2605\u2605" };

	@Override
	protected Dialog createDifficultyDialog() {
		final Dialog difficultyDlg = new Dialog(this);
		
		// requestWindowFeature must come before setContentView; Android throws if a feature is
		// requested after content is added.
		difficultyDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		difficultyDlg.setTitle("Choose difficulty");
		difficultyDlg.setContentView(R.layout.difficulty_layout);
		
		ListView diffList = (ListView)difficultyDlg.findViewById(R.id.difficulty_selector);
		ArrayAdapter<String> difficultyListViewAdapter;
		// _kidsMode comes from the engine base class and selects three or five levels.
		if( _kidsMode ){
			difficultyListViewAdapter = new ArrayAdapter<String>(this, R.layout.difficulty_item, R.id.listview_item_text, KIDS_DIFFICULTIES);			
		} else {
			difficultyListViewAdapter = new ArrayAdapter<String>(this, R.layout.difficulty_item, R.id.listview_item_text, DIFFICULTIES);			
		}
		diffList.setAdapter(difficultyListViewAdapter);
		// Item clicks go to this activity, which therefore has to implement OnItemClickListener.
		diffList.setOnItemClickListener(this);
		
        TextView text = (TextView) difficultyDlg.findViewById(R.id.difficulty_dialog_text);
        text.setTypeface(_typeface);
        text.setShadowLayer(12,5,5, Color.BLACK);
        // Fixed 10 pixels above and below, with no side padding.
        text.setPadding(0, 10, 0, 10);
        text.setText("Select Difficulty");
        
		return difficultyDlg;
	}
}
