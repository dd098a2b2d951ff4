/*
 * Menu screen tied to an optional car scene. After loading a panel, it reads value 0 of the
 * content's scheduler to hide the scene or choose a display mode. close releases the scene and
 * removes both objects from the midlet.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Alonso;

public final class MenuItem extends InterfaceScreen {
	private CarScene carScene;

	public MenuItem(int id, Alonso game, CarScene scene, int screenId, int panelIndex) {
		super(5, screenId, panelIndex);
		this.carScene = scene;
	}

	public final void loadScreen(int panelIndex) {
		super.loadScreen(panelIndex);
		if (this.carScene != null) {
			AnimationState scheduler = this._content.getScheduler();
			if (scheduler != null) {
				// Values 0 and 1 both choose showMode1; any other value leaves the scene as it is.
				switch (scheduler.currentValue(0)) {
					case -1:
						this.carScene.hide();
						break;
					case 0:
						this.carScene.showMode1();
						break;
					case 1:
						this.carScene.showMode1();
						break;
					case 2:
						this.carScene.showMode2();
						break;
				}
			}
		}
	}

	public final synchronized void paint(Graphics g) {
		super.paint(g);
		this._dirty = true;
	}

	public final void close() {
		this.carScene.release();
		this.midlet.removeObject(this.carScene);
		this.midlet.removeObject(this);
	}

	/**
	 * The scene is dropped before the base enter, so later panel loads skip the scheduler switch.
	 */
	public final void enter() {
		this.carScene = null;
		super.enter();
	}
}
