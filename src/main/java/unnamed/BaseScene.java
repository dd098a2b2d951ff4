/*
 * Base for scenes that render an M3G world: start asks the subclass to build the world, paint
 * draws it across the full 360 by 640 screen, and enter drops it. Every scene draws through the
 * one Graphics3D instance held in a static field.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.World;

import main.GameMIDlet;

public abstract class BaseScene extends GameState {

    protected static Graphics3D  graphics3D = Graphics3D.getInstance();
    protected              World world;

    public BaseScene(int type){
        super(type);
    }
    
    protected abstract World buildWorld();

    /**
     * A failing build leaves the world null; its trace is printed.
     */
    public void start(GameMIDlet midlet){
        super.start(midlet);
        try {
            world = buildWorld();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enter(){
        super.enter();
        world = null;
    }

    public synchronized void paint(Graphics g){
        graphics3D.bindTarget(g);
        graphics3D.setViewport(0, 0, 360, 640);
        try {
            graphics3D.render(world);
       } finally {
        // This runs in finally so that a render which throws still releases the bound target.
        graphics3D.releaseTarget();
       }
    }
}
