package unnamed;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

/**
 * An opponent car: it keeps its lane and drives along the track's centre line at the track's
 * target speeds, scaled by its own pace.
 */
final class CarSprite extends SceneActor {
	private static ChaseCamera camera;
	private float pace;
	private int raceTime;
	private int finishTime;

	CarSprite(int id, World world, int model, float[] position, float heading) {
		super(id, world, model, position, heading);
		// Pace rises with the id: id 0 gives 0.85, id 1 gives 0.90 and id 3 gives 1.00 of each
		// target speed.
		this.pace = 0.85F + 0.05F * id;
	}

	/** The camera that the lead car drives with; cars behind it are not drawn. */
	public static void setCamera(ChaseCamera camera) {
		camera = camera;
	}

	public static void releaseCamera() {
		camera = null;
	}

	protected final void createNode(World world, int model) {
		Group car = (Group) ResourceCache.load("car" + model + ".m3g", true);
		// M3G refuses a World as a child, and a node that still has a parent. So the first child
		// is unlinked from the loaded World and used as the car.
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
		for (int i = 0; i < pointCount; i++) {
			track.getPoint(Track.POINT_CONTROL, i, point);
			float dx = posX - point[0];
			float dy = posY - point[1];
			float along = dx * track.slopeX[i] + dy * track.slopeY[i];
			float across = dx * track.slopeY[i] - dy * track.slopeX[i];
			// The car is projected onto each segment. Of the segments whose span the projection
			// falls within, the nearest one sideways is kept.
			if (along >= 0.0F && along <= track.getSegmentLength(i) && Math.abs(across) < best) {
				best = Math.abs(across);
				lapDistance = track.getCumulativeLength(i - 1) + along;
				lateralOffset = across;
			}
		}
		lap = -1;
		// Lap -1 makes the race distance negative before the line; for example, lapDistance 3 on a
		// 100-long track gives -97.
		raceDistance = lapDistance - track.totalLength;
	}

	final void update(int elapsed) {
		raceTime += elapsed;
		// Throttle is a distance per update and does not depend on elapsed.
		lapDistance += throttle;
		// Only one lap length is wrapped per step.
		if (lapDistance >= track.totalLength) {
			lapDistance -= track.totalLength;
			lap++;
			// The finish time is recorded once, the first time the lap count reaches raceLaps.
			if (lap == raceLaps && finishTime == 0) {
				finishTime = raceTime;
			}
		} else if (lapDistance < 0.0F) {
			lapDistance += track.totalLength;
			lap--;
		}
		int segment = 0;
		// This finds the first segment whose cumulative length reaches lapDistance, capped at
		// pointCount - 1.
		while (segment < pointCount - 1 && lapDistance > track.getCumulativeLength(segment)) {
			segment++;
		}
		// The car aims at the next point's speed; the last segment wraps to point 0.
		float target = pace * track.targetSpeeds[segment + 1 < pointCount ? segment + 1 : 0];
		if (throttle < target) {
			throttle += getAcceleration();
		} else {
			throttle -= 0.022994999F;
		}
		// Bumps push the car sideways; it stays on the track.
		lateralOffset = Math.max(-0.4F, Math.min(0.4F, lateralOffset));
		float[] point = new float[3];
		track.interpolate(lapDistance, segment, point);
		posX = point[0] + lateralOffset * track.slopeY[segment];
		posY = point[1] - lateralOffset * track.slopeX[segment];
		raceDistance = lap * track.totalLength + lapDistance;
		node.setTranslation(posX, posY, posZ);
		// interpolate's heading turns the other way round from the cars' headings.
		node.setOrientation(-point[2], 0.0F, 0.0F, 1.0F);
		if (camera != null) {
			float radians = camera.getHeading() * 0.017453292F;
			// This is the distance ahead of pool[0] along the camera heading. A car more than 1
			// unit behind is not rendered.
			float ahead = -(posX - pool[0].posX) * (float) Math.sin(radians) + (posY - pool[0].posY) * (float) Math.cos(radians);
			node.setRenderingEnable(ahead > -1.0F);
		}
	}

	/**
	 * The race time at the finish: the real one once it has done all the laps, else the time so
	 * far scaled up to the whole race distance.
	 */
	public final int getRaceTime() {
		if (finishTime > 0) {
			return finishTime;
		}
		// A car that has not crossed the start line has no time; Integer.MAX_VALUE shows as
		// "--:--:--".
		if (raceDistance <= 0.0F) {
			return Integer.MAX_VALUE;
		}
		// For example, 60000 ms at half the race distance gives 120000 ms.
		return (int) (raceTime * (raceLaps * track.totalLength / raceDistance));
	}

	public final void setRank(int rank) {
		super.rank = rank;
	}

	public final void clearRefs() {
		((Group) node.getParent()).removeChild(node);
		super.clearRefs();
	}
}
