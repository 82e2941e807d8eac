/*
 * Keeps per-puzzle play statistics in memory, writes them to a binary file under the storage
 * directory, and reports the current game's counters to a web service on a background thread.
 * startGame selects the current entry by its key, creating it if absent, and records a hit.
 * finishGame, shareGame and getCurrentGameStats then act on that same current key, so they find no
 * entry until startGame has set it. Each change is written through save, which serializes a
 * version tag, the UUID and all entries. load reads the same layout back and merges it into the
 * map.
 */
package com.quadatia.puzzle_engine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Statistics {
	
	/**
	 * Name of the statistics file, resolved against the storage directory by getFile; it is public
	 * and not final, so other code can change it before load or save.
	 */
	public static String STAT_FILENAME = "stats.bin";
	private String _appId;
	/**
	 * Maps a key from buildKey to its counters; startGame and loadFrom fill it, and saveTo writes
	 * all of it.
	 */
	HashMap<String, StatEntry> _stats = new HashMap<String, StatEntry>();
	/**
	 * Random identifier sent with each report; a fresh one is made at construction, and loadFrom
	 * replaces it with the stored one unless that is empty.
	 */
	private String _uuid;
	private String _storageDir;
	/**
	 * Key of the game started last.
	 */
	private String _key;

	public Statistics(String storageDir, String appId) {
		createUuid();
		_storageDir = storageDir;
		_appId = appId;
	}

	private void createUuid() {
		UUID uuid = UUID.randomUUID();
		_uuid = uuid.toString();
	}

	private String buildKey(int categoryId, int pictureId, int difficulty) {
		
		// Joins the three decimal numbers with no separator, e.g. category 1, picture 23,
		// difficulty 2 gives "1232".
		return Integer.toString(categoryId) + Integer.toString(pictureId) + Integer.toString(difficulty);
	}

	public void startGame(int categoryId, int pictureId, int difficulty) {
		_key = buildKey(categoryId, pictureId, difficulty);
		StatEntry entry = _stats.get(_key);
		// First play of this combination: time starts at -1, which finishGame reads as no best
		// time yet. Difficulty is kept only in the key, not in the entry.
		if (entry == null){
			entry = new StatEntry();
			entry._categoryId = categoryId;
			entry._pictureId = pictureId;
			entry._hits = 0;
			entry._time = -1;
			entry._shares = 0;
			_stats.put(_key, entry);
		}

		// Counts every start, including the first, so a new entry ends with 1 hit.
		entry._hits++;
		save();
	}

	private void sendCurrentGameStats(StatEntry entry, String key) throws ClientProtocolException, IOException {
		
		// Three-second connect and read timeouts bound how long the background thread can block.
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 3000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 3000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient client = new DefaultHttpClient(httpParameters);

		// Builds the query by plain concatenation of the entry's five fields plus the UUID, key
		// and app id, each value appended as it is.
		String getURL = "http://puzzlehub.example/app/puzzle_stats/?";
		getURL += "uuid=" + _uuid + "&";
		getURL += "category_id=" + entry._categoryId +"&";
		getURL += "picture_id="+entry._pictureId +"&";
		getURL += "hits="+entry._hits +"&";
		getURL += "time="+entry._time+"&";
		getURL += "shares="+entry._shares+"&";
		getURL += "key="+key+"&";
		getURL += "app_id="+_appId;

		HttpGet get = new HttpGet(getURL);

		HttpResponse responseGet = client.execute(get);

		responseGet.getEntity();
	}

	public boolean finishGame(int time) {
		boolean ret = false;
		try {
			StatEntry entry = _stats.get(_key);
			if (entry == null)
				return false;

			// A time is kept only when it beats the stored best, e.g. best 90 and new 75 stores 75
			// and returns true; new 120 keeps 90 and returns false. A stored -1 always gives way.
			if (entry._time == -1 || entry._time>time){
				ret = true;
				entry._time = time;
			}
			// The report is sent whether or not the time improved.
			sendCurrentGameInThread(entry, _key);
		} finally {
			// Runs also on the early return, so a finish with no current entry still rewrites the
			// file.
			save();
		}
		return ret;
	}

	/**
	 * Runs the network report off the calling thread; any failure, timeouts included, is only
	 * printed, and the caller never learns the result.
	 */
	private void sendCurrentGameInThread(final StatEntry entry, final String key) {
		Thread thread = new Thread(){
			@Override
			public void run() {
				try {
					sendCurrentGameStats(entry, key);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Returns null when that combination was never started or loaded.
	 */
	public StatEntry getGameStats(int categoryId, int pictureId, int difficulty) {
		String key = buildKey(categoryId, pictureId, difficulty);
		return _stats.get(key);
	}

	/**
	 * Counters for one puzzle; serialize and deserialize must keep the same five ints in the same
	 * order, since the file holds no field names.
	 */
	static public class StatEntry {
		int _categoryId;
		int _pictureId;
		int _hits;
		int _time;
		int _shares;
		public void serialize(ObjectOutput out) throws IOException {
			out.writeInt(_categoryId);
			out.writeInt(_pictureId);
			out.writeInt(_hits);
			out.writeInt(_time);
			out.writeInt(_shares);
		}
		public void deserialize(ObjectInput in) throws IOException {
			_categoryId = in.readInt();
			_pictureId = in.readInt();
			_hits = in.readInt();
			_time = in.readInt();
			_shares = in.readInt();
		}
	}

	public StatEntry getCurrentGameStats() {
		return _stats.get(_key);
	}

	private File getFile() {
		return new File(_storageDir + "/" + STAT_FILENAME);
	}

	/**
	 * Returns false when the file is missing or unreadable; entries read before an IOException
	 * stay in the map.
	 */
	public boolean load() {
		FileInputStream inStream;
		try {
			inStream = new FileInputStream(getFile());
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return false;
		}
		try {			
			ObjectInputStream in = new ObjectInputStream(inStream);
			loadFrom(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally{
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Serializes into memory first, so the file is opened and overwritten only after saveTo has
	 * succeeded; returns false on any I/O failure.
	 */
	public boolean save() {
		boolean ret = false;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		 try {
			ObjectOutput out = new ObjectOutputStream(bos);
			saveTo(out);
			out.close();
			
			try (FileOutputStream outputStream = new FileOutputStream(getFile())) {
				outputStream.write(bos.toByteArray());
				outputStream.flush();
			}
			ret = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public void saveTo(ObjectOutput out) throws IOException {
		Iterator<Map.Entry<String, StatEntry>> iter = _stats.entrySet().iterator();
		// loadFrom reads this tag back without acting on it.
		String version = "version_1.0"; 
		
		out.writeUTF(version);
		out.writeUTF(_uuid);
		// The count comes before the entries so loadFrom knows how many key and entry pairs to
		// read.
		out.writeInt(_stats.size());
		while(iter.hasNext()){
			Map.Entry<String, StatEntry> entry = iter.next();
			String key = entry.getKey();
			out.writeUTF(key);
			StatEntry value = entry.getValue();
			value.serialize(out);
		}
	}

	public void loadFrom(ObjectInput in) throws IOException {
		String version = in.readUTF(); 
		_uuid = in.readUTF();
		if(_uuid.length()==0){
			createUuid();
		}
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			String key = in.readUTF();
			StatEntry entry = new StatEntry();
			entry.deserialize(in);
			_stats.put(key, entry);
		}
	}

	/**
	 * Counts a share on the current entry, saves it and reports it; with no current entry it does
	 * nothing.
	 */
	public void shareGame() {
		StatEntry entry = _stats.get(_key);
		if(entry!=null){
			entry._shares++;
			save();
			sendCurrentGameInThread(entry, _key);
		}
	}
}
