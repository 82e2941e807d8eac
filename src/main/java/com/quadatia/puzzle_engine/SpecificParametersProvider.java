/*
 * Declares getters for per-app colors, images, image asset names, thumbnails, strings and
 * runnables.
 */
package com.quadatia.puzzle_engine;

public interface SpecificParametersProvider {
    int[][] getColors();

    int[][] getImages();

    String[][] getImagesAssetsNames();

    Runnable[] getRunnables();

    String[] getStrings();

    public int[][] getThumbnails();
}
