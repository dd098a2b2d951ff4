package unnamed;

import main.Alonso;

/**
 * Provides static helper methods used by game screens to handle common actions
 * such as starting, restarting, pausing, and selecting stages.
 *
 * This class acts as a bridge between UI elements and the core game controller.
 */
public final class GameControl {

    private static Alonso game;

    /**
     * Sets the main game controller instance.
     *
     * @param g The Alonso game controller
     */
    public static void setGame(Alonso g) {
        game = g;
    }

    /** Leaves the menu and starts the race. */
    public static void startRace() {
        // Sets the loading text flag before resources are released and gameplay is shown.
        CarScene.showLoadingText = true;
        game.releaseResources();
        game.showGameplay();
    }

    /** Leaves the race for the main menu, with the game data reset. */
    public static void quitRace() {
        GameData.resetGame();
        game.unloadGame();
        game.showMainMenu();
    }

    /**
     * Updates UI labels based on the selected track.
     *
     * @param trackIndex Index of the selected track
     */
    public static void refreshLabels(int trackIndex) {
        // Child indices 4, 7, 8, 9 are fixed positions in the screen layout; a reordered layout
        // breaks the casts.
        ComponentGroup group = game.menuScreen.getContent();
        CyclicSelector selector = (CyclicSelector) group.getChild(4);
        selector.setFrame(trackIndex, false);

        selector = (CyclicSelector) group.getChild(7);
        selector.setFrame(trackIndex, false);
        
        LabelSprite lbl = (LabelSprite) group.getChild(8);

        // String keys are the prefix plus the track index, for example "M11T2".
        lbl.setText(Strings.get("M11T" + trackIndex));

        lbl = (LabelSprite) group.getChild(9);
        lbl.setText(Strings.get("M12T" + trackIndex));
    }

    /**
     * Updates menu highlights and button states based on game conditions.
     *
     * @param selectedTrack The selected track index
     * @param direction 3 steps forward, any other value back
     */
    public static void updateSelection(int selectedTrack, int direction) {
        ComponentGroup group = game.menuScreen.getContent();
        CyclicSelector firstSelector = (CyclicSelector) group.getChild(4);

        // State 3 moves both selectors forward one frame; any other state moves them back one.
        if (direction == 3) {
            firstSelector.onRight();
        } else {
            firstSelector.onLeft();
        }

        CyclicSelector secondSelector = (CyclicSelector) group.getChild(7);

        if (direction == 3) {
            secondSelector.onRight();
        } else {
            secondSelector.onLeft();
        }
        
        LabelSprite trackLabel = (LabelSprite) group.getChild(8);

        trackLabel.setText(Strings.get("M11T" + selectedTrack));

        trackLabel = (LabelSprite) group.getChild(9);
        trackLabel.setText(Strings.get("M12T" + selectedTrack));

        GameData.getLives();
        group.getChild(11).setShown(false);

        TextLabel softLeft = group.getOwner().getSoftkey(-1);
        softLeft.setText(Strings.get("SKSelect"));

        group.setCommand(7);
    }

    /** Freezes the race behind the pause popup. */
    public static void pauseRace() {
        GameScene.paused = true;
        game.showPause(0, true);
    }

    /** Shows the race-over popup. */
    public static void showRaceOver() {
        game.showPause(1, false);
    }

    /** Hides the menu and resumes gameplay. */
    public static void resumeRace() {
        GameScene.paused = false;
        game.hidePause();
    }

    /**
     * Shows the panel for the race result: a new best time, qualified or not, or the results.
     */
    public static void showRaceResult() {
        game.unloadGame();
        // Defaults to 18 for game modes other than 0 and 1.
        int panel = 18;

        if (GameData.gameMode == 0) {
            if (GameData.newRecord) {
                panel = 13;
            } else {
                panel = 18;
            }
        } else if (GameData.gameMode == 1) {
            if (GameData.getStage() == 1) {
                // The player's race time is compared against 345000 ms to choose panel 16 or 17.
                if (GameData.getRaceTime(0) <= 345000) {
                    panel = 16;
                    GameData.advanceStage();
                } else {
                    panel = 17;
                }
            } else {
                panel = 18;
                GameData.awardPoints();
                GameData.advanceStage();
            }
        }
        game.openMenu(0, panel);
    }

    /**
     * Sorts player scores in descending order using a helper utility
     * and fills corresponding index and score arrays.
     *
     * @param count Number of players
     * @param indices Output array for sorted indices
     * @param scores Output array for sorted scores
     */
    public static void sortIndices(int count, int[] indices, int[] scores) {
        // Indices start as identity so that after sorting they name the player behind each score.
        for (int i = 0; i < count; i++) {
            indices[i] = i;
            scores[i] = GameData.getPoints(i);
        }
        GameUtil.bubbleSort(count, true, scores, indices);
    }
}
