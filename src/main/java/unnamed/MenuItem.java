package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Alonso;

public final class MenuItem extends InterfaceScreen {
	private CarScene owner;

	public MenuItem(int id, Alonso game, CarScene scene, int contentId, int slotIndex) {
		super(5, contentId, slotIndex);
		this.owner = scene;
	}

	public final void loadScreen(int _prevState) {
		super.loadScreen(_prevState);
		if (this.owner != null) {
			AnimationState sched = this._content.getScheduler();
			if (sched != null) {
				switch (this._content.getScheduler().currentValue(0)) {
					case -1:
						this.owner.hide();
						break;
					case 0:
						this.owner.showMode1();
						break;
					case 1:
						this.owner.showMode1();
						break;
					case 2:
						this.owner.showMode2();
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
		this.owner.release();
		this.midlet.removeObject(this.owner);
		this.midlet.removeObject(this);
	}

	public final void enter() {
		this.owner = null;
		super.enter();
	}
}
