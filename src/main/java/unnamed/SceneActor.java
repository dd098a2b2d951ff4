package unnamed;

import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

/**
 * Abstract base for a scene entity placed on the track.
 * <p>
 * Provides common slot management (a circular list of pool slots by index)
 * and position tracking. Subclasses supply their node via {@link #createNode}.
 */
abstract class SceneActor {
	/**
	 * Indices into accelerations, chosen by throttle band in getAcceleration.
	 */
	private static final int LOW_THROTTLE = 0;
	private static final int MID_THROTTLE = 1;
	private static final int HIGH_THROTTLE = 2;

	/**
	 * Acceleration falls as throttle grows: below 0.315 gives 0.00854, below 0.54 gives 0.007825,
	 * otherwise 0.006825.
	 */
	private static float[] accelerations = new float[]{0.00854F, 0.007825F, 0.006825F};
	
	// ---- Pool fields ----
	protected static int raceLaps;
	protected static Track track;
	protected static int[] standings;
	protected static SceneActor[] pool;
	protected static int pointCount;

	// ---- Instance fields ----
	protected int index;
	protected int rank;
	Node node;           // package-visible for sub-class access
	protected ChaseCamera chaseCamera;
	protected int lap;
	protected float heading;
	protected float posX;
	protected float posY;
	protected float posZ;
	protected float dirX;
	protected float dirY;
	protected float raceDistance;
	protected float lapDistance;
	protected float lateralOffset;
	protected float throttle;
	protected float lastHeading;
	protected boolean alive;
	protected int spinDirection;
	protected int blinkTimer;

	// ---- Grid / spatial ----
	protected int nextSegment;
	protected int segment;

	// ------------------------------------------------------------------ //
	//  Pool initialization / release                                       //
	// ------------------------------------------------------------------ //

	/**
	 * Initializes the slot pool.
	 *
	 * @param track          the track
	 * @param laps           the number of laps in the race
	 */
	public static void initPool(Track track, int laps) {
		SceneActor.track = track;
		SceneActor.raceLaps = laps;
		SceneActor.pointCount = SceneActor.track.getPointCount();
		standings = new int[10];
		pool = new SceneActor[10];
	}

	/** Releases all static pool data. */
	public static void releasePool() {
		// Assumes initPool ran first; otherwise pool is null here.
		for (int i = 0; i < 10; i++) {
			pool[i] = null;
		}
		standings = null;
		pool = null;
		track = null;
	}

	/** Drops the references to the chase camera and the node. */
	public void clearRefs() {
		this.chaseCamera = null;
		this.node = null;
	}

	// ------------------------------------------------------------------ //
	//  Accessors                                                           //
	// ------------------------------------------------------------------ //

	/** Returns the acceleration for the current throttle band. */
	public final float getAcceleration() {
		if (throttle < 0.315F)
			return accelerations[LOW_THROTTLE];
		if (throttle < 0.53999996F)
			return accelerations[MID_THROTTLE];
		else
			return accelerations[HIGH_THROTTLE];
	}

	public final float getPosX() {
		return posX;
	}

	public final float getPosY() {
		return posY;
	}

	/**
	 * Constructor — links this slot into the circular slot list.
	 *
	 * @param index     pool slot index
	 * @param world     M3G world to attach the slot node to
	 * @param maxCount  passed on to {@link #createNode}
	 * @param startPos  initial [x, y, z] world position
	 * @param heading     initial heading value
	 */
	public SceneActor(int index, World world, int maxCount, float[] startPos, float heading) {
		this.index = index;
		this.lapDistance = 0F;
		this.raceDistance = 0F;

		// Link into the circular list
		standings[index] = (index == GameData.carCount - 1) ? 0 : index + 1;
		// update runs before this instance is stored in pool and before createNode, so subclasses
		// must not use node or their own pool entry there.
		setRank(index == 0 ? GameData.carCount - 1 : index - 1);

		pool[index] = this;
		this.alive = false;
		this.spinDirection = 0;
		this.blinkTimer = 0;

		// createNode must assign node; setTranslation below uses it.
		createNode(world, maxCount);

		setPosition(startPos);
		this.heading = heading;
		// Negative infinity marks that no heading has been recorded yet.
		this.lastHeading = Float.NEGATIVE_INFINITY;
		init();
		this.node.setTranslation(posX, posY, posZ);
		// Reset after init, so init cannot leave a non-zero throttle behind.
		this.throttle = 0.0F;
	}

	public final void setChaseCamera(ChaseCamera chaseCamera) {
		this.chaseCamera = chaseCamera;
	}

	// ------------------------------------------------------------------ //
	//  Abstract interface                                                   //
	// ------------------------------------------------------------------ //

	/** The race time at the finish. */
	public abstract int getRaceTime();

	/**
	 * Sets the place in the standings; the constructor gives the index of the preceding slot.
	 */
	public abstract void setRank(int rank);

	/**
	 * Subclass initialisation hook, called near the end of construction.
	 */
	protected abstract void init();

	// ------------------------------------------------------------------ //
	//  Lifecycle                                                           //
	// ------------------------------------------------------------------ //

	/**
	 * Creates and attaches the M3G Node for this slot.
	 *
	 * @param world     the M3G world to attach to
	 * @param maxCount  value passed through from the constructor
	 */
	protected abstract void createNode(World world, int maxCount);

	/** Sets the world-space position of this slot. */
	public void setPosition(float[] pos) {
		this.posX = pos[0];
		this.posY = pos[1];
		this.posZ = pos[2];
	}

	// ------------------------------------------------------------------ //
	//  World manipulation                                                  //
	// ------------------------------------------------------------------ //

	/** Sets the spin direction; 0 is none. */
	protected void setSpinDirection(int spinDirection) {
		this.spinDirection = spinDirection;
	}

	/** Toggles the node's visibility while the blink timer runs (200 of every 500 units hidden). */
	protected final void blink() {
		// Each call subtracts 90. The node is hidden when the remainder mod 500 lies between 301
		// and 499. A timer that is not a multiple of 90 can end negative, and the node then stays
		// visible.
		if (this.blinkTimer > 0) {
			this.blinkTimer -= 90;
			if (this.blinkTimer % 500 > 300) {
				this.node.setRenderingEnable(false);
			} else {
				this.node.setRenderingEnable(true);
			}
		}
	}

}
