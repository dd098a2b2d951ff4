package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.World;

public final class GameScene extends BaseScene {

    /**
     * Shared across instances, so a new scene sees whatever the previous one left here.
     */
    public static boolean showHud;
    public static boolean showIcons;

    public static boolean touchLocked;

    public static Image wheelImage;
    public static Image pressedImage;

    private RaceHud  sceneRenderer;
    private Track    cameraRig;
    private SceneActor[] actors;
    private CarEntity        leadActor;    
    private ChaseCamera2    orbitCamera;    
    private int         spinCount;     
    private int         actorCount;      
    private float        orbitAngle; 

    private int       elapsedTime;  
    public int       state        = 0;
    private static int viewportY;
    private static int viewportHeight;
   
    private boolean pendingPause = false;
    public static boolean paused2 = false;

    /**
     * Degrees per viewport row; with a viewport 180 rows tall this gives 2 degrees.
     */
    public static float getAngleStep() {
        return 360f / (float) viewportHeight;
    }
    private boolean ready = false;

    /**
     * Builds the world in a fixed order: the track first because actors and the HUD read its
     * length and waypoints, then the HUD because it supplies the viewport band, and the camera
     * only after the lead car's group exists.
     */
    protected final World buildWorld() {
        World scene  = new World();
        cameraRig = new Track();
        cameraRig.loadTrack(scene, GameData.rankCount);
        actors = new SceneActor[actorCount];
        sceneRenderer  = new RaceHud(actorCount, actors, cameraRig, spinCount, cameraRig.totalLength, GameData.rankCount);
        viewportY      = sceneRenderer.bannerX;
        viewportHeight = sceneRenderer.bannerY;

        float[] heading = new float[3];
        // The pool must be set up before any actor is built.
        SceneActor.initPool(cameraRig, spinCount);
        orbitAngle = cameraRig.getWaypoint(3, heading);
        leadActor = new CarEntity(0, scene, 0, heading, orbitAngle, currentInput, sceneRenderer, this, spinCount);
        actors[0] = leadActor;
        Background bg;
        (bg = new Background()).setColor(0x4B4B4B);
        bg.setImage((Image2D) ResourceCache.load("bg0.m3g"));
        bg.setImageMode(Background.REPEAT, Background.BORDER);
        scene.setBackground(bg);        
        orbitCamera = new ChaseCamera2(leadActor.getCarGroup(), orbitAngle, bg, getAngleStep());
        scene.setActiveCamera(orbitCamera);
        actors[0].setLayer(orbitCamera);
        
        // Opponent i starts at waypoint i-1, while the lead car takes waypoint 3.
        for (int i = 1; i < actorCount; i++) {
            orbitAngle = cameraRig.getWaypoint(i - 1, heading);
            int car = i % 2 == 0 ? 2 : 1;
            CarSprite npc = new CarSprite(i, scene, car, heading, orbitAngle);
            CarSprite.setTrack(orbitCamera);
            actors[i] = npc;
        }
        
        // A missing pad image is ignored, leaving the previous images or null.
        try {
            wheelImage = Image.createImage("/vpad_wheel.png");
            pressedImage = Image.createImage("/vpad_pressed.png");
        } catch (Exception e) {

        }

        // Paint draws nothing until this is set, so a failed build leaves the screen blank.
        ready = true;
        return scene;
    }//end buildWorld() 3d

