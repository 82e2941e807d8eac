/*
 * Configures a picture-puzzle game by extending Puzzle and answering the engine's getters with
 * category tables, colors, music, identifiers and feature flags. Pictures come as two parallel
 * tables, drawable thumbnails and asset file names, matched by row and column. onCreate lets the
 * base class set up first, then restyles three text views with a font loaded from assets. Colors
 * are built once on first request and cached. The difficulty dialog picks its list of labels from
 * the inherited kids-mode flag and sends clicks back to this activity.
 */
package com.quadatia.sports_puzzle;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quadatia.puzzle_engine.Puzzle;

public class SportsPuzzle extends Puzzle {
	/**
	 * Identifier handed out by getAppId.
	 */
	private static final String APP_ID="sports_puzzle";
	private static final String AD_UNIT_ID="YOUR_AD_UNIT_ID";
	private static final String APP_SAMSUNG_ID="samsung_sports_puzzle";
	/**
	 * Thumbnail drawable ids grouped by category, one row per category. Row i and position j match
	 * row i and position j of _fullSizePictures, so row 6 lists 1, 10, 2 … 9 in the same order as
	 * its file names. The table has 13 rows against 10 rows of file names; the last three rows
	 * each hold a single drawable (camera, gallery, thumb up) with no matching asset name.
	 */
	private static final int THUMBS[][] = new int[][] {
		new int[] { R.drawable.athletics_athletics_1_thumb,
				    R.drawable.athletics_athletics_2_thumb,
				    R.drawable.athletics_athletics_3_thumb,
				    R.drawable.athletics_athletics_4_thumb,
					R.drawable.athletics_athletics_5_thumb,
					R.drawable.athletics_athletics_6_thumb
				    },
		
		new int[] { R.drawable.baseball_baseball_1_thumb,
					R.drawable.baseball_baseball_2_thumb,
					R.drawable.baseball_baseball_3_thumb
		            },
		
		 new int[] {R.drawable.basketball_basketball_1_thumb,
					R.drawable.basketball_basketball_2_thumb,
					R.drawable.basketball_basketball_3_thumb,
					R.drawable.basketball_basketball_4_thumb,
					R.drawable.basketball_basketball_5_thumb
						},
		 
		 new int[] {R.drawable.football_football_1_thumb,
					R.drawable.football_football_2_thumb,
					R.drawable.football_football_3_thumb,
					R.drawable.football_football_4_thumb,
					R.drawable.football_football_5_thumb,
					R.drawable.football_football_6_thumb
					},
		 new int[] {R.drawable.golf_golf_1_thumb,
					R.drawable.golf_golf_2_thumb,
					R.drawable.golf_golf_3_thumb,
					R.drawable.golf_golf_4_thumb,
					R.drawable.golf_golf_5_thumb
					    },
		 new int[] {R.drawable.hokey_hokey_1_thumb,
					R.drawable.hokey_hokey_2_thumb,
					R.drawable.hokey_hokey_3_thumb,
					R.drawable.hokey_hokey_4_thumb,
					R.drawable.hokey_hokey_5_thumb
					},
					
		 new int[] {R.drawable.other_other_1_thumb,
					R.drawable.other_other_10_thumb,
					R.drawable.other_other_2_thumb,
					R.drawable.other_other_3_thumb,
					R.drawable.other_other_4_thumb,
					R.drawable.other_other_5_thumb,
					R.drawable.other_other_6_thumb,
					R.drawable.other_other_7_thumb,
					R.drawable.other_other_8_thumb,
					R.drawable.other_other_9_thumb
					},
					
		 new int[] {R.drawable.soccer_soccer_1_thumb,
					R.drawable.soccer_soccer_2_thumb,
					R.drawable.soccer_soccer_3_thumb,
					R.drawable.soccer_soccer_4_thumb,
					R.drawable.soccer_soccer_5_thumb,
					R.drawable.soccer_soccer_6_thumb
					},
					
		 new int[] {R.drawable.tennis_tennis_1_thumb,
					R.drawable.tennis_tennis_2_thumb,
					R.drawable.tennis_tennis_3_thumb,
					R.drawable.tennis_tennis_4_thumb,
					R.drawable.tennis_tennis_5_thumb,
					R.drawable.tennis_tennis_6_thumb,
					R.drawable.tennis_tennis_7_thumb,
					R.drawable.tennis_tennis_8_thumb
					},
					
		 new int[] {R.drawable.volleyball_volleyball_1_thumb,
                    R.drawable.volleyball_volleyball_2_thumb,
                    R.drawable.volleyball_volleyball_3_thumb,
                    R.drawable.volleyball_volleyball_4_thumb,
                    R.drawable.volleyball_volleyball_5_thumb,
                    R.drawable.volleyball_volleyball_6_thumb,
                    R.drawable.volleyball_volleyball_7_thumb,
                    R.drawable.volleyball_volleyball_8_thumb
                    },
		 new int[] {R.drawable.camera_thumb
                    },
         new int[] { R.drawable.android_gallery_thumb},
         new int[] { R.drawable.thumb_up},
	};
	
