/*
 * Persists game settings, lives, stage, per-track best times, points and the player name in an
 * eight-record store, and holds race state in static fields. Each persisted value has a static
 * cache seeded with a sentinel (Integer.MIN_VALUE or null), so the first getter call reads its
 * record and later calls return the cache, while each setter updates the cache and writes the
 * record at once. openStore must run before any getter or setter, since they all go through the
 * static instance it creates. Race results flow from raceTimes through sortSlots into slotOrder,
 * which findPlace, getRaceTime and awardPoints read.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStoreException;

/**
 * Stores high scores, name, stage progress, options and player info
 */
public final class GameData extends RecordStoreManager
{
	/**
	 * Integer.MIN_VALUE marks a setting not yet read; records 2, 3, 4 and 5 back lives, sound
	 * level, vibration and stage.
	 */
	private static int  lives      = Integer.MIN_VALUE;
	private static int  soundLevel = Integer.MIN_VALUE;
	private static int  vibration  = Integer.MIN_VALUE;
	private static int  stage      = Integer.MIN_VALUE;
	/**
	 * Null until first read from record 6 (points) or record 7 (best times); record 8 holds
	 * playerName.
	 */
	private static int[] points  = null;
	private static ScoreEntry[] bestTimes = null;
	private static String playerName = null;

	/**
	 * Bounds the loops in sortSlots, findPlace and awardPoints, so only the first carCount slots
	 * take part.
	 */
	public static int carCount;

	/**
	 * True once slotOrder has been sorted by raceTimes; resetSlots clears it.
	 */
	private static boolean sorted = false;

	private static GameData instance;

	public static void openStore()
	{
		// Must run before any static getter or setter, since all of them read and write through
		// instance.
		instance = new GameData();
	}

	public static void destroy()
	{
		// The static caches keep their values, so a later openStore does not reread records that
		// were already cached.
		instance.close();
		instance = null;
	}

	public GameData()
	{
		super("hswc", false, true);
		try
		{
			// The store is rebuilt unless it has exactly 8 records and record 1 holds 27; this
			// also resets every setting and all best times.
			if (store.getNumRecords() != 8 || readIntRecord(1) != 27)
			{
				reopen();
				// Eight blank records are added for the writes below to fill.
				int i;
				for (i = 0; i < 8; ++i)
					addEmptyRecord(0);

				// Writing 27 to record 1 is what the check above looks for on later launches, so
				// the defaults are written only once.
				writeIntRecord(1, 27);
				// Each setter also fills its static cache, so the defaults are live without a
				// reread.
				setLives(0);
				setSoundLevel(2);
				setVibrationEnabled(false);
				setStage(0);

				// Fifteen blank entries, three tracks of five, are saved to record 7 as a count
				// followed by name, aided flag and time for each entry.
				bestTimes = new ScoreEntry[15];
				for (int j, k = 0; k < 3; ++k)
				{
					for (j = 0; j < 5; ++j)
						bestTimes[k * 5 + j] = new ScoreEntry(this);
				}

				instance.saveBestTimes(7, bestTimes);
				resetPoints();
				setPlayerName("M.Sped");
			}
		}
		catch (RecordStoreException ex)
		{
		}
	}

	public final boolean open(String name, boolean keep)
	{
		boolean opened;
		// Only a successful open replaces the static instance.
		if (opened = super.open(name, keep))
			instance = this;
		return opened;
	}


	public static void resetPoints()
	{
		// Ten zeroed slots, matching the ten entries of raceTimes and slotOrder; setPoints then
		// writes the whole array to record 6.
		points  = new int[10];

		setPoints(0, 0);
	}

	public static void resetGame()
	{
		// Clears only in-memory race state; persisted settings and scores are untouched.
		playing = false;
		gameMode   = 0;
		resetSlots();
	}

	private static int[] lapTimes = null;

	public static void setLapTimes(int[] times)
	{
		// The values are copied, so later changes to the caller's array leave the lap times that
		// getBestLapTime reads unchanged.
		lapTimes = new int[times.length];
		for (int i = 0; i < times.length; ++i)
			lapTimes[i] = times[i];
	}

	public static int getStage()
	{
		if (stage == Integer.MIN_VALUE)
			stage = instance.readIntRecord(5);
		return stage;
	}

	public static void advanceStage()
	{
		// Goes through setStage, so reaching stage 3 or 4 also raises lives.
		setStage(getStage() + 1);
	}

	public static void setStage(int v)
	{
		stage = v;
		instance.writeIntRecord(5, v);
		// Stage 3 guarantees at least one life and stage 4 at least two; for example, lives 0 at
		// stage 4 become 2, while lives 3 stay 3.
		if (stage == 3)
		{
			if (getLives() <= 0)
				setLives(1);
		}
		else if (stage == 4)
		{
			if (getLives() < 2)
				setLives(2);
		}
	}

