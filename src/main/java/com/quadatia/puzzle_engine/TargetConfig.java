/*
 * Compile-time flags that select the build target.
 */
package com.quadatia.puzzle_engine;

public class TargetConfig{
	public final static boolean GOOGLE_BUILD = true; 
	public final static boolean SAMSUNG_BUILD = false; 
}
