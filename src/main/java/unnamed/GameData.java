package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStoreException;

/**
 * Stores high scores, name, stage progress, options and player info
 */
public final class GameData extends RecordStoreManager
{
	private static int  lives      = Integer.MIN_VALUE;
	private static int  difficulty = Integer.MIN_VALUE;
	private static int  musicEnabled  = Integer.MIN_VALUE;
	private static int  stage      = Integer.MIN_VALUE;
	private static int[] roundScores  = null;
	private static ScoreEntry[] rankings = null;
	private static String playerName = null;

	public static int slotCount;

	private static boolean sorted = false;

	private static GameData instance;

	public static void closeStore()
	{
		instance = new GameData();
	}

	public static void destroy()
	{
		instance.close();
		instance = null;
	}

	public GameData()
	{
		super("hswc", false, true);
		try
		{
			// The store is rebuilt unless it has exactly 8 records and record 1 holds 27; this
			// also resets every setting and all rankings.
			if (store.getNumRecords() != 8 || readIntRecord(1) != 27)
			{
				reopen();
				int i;
				for (i = 0; i < 8; ++i)
					addEmptyRecord(0);

				writeIntRecord(1, 27);
				setLives(0);
				setDifficulty(2);
				setMusicEnabled(false);
				setStage(0);

				rankings = new ScoreEntry[15];
				for (int j, k = 0; k < 3; ++k)
				{
					for (j = 0; j < 5; ++j)
						rankings[k * 5 + j] = new ScoreEntry(this);
				}

				// Uses the static instance instead of this, so instance must already point at this
				// object here.
				instance.saveRankings(7, rankings);
				initScores();
				deleteStore("M.Sped");
			}
		}
		catch (RecordStoreException ex)
		{
		}
	}

	public final boolean open(String name, boolean keep)
	{
		boolean opened;
		if (opened = super.open(name, keep))
			instance = this;
		return opened;
	}


	public static void initScores()
	{
		roundScores  = new int[10];
		for (int i = 0; i < 10; ++i)
			roundScores[i] = 0;

		setRoundScore(0, 0);
	}

	public static void resetGame()
	{
		playing = false;
		score   = 0;
		resetSlots();
	}

	private static int[] bonusThresholds = null;

	public static void setBonusThresholds(int[] a)
	{
		bonusThresholds = new int[a.length];
		for (int i = 0; i < a.length; ++i)
			bonusThresholds[i] = a[i];
	}

	public static int getStage()
	{
		if (stage == Integer.MIN_VALUE)
			stage = instance.readIntRecord(5);
		return stage;
	}

	public static void advanceStage()
	{
		setStage(getStage() + 1);
	}

