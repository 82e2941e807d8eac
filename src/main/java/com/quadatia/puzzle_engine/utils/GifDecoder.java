package com.quadatia.puzzle_engine.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes all frames of a GIF at once, so that they can be asked for by index. The decoding itself
 * is done by Glide's StandardGifDecoder.
 */
public class GifDecoder {
	private StandardGifDecoder _decoder;
	private ArrayList<Bitmap> _frames = new ArrayList<Bitmap>();

	/**
	 * @return 0 when the stream was decoded, otherwise the decoder's error status
	 */
	public int read(InputStream is) {
		clean();
		// A new decoder per read, with a provider that hands out a new bitmap for every frame, so
		// each stored frame keeps its own pixels.
		_decoder = new StandardGifDecoder(new BitmapProvider());
		// A length of 0 gives the decoder no size hint for the stream.
		int status = _decoder.read(is, 0);
		// Frames are taken only while the status is OK, so a failed read leaves the list empty and
		// getFrameCount returns 0.
		for (int i = 0; status == StandardGifDecoder.STATUS_OK && i < _decoder.getFrameCount(); i++) {
			// The decoder starts before the first frame; advance moves it onto frame 0 before the
			// first getNextFrame.
			_decoder.advance();
			_frames.add(_decoder.getNextFrame());
		}
		return status;
	}

	/**
	 * @return the frame at the given index, or null when there is none
	 */
	public Bitmap getFrame(int index) {
		return index < _frames.size() ? _frames.get(index) : null;
	}

	/**
	 * @return how long the frame stays on screen, in milliseconds
	 */
	public int getDelay(int index) {
		// Read from the decoder, so this needs a prior read.
		return _decoder.getDelay(index);
	}

	public int getFrameCount() {
		return _frames.size();
	}

	/**
	 * Drops the decoded frames; safe to call when nothing was read.
	 */
	public void clean() {
		_frames.clear();
		if (_decoder != null) {
			// Frames already taken stay usable, since the provider's release does nothing with
			// them.
			_decoder.clear();
		}
	}

	/**
	 * Gives each frame a bitmap of its own, so that earlier frames stay intact.
	 */
	private static class BitmapProvider implements com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider {
		@Override
		public Bitmap obtain(int width, int height, Bitmap.Config config) {
			// Never reused: release below keeps no pool.
			return Bitmap.createBitmap(width, height, config);
		}

		@Override
		public void release(Bitmap bitmap) {
		}

		@Override
		public byte[] obtainByteArray(int size) {
			return new byte[size];
		}

		@Override
		public void release(byte[] bytes) {
		}

		@Override
		public int[] obtainIntArray(int size) {
			return new int[size];
		}

		@Override
		public void release(int[] array) {
		}
	}
}
