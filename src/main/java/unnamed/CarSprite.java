package unnamed;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

/**
 * An opponent car: it keeps its lane and drives along the track's centre line at the track's
 * target speeds, scaled by its own pace.
 */
final class CarSprite extends SceneActor {
	private static ChaseCamera2 view;
	private float pace;
	private int raceTime;
	private int finishTime;

	CarSprite(int id, World world, int model, float[] position, float heading) {
		super(id, world, model, position, heading);
		this.pace = 0.85F + 0.05F * id;
	}

	/** The camera that the lead car drives with; cars behind it are not drawn. */
	public static void setTrack(ChaseCamera2 camera) {
		view = camera;
	}

	public static void releasePool() {
		view = null;
	}

	protected final void createNode(World world, int model) {
		Group car = (Group) ResourceCache.load("car" + model + ".m3g", true);
		if (car instanceof World) {
			Node root = car.getChild(0);
			car.removeChild(root);
			car = (Group) root;
		}
		world.addChild(car);
		node = car;
	}

	/** Places the car on the track from its start position: lap -1, before the start line. */
	protected final void init() {
		float[] point = new float[2];
		float best = Float.MAX_VALUE;
		for (int i = 0; i < count; i++) {
			context.getPoint(Track.POINT_CONTROL, i, point);
			float dx = posX - point[0];
			float dy = posY - point[1];
			float along = dx * context.slopeX[i] + dy * context.slopeY[i];
			float across = dx * context.slopeY[i] - dy * context.slopeX[i];
			if (along >= 0.0F && along <= context.getSegmentLength(i) && Math.abs(across) < best) {
				best = Math.abs(across);
				accel = context.getCumulativeLength(i - 1) + along;
				radius = across;
			}
		}
		typeId = -1;
		velZ = accel - context.totalLength;
	}

	final void update2(int elapsed) {
		raceTime += elapsed;
		accel += distance;
		if (accel >= context.totalLength) {
			accel -= context.totalLength;
			typeId++;
			if (typeId == poolSize && finishTime == 0) {
				finishTime = raceTime;
			}
		} else if (accel < 0.0F) {
			accel += context.totalLength;
			typeId--;
		}
		int segment = 0;
		while (segment < count - 1 && accel > context.getCumulativeLength(segment)) {
			segment++;
		}
		float target = pace * context.scaledValues[segment + 1 < count ? segment + 1 : 0];
		if (distance < target) {
			distance += getScale();
		} else {
			distance -= 0.022994999F;
		}
		// Bumps push the car sideways; it stays on the track.
		radius = Math.max(-0.4F, Math.min(0.4F, radius));
		float[] point = new float[3];
		context.interpolate(accel, segment, point);
		posX = point[0] + radius * context.slopeY[segment];
		posY = point[1] - radius * context.slopeX[segment];
		velZ = typeId * context.totalLength + accel;
		node.setTranslation(posX, posY, posZ);
		// interpolate's heading turns the other way round from the cars' headings.
		node.setOrientation(-point[2], 0.0F, 0.0F, 1.0F);
		if (view != null) {
			float heading = view.getHeading() * 0.017453292F;
			float ahead = -(posX - pool[0].posX) * (float) Math.sin(heading) + (posY - pool[0].posY) * (float) Math.cos(heading);
			node.setRenderingEnable(ahead > -1.0F);
		}
	}

	/**
	 * The race time at the finish: the real one once it has done all the laps, else the time so
	 * far scaled up to the whole race distance.
	 */
	public final int getType() {
		if (finishTime > 0) {
			return finishTime;
		}
		if (velZ <= 0.0F) {
			return Integer.MAX_VALUE;
		}
		return (int) (raceTime * (poolSize * context.totalLength / velZ));
	}

	public final void update(int state) {
		super.state = state;
	}

	public final void clearRefs() {
		((Group) node.getParent()).removeChild(node);
		super.clearRefs();
	}
}
