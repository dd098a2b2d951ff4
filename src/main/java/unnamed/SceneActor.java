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
	 * Indices into lodScales, chosen by distance band in getScale.
	 */
	private static final int LOD_FAR = 0;
	private static final int LOD_MID = 1;
	private static final int LOD_NEAR = 2;

	/**
	 * Scale falls as distance grows: below 0.315 gives 0.00854, below 0.54 gives 0.007825,
	 * otherwise 0.006825.
	 */
	private static float[] lodScales = new float[]{0.00854F, 0.007825F, 0.006825F};
	
	// ---- Pool fields ----
	protected static int poolSize;
	protected static Track context;
	protected static int[] nextSlot;
	protected static SceneActor[] pool;
	protected static int count;

	// ---- Instance fields ----
	protected int index;
	protected int state;
	Node node;           // package-visible for sub-class access
	protected ChaseCamera2 layer;
	protected int typeId;
	protected float speed;
	protected float posX;
	protected float posY;
	protected float posZ;
	protected float velX;
	protected float velY;
	protected float velZ;
	protected float accel;
	protected float radius;
	protected float distance;
	protected float prevDistance;
	protected boolean alive;
	protected int timer;
	protected int blinkTimer;

	// ---- Grid / spatial ----
	protected int gridX;
	protected int gridY;

	// ------------------------------------------------------------------ //
	//  Pool initialization / release                                       //
	// ------------------------------------------------------------------ //

	/**
	 * Initializes the slot pool.
	 *
	 * @param track          the track context
	 * @param activeZoneSize stored as the pool size
	 */
	public static void initPool(Track track, int activeZoneSize) {
		SceneActor.context = track;
		SceneActor.poolSize = activeZoneSize;
		SceneActor.count = SceneActor.context.getPointCount();
		nextSlot = new int[10];
		pool = new SceneActor[10];
	}

	/** Releases all static pool data. */
	public static void releasePool() {
		// Assumes initPool ran first; otherwise pool is null here.
		for (int i = 0; i < 10; i++) {
			pool[i] = null;
		}
		nextSlot = null;
		pool = null;
		context = null;
	}

	/** Drops the references to the layer and the node. */
	public void clearRefs() {
		this.layer = null;
		this.node = null;
	}

	// ------------------------------------------------------------------ //
	//  Accessors                                                           //
	// ------------------------------------------------------------------ //

	/** Returns the scale for a slot based on its distance band. */
	public final float getScale() {
		if (distance < 0.315F)
			return lodScales[LOD_FAR];
		if (distance < 0.53999996F)
			return lodScales[LOD_MID];
		else
			return lodScales[LOD_NEAR];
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
	 * @param speed     initial speed value
	 */
	public SceneActor(int index, World world, int maxCount, float[] startPos, float speed) {
		this.index = index;
		this.accel = 0F;
		this.velZ = 0F;

		// Link into the circular list
		nextSlot[index] = (index == GameData.slotCount - 1) ? 0 : index + 1;
		// update runs before this instance is stored in pool and before createNode, so subclasses
		// must not use node or their own pool entry there.
		update(index == 0 ? GameData.slotCount - 1 : index - 1);

		pool[index] = this;
		this.alive = false;
		this.timer = 0;
		this.blinkTimer = 0;

		// createNode must assign node; setTranslation below uses it.
		createNode(world, maxCount);

		setPosition(startPos);
		this.speed = speed;
		// Negative infinity marks that no distance has been recorded yet.
		this.prevDistance = Float.NEGATIVE_INFINITY;
		init();
		this.node.setTranslation(posX, posY, posZ);
		// Reset after init, so init cannot leave a non-zero distance behind.
		this.distance = 0.0F;
	}

	public final void setLayer(ChaseCamera2 layer) {
		this.layer = layer;
	}

	// ------------------------------------------------------------------ //
	//  Abstract interface                                                   //
	// ------------------------------------------------------------------ //

	/** Returns the type constant for this slot. */
	public abstract int getType();

	/**
	 * Called from the constructor with the index of the preceding slot.
	 *
	 * @param prevIndex index of the preceding slot in the circular list
	 */
	public abstract void update(int prevIndex);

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

	/** Sets the timer value. */
	protected void setTimer(int timer) {
		this.timer = timer;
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