    /**
     * State runs 0, 1, 3, 4, 5: warm-up frame, countdown, race, finished, menu shown. The return
     * value 90 is passed back to the caller on every call.
     */
    public final int update(int timeElapsed) {

        // Either soft key opens the pause screen in any state before the finish.
        if (state < 4 && (currentInput.isSoftLeft() || currentInput.isSoftRight())) {
            GameControl.enterGame();
            currentInput.clearTransient();
        }

        if (state == 3) {
            elapsedTime += timeElapsed;
            leadActor.update3(timeElapsed);
            orbitCamera.update();
            
            for (int X = 1; X < actorCount; X++) {
                ((CarSprite) actors[X]).update2(timeElapsed);
            }

            sceneRenderer.update(timeElapsed, elapsedTime);

            GameScene scene;
            SceneActor car1;
            SceneActor car2;
            int slot;
            int prevId;
            // A single adjacent-swap pass per frame over the standings order in nextSlot, so a car
            // moves at most one place per frame towards descending velZ.
            for (slot = 1; slot < (scene = this).actorCount; slot++) {
                prevId = SceneActor.nextSlot[slot - 1];
                int nextId = SceneActor.nextSlot[slot];
                car1 = scene.actors[prevId];
                if ((car2 = scene.actors[nextId]).velZ > car1.velZ) {
                    car1.update(slot);
                    car2.update(slot - 1);
                    SceneActor.nextSlot[slot] = prevId;
                    SceneActor.nextSlot[slot - 1] = nextId;

                    // The position banner changes only when the lead car (id 0) was one of the two
                    // swapped.
                    if (scene.leadActor.typeId >= 0
                            && (prevId == 0 || nextId == 0)) {
                        sceneRenderer.showPosition(scene.actors[0].state + 1);
                    }
                }
            }

            // The race ends once the lead car completes spinCount laps, which is 3.
            if (leadActor.typeId >= spinCount) {
                state = 4;
                GameData.setBonusThresholds(leadActor.lapScores);
                GameData.resetSlots();

                for (slot = 0; slot < actorCount; slot++) {
                    GameData.slotOrder[slot] = slot;
                    GameData.slotIds[slot] = actors[slot].getType();
                }
                GameData.finished = GameData.slotIds[0] < GameData.getSlotScore(GameData.rankCount);

                leadActor.setRendering(true);
                sceneRenderer.clearFlag();
                sceneRenderer.updateSpeed(0.0F);
                currentInput.clearTransient();
            }
        } else if (state == 0) {
            leadActor.update3(timeElapsed);
            orbitCamera.update();
            for (int i = 1; i < actorCount; i++) {
                ((CarSprite) actors[i]).update2(timeElapsed);
            }
            // State 0 steps the lead car and camera twice in one frame before moving to the
            // countdown.
            state = 1;
            leadActor.update3(timeElapsed);
            orbitCamera.update();
        } else if (state == 1) {
            orbitCamera.setSpeed(0.0F);
            orbitCamera.setHeading(orbitAngle);
            orbitCamera.update();
            if (sceneRenderer.updateCountdown(timeElapsed)) {
                state = 3;
            }
        } else if (state >= 4) {
            leadActor.update3(timeElapsed);
            orbitCamera.update();
            for (int i = 1; i < actorCount; i++) {
                ((CarSprite) actors[i]).update2(timeElapsed);
            }

            // Opens the menu once, after the lead car's throttle drops to zero.
            if (state != 5) {
                if (leadActor.getThrottle() == 0.0F) {
                    GameControl.showMenu();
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
            // Renders only into the band below the HUD banner, 360 wide.
            graphics3D.setViewport(0, viewportY, 360, viewportHeight);
            try {
                graphics3D.render(world);
            } finally {
                graphics3D.releaseTarget();
            }
            sceneRenderer.paint(g);
        }
    }//end paint() 

    /**
     * Releases the static pools and resets the shared Graphics3D camera and lights, which later
     * scenes reuse.
     */
    public final void dispose() {
        for (int idx = 0; idx < actorCount; idx++) {
            actors[idx].clearRefs();
            actors[idx] = null;
        }

        leadActor = null;
        actors     = null;

        CarSprite.releasePool();
        SceneActor.releasePool();
        cameraRig.release();
        cameraRig = null;
        orbitCamera.detach();
        orbitCamera = null;
        ready = false;
        graphics3D.setCamera(null, null);
        graphics3D.resetLights();
        Widget.releaseScene(this);
    }

    /**
     * Disposes the HUD, so paint and pause must not run again without a fresh build.
     */
    public final void enter() {
        sceneRenderer.dispose();
        sceneRenderer = null;
        super.enter();
        paused2 = false;
    }

    /**
     * Defers the pause screen to the next pause() call.
     */
    public final void exit() {
        enabled  = false;
        pendingPause = true;
        paused2 = true;
    }

    public final void pause() {
        if (pendingPause) {
            GameControl.enterGame();
            paused2 = true;
            currentInput.clearTransient();
            sceneRenderer.markDirty();
            pendingPause = false;
        }
    }

    public GameScene(int index) {
        super(1);
       
        // Score 1 at stage 1 runs the lead car alone; every other race has four cars.
        if (GameData.score == 1 && GameData.getStage() == 1) {
            GameData.slotCount = 1;
        } else {
            GameData.slotCount = 4;
        }

        actorCount         = GameData.slotCount;
        GameData.playing   = false;
        GameData.finished  = false;
        paused2 = false;
        spinCount       = 3; 
    }
}//end GameScene
