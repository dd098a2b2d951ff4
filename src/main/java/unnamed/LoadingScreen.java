package unnamed;

/**
 * The controller that every screen asks: which panel a command leads to, what a widget event does,
 * and what a panel shows when it is entered. Screen 0 is the menu over the car view, screen 1 the
 * popups over a race, screen 2 the loading screen.
 */
public final class LoadingScreen implements MapQuery {
	/** Screen 0 commands; any other command is the panel to load (-1 leaves the app). */
	private static final int START = 7;
	private static final int STORE_NAME = 8;
	private static final int ENTER_RECORD = 9;
	/** Screen 1 command; the other one continues. */
	private static final int QUIT = 2;

	/** Child indices: the records table (panel 3), the standings (2, 18) and the places (18). */
	private static final int RECORD_ROWS = 13;
	private static final int RECORD_FRAME = 28;
	private static final int STANDING_ROWS = 4;
	private static final int PLACE_ROWS = 1;
	private static final int RESULT_STANDING_ROWS = 10;

	private int lastPanel;
	private int nameBack;
	private TextInputPanel nameInput;
	private int markedTime = -1;

	public final int resolvePanel(int screen, int panel) {
		return panel;
	}

	public final int nextPanel(int screen, int panel, int command) {
		// Popup commands hand control to GameControl. Integer.MIN_VALUE tells the screen that no
		// panel is to be loaded.
		if (screen == 1) {
			if (command == QUIT) {
				GameControl.quitRace();
			} else if (panel == 0) {
				GameControl.resumeRace();
			} else {
				GameControl.showRaceResult();
			}
			return Integer.MIN_VALUE;
		}
		if (command == START) {
			// On the records panel, START keeps the records panel instead of starting a race.
			if (panel == 3) {
				return 3;
			}
			// Starting from panel 2 sets mode 1; any other panel sets mode 0.
			GameData.gameMode = panel == 2 ? 1 : 0;
			GameControl.startRace();
			return Integer.MIN_VALUE;
		}
		if (command == STORE_NAME) {
			// After storing the name, the command falls through to the panel checks, so panel 6
			// returns to nameBack.
			GameData.setPlayerName(nameInput.getText());
		} else if (command == ENTER_RECORD) {
			// The time is remembered so that showRecords can frame the new line.
			markedTime = GameData.getRaceTime(0);
			GameData.insertScore(GameData.selectedTrack, markedTime);
			return 3;
		}
		if (panel == 6) {
			// nameBack is the panel that was left just before the name input opened.
			return nameBack;
		}
		if (panel == 18) {
			// Mode 1 goes on to panel 2 after the results; any other mode goes to panel 0.
			return GameData.gameMode == 1 ? 2 : 0;
		}
		return command;
	}

	public final boolean dispatch(int screen, int group, int index, int value, Widget widget) {
		if (screen != 0) {
			return false;
		}
		if (widget instanceof FlipPage) {
			// The track arrows: right (2) or the right face touched (1) is the next track.
			boolean next = value == 1 || value == 2;
			// Adding 2 modulo 3 steps back one track; for example, track 0 goes to 2.
			GameData.selectedTrack = (GameData.selectedTrack + (next ? 1 : 2)) % 3;
			GameControl.updateSelection(GameData.selectedTrack, next ? 3 : 0);
			// Group 3 is the records panel; a new track has no entry to frame.
			if (group == 3) {
				markedTime = -1;
				showRecords(widget.group);
			}
			return true;
		}
		if (group == 4) {
			if (index == 1) {
				GameData.setSoundLevel(((CyclingLabel) widget).getIndex());
				SoundPlayer.setVolume(GameData.getVolume());
			} else if (index == 2) {
				GameData.setVibrationEnabled(!GameData.isVibrationEnabled());
			} else if (index == 3) {
				GameData.drivingAid = !GameData.drivingAid;
			}
			// The option texts are refreshed after every change.
			showOptions(widget.group);
			return true;
		}
		// The keyboard has taken the key.
		return group == 6;
	}

