/*
 * Plays short sounds through a SoundPool keyed by caller-chosen indices. load maps an index to a
 * sample from a resource, and play looks that index up and starts the sample once at normal rate.
 */
package com.quadatia.puzzle_engine;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {
    private AudioManager _audioManager;
    private Context _context;
    /**
     * Up to 5 simultaneous streams on the music stream, the same stream whose volume play reads.
     */
    private SoundPool _soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    private HashMap<Integer, Integer> _soundPoolMap;

    public SoundPlayer(Context context) {
        this._context = context;
        this._soundPoolMap = new HashMap<>();
        this._audioManager = (AudioManager) this._context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Volume is either full or the music stream's current level as a fraction of its maximum, e.g.
     * 6 of 15 gives 0.4. Returns false if the index was never loaded or the pool returned stream
     * 0.
     */
    public boolean play(int index, boolean useSystemVolumeSettings) {
        Integer sampleId = this._soundPoolMap.get(index);
        if (sampleId != null) {
            float actualVolume = 1.0f;
            if (useSystemVolumeSettings) {
                actualVolume = this._audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                actualVolume /= this._audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
            int streamId = this._soundPool.play(sampleId, actualVolume, actualVolume, 1, 0, 1.0f);
            return streamId != 0;
        }
        return false;
    }

    /**
     * Loading under an existing index replaces its sample mapping.
     */
    public void load(int index, int resId) {
        this._soundPoolMap.put(index, this._soundPool.load(this._context, resId, 1));
    }
}
