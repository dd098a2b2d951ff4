/*
 * Loads a track's 3D group and its binary layout file, then precomputes per-point geometry for
 * following the racing line and for rendering only the mesh segments near the car. Reading the
 * file fills the point arrays and then derives deltas, angles, segment lengths, slopes and
 * headings before looking up the segment nodes. interpolate uses cumulativeLengths to place a
 * distance inside a segment. advanceSegment and retreatSegment move currentIndex when the car
 * enters the next or previous node box, keeping three segments rendered around it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

public class Track
{
	private Group trackGroup;

	/**
	 * Half-width of the dead band used by compareToTolerance; set to 0.5 on each load.
	 */
	private float tolerance;
	private int pointCount;
	private float[] controlPoints; /* x0, y0, x1, y1, ... */
	/**
	 * Start and end points share the interleaved x,y layout of controlPoints, with pointCount
	 * pairs each.
	 */
	private float[] endPoints;
	private float[] startPoints;

	/**
	 * Map world coordinates into the track's own space through normalizeX and normalizeY.
	 */
	private float offsetX, offsetY, scaleX, scaleY;

	private int nodeCount;
	/**
	 * Only currentIndex and its two neighbours, with wraparound, render at once.
	 */
	private Node[]  segments;
	/**
	 * Axis-aligned boxes per node; entering the box of the next or previous node moves
	 * currentIndex.
	 */
	private float[][] nodeStart;
	private float[][] nodeEnd;
	private float[][] waypoints = new float[10][3];
	private float[] waypointTimes = new float[10];

	private int currentIndex;

	/**
	 * Fixed at 50 entries; readTrackFile always reads 50, so checkpointCount only says how many of
	 * them are meaningful.
	 */
	protected int[][] checkpoints = new int[50][3];
	protected int checkpointCount;

	/**
	 * per-point values read from the track file, scaled by a constant factor
	 */
	protected float[] targetSpeeds;

	/**
	 * end - start, for each track point
	 */
	private float[] deltas;
	/**
	 * normalized deltas
	 */
	protected float[] unitDeltas;

	private float[] startAngles;
	private float[] endAngles;
	protected float[] controlAngles;

	private float[] segmentLengths;
	private float[] cumulativeLengths; /* length from the first point to the end of the ith segment */
	protected float totalLength;

	protected float[] slopeX; /* (x(i+1) - x(i)) / segment length, for each point i */
	protected float[] slopeY;

	/**
	 * Travel direction of each segment in degrees.
	 */
	private float[] headings;

	/**
	 * Change in control angle from the previous point, with point 0 compared against the last so
	 * the loop closes.
	 */
	private float[] controlAngleDeltas;

	/* group child index for each track id */
	public static final int[] childIndices = { 5, 0, 6 };

	static
	{
		/* unused */
		int[][] table = { { 423495363, 376589540, 694557702, 620703724, 255829739, 940331672, 212440961, 740541062 },
				{ 231533785, 1070442440, 951774359, 663215809, 891880457, 70828427, 780847517, 299493075, 238152822,
				128586502, 591654072, 488706789, 114332324, 478055058, 706719706, 848827076 }, new int[0] };
	}

	public Track()
	{
	}

	/**
	 * Drops every array so the track can be collected; any getter called afterwards throws
	 * NullPointerException until loadTrack runs again, which makes them anew.
	 */
	public final void release()
	{
		trackGroup = null;
		controlPoints = null;
		endPoints = null;
		startPoints = null;
		segments = null;
		nodeStart = null;
		nodeEnd = null;
		waypointTimes = null;
		waypoints = null;
		deltas = null;
		unitDeltas = null;
		startAngles = null;
		endAngles = null;
		controlAngles = null;
		segmentLengths = null;
		cumulativeLengths = null;
		slopeX = null;
		slopeY = null;
		headings = null;
		controlAngleDeltas = null;
		checkpoints = null;
		checkpointCount = 0;
		targetSpeeds = null;
	}

	public final int getPointCount()
	{
		return pointCount;
	}

	public final float getAngle(int which, int i)
	{
		return which == 1 ? startAngles[i] : endAngles[i];
	}

	public final void loadTrack(World w, int id)
	{
		System.out.println("Loading track " + id);
		trackGroup = (Group)ResourceCache.load("track" + id + ".m3g");
		trackGroup.getChild(childIndices[id]);

		try
		{
			// Read errors are swallowed, so loading continues with whatever fields were set before
			// the failure.
			readTrackFile("track" + id + ".track");
		}
		catch (java.io.IOException ioe)
		{
		}

		// The node found in the world by that id is removed from the track group before the group
		// is added to the world.
		trackGroup.removeChild((Node)w.find(236234086));
		tolerance = 0.5f;
		w.addChild(trackGroup);
	}


	private static final String TRACK_SIGNATURE = "AJTrackBin_v01";
	private static final float SCALE_FACTOR = 0.0025f;

	/**
	 * The file layout is read strictly in order: signature, point count, 10 waypoints, 10 times,
	 * three point arrays, node boxes, 50 checkpoints, per-point values, then offset and scale;
	 * reordering any read shifts every later field.
	 */
	private void readTrackFile(String filename) throws java.io.IOException
	{
		java.io.DataInputStream d = new java.io.DataInputStream(Track.class.getResourceAsStream('/' + filename));

		GameUtil.skipUntil(d, TRACK_SIGNATURE);

		pointCount = d.readInt();
		// Fresh arrays are made because release may have nulled them.
		waypoints = new float[10][3];
		waypointTimes = new float[10];
		checkpoints = new int[50][3];
		for (int j, i = 0; i < 10; ++i)
			for (j = 0; j < 3; ++j)
				waypoints[i][j] = d.readFloat();
		for(int i = 0; i < 10; ++i)
			waypointTimes[i] = d.readFloat();
		// Each point array holds x,y pairs, so m is twice pointCount.
		int m = 2 * pointCount;
		controlPoints = new float[m];
		startPoints = new float[m];
		endPoints = new float[m];
		for(int i = 0; i < m; ++i)
			controlPoints[i] = d.readFloat();
		for(int i = 0; i < m; ++i)
			startPoints[i] = d.readFloat();
		for(int i = 0; i < m; ++i)
			endPoints[i] = d.readFloat();
		// Sizes the node boxes; initSegments later sets nodeCount again from the child count of
		// the track info group.
		nodeCount = d.readInt();
		nodeStart = new float[nodeCount][2];
		nodeEnd = new float[nodeCount][2];
		for (int j, i = 0; i < nodeCount; ++i)
			for(j = 0; j < 2; ++j)
				nodeStart[i][j] = d.readFloat();
		for (int j, i = 0; i < nodeCount; ++i)
			for (j = 0; j < 2; ++j)
				nodeEnd[i][j] = d.readFloat();
		checkpointCount = d.readInt();
		// Always reads 50 checkpoints regardless of checkpointCount, to stay aligned with the
		// fixed-size block in the file.
		for (int j, i = 0; i < 50; ++i)
			for (j = 0; j < 3; ++j)
				checkpoints[i][j] = d.readInt();
		targetSpeeds = new float[pointCount];
		for (int i = 0; i < pointCount; ++i)
			targetSpeeds[i] = SCALE_FACTOR * d.readFloat();
		offsetX = d.readFloat();
		offsetY = d.readFloat();
		scaleX = d.readFloat();
		scaleY = d.readFloat();

		try
		{
			d.close();
		}
		catch (java.io.IOException ioe)
		{
		}
		// Order matters: computeControlAngleDeltas needs controlAngles from computeAngles, and
		// getPoint for deltas needs computeDeltas.
		computeDeltas();
		computeAngles();
		computeSegments();
		computeControlAngleDeltas();
		initSegments(trackGroup);
	}

	private void computeDeltas()
	{
		deltas = new float[pointCount << 1];
		unitDeltas = new float[pointCount << 1];
		for (int i = 0; i < pointCount; ++i)
		{
			int j = i << 1;
			deltas[j] = endPoints[j] - startPoints[j];
			deltas[j + 1] = endPoints[j + 1] - startPoints[j + 1];
			// Example: start (0,0) and end (3,4) give delta (3,4), distance 5 and unit (0.6, 0.8).
			float dist = RaceHud.distance(startPoints[j], startPoints[j + 1], endPoints[j], endPoints[j + 1]);
			unitDeltas[j] = deltas[j] / dist;
			unitDeltas[j + 1] = deltas[j + 1] / dist;
		}
	}

	private void computeControlAngleDeltas()
	{
		controlAngleDeltas = new float[pointCount];
		controlAngleDeltas[0] = controlAngles[0] - controlAngles[pointCount - 1];
		for (int i = 1; i < pointCount; ++i)
			controlAngleDeltas[i] = controlAngles[i] - controlAngles[i - 1];
	}

	private void computeSegments()
	{
		totalLength = 0;
		segmentLengths = new float[pointCount];
		cumulativeLengths = new float[pointCount];
		slopeX = new float[pointCount];
		slopeY = new float[pointCount];
		headings = new float[pointCount];

		for (int j, i = 0; i < pointCount; ++i)
		{
			j = i << 1;
			float x0 = controlPoints[j];
			float y0 = controlPoints[j + 1];
			// The modulo joins the last point back to point 0, so the line is a closed loop.
			float x1 = controlPoints[(j + 2) % (pointCount << 1)];
			float y1 = controlPoints[(j + 3) % (pointCount << 1)];
			segmentLengths[i] = RaceHud.distance(x0, y0, x1, y1);
			totalLength += segmentLengths[i];
			// E.g. segment lengths 10, 20, 30 give cumulative 10, 30, 60 and totalLength 60.
			cumulativeLengths[i] = totalLength;

			slopeX[i] = (x1 - x0) / segmentLengths[i];
			slopeY[i] = (y1 - y0) / segmentLengths[i];
			// 57.29578 converts radians to degrees; negating and adding 90 makes a segment along
			// +y head 0, along +x head 90 and along -x head 270.
			headings[i] = -RaceHud.atan2(y1 - y0, x1 - x0) * 57.29578f + 90;
			if (headings[i] < 0)
				headings[i] += 360.0f;
		}
	}

	private void computeAngles()
	{
		float[] a = new float[2];
		float[] b = new float[2];
		float[] temp = new float[2];
		startAngles = new float[pointCount];
		endAngles = new float[pointCount];
		controlAngles = new float[pointCount];

		int prev;
		for (int i = 0; i < pointCount; ++i)
		{
			prev = i - 1;
			if (prev < 0)
				prev = pointCount - 1;
			// Start and end angles measure the vector from the previous point with angleBetween,
			// taking 360 minus it when the vector has negative y.
			getPoint(POINT_START, i, a);
			getPoint(POINT_START, prev, b);
			RaceHud.subtractVector(temp, a, b);
			startAngles[i] = RaceHud.angleBetween(temp) * 57.29578f;
			if (temp[1] < 0.0f)
				startAngles[i] = 360.0f - startAngles[i];
		}

		for (int i = 0; i < pointCount; ++i)
		{
			prev = i - 1;
			if (prev < 0)
				prev = pointCount - 1;
			getPoint(POINT_END, i, a);
			getPoint(POINT_END, prev, b);
			RaceHud.subtractVector(temp, a, b);
			endAngles[i] = RaceHud.angleBetween(temp) * 57.29578f;
			if (temp[1] < 0.0f)
				endAngles[i] = 360.0f - endAngles[i];
		}

		for (int i = 0; i < pointCount; ++i)
		{
			prev = i - 1;
			if (prev < 0)
				prev = pointCount - 1;
			getPoint(POINT_CONTROL, i, a);
			getPoint(POINT_CONTROL, prev, b);
			RaceHud.subtractVector(temp, a, b);
			// Control angles use atan2 instead, adding 360 when y is negative.
			controlAngles[i] = RaceHud.atan2(temp[1], temp[0]) * 57.29578f;
			if (temp[1] < 0)
				controlAngles[i] += 360;
		}
	}

	public static final int POINT_CONTROL = 0;
	public static final int POINT_START   = 1;
	public static final int POINT_END     = 2;
	public static final int POINT_DELTA   = 3;

	public final void getPoint(int which, int i, float[] out)
	{
		// Point numbers become array slots: doubling gives the x slot, and y follows it.
		i <<= 1;
		float[] a = null;
		switch (which)
		{
		case POINT_CONTROL:
			a = controlPoints;
			break;
		case POINT_START:
			a = startPoints;
			break;
		case POINT_END:
			a = endPoints;
			break;
		case POINT_DELTA:
			a = deltas;
			break;
		}
		out[0] = a[i];
		out[1] = a[i + 1];
	}

	/**
	 * distance runs from the start of the loop; subtracting the length before segment i gives how
	 * far into it the position is, which then moves along the segment's unit slope from its
	 * control point. Example: cumulative 10, 30 and distance 18 in segment 1 gives 8 units along
	 * it, and out[2] gets the heading.
	 */
	public final float interpolate(float distance, int i, float[] out)
	{
		float slope = distance - getCumulativeLength(i - 1);
		out[0] = controlPoints[i << 1] + slope * slopeX[i];
		out[1] = controlPoints[(i << 1) + 1] + slope * slopeY[i];
		out[2] = headings[i];
		return slope;
	}

	public final int compareToTolerance(float distance)
	{
		// With tolerance 0.5, a distance of 0.3 gives 0 and 0.7 gives 1.
		if (distance > tolerance)
			return 1;
		else if (distance < -tolerance)
			return -1;
		else
			return 0;
	}

	public final float getCumulativeLength(int i)
	{
		if (i < 0)
			return 0;
		else
			return cumulativeLengths[i];
	}

	public final float getSegmentLength(int i)
	{
		// A negative index wraps to the last segment, while getCumulativeLength returns 0 for the
		// same index.
		if (i < 0)
			return segmentLengths[pointCount - 1];
		else
			return segmentLengths[i];
	}

	public final float getWaypoint(int i, float[] out)
	{
		RaceHud.copyVector(out, waypoints[i]);
		return waypointTimes[i];
	}

	private void initSegments(Group trackGroup)
	{
		Group trackInfo = (Group)trackGroup.find(903620404);
		nodeCount = trackInfo.getChildCount();

		segments = new Node[nodeCount];
		for (int i = 0; i < nodeCount; ++i)
		{
			// Names are Trozo plus a two-digit 1-based number, e.g. index 0 finds Trozo01 and
			// index 11 finds Trozo12.
			segments[i] = GameUtil.findTransformGroup(trackInfo, "Trozo" + (i + 1 < 10 ? "0" : "") + (i + 1), true);
			// At first only segments 0, 1 and the last render, the window around currentIndex 0.
			segments[i].setRenderingEnable(i < 2 || i == nodeCount - 1);
		}
		currentIndex = 0;
	}

	public final void advanceSegment(float x, float y)
	{
		// Example with 10 nodes at currentIndex 9: shown wraps to 1, the tested box is 0, and on
		// entry node 8 is hidden.
		int shown = currentIndex + 2;
		if (shown >= nodeCount)
			shown -= nodeCount;
		int idx = currentIndex + 1;
		if (idx >= nodeCount)
			idx -= nodeCount;

		if (isInside(x, y, nodeStart[idx], nodeEnd[idx]))
		{
			int hidden = currentIndex - 1;
			if (hidden < 0)
				hidden += nodeCount;
			segments[hidden].setRenderingEnable(false);
			currentIndex = idx;
			segments[shown].setRenderingEnable(true);
		}
	}

	public final void retreatSegment(float x, float y)
	{
		// Mirrors advanceSegment: tests the previous box, hides the node ahead and shows the one
		// two behind.
		int shown = currentIndex - 2;
		if (shown < 0)
			shown += nodeCount;
		int idx = currentIndex - 1;
		if (idx < 0)
			idx += nodeCount;

		if (isInside(x, y, nodeStart[idx], nodeEnd[idx]))
		{
			int hidden = currentIndex + 1;
			if (hidden >= nodeCount)
				hidden -= nodeCount;
			segments[hidden].setRenderingEnable(false);
			currentIndex = idx;
			segments[shown].setRenderingEnable(true);
		}
	}

	private static boolean isInside(float x, float y, float[] min, float[] max)
	{
		// Bounds are inclusive on all four sides.
		if (y <= max[1] && y >= min[1] && x <= max[0] && x >= min[0])
			return true;
		else
			return false;
	}

	public final float normalizeX(float x)
	{
		// E.g. offset 100 and scale 50 map x 150 to 1.
		return (x - offsetX) / scaleX;
	}

	public final float normalizeY(float y)
	{
		return (y - offsetY) / scaleY;
	}

}
