/*
 * Launches the camera app through an image-capture intent and passes it a new empty JPEG file as
 * the output. The file goes in a photos folder under the shared Pictures directory, and its path
 * is kept. run does the whole job, so the object can be posted or called directly. The activity
 * gets the outcome with the given request code and can then read getResultFilePath. If storage is
 * not mounted, or the folder or file can't be made, no intent is sent.
 */
package com.quadatia.puzzle_engine.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TakePhoto implements Runnable {

	private static final String JPEG_FILE_PREFIX = "photo_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";

	int _actionCode;
	Activity _activity;
	/**
	 * Set only when a file was created; otherwise it keeps its earlier value.
	 */
	private String _filePath;

	public TakePhoto(Activity activity, int actionCode) {
		_actionCode = actionCode;
		_activity = activity;
	}

	public void run() {
		dispatchTakePictureIntent(_actionCode);
	}

	private void dispatchTakePictureIntent(int actionCode) {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File image;
		try {
			image = createImageFile();
			if(image == null)
				return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
		_activity.startActivityForResult(takePictureIntent, actionCode);
	}

	/* Photo album for this application */
	private File getAlbumDir() {
		File storageDir = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			storageDir = new File (
					Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES
					),
					"photos"
			);

			if (storageDir != null) {
				// mkdirs also returns false when the folder already exists, so exists is checked
				// before giving up.
				if (! storageDir.mkdirs()) {
					if (! storageDir.exists()){
						Log.d("TakePhoto", "failed to create directory CameraSample");
						return null;
					}
				}
			}
		} else {
			Log.v("TakePhoto", "External storage is not mounted READ/WRITE.");
		}		
		return storageDir;
	}

	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
		File albumDir = getAlbumDir();
		File imageF;
		if(albumDir == null){
			imageF = null;
		}
		else{
			imageF = File.createTempFile(imageFileName,JPEG_FILE_SUFFIX,albumDir);
			_filePath = imageF.getAbsolutePath();
		}
		return imageF;
	}

	/**
	 * Null until a run has created a file.
	 */
	public String getResultFilePath() {
		return _filePath;
	}

}