	/**
	 * Full-size picture file names in the assets, laid out exactly like the first 10 rows of
	 * THUMBS. A picture added here needs its thumbnail at the same row and column there.
	 */
	private static final String[][] _fullSizePictures = {	
		new String[] { "athletics_athletics_1.jpg",
					   "athletics_athletics_2.jpg",
					   "athletics_athletics_3.jpg",
					   "athletics_athletics_4.jpg",
					   "athletics_athletics_5.jpg",
					   "athletics_athletics_6.jpg"
		},
		
		new String[] { "baseball_baseball_1.jpg",
					   "baseball_baseball_2.jpg",
					   "baseball_baseball_3.jpg"
		},
		
		new String[] { "basketball_basketball_1.jpg",
					   "basketball_basketball_2.jpg",
					   "basketball_basketball_3.jpg",
					   "basketball_basketball_4.jpg",
					   "basketball_basketball_5.jpg"
		},
		
		new String[] { "football_football_1.jpg",
					   "football_football_2.jpg",
					   "football_football_3.jpg",
					   "football_football_4.jpg",
					   "football_football_5.jpg",
					   "football_football_6.jpg"
		},
		
		new String[] { "golf_golf_1.jpg",
					   "golf_golf_2.jpg",
					   "golf_golf_3.jpg",
					   "golf_golf_4.jpg",
					   "golf_golf_5.jpg"
		},
		
		new String[] { "hokey_hokey_1.jpg",
					   "hokey_hokey_2.jpg",
					   "hokey_hokey_3.jpg",
					   "hokey_hokey_4.jpg",
					   "hokey_hokey_5.jpg"
		},
		
		new String[] { "other_other_1.jpg",
					   "other_other_10.jpg",
					   "other_other_2.jpg",
					   "other_other_3.jpg",
					   "other_other_4.jpg",
					   "other_other_5.jpg",
					   "other_other_6.jpg",
					   "other_other_7.jpg",
					   "other_other_8.jpg",
					   "other_other_9.jpg"
		},
		
		new String[] { "soccer_soccer_1.jpg",
					   "soccer_soccer_2.jpg",
					   "soccer_soccer_3.jpg",
					   "soccer_soccer_4.jpg",
					   "soccer_soccer_5.jpg",
					   "soccer_soccer_6.jpg"
		},
		
		new String[] { "tennis_tennis_1.jpg",
					   "tennis_tennis_2.jpg",
					   "tennis_tennis_3.jpg",
					   "tennis_tennis_4.jpg",
					   "tennis_tennis_5.jpg",
					   "tennis_tennis_6.jpg",
					   "tennis_tennis_7.jpg",
					   "tennis_tennis_8.jpg"
		},
		
		new String[] { "volleyball_volleyball_1.jpg",
					   "volleyball_volleyball_2.jpg",
					   "volleyball_volleyball_3.jpg",
					   "volleyball_volleyball_4.jpg",
					   "volleyball_volleyball_5.jpg",
					   "volleyball_volleyball_6.jpg",
				       "volleyball_volleyball_7.jpg",
				       "volleyball_volleyball_8.jpg"
		},
	};
	
	
	//setting colors for UI elements...
	private int[][] _colors;
	/**
	 * Loaded once in onCreate and shared by every text view styled there.
	 */
	private Typeface _typeface;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run first: this method never sets a content view itself, so the views found below
		// come from what the base class set up.
		super.onCreate(savedInstanceState);
		// Loading fails if showg.ttf is not present in the assets, so the font has to ship with
		// the app.
		_typeface = Typeface.createFromAsset(getAssets(),"showg.ttf");
		
