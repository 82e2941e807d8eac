/*
 * Saves and restores one puzzle in progress as a binary file in the storage directory, one file
 * per picture. setCurrentGamePicture picks the picture, either as a file path or as a catalog and
 * picture id pair, and every later save, load, exists check or delete derives its file name from
 * that choice, so it must be called first. Saving writes the puzzle view's state and then the
 * counter's into one Java object stream, and loading reads them back in that same order.
 */
package com.quadatia.puzzle_engine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class GameSaver
{
	private PuzzleView _puzzleView;
	private ImagesAdapter _adapter;
	private Counter _counter;

	/**
	 * When non-null, the picture came from a file and its name keys the state file. Otherwise the
	 * two ids do, and the file form sets both ids to -1 so that loading passes no resource id to
	 * the view.
	 */
	private String _filePath;
	private int _catalogId;
	private int _pictureId;
	private String _storageDir;

	public GameSaver(PuzzleView puzzleView, ImagesAdapter adapter,
			Counter counter, String storageDir)
	{
		this._puzzleView = puzzleView;
		this._adapter = adapter;
		this._counter = counter;
		this._storageDir = storageDir;
	}

	public int getCatalogId()
	{
		return _catalogId;
	}

	public int getPictureId()
	{
		return _pictureId;
	}

	public void setCurrentGamePicture(String filePath)
	{
		_filePath = filePath;
		_catalogId = -1;
		_pictureId = -1;
	}

	public void setCurrentGamePicture(int catalogId, int pictureId)
	{
		_filePath = null;
		_catalogId = catalogId;
		_pictureId = pictureId;
	}

	public String getPuzzleDir()
	{
		return _storageDir;
	}

	/**
	 * The name is appended straight to the storage directory with no separator added, so that
	 * string must end with one. Picture 3 of catalog 2 gives state_2_3.bin, and a path ending in
	 * cat.jpg gives state_cat.jpg.bin.
	 */
	private String getStateFileName()
	{
		String stateFileName;

		if (_filePath != null)
		{
			File picture = new File(_filePath);
			stateFileName = "state_" + picture.getName() + ".bin";
		}
		else
		{
			stateFileName = "state_" + _catalogId + "_" + _pictureId + ".bin";
		}

		return stateFileName;
	}

	public boolean saveCurrentGameState()
	{
		boolean saved = false;
		File outputFile = new File(getPuzzleDir() + getStateFileName());
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutput out;
		try
		{
			// Serializing into memory first means the file is opened, and so truncated, only after
			// both states were written without error.
			out = new ObjectOutputStream(bos);
			_puzzleView.saveState(out);
			_counter.saveState(out);
			// Closing the object stream flushes its internal buffer into bos; calling toByteArray
			// before this would miss the tail of the data.
			out.close();
			try (FileOutputStream outputStream = new FileOutputStream(outputFile))
			{
				outputStream.write(bos.toByteArray());
				outputStream.flush();
			}
			saved = true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return saved;
	}

	public boolean hasCurrentGameState()
	{
		File inFile = new File(getPuzzleDir() + getStateFileName());

		return inFile.isFile();
	}

	public boolean loadCurrentGameState()
	{
		boolean loaded = false;
		File inFile = new File(getPuzzleDir() + getStateFileName());
		FileInputStream inStream;

		try
		{
			inStream = new FileInputStream(inFile);
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			return loaded;
		}

		ObjectInputStream in;
		try
		{
			in = new ObjectInputStream(inStream);
			int resourceId = -1;
			// File-based pictures have no resource id, so -1 goes to the view for them.
			if (_catalogId != -1)
				resourceId = _adapter.getResourceId(_catalogId, _pictureId);

			_puzzleView.restoreState(in, resourceId);

			// The game counts as loaded once the puzzle itself is restored
			try
			{
				_counter.restoreState(in);
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			loaded = true;
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				inStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return loaded;
	}

	public void clearCurrentGameState()
	{
		File outputFile = new File(getPuzzleDir() + getStateFileName());
		outputFile.delete();
	}
}