	public static int getSoundLevel()
	{
		if (soundLevel == Integer.MIN_VALUE)
			soundLevel = instance.readIntRecord(3);
		return soundLevel;
	}

	public static void setSoundLevel(int v)
	{
		soundLevel = v;
		instance.writeIntRecord(3, v);
	}

	/**
	 * Sound level 1, 2 and 3 give 67, 33 and 0; any other value gives 100.
	 */
	public static int getVolume()
	{
		switch (getSoundLevel())
		{
		case 1:
			return 67;
		case 2:
			return 33;
		case 3:
			return 0;
		default:
			return 100;
		}
	}

	public static boolean isVibrationEnabled()
	{
		if (vibration == Integer.MIN_VALUE)
			vibration = instance.readIntRecord(4);
		// Any stored value other than 1 counts as off.
		return vibration == 1;
	}

	public static void setVibrationEnabled(boolean v)
	{
		vibration = v ? 1 : 0;
		instance.writeIntRecord(4, vibration);
		// Also passes the flag to SoundPlayer, so vibration follows the setting at once.
		SoundPlayer.setVibrateEnabled(v);
	}


	public static int getLives()
	{
		if (lives == Integer.MIN_VALUE)
			lives = instance.readIntRecord(2);
		return lives;
	}

	private static void setLives(int lives)
	{
		GameData.lives = lives;
		instance.writeIntRecord(2, lives);
	}


	/**
	 * Best times hold 3 tracks of 5 entries, flattened as track*5+index, and load lazily from record
	 * 7.
	 */
	public static int getScoreValue(int track, int index)
	{
		if (bestTimes == null)
			bestTimes = instance.loadBestTimes(7);
		// Example: track 2, index 4 maps to entry 14, the last one.
		return bestTimes[track * 5 + index].time;
	}

	public static boolean isScoreAided(int track, int index)
	{
		if (bestTimes == null)
			bestTimes = instance.loadBestTimes(7);
		return bestTimes[track * 5 + index].aided;
	}

	public static String getScoreName(int track, int index)
	{
		if (bestTimes == null)
			bestTimes = instance.loadBestTimes(7);
		return bestTimes[track * 5 + index].name;
	}


	public static int gameMode = 0;

	public static int getFifthBestTime(int track)
	{
		return getScoreValue(track, 4); // last rank
	}

	/**
	 * Lower times rank higher: a time enters only if it beats the last entry; it is written at
	 * the first worse place and each later entry moves down one, dropping the old fifth.
	 */
	public static void insertScore(int track, int time)
	{
		int movedTime = -1;
		String movedName = "";
		boolean movedAid = false;
		// A time equal to the fifth entry does not enter, and a new time equal to an existing one
		// is placed after it.
		if (time < getScoreValue(track, 4))
		{
			boolean searching = true;
			int i = 0;
			while (i < 5)
			{
				if (searching)
				{
					// While searching, each entry is captured before it may be overwritten, so it
					// becomes the first one carried down.
					movedTime = getScoreValue(track, i);
					movedName = getScoreName(track, i);
					movedAid = isScoreAided(track, i);
					if (time < movedTime)
					{
						// The new entry takes the current player name and drivingAid flag; example
						// with 40, 50, 60, 70, 80 and a new 55: it lands at index 2, 60 and 70
						// move to 3 and 4, and 80 drops out.
						writeScore(track, i, getPlayerName(), drivingAid, time);
						searching = false;
					}
				}
				else
				{
					// The next entry is read before being overwritten by the carried one, then
					// carried on in turn; whatever is carried after index 4 is dropped.
					int nextTime = getScoreValue(track, i);
					String nextName = getScoreName(track, i);
					boolean nextAid = isScoreAided(track, i);
					writeScore(track, i, movedName, movedAid, movedTime);
					movedTime = nextTime;
					movedName = nextName;
					movedAid = nextAid;
				}
				++i;
			}
		}
	}

	private static void writeScore(int track, int index, String name, boolean aided, int time)
	{
		if (bestTimes == null)
			bestTimes = instance.loadBestTimes(7);
		ScoreEntry se = bestTimes[track * 5 + index];
		se.name = name;
		se.aided = aided;
		se.time = time;
		// Each change rewrites all entries into the record.
		instance.saveBestTimes(7, bestTimes);
	}

	private static void setPoints(int index, int value)
	{
		if (points == null)
			points = instance.readIntArray(6);
		points[index] = value;
		instance.writeIntArray(6, points);
	}

