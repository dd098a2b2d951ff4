/*
 * Builds the startup state for the game and switches the base class's object list between the
 * loading screen, the menus, the race and the pause popup. initLists sets up strings, storage,
 * screens, sound and menu input, then queues the loading MainMenu. openMenu queues a CarScene and
 * a MenuItem, and showGameplay queues a GameScene and switches to race input. unloadGame and
 * releaseResources drop the cached models, images and sounds of the phase being left. The static
 * inGame flag tells the base class's pause and resume whether menu music should stop and restart.
 */
package main;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Display;

import unnamed.CarScene;
import unnamed.DiagonalKeyInput;
import unnamed.EdgeKeyInput;
import unnamed.GameControl;
import unnamed.GameData;
import unnamed.GameScene;
import unnamed.GameState;
import unnamed.GameUtil;
import unnamed.InterfaceScreen;
import unnamed.LoadingScreen;
import unnamed.MainMenu;
import unnamed.MenuItem;
import unnamed.ResourceCache;
import unnamed.SoundPlayer;
import unnamed.Strings;

public class Alonso extends GameMIDlet{
	private MainMenu loadingState;
	public MenuItem menuScreen;
	private GameScene raceScene;
	private InterfaceScreen pausePopup;
	public static boolean inGame=false;
	/**
	 * menuInput takes input in menus and pause popups, raceInput during gameplay; the methods
	 * below swap them through GameState.setInput.
	 */
	private EdgeKeyInput menuInput = new EdgeKeyInput();
	private DiagonalKeyInput raceInput= new DiagonalKeyInput();
	public static SoundPlayer menuMusic;
	public static boolean vibrationSupported;

	protected final void initLists(){
		super.initLists();
		Strings.load("/","en");
		GameData.openStore();

		GameControl.setGame(this);
		InterfaceScreen.initialize(new LoadingScreen());
		SoundPlayer.init(Display.getDisplay(this), GameData.getVolume(), GameData.isVibrationEnabled());
		GameState.setInput(menuInput);
		GameData.carCount=4;

		// Vibration check
		if (!vibrationSupported) {
			// Vibration support is probed by starting a brief vibration, and the flag is set only
			// if that call does not throw; the flag is static, so once it is true the probe is
			// skipped.
			try {
				DeviceControl.startVibra(1, 1);
				vibrationSupported= true;
				DeviceControl.stopVibra();
			} catch (Exception e) {
			}
		}


		showLoadingScreen();
	}

	public void showLoadingScreen(){
		loadingState = new MainMenu(1,this);
		addObject(loadingState);
	}

	public void preloadMenuResources(){
		ResourceCache.load("car_interface.m3g");
		ResourceCache.load("interfaceBackground.png");
	}


	public void showMainMenu(){
		openMenu(0,0);
	}

	/**
	 * screen and panel are passed to the MenuItem to choose where the menu opens; the menu music
	 * player is created once and restarted on every call.
	 */
	public void openMenu(int screen, int panel){
		inGame = false;
		loadingState = null;

		if(menuMusic  == null)
			menuMusic=new SoundPlayer("interface.mid",1);
		menuMusic.playLooped(-1);

		CarScene level= new CarScene(0,false);
		addObject(level);
		try{
			menuScreen = new MenuItem(5,this,level,screen,panel);
			addObject(menuScreen);
		}
		catch(Exception e){
		}
	}

	public void releaseResources(){
		if(menuScreen != null){
			menuScreen.close();
			menuScreen = null;
		}

		//Destroys eventual resources.
		ResourceCache.unload("car_interface.m3g");
		ResourceCache.unload("flags.png");
		ResourceCache.unload("tracks.png");
		ResourceCache.unload("arrowOn.png");
		ResourceCache.unload("arrowOff.png");

		SoundPlayer.stopAll();
		System.gc();
	}

	public void showGameplay(){
		inGame=true;
		GameState.setInput(raceInput);
		raceScene = new GameScene(1);
		addObject(raceScene);
	}

	/**
	 * hidePause runs first so the popup leaves the list before the race does; it switches to race
	 * input, which the last line replaces with menu input.
	 */
	public final void unloadGame(){
		inGame=false;
		hidePause();
		if(raceScene!=null){
			raceScene.dispose();
			removeObject(raceScene);
			raceScene = null;
		}
		ResourceCache.unload("bg0.m3g");
		ResourceCache.unload("reloj_top.png");
		ResourceCache.unload("reloj_bot.png");
		ResourceCache.unload("numeros2.png");
		ResourceCache.unload("smoke.png");
		ResourceCache.unload("arrows.png");
		// The track model name depends on GameData.selectedTrack, so that value must not change
		// between loading and this unload.
		ResourceCache.unload("track"+GameData.selectedTrack+".m3g");
		GameUtil.collectGarbage();
		GameState.setInput(menuInput);

	}

	/**
	 * Only one popup exists at a time, so a second call while it is shown does nothing. With
	 * freezeRace the race stops updating but stays drawn, and GameMIDlet then caps the frame delay
	 * at 90 ms.
	 */
	public void showPause(int panel, boolean freezeRace){
		if(pausePopup == null){
			pausePopup = new InterfaceScreen(6, 1, panel);
			menuInput.reset();
			GameState.setInput(menuInput);
			addObject(pausePopup);
			if(freezeRace){
				raceScene.enabled = false;
				raceScene.visible = true;
			}
		}
	}

	public void hidePause(){
		if (pausePopup != null) {
			removeObject(pausePopup);
			pausePopup = null;
			GameState.setInput(raceInput);
		}
		if (raceScene != null) {
			raceScene.enabled = true;
			raceScene.visible = true;
		}
	}

    /**
     * Game data, screens and sound are released before the base class exits and drops every
     * object.
     */
    protected final void releaseAll() {
        GameData.destroy();
        InterfaceScreen.release();
        SoundPlayer.stopPlayback();
        super.releaseAll();
    }


}
