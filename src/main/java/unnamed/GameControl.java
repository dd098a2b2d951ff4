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

    /** Pauses the game and displays the gameplay screen. */
    public static void pause() {
        // Sets the hint flag before resources are released and gameplay is shown.
        CarScene.showHint = true;
        game.releaseResources();
        game.showGameplay();
    }

    /** Resets game data and restarts the application state. */
    public static void restart() {
        GameData.resetGame();
        game.unloadGame();
        game.endFrame();
    }

    /**
     * Updates UI labels based on the selected track.
     *
     * @param trackIndex Index of the selected track
     */
    public static void refreshLabels(int trackIndex) {
        // Child indices 4, 7, 8, 9 are fixed positions in the screen layout; a reordered layout
        // breaks the casts.
        ComponentGroup group = game.gameScreen.getContent();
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
     * @param gameState Current state code of the game
     */
    public static void updateSelection(int selectedTrack, int gameState) {
        ComponentGroup group = game.gameScreen.getContent();
        CyclicSelector firstSelector = (CyclicSelector) group.getChild(4);

        // State 3 moves both selectors forward one frame; any other state moves them back one.
        if (gameState == 3) {
            firstSelector.onRight();
        } else {
            firstSelector.onLeft();
        }

        CyclicSelector secondSelector = (CyclicSelector) group.getChild(7);

        if (gameState == 3) {
            secondSelector.onRight();
        } else {
            secondSelector.onLeft();
        }
        
        LabelSprite weekLabel = (LabelSprite) group.getChild(8);

        weekLabel.setText(Strings.get("M11T" + selectedTrack));

        weekLabel = (LabelSprite) group.getChild(9);
        weekLabel.setText(Strings.get("M12T" + selectedTrack));

        GameData.getLives();
        group.getChild(11).setShown(false);

        TextLabel softLeft = group.getOwner().getSoftkey(-1);
        softLeft.setText(Strings.get("SKSelect"));

        group.setCommand(7);
    }

    /** Enters gameplay mode by pausing and showing the pause menu. */
    public static void enterGame() {
        GameScene.paused = true;
        game.showPause(0, true);
    }

    /** Shows the in-game menu. */
    public static void showMenu() {
        game.showPause(1, false);
    }

    /** Hides the menu and resumes gameplay. */
    public static void hideMenu() {
        GameScene.paused = false;
        game.hidePause();
    }

    /**
     * Selects and loads the appropriate stage based on current game progress.
     */
    public static void selectStage() {
        game.unloadGame();
        // Defaults to 18 for scores other than 0 and 1.
        int stage = 18;

        if (GameData.score == 0) {
            if (GameData.finished) {
                stage = 13;
            } else {
                stage = 18;
            }
        } else if (GameData.score == 1) {
            if (GameData.getStage() == 1) {
                // The player id is compared against the threshold 345000 to choose stage 16 or 17.
                if (GameData.getPlayerId(0) <= 345000) {
                    stage = 16;
                    GameData.advanceStage();
                } else {
                    stage = 17;
                }
            } else {
                stage = 18;
                GameData.updateRanks();
                GameData.advanceStage();
            }
        }
        game.startLevel(0, stage);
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
            scores[i] = GameData.getRoundScore(i);
        }
        GameUtil.bubbleSort(count, true, scores, indices);
    }
}
