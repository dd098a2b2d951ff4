/*
 * Keeps a ring of eight smoke puffs in a car's group. posA is the given offset and posB is its
 * mirror in X. The emit methods fill the next ring slots, and update walks the active span from
 * the oldest slot. dispose detaches every puff and releases the shared assets.
 */
package unnamed;

import javax.microedition.m3g.Group;

public final class SmokeEmitter {
	private Smoke[] smokes = new Smoke[8];
	private float[] posA = new float[3];
	private float[] posB = new float[3];
	private Group group;
	private int nextSlot;
	private int activeCount;
	private int idleTime;

	SmokeEmitter(CarEntity car, float[] pos) {
		Smoke.loadAssets();
		RaceHud.copyVector(this.posA, pos);
		RaceHud.copyVector(this.posB, pos);
		this.posB[0] = -this.posB[0];
		this.group = car.getCarGroup();
		this.nextSlot = 0;
		this.activeCount = 0;
		for (int i = 0; i < 8; i++) {
			this.smokes[i] = new Smoke(this.group);
		}
		this.idleTime = 0;
	}

	private int nextIndex() {
		int idx = this.nextSlot;
		this.nextSlot++;
		if (this.nextSlot >= 8) {
			this.nextSlot = 0;
		}
		// activeCount rises with each slot handed out and only falls in update.
		this.activeCount++;
		return idx;
	}

	public final void emitBoth() {
		// The limit of six leaves room for both puffs in the eight slots.
		if (this.activeCount <= 6) {
			this.smokes[nextIndex()].spawn(this.posA);
			this.smokes[nextIndex()].spawn(this.posB);
		}
		this.idleTime = 0;
	}

	public final void emitA() {
		if (this.activeCount < 8) {
			this.smokes[nextIndex()].spawn(this.posA);
		}
		this.idleTime = 0;
	}

	public final void emitB() {
		if (this.activeCount < 8) {
			this.smokes[nextIndex()].spawn(this.posB);
		}
		this.idleTime = 0;
	}

	public final void update(int delta) {
		this.idleTime += 90;
		boolean gap = false;
		int scanned = 0;
		int readIdx;
		// The oldest active slot: nextSlot 2 with 5 active gives -3 + 8 = 5, so slots 5, 6, 7, 0
		// and 1 are scanned.
		if ((readIdx = this.nextSlot - this.activeCount) < 0)
			readIdx += 8;

		for (int i = 0; i < this.activeCount; i++) {
			Smoke s = this.smokes[readIdx];
			if (!s.isAlive()) {
				// Only dead puffs before the first live one are freed, which keeps the active span
				// contiguous in the ring.
				if (!gap) {
					scanned++;
					s.kill();
				}
			} else {
				s.update(90);
				gap = true;
			}
			readIdx++;
			if (readIdx >= 8) {
				readIdx = 0;
			}
		}
		this.activeCount -= scanned;
	}

	public final void dispose() {
		for (int i = 0; i < 8; i++) {
			this.smokes[i].detach();
		}
		this.smokes = null;
		Smoke.releaseAssets();
		this.posA = null;
		this.posB = null;
	}
}
