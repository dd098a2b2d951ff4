package unnamed;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.World;

/**
 * Looks at the spinning car from further back and higher up, then eases back to where the chase
 * camera sits behind the car.
 */
final class CrashCamera extends Camera {
	private static final float CRASH_BACK = 1.6F;
	private static final float CRASH_HEIGHT = 0.6F;
	private World world;
	private float back;
	private float height;
	private float z;

	CrashCamera(float aspect) {
		setPerspective(39.0F, aspect, 0.2F, 25.0F);
	}

	final void attach(World world) {
		this.world = world;
		world.addChild(this);
	}

	final void snapTo(float x, float y, float z, float heading) {
		// The crash view always starts from 1.6 back and 0.6 up.
		this.back = CRASH_BACK;
		this.height = CRASH_HEIGHT;
		this.z = z;
		place(x, y, heading);
	}

	/**
	 * Moves part of the remaining way to the chase camera's place, more for a longer step; true
	 * once it is there.
	 */
	final boolean follow(int elapsed, float x, float y, float heading) {
		// The camera closes this share of the remaining gap; 45 ms moves a tenth of it, and 450 ms
		// or more arrives at once.
		float share = elapsed / 450.0F;
		if (share > 1.0F) {
			share = 1.0F;
		}
		back += (-ChaseCamera.aheadOffset[0] - back) * share;
		height += (ChaseCamera.sideOffset[0] - height) * share;
		place(x, y, heading);
		// It is done only when both distance and height are within 0.01 of the chase camera's
		// values.
		return Math.abs(back + ChaseCamera.aheadOffset[0]) < 0.01F && Math.abs(height - ChaseCamera.sideOffset[0]) < 0.01F;
	}

	/** Behind the car along its heading, looking down at it. */
	private void place(float x, float y, float heading) {
		float radians = heading * 0.017453292F;
		setTranslation(x + back * (float) Math.sin(radians), y - back * (float) Math.cos(radians), z + height);
		setOrientation(heading, 0.0F, 0.0F, 1.0F);
		// 90 degrees levels the view as in ChaseCamera. Subtracting the elevation angle in degrees
		// (57.29578 per radian) tilts the view down at the car.
		postRotate(90.0F - RaceHud.atan2(height, back) * 57.29578F, 1.0F, 0.0F, 0.0F);
	}

	final void detach() {
		world.removeChild(this);
		world = null;
	}
}
