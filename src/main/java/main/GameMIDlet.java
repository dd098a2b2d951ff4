/*
 * Runs a game loop for the MIDlet: a list of GameState objects, kept sorted by id, is updated,
 * drawn and changed on one background thread. addObject and removeObject only queue changes, and
 * applyPending applies them between frames, so the list is not modified while a frame iterates it.
 * runFrame updates enabled objects with the elapsed milliseconds, paints the canvas and returns a
 * delay that run waits for on a shared lock; wakeUp notifies that lock to cut the wait short. The
 * lifecycle moves state from 0 (not started) to 2 (running), 1 (paused) and 3 (exiting).
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.GameState;
import unnamed.GameUtil;
import unnamed.GameView;
import unnamed.SoundPlayer;

public class GameMIDlet extends MIDlet implements Runnable{
	private GameView canvas;
	/**
	 * Milliseconds between the starts of the last two frames, passed to every enabled object's
	 * update.
	 */
	private int elapsedMs;
	 private int lastTime;
	 private Display display;
	 private int state;
	 public static GameMIDlet instance;
	 public static String version;
	 public boolean running = true;
	 /**
	  * True when the next frame is due within 100 ms or a wake-up was requested; it turns an
	  * unbounded wait into 1 ms and keeps wakeUp from notifying again.
	  */
	 public volatile boolean frameReady;
	 private boolean exiting;
	 /**
	  * Monitor that the loop thread waits on and wakeUp notifies.
	  */
	 private Object lock = new Object();
	 private Vector objects;
	 private Vector pendingObjects;
	 private boolean dirty;
	    private long lastFrameTime = -1;
	    private int frameTime;





	    protected void initLists() {
	        objects = new Vector();
	        pendingObjects = new Vector();
	        dirty = false;
	    }

	    /**
	     * Objects exit in reverse list order, highest id first; afterwards both lists are null, so
	     * addObject must not be called again.
	     */
	    protected void releaseAll() {
	        int index = objects.size();
	        while (--index >= 0) {
	            // + Remove and destroy
	            GameState gameState = (GameState)objects.elementAt(index);
	            gameState.exit();
	        }

	        objects.removeAllElements();
	        objects = null;

	        pendingObjects = null;
	        dirty = false;
	    }


	    /**
	     * Menu music stops only outside a race; objects is checked for null because the lists may
	     * already have been released.
	     */
	    public  synchronized void pauseAll() {
	    	if (Alonso.menuMusic != null && !Alonso.inGame) {
				SoundPlayer.stopAll();
			}
	        int index = 0;
	        if (objects != null) {
	            int count = objects.size();

	            while (index < count) {
	                // + Pause

	                GameState gameState = (GameState)objects.elementAt(index);
	                gameState.pause();
	                index++;
	            }
	        }

	    }

	    /**
	     * Menu music restarts looped only when no race is running.
	     */
	    public  synchronized void resumeAll() {
	    	if (Alonso.menuMusic != null && !Alonso.inGame) {
				Alonso.menuMusic.playLooped(-1);
			}
	        // + Resume
	        int count = objects.size();
	        int index = 0;
	        while (index < count) {
	            GameState gameState = (GameState)objects.elementAt(index);
	            gameState.resume();
	            index++;
	        }

	    }

	    /**
	     * The object joins the list only at the next applyPending, where it is started and
	     * inserted by id.
	     */
	    public final void addObject(GameState gameState) {
	        pendingObjects.addElement(gameState);
	        dirty = true;
	    }

	    /**
	     * Marks instead of removing so the indices used by an update in progress stay valid;
	     * applyPending takes it out and calls exit.
	     */
	    public final void removeObject(GameState gameState) {
	        gameState.removed = true;
	        dirty = true;
	    }

	    /**
	     * frameReady is set before notifying, so if the loop has not yet entered its wait it will
	     * wait only 1 ms instead of without timeout.
	     */
	    public final void wakeUp() {
	        if (!frameReady && !exiting) {
	            frameReady = true;
	            synchronized (lock) {
	                lock.notify();
	            }
	        }
	    }

	    protected void startApp() {
	        instance = this;

	        // + Startup/push the canvas to foreground to create the Graphics object.
	        if (state == 0) {
	            state = 2;
	            initLists();
	            display.setCurrent(canvas);
	            applyPending();		// transfer pending objects

	            lastTime = (int)System.currentTimeMillis();
	            new Thread(this).start();
	        } else if (state == 1) {
	            // + Resume from pause
	            state = 2;
	            resumeAll();
	            wakeUp();
	        }
	    }

	    /**
	     * Synchronizing on the canvas waits for any update pass in runFrame to finish before
	     * objects are paused.
	     */
	    protected void pauseApp() {
	        // + Minimize/hide the canvas
	        synchronized (canvas) {
	            if (state == 2) {
	                frameReady = false;
	                pauseAll();
	                state = 1;
	            }
	        }

	    }

	    /**
	     * Exceptions from destroyApp are ignored so the static destroyed flag is still set.
	     */
	    public void exitGame() {
	        running = false;
	        exiting = true;
	        state = 3;

	        try {
	            destroyApp(false);
	        } catch (Exception exception) {
	        }

	        destroyed = true;
	    }

	    /**
	     * Each cleanup stage has its own try block, so a failure in one does not skip the later
	     * stages or notifyDestroyed.
	     */
	    protected void destroyApp(boolean unconditional) {
	        try {
	            releaseAll();
	            SoundPlayer.stopPlayback();
	            onDestroy();
	        } catch (Exception exception) {
	        }

	        try {
	            // + Do exit cleanup
	            if(Alonso.menuMusic  != null)
	            	SoundPlayer.stopAll();
	            SoundPlayer.stopPlayback();
	        } catch (Exception exception) {
	        }

	        try {
	            notifyDestroyed();
	        } catch (Exception exception) {
	        }
	    }

	    /**
	     * Any Throwable from a frame ends the loop, and the game then exits.
	     */
	    public void run() {
	        onRunStart();

	        try {
	            while (running) {
	                frameTime = (int)(System.currentTimeMillis() - lastFrameTime);

	                int delay = runFrame();

	                if (running) {
	                    synchronized (lock) {
	                        try {
	                            // Object.wait(0) waits with no timeout, so "no request" sleeps
	                            // until wakeUp notifies; a wakeUp since runFrame only waits 1 ms.
	                            if (delay == Integer.MAX_VALUE) {
	                                delay = frameReady ? 1 : 0;
	                            }

	                            lock.wait(delay);
	                        } catch (InterruptedException e) {
	                        }
	                    }
	                }
	            }
	        } catch (Throwable throwable) {
	        }

	        exitGame();
	    }

	    public void resetTimer() {
	        lastTime = (int)System.currentTimeMillis();
	    }

	    /**
	     * Returns the shortest delay any enabled object asked for, minus the time this frame took,
	     * clamped to at least 1; Integer.MAX_VALUE means no object asked and the loop then waits
	     * without timeout.
	     */
	    private int runFrame() {
	        int delay = Integer.MAX_VALUE;
	        // Times are truncated to int; differences stay correct across wrap-around because
	        // subtraction wraps the same way.
	        int frameStart = (int)System.currentTimeMillis();

	        // + Tick, wake up immediately if the events aren't over
	        frameReady = false;

	        synchronized (canvas) {
	            // After a list change, lastTime comes from resetTimer, so time spent loading and
	            // collecting garbage is not passed to updates.
	            elapsedMs = frameStart - lastTime;
	            lastTime = frameStart;

	            try {
	                // + Update system keys
	                GameState.currentInput.updateKeys(canvas.getKeyStates());

	                int count = objects.size();
	                int index = 0;
	                do {
	                    // running is checked before each object, so an exit requested mid-frame
	                    // stops the remaining updates.
	                    if (index >= count || !running) {
	                        break;
	                    }

	                    GameState gameState = (GameState)objects.elementAt(index);
	                    if (gameState.enabled) {
	                        // Each update returns the milliseconds it wants until its next tick;
	                        // the smallest request wins.
	                        int requested = gameState.update(elapsedMs);
	                        if (requested < delay) {
	                            delay = requested;
	                        }
	                    } else if (gameState.visible && delay > 90) {
	                        // A race frozen behind the pause popup keeps the loop at its pace, so the
	                        // popup's keys and taps are still polled.
	                        delay = 90;
	                    }

	                    index++;
	                } while (true);
	            } catch (Exception exception) {
	            }
	        }

	        if (running) {
	            // + Draw
	            canvas.paintToScreen();

	            // + Modify objects
	            if (applyPending()) {
	                delay = 1;		// if objects modified, try to draw next tick soon
	            }

	            // Example: the smallest request is 40 ms and the frame took 15 ms, so the wait is
	            // 25 ms and frameReady becomes true; had it taken 50 ms, the delay would clamp to
	            // 1.
	            int frameTook = (int)System.currentTimeMillis() - frameStart;

	            if (Integer.MAX_VALUE != delay){
	                delay -= frameTook;
	                if (delay <= 0) {
	                    delay = 1;
	                }

	                frameReady = delay <= 100;
	            }
	        }

	        return delay;
	    }

	    /**
	     * Paints visible objects in list order, ascending id, so higher ids are drawn over lower
	     * ones.
	     */
	    public final void render(Graphics g) {
	    	int count = objects.size();
	    	for (int i = 0; i < count; i++) {
	    		GameState item = (GameState) objects.elementAt(i);
	    		if (item.visible) {
	    			item.paint(g);
	    		}
	    	}
	    }

	    /**
	     * Removals are applied before additions, and each removed object exits only after leaving
	     * the list; returns whether anything changed.
	     */
	    public boolean applyPending() {
	    	boolean changed = false;
	    	if (dirty) {
	    		int i = 0;
	    		dirty = false;
	    		
	    		// + Remove objects
	    		int count = objects.size();
	    		// i advances only when nothing was removed, because removeElementAt shifts the
	    		// next element into slot i.
	    		while (i < count) {
	    			GameState item = (GameState) objects.elementAt(i);
	         		if (item.removed) {
	         			objects.removeElementAt(i);
	         			item.exit();
	         			count--;
	         			changed = true;
	         		}
	         		else {
	         			i++;
	         		}
	         	}
	        	
	        	GameUtil.collectGarbage();

	        	// + Add object
	        	count = pendingObjects != null ? pendingObjects.size() : 0;
	        	for (i = 0; i < count; i++) {
	        		int j = 0;
	        		GameState item = (GameState) pendingObjects.elementAt(i);

	        		int size = objects.size();
	        		// The insertion point is the first object whose id is not smaller, so a new
	        		// object goes before existing ones with the same id; for ids 0, 5, 6 and a new
	        		// id 5, j stops at 1.
	        		while (j < size) {
	             		GameState obj = (GameState) objects.elementAt(j);
	             		if (obj.id < item.id)
	             			j++;
	             		else
	             			break;
	             	}

	        		// start receives this MIDlet before the object can be updated or rendered.
	        		item.start(this);
	        		objects.insertElementAt(item, j);
	        		changed = true;
	         	}

	        	if (pendingObjects != null) {
	        		pendingObjects.removeAllElements();
	        	}

	        	GameUtil.collectGarbage();
	        	resetTimer();
	         }

	         return changed;
	    }

	    private synchronized void onRunStart() {
	    }

	    private synchronized void onDestroy() {
	    }

	    public GameMIDlet() {
	        // The canvas is created here so that startApp and pauseApp can rely on it; version
	        // holds the MIDlet-Version application property.
	        version = getAppProperty("MIDlet-Version");
	        display = Display.getDisplay(this);
	        canvas = new GameView(this);
	        canvas.setFullScreenMode(true);
	    }

	    /**
	     * Set by exitGame after destroyApp has run.
	     */
	    public static boolean destroyed;
}
