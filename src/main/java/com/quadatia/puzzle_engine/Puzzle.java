/*
 * Runs an abstract Android activity for a picture jigsaw game with four screens: a grid gallery of
 * images, a difficulty dialog, a puzzle view with a running timer, and a congratulations and share
 * panel shown after solving. Control flows from picking a picture to the difficulty dialog. A
 * built-in picture comes through ImagesAdapter; a gallery pick or camera photo comes through
 * onActivityResult. Choosing a list entry sets the grid size, starts statistics and shows the
 * puzzle. Finishing stops the counter, records the time and shows the share panel, and the back
 * key unwinds these screens one at a time. Settings are read in onCreate and written in onStop
 * under the same preference keys, and subclasses supply the app id, data folder, music list, text
 * color and kids-mode support.
 */
package com.quadatia.puzzle_engine;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadatia.puzzle_engine.utils.AdsConfigurator;
import com.quadatia.puzzle_engine.utils.TakePhoto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * Serves as the click listener for the share, gallery, load and score buttons and as the item
 * listener for the difficulty list; as SpecificParametersProvider it hands the image adapter its
 * runnables.
 */
public abstract class Puzzle extends Activity implements OnClickListener, OnItemClickListener, SpecificParametersProvider {

	/**
	 * IDs for the activities, when waiting for result
	 */

	static final int ACTIVITY_SELECT_IMAGE = 1234;

	/**
	 * Request code matched in onActivityResult, next to ACTIVITY_SELECT_IMAGE, to tell a camera
	 * result from a gallery pick.
	 */
	static final int TAKE_PHOTO_ACTION = 1235;

	/**
	 * Milliseconds between the start of a game and the shuffle of its pieces, posted through
	 * postDelayed in onPuzzleGameStart.
	 */
	static final int DELAY_BEFORE_RANDOMIZATION = 3000;

	/**
	 * Sound resources IDs
	 */

	static final int ON_PIECE_MERGE_SOUND_ID = 0;

	static final int ON_WIN_SOUND_ID = 1;

	static final int ON_RANDOMIZE_SOUND_ID = 2;

	static final int ON_ROTATE_SOUND_ID = 3;

	/**
	 * Positions in this list line up with DIFFICULTIES_PIECE_COUNT, because a click's list
	 * position is used directly as the index into that array.
	 */
	public static final String[] DIFFICULTIES = { "easy 2x2", "medium 4x4", "hard 6x6", "maniac 8x8", "Chuck Norris 11x11" };

	/**
	 * Holds the first three entries of DIFFICULTIES, so positions 0 to 2 map to the same piece
	 * counts in both lists.
	 */
	public static final String[] KIDS_DIFFICULTIES = { "easy 2x2", "medium 4x4", "hard 6x6" };

	/**
	 * Pieces per side for each difficulty; for example index 2 gives 6, which makes a 6x6 grid.
	 */
	static final int[] DIFFICULTIES_PIECE_COUNT = { 2, 4, 6, 8, 11 };

	static final String PREFS_NAME = "PrefsFile";
	/**
	 * When true, the difficulty dialog offers KIDS_DIFFICULTIES and onPuzzleGameStart turns off
	 * random piece shapes and rotation.
	 */
	protected boolean _kidsMode;

	/**
	 * Mirrors the count last passed to setPiecesCount; it feeds the finish and share messages and
	 * is stored in the instance bundle.
	 */
	private int _piecesCount = 2;

	/**
	 * Set by enableCongratsView; back() checks it first so one press closes the share panel.
	 */
	private boolean _congratsView;

	private boolean _difficultyView;
	/**
	 * Last list position chosen in the difficulty dialog; saved as "level" and passed to
	 * setDifficultyLevel on the next onCreate.
	 */
	private int _difficultyPosition;

	/**
	 * The same instance sits at index 0 of _runnables and is read back in onActivityResult for the
	 * path of the taken photo.
	 */
	TakePhoto _takePhotoRunnable = new TakePhoto(this, TAKE_PHOTO_ACTION);

	/**
	 * Order is photo, gallery pick, thank-you dialog; the array reaches the image adapter through
	 * getRunnables.
	 */
	private final Runnable _runnables[] = { _takePhotoRunnable, new Runnable() {

		@Override
		public void run() {
			openAndroidGallery();
		}
	}, new Runnable() {

		@Override
		public void run() {
			thankYouScreen();
		}

	} };

	private Statistics _statistics;

	private GameSaver _gameSaver;

	private ArrayAdapter<String> _difficultyListViewAdapter;

	private ImagesAdapter _imageAdapter;

	/**
	 * Kept as a single instance so enablePuzzleView can cancel a pending shuffle with
	 * removeCallbacks.
	 */
	private Runnable _randomizeRunnable = new Runnable() {

		@Override
		public void run() {
			getPuzzleView().randomizePiecesPosition();
		}
	};