	public static int getPoints(int which)
	{
		if (points == null)
			points = instance.readIntArray(6);
		return points[which];
	}

	public static String getPlayerName()
	{
		if (playerName == null)
			playerName = instance.readStringRecord(8);
		return playerName;
	}

	public static void setPlayerName(String value)
	{
		playerName = value;
		instance.writeStringRecord(8, value);
	}

	public static void sortSlots()
	{
		if (!sorted)
		{
			// Sorts once per race; the flag stops repeat calls from sorting again until
			// resetSlots.
			GameUtil.bubbleSort(carCount, false, raceTimes, slotOrder);
			sorted = true;
		}
	}

	private static int findPlace(int slot)
	{
		// Before sorting, slotOrder is the identity set by resetSlots, so each slot is its own
		// place.
		if (!sorted)
			return slot;

		for (int i = 0; i < carCount; ++i)
		{
			if (slotOrder[i] == slot)
				return i;
		}

		// Returns -1 when slot is not among the first carCount entries of slotOrder.
		return -1;
	}

	public static int getSlotOrder(int index)
	{
		if (!sorted)
			sortSlots();

		return slotOrder[index];
	}

	public static int selectedTrack;
	public static int[] raceTimes = new int[10];
	public static int[] slotOrder = new int[10];

	public static boolean drivingAid = true;

	public static void resetSlots()
	{
		int i = 0;
		while (i < 10)
		{
			// Every slot starts with time -1 and slotOrder becomes the identity 0 to 9.
			raceTimes[i] = -1;
			slotOrder[i] = i;
			i++;
		}
		sorted = false;
	}

	public static int getPlayerRaceTime()
	{
		return raceTimes[findPlace(0)]; // first slot
	}

	public static int getRaceTime(int index)
	{
		return raceTimes[findPlace(index)];
	}

	public static String getPlayerNameAt(int slot)
	{
		// Other slots take a name from Strings under PlayerName plus the slot number, e.g.
		// PlayerName3.
		if (slot == 0)
			return getPlayerName();
		else
			return Strings.get("PlayerName" + slot);
	}

	public static int getBestLapTime()
	{
		// Non-positive laps are skipped; with no lap times, or none positive, the result stays
		// Integer.MAX_VALUE.
		int min = Integer.MAX_VALUE;
		if (lapTimes != null)
		{
			for (int i = 0; i < lapTimes.length; ++i)
			{
				if (lapTimes[i] > 0 && lapTimes[i] < min)
					min = lapTimes[i];
			}
		}
		return min;
	}

	public static void awardPoints()
	{
		for (int i = 0; i < carCount; ++i)
		{
			int current = getPoints(i);
			// Sorting here makes findPlace return real places rather than the identity.
			if (!sorted)
				sortSlots();
			int award;
			// Places 0 to 3 earn 10, 6, 3 and 1 points; e.g. a slot holding 12 points that
			// finishes second goes to 18.
			switch (findPlace(i))
			{
			case 0:
				award = 10;
				break;
			case 1:
				award = 6;
				break;
			case 2:
				award = 3;
				break;
			case 3:
				award = 1;
				break;
			default:
				award = 0;
			}
			setPoints(i, current + award);
		}
	}

	private void saveBestTimes(int recordIndex, ScoreEntry[] scores)
	{
		try
		{
			// The inherited buffer is reset first so only this write is stored; the layout must
			// match loadBestTimes.
			buffer.reset();

			out.writeInt(scores.length);
			for (int i = 0; i < scores.length; ++i)
			{
				out.writeUTF(scores[i].name);
				out.writeBoolean(scores[i].aided);
				out.writeInt(scores[i].time);
			}

			byte[] data = buffer.toByteArray();
			store.setRecord(7, data, 0, data.length);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Returns null if the record cannot be read, or a partly filled array if parsing stops midway.
	 */
	private ScoreEntry[] loadBestTimes(int recordIndex)
	{
		ScoreEntry[] scores = null;

		try
		{
			ByteArrayInputStream buffer = new ByteArrayInputStream(store.getRecord(7));
			DataInputStream in = new DataInputStream(buffer);

			scores = new ScoreEntry[in.readInt()];
			for (int i = 0; i < scores.length; ++i)
			{
				scores[i] = new ScoreEntry(this);
				scores[i].set(in.readUTF(), in.readBoolean(), in.readInt());
			}
			in.close();
			buffer.close();
		}
		catch (Exception ex)
		{
		}

		return scores;
	}

	/**
	 * resetGame clears playing but leaves newRecord as it is.
	 */
	public static boolean playing = false;
	public static boolean newRecord = false;

}
