package com.quadatia.puzzle_engine.utils;

import android.graphics.RectF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;

/**
 * Writes and reads the fields of graphics types that are not Serializable themselves.
 */
public class SerializeUtils {
	/**
	 * Writes the four edges in the order left, top, right, bottom.
	 */
	public static void serializeRectF(ObjectOutput out, RectF rect) throws IOException {
		out.writeFloat(rect.left);
		out.writeFloat(rect.top);
		out.writeFloat(rect.right);
		out.writeFloat(rect.bottom);
	}

	/**
	 * Reads the edges back into the given rect, in the order serializeRectF writes them.
	 */
	public static void deserializeRectF(ObjectInputStream in, RectF rect) throws IOException {
		// Any change to the order here or in serializeRectF makes data written under the old order
		// read back with swapped edges.
		rect.left = in.readFloat();
		rect.top = in.readFloat();
		rect.right = in.readFloat();
		rect.bottom = in.readFloat();
	}
}