	private Counter _counter;

	private Vibrator _vibrator;

	private boolean _vibrationEnabled;

	private boolean _soundEffectsEnabled;

	private boolean _musicEnabled;

	private MediaPlayer _player;

	private boolean _scrollEnabled;

	/**
	 * Index into getMusicArray of the song now playing; the completion listener advances it and
	 * wraps it around.
	 */
	private int _currentSong;

	private SoundPlayer _soundPlayer;

	private AdsConfigurator _adsConfig;

	/**
	 * Rebuilt on every enableDifficultyView(true) and cancelled on enableDifficultyView(false).
	 */
	private Dialog _difficultyDialog;

	/**
	 * True while the puzzle screen is shown; it decides whether onSaveInstanceState saves the
	 * game, what back() closes, and whether the wallpaper item appears.
	 */
	private boolean _puzzleViewEnabled;

	/**
	 * Pixel height of the overlay action bar, or 0 when setupActionbar does not request one; it
	 * pads the gallery title so the bar does not cover it.
	 */
	private int _actionBarHeight;

	private void thankYouScreen() {
		final Dialog dialog = new Dialog(this);
		dialog.setTitle("Thank you!");
		dialog.setContentView(R.layout.thank_you);

		String link = " <a href=" + "http://www.fanpage.example/puzzlestudio" + ">" + "www.fanpage.example/puzzlestudio" + "</a>";

		TextView text = (TextView) dialog.findViewById(R.id.thank_you_text);
		// Newlines become <br> because Html.fromHtml ignores plain line breaks; LinkMovementMethod
		// then makes the appended anchor clickable.
		String textString = getResources().getString(R.string.thank_you).replace("\n", "<br>");
		String htmlString = textString + link;
		text.setText(Html.fromHtml(htmlString));
		text.setMovementMethod(LinkMovementMethod.getInstance());

		Button play = (Button) dialog.findViewById(R.id.play);
		play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
		Button rate = (Button) dialog.findViewById(R.id.rate_us);
		rate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				// Opens the store page for this package; isUriAvailable checks for a handling
				// activity first, since startActivity would otherwise throw
				// ActivityNotFoundException.
				i.setData(Uri.parse("market://details?id=" + getPackageName()));
				if (!isUriAvailable(Puzzle.this, i)) {
					Toast.makeText(Puzzle.this, "Unfortunatelly, the system cannot take you to the market automatically.",
							Toast.LENGTH_SHORT).show();
				} else {
					startActivity(i);
				}
			}
		});
		dialog.show();
	}

	/**
	 * True when the package manager resolves some activity for the intent.
	 */
	public static boolean isUriAvailable(Context ctx, Intent i) {
		return (ctx.getPackageManager().resolveActivity(i, 0) != null);
	}

	public static int getAPILevel() {
		int apiLevel;
		try {
			// Reads SDK_INT by reflection; if the read fails, the level falls back to CUPCAKE so
			// every feature check treats the device as the oldest level.
			Field f = Build.VERSION.class.getField("SDK_INT");
			apiLevel = (f == null) ? Build.VERSION_CODES.CUPCAKE : f.getInt(null);
		} catch (Throwable e) {
			apiLevel = Build.VERSION_CODES.CUPCAKE;
		}
		return apiLevel;
	}

	/** Called when the activity is first created. */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Window.requestFeature throws once content has
		// been added.
		setupActionbar();
		setContentView(R.layout.activity_puzzle);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// getStorageDir also requests creation of the storage folder, so Statistics can read and
		// write there.
		_statistics = new Statistics(getStorageDir(), getAppId());

		ViewGroup containerView = (ViewGroup) findViewById(R.id.main_layout);
		// Animated layout changes are enabled only from JELLY_BEAN upward.
		if (getAPILevel() >= Build.VERSION_CODES.JELLY_BEAN) {
			LayoutTransition transition = new LayoutTransition();
			transition.enableTransitionType(LayoutTransition.CHANGING);
			containerView.setLayoutTransition(transition);
		}

		_adsConfig = new AdsConfigurator(getAppId(), this);
		_adsConfig.load();

		_soundPlayer = new SoundPlayer(this);
		_soundPlayer.load(ON_PIECE_MERGE_SOUND_ID, R.raw.ponk);
		_soundPlayer.load(ON_WIN_SOUND_ID, R.raw.funny_sound_for_games);
		_soundPlayer.load(ON_RANDOMIZE_SOUND_ID, R.raw.whooshes_02);
		_soundPlayer.load(ON_ROTATE_SOUND_ID, R.raw.magic_whish);

		_imageAdapter = new ImagesAdapter(this);
		_imageAdapter.setParamsProvider(this);

		GridView g = (GridView) findViewById(R.id.images_grid_view);
		g.setAdapter(_imageAdapter);
		g.setOnItemClickListener(_imageAdapter);
		// Picking a built-in picture records its catalog and picture ids in the saver, loads the
		// image into the puzzle view and opens the difficulty dialog; the callbacks fire after
		// _gameSaver has been assigned below.
		_imageAdapter.setOnImageSelectedListener(new ImagesAdapter.OnImageSelectedListener() {

			@Override
			public void onImageSelected(int resourceId, int catalogId, int pictureId) {
				_gameSaver.setCurrentGamePicture(catalogId, pictureId);
				getPuzzleView().setBitmap(resourceId);
				enableDifficultyView(true);
			}

			@Override
			public void onImageSelected(String assetFile, int catalogId, int pictureId) {
				_gameSaver.setCurrentGamePicture(catalogId, pictureId);
				getPuzzleView().setAssetImage(assetFile);
				enableDifficultyView(true);
			}
		});

		_counter = new Counter(getTimeTextView());

		// The saver holds the puzzle view, adapter and counter whose state it stores and restores.
		_gameSaver = new GameSaver(getPuzzleView(), _imageAdapter, _counter, getStorageDir());

		_statistics.load();

		_vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// Turns puzzle events into feedback; each effect is gated by its own settings flag.
		getPuzzleView().setOnPuzzleEventListener(new PuzzleView.OnPuzzleEventListener() {

			@Override
			public void onPieceMerge() {
				if (_vibrationEnabled)
					_vibrator.vibrate(20);
				if (_soundEffectsEnabled)
					_soundPlayer.play(ON_PIECE_MERGE_SOUND_ID, true);
			}

			@Override
			public void onPuzzleFinished() {
				if (_soundEffectsEnabled)
					_soundPlayer.play(ON_WIN_SOUND_ID, true);
				showActionbar();
				_counter.updateSolveTime();
				_counter.stop();
				TextView t = (TextView) getShareLayout().findViewById(R.id.score_text);
				boolean isBestTime = false;
				// A result is recorded only when both ids are set; with either id at -1 nothing is
				// recorded and the best-time line stays hidden.
				if (_gameSaver.getCatalogId() != -1 && _gameSaver.getPictureId() != -1) {
					isBestTime = _statistics.finishGame(_counter.getSolveTimeInMiliseconds());
				}
				getTimeTextView().setVisibility(View.GONE);
				// With _piecesCount 4 this reads "You solved 4x4 puzzle in " followed by the
				// counter's solve-time text.
				t.setText("You solved " + _piecesCount + "x" + _piecesCount + " puzzle in " + _counter.getSolveTime());
				TextView bestScoreText = (TextView) getShareLayout().findViewById(R.id.best_score_text);
				bestScoreText.setVisibility(isBestTime ? View.VISIBLE : View.GONE);

				// The share panel appears one second after the puzzle is finished.
				getPuzzleView().postDelayed(new Runnable() {

					@Override
					public void run() {
						enableCongratsView(true);
					}
				}, 1000);

			}

			@Override
			public void onRandomize() {
				if (_soundEffectsEnabled)
					_soundPlayer.play(ON_RANDOMIZE_SOUND_ID, true);
			}

			@Override
			public void onPieceRotate() {
				if (_soundEffectsEnabled)
					_soundPlayer.play(ON_ROTATE_SOUND_ID, true);
			}

			@Override
			public void onShowFinishView() {
				enableCongratsView(true);
			}
		});

		// Starts with the full list; createDifficultyDialog replaces it according to kids mode
		// each time the dialog is built.
		_difficultyListViewAdapter = new ArrayAdapter<String>(this, R.layout.difficulty_item, R.id.listview_item_text, DIFFICULTIES);

		Button b = (Button) getShareLayout().findViewById(R.id.go_to_gallery_button);
		b.setOnClickListener(this);

		b = (Button) getShareLayout().findViewById(R.id.share_button);
		b.setOnClickListener(this);

		// Defaults when nothing is stored: level 1 (4x4), with music, sound effects and vibration
		// on, and kids mode and scrolling off.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		int difficulty = settings.getInt("level", 1);
		_difficultyPosition = difficulty;
		_musicEnabled = settings.getBoolean("music", true);
		_soundEffectsEnabled = settings.getBoolean("sound_effects", true);
		_vibrationEnabled = settings.getBoolean("vibration", true);
		boolean kidsMode = settings.getBoolean("kids_mode", false);
		setKidsMode(kidsMode);
		boolean enableScrolling = settings.getBoolean("scrolling", false);
		enableScrolling(enableScrolling);

		setDifficultyLevel(difficulty);

		int mainColor = getTextColorOverBackground();
		TextView v = (TextView) findViewById(R.id.gallery_title);
		v.setTextColor(mainColor);
		// Top padding equal to the overlay action bar height keeps the title visible below the
		// bar.
		v.setPadding(0, _actionBarHeight, 0, 0);

		v = (TextView) findViewById(R.id.time_text_view);
		v.setTextColor(mainColor);

		v = (TextView) findViewById(R.id.score_text);
		v.setTextColor(mainColor);

	}

	@Override
	protected void onStop() {
		// Writes the same keys onCreate reads; commit stores them synchronously before the
		// activity stops.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("level", _difficultyPosition);
		editor.putBoolean("music", _musicEnabled);
		editor.putBoolean("sound_effects", _soundEffectsEnabled);
		editor.putBoolean("vibration", _vibrationEnabled);
		editor.putBoolean("kids_mode", _kidsMode);
		editor.putBoolean("scrolling", _scrollEnabled);
		editor.commit();

		super.onStop();
	}

	/**
	 * Sets the flag that back() tests and shows or hides the share layout to match.
	 */
	void enableCongratsView(boolean enable) {
		_congratsView = enable;
		if (enable) {
			getShareLayout().setVisibility(View.VISIBLE);
		} else {
			getShareLayout().setVisibility(View.GONE);
		}
	}

	/**
	 * A disable cancels the dialog stored by an earlier enable, so the dialog must have been shown
	 * at least once before this is called with false.
	 */
	void enableDifficultyView(boolean enable) {
		_difficultyView = enable;
		if (!enable) {
			_difficultyDialog.cancel();
		} else {

			_difficultyDialog = createDifficultyDialog();

			Button loadGame = (Button) _difficultyDialog.findViewById(R.id.load_prev_game);
			loadGame.setOnClickListener(this);

			Button showScore = (Button) _difficultyDialog.findViewById(R.id.score_board);
			showScore.setOnClickListener(this);

			// The load button shows only when the saver holds a game state; the score button shows
			// according to hasScoreBoard.
			boolean currentGameStateExist = _gameSaver.hasCurrentGameState();
			loadGame.setVisibility(currentGameStateExist ? View.VISIBLE : View.GONE);
			showScore.setVisibility(hasScoreBoard() ? View.VISIBLE : View.GONE);

			_difficultyDialog.show();
		}
	}

	/**
	 * Hook for subclasses to hide the score board button.
	 */
	protected boolean hasScoreBoard() {
		return true;
	}

	/**
	 * Builds a fresh dialog whose list offers positions 0 to 2 in kids mode or 0 to 4 otherwise;
	 * clicks go to onItemClick.
	 */
	protected Dialog createDifficultyDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setTitle("Choose difficulty");
		dialog.setContentView(R.layout.difficulty_layout);

		ListView difficultySelector = (ListView) dialog.findViewById(R.id.difficulty_selector);
		if (_kidsMode)
			_difficultyListViewAdapter = new ArrayAdapter<String>(this, R.layout.difficulty_item, R.id.listview_item_text, KIDS_DIFFICULTIES);
		else
			_difficultyListViewAdapter = new ArrayAdapter<String>(this, R.layout.difficulty_item, R.id.listview_item_text, DIFFICULTIES);

		difficultySelector.setAdapter(_difficultyListViewAdapter);
		difficultySelector.setOnItemClickListener(this);

		return dialog;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("PuzzleViewEnabled", _puzzleViewEnabled);
		outState.putInt("PieceCount", _piecesCount);
		// The game is saved only while one is in progress; any error is printed so that saving
		// never aborts the state callback.
		if (_puzzleViewEnabled) {
			// a game is in progress, so store its state explicitly
			try {
				_gameSaver.saveCurrentGameState();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only the piece count is restored here.
		_piecesCount = savedInstanceState.getInt("PieceCount");
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		final boolean ret;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				// When back() has no screen left to close, the default back handling runs.
				ret = back() || super.onKeyDown(keyCode, event);
				break;
			}
			default:
				ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Closes one layer per press, in this order: share panel, hint picture, puzzle view,
	 * difficulty dialog, then an open image category; returns false at the top of the gallery.
	 */
	private boolean back() {
		boolean ret;
		if (_congratsView) {
			enableCongratsView(false);
			ret = true;
		} else if (_puzzleViewEnabled) {
			if (getPuzzleView().isHintPictureShown()) {
				getPuzzleView().showHintPicture(false);
			} else
				enablePuzzleView(false);
			ret = true;
		} else if (_difficultyView) {
			enableDifficultyView(false);
			ret = true;
		} else if (_imageAdapter.inCategory()) {
			_imageAdapter.exitCategory();
			ret = true;
		} else
			ret = false;
		return ret;
	}

	private void enableGalleryView() {
		enablePuzzleView(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the timer and releases the music player; onResume resumes both.
		_counter.pause();
		stopMusic();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private boolean hasVibrator() {
		// hasVibrator exists only from HONEYCOMB, so older devices are assumed to have a vibrator.
		return getAPILevel() >= Build.VERSION_CODES.HONEYCOMB ? _vibrator.hasVibrator() : true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Each setting has an enable and a disable item, and only the one that changes the current
		// state is shown; vibration items are hidden without a vibrator, and the wallpaper item
		// shows only for a finished puzzle on screen.
		menu.findItem(R.id.enable_vibration).setVisible(!_vibrationEnabled && hasVibrator());
		menu.findItem(R.id.disable_vibration).setVisible(_vibrationEnabled && hasVibrator());
		menu.findItem(R.id.enable_sound_effects).setVisible(!_soundEffectsEnabled);
		menu.findItem(R.id.disable_sound_effects).setVisible(_soundEffectsEnabled);
		menu.findItem(R.id.enable_kids_mode).setVisible(hasKidsMode() && !_kidsMode);
		menu.findItem(R.id.disable_kids_mode).setVisible(hasKidsMode() && _kidsMode);
		menu.findItem(R.id.enable_music).setVisible(!_musicEnabled);
		menu.findItem(R.id.disable_music).setVisible(_musicEnabled);
		menu.findItem(R.id.enable_scrolling).setVisible(!_scrollEnabled);
		menu.findItem(R.id.disable_scrolling).setVisible(_scrollEnabled);
		menu.findItem(R.id.set_as_wallpaper).setVisible(_puzzleViewEnabled && getPuzzleView().isFinished() && hasSetAsWallpaper());
		return super.onPrepareOptionsMenu(menu);
	}

	protected boolean hasSetAsWallpaper() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		_counter.resume();
		_adsConfig.load();
		// Restarts music from the first song when it is enabled.
		enableMusic(_musicEnabled);
	}

	@SuppressLint("NewApi")
	private void enablePuzzleView(boolean enable) {
		// Always closes the dialog and share panel and cancels any pending shuffle before
		// switching screens.
		enableDifficultyView(false);
		enableCongratsView(false);
		getPuzzleView().removeCallbacks(_randomizeRunnable);
		_puzzleViewEnabled = enable;
		if (enable) {
			// Orientation is locked while playing and handed back to the sensor when leaving.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			hideActionbar();
			getGridView().setVisibility(View.GONE);
			getTitleView().setVisibility(View.GONE);
			getPuzzleView().setVisibility(View.VISIBLE);
			getTimeTextView().setVisibility(View.VISIBLE);

		} else {
			showActionbar();
			// A finished puzzle clears the saved state, so the load button disappears; an
			// unfinished one is saved so it can be resumed from the dialog.
			if (getPuzzleView().isFinished()) {
				_gameSaver.clearCurrentGameState();
			} else
				try {
					_gameSaver.saveCurrentGameState();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			getGridView().setVisibility(View.VISIBLE);
			getTitleView().setVisibility(View.VISIBLE);
			getPuzzleView().setVisibility(View.GONE);
			getTimeTextView().setVisibility(View.GONE);
			getPuzzleView().clean();
		}
	}

	@SuppressLint("InlinedApi")
	private void setupActionbar() {
		// Only above HONEYCOMB is the overlay action bar requested and its height measured;
		// otherwise _actionBarHeight stays 0.
		if (getAPILevel() > Build.VERSION_CODES.HONEYCOMB) {
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
			TypedValue tv = new TypedValue();
			if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
				// Converts the theme's actionBarSize dimension to pixels for the current display.
				_actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
			}
		}
	}

	private void hideActionbar() {
		if (getAPILevel() > Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getActionBar();
			if (actionBar != null)
				actionBar.hide();
		}
	}

	private void showActionbar() {
		if (getAPILevel() > Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getActionBar();
			if (actionBar != null)
				actionBar.show();
		}
	}

	/**
	 * These getters look each view up by id on every call instead of caching it.
	 */
	private GridView getGridView() {
		return (GridView) findViewById(R.id.images_grid_view);
	}

	private TextView getTitleView() {
		return (TextView) findViewById(R.id.gallery_title);
	}

	private PuzzleView getPuzzleView() {
		return (PuzzleView) findViewById(R.id.puzzle_view);
	}

	public RelativeLayout getBannerView() {
		return (RelativeLayout) findViewById(R.id.banner);
	}

	protected ViewGroup getShareLayout() {
		return (ViewGroup) findViewById(R.id.share_layout);
	}

	private TextView getTimeTextView() {
		return (TextView) findViewById(R.id.time_text_view);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_puzzle, menu);
		return true;
	}

	@Override
	public String[][] getImagesAssetsNames() {
		// Supplies no asset names; subclasses can override this.
		return null;
	}

	@Override
	public Runnable[] getRunnables() {
		return _runnables;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the two request codes; other codes only reach the superclass.
		switch (requestCode) {
			case ACTIVITY_SELECT_IMAGE:
				if (resultCode == RESULT_OK) {
					// Resolves the picked content URI to a file path through the DATA column; a
					// null cursor or a null path shows a toast and starts no game.
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					if (cursor == null) {
						Toast.makeText(this, "Sorry! Currently pictures from network storages are not supported.", Toast.LENGTH_SHORT)
								.show();
						break;
					}
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();
					if (picturePath == null) {
						Toast.makeText(this, "Sorry! Currently pictures from network storages are not supported.", Toast.LENGTH_SHORT)
								.show();
						break;
					}
					startPuzzleGameFromFile(picturePath);
				}
				break;

			case TAKE_PHOTO_ACTION:
				if (resultCode == RESULT_OK) {
					// The photo's path comes from the TakePhoto runnable, not from the returned
					// intent.
					String photoPath = _takePhotoRunnable.getResultFilePath();
					startPuzzleGameFromFile(photoPath);
				}
				break;
		}

	}

	/**
	 * Starts the timer and schedules a shuffle before the difficulty is chosen; onItemClick then
	 * cancels that shuffle through enablePuzzleView and schedules a new one.
	 */
	protected void startPuzzleGameFromFile(String picturePath) {
		getPuzzleView().setBitmap(picturePath);
		_gameSaver.setCurrentGamePicture(picturePath);
		onPuzzleGameStart();
		enableDifficultyView(true);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each toggle sets its flag and refreshes the menu; the other items also reach the
		// superclass, except enabling scrolling, which returns true directly.
		boolean ret = true;

		int itemId = item.getItemId();
		if (itemId == R.id.enable_vibration) {
			_vibrationEnabled = true;
			invalidateMenu();
		} else if (itemId == R.id.disable_vibration) {
			_vibrationEnabled = false;
			invalidateMenu();
		} else if (itemId == R.id.enable_sound_effects) {
			_soundEffectsEnabled = true;
			invalidateMenu();
		} else if (itemId == R.id.disable_sound_effects) {
			_soundEffectsEnabled = false;
			invalidateMenu();
		} else if (itemId == R.id.enable_music) {
			enableMusic(true);
			invalidateMenu();
		} else if (itemId == R.id.disable_music) {
			enableMusic(false);
			invalidateMenu();
		} else {
			if (itemId == R.id.set_as_wallpaper) {
				setPictureAsWallpaper();
			} else if (itemId == R.id.enable_scrolling) {
				enableScrolling(true);
				invalidateMenu();
				return ret;
			} else if (itemId == R.id.disable_scrolling) {
				enableScrolling(false);
				invalidateMenu();
			} else if (itemId == R.id.enable_kids_mode) {
				setKidsMode(true);
				invalidateMenu();
			} else if (itemId == R.id.disable_kids_mode) {
				setKidsMode(false);
				invalidateMenu();
			}
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	/**
	 * Applies the flag to the puzzle view; onStop saves the flag.
	 */
	private void enableScrolling(boolean enable) {
		_scrollEnabled = enable;
		getPuzzleView().enableScrolling(_scrollEnabled);
	}

	/**
	 * Takes effect the next time the dialog is built and a game starts.
	 */
	private void setKidsMode(boolean enable) {
		_kidsMode = enable;
	}

	public abstract String getAppId();

	public abstract String getAppAdId();

	protected void openAndroidGallery() {
		Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		startActivityForResult(i, ACTIVITY_SELECT_IMAGE);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void invalidateMenu() {
		// invalidateOptionsMenu exists from HONEYCOMB; on older levels onPrepareOptionsMenu
		// already runs each time the menu opens.
		if (getAPILevel() >= Build.VERSION_CODES.HONEYCOMB)
			invalidateOptionsMenu();
	}

	private void enableMusic(boolean enable) {
		// Playback always starts at song 0; the flag stays false when there are no songs or the
		// player cannot be created, so the menu then offers enable.
		if (enable && getMusicArray().length != 0) {
			_currentSong = 0;
			_musicEnabled = startNextSong();
		} else {
			stopMusic();
			_musicEnabled = false;
		}
	}

	private boolean startNextSong() {
		boolean ret = true;
		// MediaPlayer.create returns null on failure, and the method then reports false.
		_player = MediaPlayer.create(this, getMusicArray()[_currentSong]);
		if (_player == null)
			ret = false;
		else {
			// A single song loops instead of relying on the completion listener.
			if (getMusicArray().length == 1)
				_player.setLooping(true);
			_player.setOnCompletionListener(_complListener);
			_player.start();
		}
		return ret;
	}

	private void stopMusic() {
		// The null check lets stopMusic run repeatedly, for example in onPause after music was
		// already disabled.
		if (_player != null) {
			_player.stop();
			_player.release();
			_player = null;
		}
	}

	/**
	 * Plays the songs in a ring. With 3 songs, finishing index 2 gives (2+1)%3 = 0, so playback
	 * wraps to the first song. The finished song's player is released first.
	 */
	OnCompletionListener _complListener = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer player) {
			player.release();
			_currentSong++;
			_currentSong = _currentSong % getMusicArray().length;
			startNextSong();
		}
	};

	public abstract String getPuzzleDataDirectory();

	protected abstract int[] getMusicArray();

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.go_to_gallery_button) {
			enableGalleryView();
		} else if (view.getId() == R.id.share_button) {
			sharePicture();
		} else if (view.getId() == R.id.score_board) {
			// The score activity gets the picture ids, its resource id, the storage folder and the
			// app id as extras.
			Intent scoreIntent = new Intent(this, PictureScore.class);
			scoreIntent.putExtra("category_id", _gameSaver.getCatalogId());
			scoreIntent.putExtra("picture_id", _gameSaver.getPictureId());
			scoreIntent.putExtra("picture_res_id", getPuzzleView().getBitmapResource());
			scoreIntent.putExtra("storage_dir", getStorageDir());
			scoreIntent.putExtra("app_id", getAppId());
			startActivity(scoreIntent);
		} else if (view.getId() == R.id.load_prev_game) {
			boolean success = false;
			try {
				success = _gameSaver.loadCurrentGameState();
			} catch (Throwable t) {
				t.printStackTrace();
			}

			// A failed load, whether false or an exception, clears the saved state and backs out
			// one layer; a successful one takes the piece count from the loaded view.
			if (!success) {
				_gameSaver.clearCurrentGameState();
				back();
			} else {
				int difficulty = getDifficultyLevelFromCount(getPuzzleView().getPiecesX());
				_piecesCount = getPuzzleView().getPiecesX();
				// Statistics start only when the loaded count matches a known difficulty.
				if (difficulty != -1)
					_statistics.startGame(_gameSaver.getCatalogId(), _gameSaver.getPictureId(), difficulty);
				enablePuzzleView(true);
			}
		}
	}

	/**
	 * Searches the index in the pieces count array, so that piece count of
	 * DIFFICULTIES_PIECE_COUNT[index] is equal to the given count; -1 if
	 * there is none
	 */
	public static int getDifficultyLevelFromCount(int piecesCount) {
		// For example, a count of 8 returns 3 and a count of 5 returns -1.
		int ret = -1;
		for (int i = 0; i < DIFFICULTIES_PIECE_COUNT.length; ++i) {
			if (piecesCount == DIFFICULTIES_PIECE_COUNT[i]) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	private void setDifficultyLevel(long position) {
		// Out-of-range positions are ignored and the previous piece count stays.
		if (position >= 0 && position < DIFFICULTIES_PIECE_COUNT.length) {
			int piecesCount = DIFFICULTIES_PIECE_COUNT[(int) position];
			getPuzzleView().setPiecesCount(piecesCount, piecesCount);
			_piecesCount = piecesCount;
		}
	}

	public abstract int getTextColorOverBackground();

	private void onPuzzleGameStart() {

		// Kids mode turns off both random piece shapes and piece rotation.
		getPuzzleView().setRandomPieceForms(!_kidsMode);
		getPuzzleView().setRotatingPieces(!_kidsMode);
		getPuzzleView().postDelayed(_randomizeRunnable, DELAY_BEFORE_RANDOMIZATION);
		_counter.start();
	}

	@SuppressWarnings("deprecation")
	private void setPictureAsWallpaper() {
		WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
		if (getPuzzleView().getBitmapResource() != -1)
			try {
				myWallpaperManager.setResource(getPuzzleView().getBitmapResource());
			} catch (IOException e) {
				e.printStackTrace();
			}
		else if (getPuzzleView().getBitmapPath() != null)
			try (FileInputStream fileInput = new FileInputStream(getPuzzleView().getBitmapPath())) {
				myWallpaperManager.setStream(fileInput);
			} catch (IOException e) {
				e.printStackTrace();
			}
		else if (getPuzzleView().getBitmapAsset() != null) {
			try (InputStream ins = getAssets().open(getPuzzleView().getBitmapAsset())) {
				myWallpaperManager.setStream(ins);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public abstract boolean hasKidsMode();

	/**
	 * A file path is shared as is. A bundled resource or asset is first copied with the barcode
	 * stamp. Anything else shares nothing, but shareGame is still counted.
	 */
	private void sharePicture() {
		_statistics.shareGame();
		File f = null;
		if (getPuzzleView().getBitmapPath() != null)
			f = new File(getPuzzleView().getBitmapPath());
		else if (getPuzzleView().getBitmapResource() != -1) {
			// Bundled resources and assets are decoded and copied with the barcode stamp, since
			// only a file can be shared as a stream.
			f = savePictureWithBarcodeToSdCard(BitmapFactory.decodeResource(getResources(), getPuzzleView().getBitmapResource()));
		} else if (getPuzzleView().getBitmapAsset() != null) {
			try (InputStream ins = getAssets().open(getPuzzleView().getBitmapAsset())) {
				f = savePictureWithBarcodeToSdCard(BitmapFactory.decodeStream(ins));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (f != null) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Ziggy Puzzle");
			// The message embeds the counter's solve time and the grid size, for example 6x6.
			sendIntent.putExtra(Intent.EXTRA_TEXT, "I just solved this picture on the Ziggy puzzle for " + _counter.getSolveTime()
					+ " in " + _piecesCount + "x" + _piecesCount + " pieces! Can you beat me?");
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
			sendIntent.setType("image/*");
			startActivity(sendIntent);
		}
	}

	/**
	 * Draws the picture at full size into a new RGB_565 bitmap, then the barcode scaled by 1/2.5
	 * into the bottom-right corner; a 250x250 barcode becomes a 100x100 rect at (width-100,
	 * height-100). Running out of memory returns null, so nothing is shared.
	 */
	private File savePictureWithBarcodeToSdCard(Bitmap picture) {
		Bitmap barcode = BitmapFactory.decodeResource(getResources(), R.drawable.url_barcode);
		RectF rect = new RectF();
		File resultFile = null;
		Bitmap result = null;
		try {
			result = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Config.RGB_565);
		} catch (OutOfMemoryError ex) {
			return null;
		}
		Canvas c = new Canvas(result);
		rect.right = picture.getWidth();
		rect.bottom = picture.getHeight();
		c.drawBitmap(picture, null, rect, null);
		rect.right = (float) (barcode.getWidth() / 2.5);
		rect.bottom = (float) (barcode.getHeight() / 2.5);
		rect.offsetTo(picture.getWidth() - rect.width(), picture.getHeight() - rect.height());
		c.drawBitmap(barcode, null, rect, null);
		try {
			// A fixed name, so each share overwrites the last image.
			resultFile = new File(getStorageDir(), "just_solved_on_ziggy_puzzle.jpeg");
		} catch (Exception e1) {
			e1.printStackTrace();
			return null;
		}
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(resultFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		// JPEG at quality 90; the input picture is recycled below as well, so callers must not use
		// it afterwards.
		result.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		result.recycle();
		picture.recycle();
		barcode.recycle();
		return resultFile;
	}

	private File savePictureToSdCard(int resourceId) {
		// Copies the raw resource bytes unchanged, 1 KB at a time, to the same fixed file name.
		InputStream inputStream = getResources().openRawResource(resourceId);
		File resultFile;
		try {
			resultFile = new File(getStorageDir(), "just_solved_on_ziggy_puzzle.jpeg");

		} catch (Exception e1) {
			e1.printStackTrace();
			return null;
		}
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(resultFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		byte[] buf = new byte[1024];
		int len;
		try {
			// read returns -1 at end of stream, which ends the loop.
			while ((len = inputStream.read(buf)) > 0) {
				fos.write(buf, 0, len);
			}
			fos.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultFile;
	}

	public String getDataDirPath() throws Exception {
		// The app's private data folder from its package info; throws if the package cannot be
		// found.
		return getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.dataDir;
	}

	public String getStorageDir() {
		// The external storage root plus the subclass folder, with a trailing slash; creation of
		// the folders is requested on every call.
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getPuzzleDataDirectory() + "/";
		mkdirs(dir);
		return dir;
	}

	public static void mkdirs(String dirName) {
		File dir = new File(dirName);
		dir.mkdirs();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stores the position, applies the piece count, starts statistics only when both picture
		// ids are set, then shows the puzzle.
		_difficultyPosition = position;
		setDifficultyLevel(position);
		if (_gameSaver.getCatalogId() != -1 && _gameSaver.getPictureId() != -1)
			_statistics.startGame(_gameSaver.getCatalogId(), _gameSaver.getPictureId(), position);
		enablePuzzleView(true);
		// Must follow enablePuzzleView, which removes pending shuffles; otherwise the shuffle and
		// counter started here would be cancelled.
		onPuzzleGameStart();
	}

}
