package unnamed;

/**
 * One line of a track's best times; an empty line holds no name and the largest time, so any
 * race time beats it.
 */
final class ScoreEntry {
	String name = "";
	boolean aided;
	/**
	 * Integer.MAX_VALUE also makes formatTime show "--:--:--".
	 */
	int time = Integer.MAX_VALUE;

	ScoreEntry(GameData store) {
	}

	void set(String name, boolean aided, int time) {
		this.name = name;
		this.aided = aided;
		this.time = time;
	}
}
