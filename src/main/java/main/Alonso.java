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
	private MainMenu menu;
	public MenuItem gameScreen;
	private GameScene playState;
	private InterfaceScreen pausePopup;
	public static boolean inGame=false;
	/**
	 * tickTask takes input in menus and pause popups, resumeTask during gameplay; the methods
	 * below swap them through GameState.setInput.
	 */
	private EdgeKeyInput tickTask = new EdgeKeyInput();
	private DiagonalKeyInput resumeTask= new DiagonalKeyInput();
	public static SoundPlayer renderer;
	public static boolean vibrationChecked;

	protected final void initLists(){
		super.initLists();
		Strings.load("/","en");
		GameData.closeStore();

		GameControl.setGame(this);
		InterfaceScreen.initialize(new LoadingScreen());
		SoundPlayer.init(Display.getDisplay(this), GameData.getSpeedPercent(), GameData.isMusicEnabled());
		GameState.setInput(tickTask);
		GameData.slotCount=4;

		// Vibration check
		if (!vibrationChecked) {
			try {
				vibrationChecked = false;
				DeviceControl.startVibra(1, 1);
				vibrationChecked= true;
				DeviceControl.stopVibra();
			} catch (Exception e) {
			}
		}


		tick();
	}

	public void tick(){
		menu = new MainMenu(1,this);
		addObject(menu);
	}

	public void beginFrame(){
		System.currentTimeMillis();
		ResourceCache.load("car_interface.m3g");
		ResourceCache.load("interfaceBackground.png");
		System.currentTimeMillis();
	}


	public void endFrame(){
		startLevel(0,0);
	}

	public void startLevel(int state, int sceneID){
		inGame = false;
		menu = null;

		// The menu music player is made once and reused across menu returns.
		if(renderer  == null)
			renderer=new SoundPlayer("interface.mid",1);
		renderer.playLooped(-1);

		CarScene level= new CarScene(0,false);
		addObject(level);
		try{
			// If MenuItem cannot load, the CarScene stays added with no screen in front of it.
			gameScreen = new MenuItem(5,this,level,state,sceneID);
			addObject(gameScreen);
		}
		catch(Exception e){
		}
	}

	public void releaseResources(){
		if(gameScreen != null){
			gameScreen.close();
			gameScreen = null;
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
		GameState.setInput(resumeTask);
		playState = new GameScene(1);
		addObject(playState);
	}

	public final void unloadGame(){
		inGame=false;
		// The popup is removed before the scene, so hidePause only touches the scene while it
		// still exists.
		hidePause();
		if(playState!=null){
			playState.dispose();
			removeObject(playState);
			playState = null;
		}
		ResourceCache.unload("bg0.m3g");
		ResourceCache.unload("reloj_top.png");
		ResourceCache.unload("reloj_bot.png");
		ResourceCache.unload("numeros2.png");
		ResourceCache.unload("smoke.png");
		ResourceCache.unload("arrows.png");
		// The track model name depends on GameData.rankCount, so that value must not change
		// between loading and this unload.
		ResourceCache.unload("track"+GameData.rankCount+".m3g");
		GameUtil.collectGarbage();
		// Menu input is restored last, after gameplay resources are gone.
		GameState.setInput(tickTask);

	}

	public void showPause(int title, boolean hasContinue){
		// Opening it a second time does nothing, and the first title stays.
		if(pausePopup == null){
			pausePopup = new InterfaceScreen(6, 1, title);
			tickTask.reset();
			GameState.setInput(tickTask);
			addObject(pausePopup);
			if(hasContinue){
				// Freezes the scene's updates but keeps drawing it behind the popup.
				playState.enabled = false;
				playState.visible = true;
			}
		}
	}

	public void hidePause(){
		if (pausePopup != null) {
			removeObject(pausePopup);
			pausePopup = null;
			GameState.setInput((resumeTask));
		}
		if (playState != null) {
			playState.enabled = true;
			playState.visible = true;
		}
	}

    protected final void releaseAll() {
        GameData.destroy();
        InterfaceScreen.release();
        SoundPlayer.stopPlayback();
        super.releaseAll();
    }


}