		TextView textView = (TextView) findViewById(R.id.gallery_title);
		textView.setTypeface(_typeface);
		textView.setShadowLayer(12, 5, 5, Color.BLACK);
		// The title's top padding is kept and reused below for the score text, so both share it;
		// left and right padding become 0 and bottom padding 20 pixels.
		int topPadding = textView.getPaddingTop();
		textView.setPadding(0, topPadding, 0, 20);
		
		textView = (TextView) findViewById(R.id.time_text_view);
		textView.setTypeface(_typeface);
		textView.setShadowLayer(12, 5, 5, Color.BLACK);
		
		 // The score text sits in the share layout rather than the activity content, so it is
		 // looked up through getShareLayout.
		 textView = (TextView) getShareLayout().findViewById(R.id.score_text);
         textView.setTypeface(_typeface);
         textView.setShadowLayer(12, 5, 5, Color.BLACK);
         textView.setPadding(0, topPadding, 0, 20);
		
	}
	
	
	protected boolean hasSetAsWallpaper() {
		return true;
	}
	
	protected boolean hasScoreBoard() {
		return false;
	}
	
	
   /**
    * Builds the table on the first call and returns the same array afterwards. It is 4 rows by 2
    * columns: row n is column n+1, entry [n][0] its background color and [n][1] its text color,
    * read from the color resources.
    */
   public int[][] getColors(){
	   if(_colors==null){
		   _colors= new int[4][2];
		   _colors[0][0]=getResources().getColor(R.color.column1);
		   _colors[0][1]=getResources().getColor(R.color.column1Text);
		   
		   _colors[1][0]=getResources().getColor(R.color.column2);
		   _colors[1][1]=getResources().getColor(R.color.column2Text);
		   
		   _colors[2][0]=getResources().getColor(R.color.column3);
		   _colors[2][1]=getResources().getColor(R.color.column3Text);
		   
		   _colors[3][0]=getResources().getColor(R.color.column4);
		   _colors[3][1]=getResources().getColor(R.color.column4Text);
	   }
	   
	   return _colors;
   }
	
	public int[][] getThumbnails(){
		return THUMBS;
	}

	/**
	 * Returns null; this class supplies its pictures as asset names through getImagesAssetsNames
	 * instead.
	 */
	public int[][] getImages(){
		return null;
	}
	
	/**
	 * Hands out the static array itself, so any change a caller makes to it is seen by every later
	 * caller.
	 */
	public String[][] getImagesAssetsNames(){
		return _fullSizePictures;
	}

	/**
	 * Fixed directory name for this game's puzzle data.
	 */
	public String getPuzzleDataDirectory() {
		return "sports_puzzle_data";
	}

	/**
	 * Reads the category names from the cat_names string array resource on every call.
	 */
	public String[] getStrings() {
		return getResources().getStringArray(R.array.cat_names);
	}
	
	/**
	 * Single-track list; R.raw.music is its only entry.
	 */
	private int[] _musics= { R.raw.music };
	protected int[] getMusicArray(){
		return _musics;
	}
	
	 public String getAppId(){
        return APP_ID;
    }
    
    /**
     * Returns AD_UNIT_ID exactly as declared above.
     */
    public String getAppAdId(){
        return AD_UNIT_ID;
    }


	public boolean hasKidsMode() {
		return true;
	}
	
	public int getTextColorOverBackground() {
		return getResources().getColor(R.color.textColorOverBackground);
	}
	
	/**
	 * Builds a new dialog on every call. requestWindowFeature has to come before setContentView,
	 * because Android rejects window feature requests once content has been added.
	 */
	protected Dialog createDifficultyDialog(){
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setTitle("Choose difficulty");
		dialog.setContentView(R.layout.difficulty_layout);
		ListView lv = (ListView) dialog.findViewById(R.id.difficulty_selector);
		// The inherited _kidsMode flag decides whether the list shows KIDS_DIFFICULTIES or
		// DIFFICULTIES. Both adapters use the same row layout and text view.
		if (_kidsMode) {
		  ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.difficulty_item,R.id.listview_item_text,KIDS_DIFFICULTIES);
		  lv.setAdapter(adapter);
		} else {
		  ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.difficulty_item,R.id.listview_item_text,DIFFICULTIES);
		  lv.setAdapter(adapter);
		}
		// A chosen item is handled by this activity's own item-click handler, which means the
		// class must implement the list's item-click listener through Puzzle.
		lv.setOnItemClickListener(this);
		return dialog;
	}
}