	/**
	 * Reaching stage 3 guarantees at least 1 life, and stage 4 at least 2.
	 */
	public static void setStage(int v)
	{
		stage = v;
		instance.writeIntRecord(5, v);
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

	public static int getDifficulty()
	{
		if (difficulty == Integer.MIN_VALUE)
			difficulty = instance.readIntRecord(3);
		return difficulty;
	}

	public static void setDifficulty(int v)
	{
		difficulty = v;
		instance.writeIntRecord(3, v);
	}

	/**
	 * Difficulty 1, 2 and 3 give 67, 33 and 0; any other value gives 100.
	 */
	public static int getSpeedPercent()
	{
		switch (getDifficulty())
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

	public static boolean isMusicEnabled()
	{
		if (musicEnabled == Integer.MIN_VALUE)
			musicEnabled = instance.readIntRecord(4);
		return musicEnabled == 1;
	}

	public static void setMusicEnabled(boolean v)
	{
		musicEnabled = v ? 1 : 0;
		instance.writeIntRecord(4, musicEnabled);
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
	 * Rankings hold 3 modes of 5 entries, flattened as mode*5+index, and load lazily from record
	 * 7.
	 */
	public static int getScoreValue(int mode, int index)
	{
		if (rankings == null)
			rankings = instance.loadRankings(7);
		return rankings[mode * 5 + index].score;
	}

	public static boolean isScoreFlagged(int mode, int index)
	{
		if (rankings == null)
			rankings = instance.loadRankings(7);
		return rankings[mode * 5 + index].flagged;
	}

	public static String getScoreName(int mode, int index)
	{
		if (rankings == null)
			rankings = instance.loadRankings(7);
		return rankings[mode * 5 + index].name;
	}


	public static int score = 0;

	public static int getSlotScore(int slot)
	{
		return getScoreValue(slot, 4); // last rank
	}

	/**
	 * Lower scores rank higher: a score enters only if it beats the last entry; it is written at
	 * the first worse place and each later entry moves down one, dropping the old fifth.
	 */
	public static void insertScore(int mode, int score)
	{
		int tmpScore = -1;
		String tmpName = "";
		boolean tmpFlag = false;
		if (score < getScoreValue(mode, 4))
		{
			boolean searching = true;
			int i = 0;
			while (i < 5)
			{
				if (searching)
				{
					tmpScore = getScoreValue(mode, i);
					tmpName = getScoreName(mode, i);
					tmpFlag = isScoreFlagged(mode, i);
					if (score < tmpScore)
					{
						writeScore(mode, i, getPlayerName(), visible, score);
						searching = false;
					}
				}
				else
				{
					int tmpScore2 = getScoreValue(mode, i);
					String tmpName2 = getScoreName(mode, i);
					boolean tmpFlag2 = isScoreFlagged(mode, i);
					writeScore(mode, i, tmpName, tmpFlag, tmpScore);
					tmpScore = tmpScore2;
					tmpName = tmpName2;
					tmpFlag = tmpFlag2;
				}
				++i;
			}
		}
	}

	private static void writeScore(int mode, int index, String name, boolean flagged, int value)
	{
		if (rankings == null)
			rankings = instance.loadRankings(7);
		ScoreEntry se = rankings[mode * 5 + index];
		se.name = name;
		se.flagged = flagged;
		se.score = value;
		instance.saveRankings(7, rankings);
	}

	private static void setRoundScore(int index, int score)
	{
		if (roundScores == null)
			roundScores = instance.readIntArray(6);
		roundScores[index] = score;
		instance.writeIntArray(6, roundScores);
	}

	public static int getRoundScore(int which)
	{
		if (roundScores == null)
			roundScores = instance.readIntArray(6);
		return roundScores[which];
	}

	public static String getPlayerName()
	{
		if (playerName == null)
			playerName = instance.readStringRecord(8);
		return playerName;
	}

	public static void deleteStore(String value)
	{
		playerName = value;
		instance.writeStringRecord(8, value);
	}

	public static void loadSlots()
	{
		if (!sorted)
		{
			GameUtil.bubbleSort(slotCount, false, slotIds, slotOrder);
			sorted = true;
		}
	}

	/**
	 * Before sorting, slot and position are the same; afterwards this returns the position of the
	 * slot, or -1 when absent.
	 */
	private static int findSlot(int slot)
	{
		if (!sorted)
			return slot;

		for (int i = 0; i < slotCount; ++i)
		{
			if (slotOrder[i] == slot)
				return i;
		}

		return -1;
	}

	public static int getSlotOrder(int index)
	{
		if (!sorted)
			loadSlots();

		return slotOrder[index];
	}

	public static int rankCount;
	public static int[] slotIds = new int[10];
	public static int[] slotOrder = new int[10];

	public static boolean visible = true;

	public static void resetSlots()
	{
		int i = 0;
		while (i < 10)
		{
			slotIds[i] = -1;
			slotOrder[i] = i;
			i++;
		}
		sorted = false;
	}

	public static int getTopPlayerId()
	{
		return slotIds[findSlot(0)]; // first slot
	}

	public static int getPlayerId(int index)
	{
		return slotIds[findSlot(index)];
	}

	public static String getPlayerNameAt(int slot)
	{
		if (slot == 0)
			return getPlayerName();
		else
			return Strings.get("PlayerName" + slot);
	}

	public static int getMinBonus()
	{
		int min = Integer.MAX_VALUE;
		if (bonusThresholds != null)
		{
			for (int i = 0; i < bonusThresholds.length; ++i)
			{
				if (bonusThresholds[i] > 0 && bonusThresholds[i] < min)
					min = bonusThresholds[i];
			}
		}
		return min;
	}

	/**
	 * Adds 10, 6, 3 and 1 points for the first four places and nothing for the rest.
	 */
	public static void updateRanks()
	{
		for (int i = 0; i < slotCount; ++i)
		{
			int r = getRoundScore(i);
			if (!sorted)
				loadSlots();
			int v;
			switch (findSlot(i))
			{
			case 0:
				v = 10;
				break;
			case 1:
				v = 6;
				break;
			case 2:
				v = 3;
				break;
			case 3:
				v = 1;
				break;
			default:
				v = 0;
			}
			setRoundScore(i, r + v);
		}
	}

	/**
	 * The record index argument is ignored; record 7 is always written.
	 */
	private void saveRankings(int recordIndex, ScoreEntry[] scores)
	{
		try
		{
			buffer.reset();

			out.writeInt(scores.length);
			for (int i = 0; i < scores.length; ++i)
			{
				out.writeUTF(scores[i].name);
				out.writeBoolean(scores[i].flagged);
				out.writeInt(scores[i].score);
			}

			byte[] data = buffer.toByteArray();
			store.setRecord(7, data, 0, data.length);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Returns null if the record cannot be read or parsed.
	 */
	private ScoreEntry[] loadRankings(int recordIndex)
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

	public static boolean playing = false;
	public static boolean finished = false;

}