	public final boolean enterPanel(int screen, int panel, ComponentGroup group) {
		if (screen != 0) {
			return true;
		}
		switch (panel) {
		case 1:
			GameControl.refreshLabels(GameData.selectedTrack);
			break;
		case 2:
			setText(group, 1, GameData.getStage() + "");
			setText(group, 2, Strings.get("M11T" + GameData.selectedTrack));
			setText(group, 3, Strings.get(GameData.getStage() == 1 ? "ChQualify" : "ChRace"));
			showStandings(group, STANDING_ROWS);
			break;
		case 3:
			GameControl.refreshLabels(GameData.selectedTrack);
			showRecords(group);
			break;
		case 4:
			((CyclingLabel) group.getChild(1)).setIndex(GameData.getSoundLevel());
			showOptions(group);
			break;
		case 6:
			// lastPanel is set in leavePanel, so it holds the panel left to open this one.
			nameBack = lastPanel;
			nameInput = (TextInputPanel) group.getChild(1);
			nameInput.append(GameData.getPlayerName());
			break;
		case 13:
			setText(group, 2, GameData.getPlayerName());
			// fall through
		case 16:
		case 17:
			setText(group, 1, GameUtil.formatTime(GameData.getRaceTime(0)));
			break;
		case 18:
			// Names come through the slot order. Times are read by place index, so they must
			// already be in place order here.
			GameData.sortSlots();
			for (int i = 0; i < 4; i++) {
				boolean raced = i < GameData.carCount;
				// Places beyond carCount are blanked so that a shorter race leaves no stale rows.
				setText(group, PLACE_ROWS + 2 * i, raced ? (i + 1) + ". " + GameData.getPlayerNameAt(GameData.getSlotOrder(i)) : "");
				setText(group, PLACE_ROWS + 2 * i + 1, raced ? formatTime(GameData.raceTimes[i]) : "");
			}
			if (GameData.gameMode == 1) {
				showStandings(group, RESULT_STANDING_ROWS);
			} else {
				setText(group, RESULT_STANDING_ROWS - 1, "");
			}
			break;
		}
		return true;
	}

	public final boolean leavePanel(int screen, int panel, ComponentGroup group) {
		lastPanel = panel;
		return true;
	}

	/** Names and points of the four drivers, most points first, from child first on. */
	private static void showStandings(ComponentGroup group, int first) {
		// The labels run from child first to first + 7: a name, then points, for each place.
		int[] order = new int[4];
		int[] points = new int[4];
		GameControl.sortIndices(4, order, points);
		for (int i = 0; i < 4; i++) {
			setText(group, first + 2 * i, (i + 1) + ". " + GameData.getPlayerNameAt(order[i]));
			setText(group, first + 2 * i + 1, points[i] + "");
		}
	}

	/** The five best times of the chosen track; the one just entered is framed. */
	private void showRecords(ComponentGroup group) {
		int track = GameData.selectedTrack;
		int marked = -1;
		// Each record row takes three children from child 13 on, through 27; child 28 is the
		// frame.
		for (int i = 0; i < 5; i++) {
			int time = GameData.getScoreValue(track, i);
			setText(group, RECORD_ROWS + 3 * i, (i + 1) + ". " + GameData.getScoreName(track, i));
			setText(group, RECORD_ROWS + 3 * i + 1, formatTime(time));
			setText(group, RECORD_ROWS + 3 * i + 2, GameData.isScoreAided(track, i) ? Strings.get("RecAid") : "");
			// Lines are matched by time value, so only the first line with an equal time is
			// framed.
			if (time == markedTime && marked < 0) {
				marked = i;
			}
		}
		((SegmentEntity) group.getChild(RECORD_FRAME)).setSelectedRow(marked);
	}

	private static void showOptions(ComponentGroup group) {
		((CheckBox) group.getChild(2)).setText(Strings.get(GameData.isVibrationEnabled() ? "OptVibrationOn" : "OptVibrationOff"));
		((CheckBox) group.getChild(3)).setText(Strings.get(GameData.drivingAid ? "OptAidOn" : "OptAidOff"));
	}

	/** An empty line of the records, or a car that never crossed the start line, has no time. */
	private static String formatTime(int time) {
		// Integer.MAX_VALUE is both ScoreEntry's empty time and CarSprite's time for a car with no
		// time.
		return time == Integer.MAX_VALUE ? "--:--:--" : GameUtil.formatTime(time);
	}

	private static void setText(ComponentGroup group, int child, String text) {
		((LabelSprite) group.getChild(child)).setText(text);
	}
}
