/*
 * Runs one race in a 3D world. buildWorld loads the track and places the lead car, the other cars,
 * the background and the chase camera. update then drives a per-frame state machine: a countdown,
 * then racing, where cars move, the race clock advances and standings are reordered. When the lead
 * car finishes its laps, the results go to GameData, and the race-over popup opens once its
 * throttle reaches zero. paint renders the world inside the HUD banner strip and draws the HUD
 * over it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.World;

public final class GameScene extends BaseScene {

    public static boolean leftPressed;
    public static boolean rightPressed;

    public static boolean brakePressed;

    public static Image wheelImage;
    public static Image pressedImage;

    private RaceHud  hud;
    private Track    track;
    private SceneActor[] actors;
    private CarEntity        leadActor;    
    private ChaseCamera    chaseCamera;    
    private int         lapCount;     
    private int         actorCount;      
    private float        startHeading; 

    private int       elapsedTime;  
    /**
     * 0 is a one-frame start, 1 the countdown and 3 racing. 4 means finished and waiting for the
     * lead car's throttle to reach zero, and 5 means the race-over popup has been shown.
     */
    public int       state        = 0;
    /**
     * buildWorld sets these from the HUD banner; they are static so getAngleStep can read them
     * without an instance.
     */
    private static int viewportY;
    private static int viewportHeight;
   
    private boolean pendingPause = false;
    public static boolean paused = false;

    public static float getAngleStep() {
        // Degrees per viewport pixel: a 480-pixel viewport gives 0.75. The result is only
        // meaningful after buildWorld has set viewportHeight.
        return 360f / (float) viewportHeight;
    }
    private boolean ready = false;

    protected final World buildWorld() {
        World scene  = new World();
        track = new Track();
        track.loadTrack(scene, GameData.selectedTrack);
        actors = new SceneActor[actorCount];
        hud  = new RaceHud(actorCount, actors, track, lapCount, track.totalLength, GameData.selectedTrack);
        viewportY      = hud.bannerTop;
        viewportHeight = hud.bannerHeight;

        float[] start = new float[3];
        SceneActor.initPool(track, lapCount);
        // getWaypoint fills start with a position and returns a heading. The lead car starts at
        // waypoint 3, and with four cars the others take waypoints 0 to 2.
        startHeading = track.getWaypoint(3, start);
        leadActor = new CarEntity(0, scene, 0, start, startHeading, currentInput, hud, this, lapCount);
        actors[0] = leadActor;
        Background bg;
        (bg = new Background()).setColor(0x4B4B4B);
        bg.setImage((Image2D) ResourceCache.load("bg0.m3g"));
        bg.setImageMode(Background.REPEAT, Background.BORDER);
        scene.setBackground(bg);        
        chaseCamera = new ChaseCamera(leadActor.getCarGroup(), startHeading, bg, getAngleStep());
        scene.setActiveCamera(chaseCamera);
        actors[0].setChaseCamera(chaseCamera);
        
        for (int i = 1; i < actorCount; i++) {
            // startHeading is overwritten here, so in a four-car race the countdown camera later
            // faces the heading of waypoint 2, while a solo race keeps waypoint 3's.
            startHeading = track.getWaypoint(i - 1, start);
            int car = i % 2 == 0 ? 2 : 1;
            CarSprite npc = new CarSprite(i, scene, car, start, startHeading);
            CarSprite.setCamera(chaseCamera);
            actors[i] = npc;
        }
        
        try {
            wheelImage = Image.createImage("/vpad_wheel.png");
            pressedImage = Image.createImage("/vpad_pressed.png");
        } catch (Exception e) {

        }

        // paint draws nothing until this is set, so any frame before the world is built is
        // skipped.
        ready = true;
        return scene;
    }//end buildWorld() 3d

    public final int update(int timeElapsed) {

        if (state < 4 && (currentInput.isSoftLeft() || currentInput.isSoftRight())) {
            GameControl.pauseRace();
            currentInput.clearTransient();
        }

        if (state == 3) {
            // The race clock advances only in state 3, so countdown time is not counted.
            elapsedTime += timeElapsed;
            leadActor.update(timeElapsed);
            chaseCamera.update();
            
            for (int i = 1; i < actorCount; i++) {
                ((CarSprite) actors[i]).update(timeElapsed);
            }

            hud.update(timeElapsed, elapsedTime);

            SceneActor car1;
            SceneActor car2;
            int slot;
            int prevId;
            // A single adjacent-swap pass per frame over the standings, so a car
            // moves at most one place per frame towards descending raceDistance.
            for (slot = 1; slot < actorCount; slot++) {
                prevId = SceneActor.standings[slot - 1];
                int nextId = SceneActor.standings[slot];
                car1 = actors[prevId];
                // The pass compares neighbours from the front, and a car that drops back is
                // compared again at the next slot, so it can fall several places in one pass. With
                // standings [2,0] and distances 500 for car 2 and 620 for car 0, the two swap, car
                // 0 gets rank 0 and car 2 rank 1.
                if ((car2 = actors[nextId]).raceDistance > car1.raceDistance) {
                    car1.setRank(slot);
                    car2.setRank(slot - 1);
                    SceneActor.standings[slot] = prevId;
                    SceneActor.standings[slot - 1] = nextId;

                    // The HUD position is 1-based and updates only when the lead car is one of the
                    // swapped pair and its lap is at least 0.
                    if (leadActor.lap >= 0
                            && (prevId == 0 || nextId == 0)) {
                        hud.showPosition(actors[0].rank + 1);
                    }
                }
            }

            // The race ends once the lead car completes lapCount laps, which is 3.
            if (leadActor.lap >= lapCount) {
                state = 4;
                GameData.setLapTimes(leadActor.lapScores);
                GameData.resetSlots();

                // slotOrder starts as the identity, and raceTimes is indexed by actor, with the
                // lead car at 0.
                for (slot = 0; slot < actorCount; slot++) {
                    GameData.slotOrder[slot] = slot;
                    GameData.raceTimes[slot] = actors[slot].getRaceTime();
                }
                // The comparison is strict, so equalling the fifth-best time on the track is not a
                // new record.
                GameData.newRecord = GameData.raceTimes[0] < GameData.getFifthBestTime(GameData.selectedTrack);

                leadActor.setRendering(true);
                hud.clearFlag();
                hud.updateSpeed(0.0F);
                currentInput.clearTransient();
            }
        } else if (state == 0) {
            leadActor.update(timeElapsed);
            chaseCamera.update();
            for (int i = 1; i < actorCount; i++) {
                ((CarSprite) actors[i]).update(timeElapsed);
            }
            state = 1;
            leadActor.update(timeElapsed);
            chaseCamera.update();
        } else if (state == 1) {
            // During the countdown the camera is held still at startHeading. hud.updateCountdown
            // returning true starts the race.
            chaseCamera.setSpeed(0.0F);
            chaseCamera.setHeading(startHeading);
            chaseCamera.update();
            if (hud.updateCountdown(timeElapsed)) {
                state = 3;
            }
        } else if (state >= 4) {
            leadActor.update(timeElapsed);
            chaseCamera.update();
            for (int i = 1; i < actorCount; i++) {
                ((CarSprite) actors[i]).update(timeElapsed);
            }

            if (state != 5) {
                // The popup waits until the lead car's throttle is zero. State 5 keeps it from
                // opening again while the cars keep updating.
                if (leadActor.getThrottle() == 0.0F) {
                    GameControl.showRaceOver();
                    currentInput.clearTransient();
                    state = 5;
                }
            }
        }

        return 90;
    }//end update()

    public final synchronized void paint(Graphics g) {
        if (ready) {
            graphics3D.bindTarget(g);
            // The 3D view fills only the banner strip from the HUD; the HUD is drawn afterwards,
            // so it lies over the render.
            graphics3D.setViewport(0, viewportY, 360, viewportHeight);
            try {
                graphics3D.render(world);
            } finally {
                graphics3D.releaseTarget();
            }
            hud.paint(g);
        }
    }//end paint() 

    public final void dispose() {
        for (int idx = 0; idx < actorCount; idx++) {
            actors[idx].clearRefs();
            actors[idx] = null;
        }

        leadActor = null;
        actors     = null;

        CarSprite.releaseCamera();
        SceneActor.releasePool();
        track.release();
        track = null;
        chaseCamera.detach();
        chaseCamera = null;
        ready = false;
        // The Graphics3D instance is static and shared by every scene, so its camera and lights
        // are cleared here.
        graphics3D.setCamera(null, null);
        graphics3D.resetLights();
        Widget.releaseScene(this);
    }

    public final void enter() {
        hud.dispose();
        hud = null;
        super.enter();
        paused = false;
    }

    public final void exit() {
        enabled  = false;
        // pendingPause makes the next pause() call open the pause popup, and only once.
        pendingPause = true;
        paused = true;
    }

    public final void pause() {
        if (pendingPause) {
            GameControl.pauseRace();
            paused = true;
            currentInput.clearTransient();
            hud.markDirty();
            pendingPause = false;
        }
    }

    public GameScene(int index) {
        super(1);
       
        // Game mode 1 at stage 1 runs the lead car alone; every other race has four cars.
        if (GameData.gameMode == 1 && GameData.getStage() == 1) {
            GameData.carCount = 1;
        } else {
            GameData.carCount = 4;
        }

        actorCount         = GameData.carCount;
        GameData.playing   = false;
        GameData.newRecord  = false;
        paused = false;
        lapCount       = 3; 
    }
}//end GameScene
