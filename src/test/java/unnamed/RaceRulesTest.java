/*
 * Tests track geometry, segment visibility and race rules on the game's own track models and on
 * races stepped by hand at 90 ms a frame. The track helper builds a track into a fresh M3G world;
 * the race helper starts a GameScene on the idle game with diagonal key input and steps it until
 * state 3, so each race test begins with SceneActor.pool, SceneActor.track and
 * SceneActor.standings set.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

import org.junit.Test;

public class RaceRulesTest {
	/** A track as Track.loadTrack builds it into a new world; the model is loaded anew. */
	private static Track track(World world, int id) {
		ResourceCache.unload("track" + id + ".m3g");
		Track track = new Track();
		track.loadTrack(world, id);
		return track;
	}

	private static GameScene race(int track) throws Exception {
		ResourceCache.unload("track" + track + ".m3g");
		GameData.selectedTrack = track;
		GameState.setInput(new DiagonalKeyInput());
		GameScene scene = new GameScene(1);
		scene.start(Game.idle());
		// State 3 follows one warm-up frame and 3000 ms of countdown: 34 frames of 90 ms give 3060
		// ms, the first total at or past 3000, so 35 updates in all.
		while (scene.state < 3) {
			scene.update(90);
		}
		return scene;
	}

	@Test
	public void aShippedTrackIsAClosedLoopWithHeadingsAlongItsPoints() {
		Track track = track(new World(), 1);
		int n = track.getPointCount();
		float[] a = new float[2];
		float[] b = new float[2];
		float sum = 0;
		// Sums the straight distances between consecutive control points, and (i + 1) % n links
		// the last point back to point 0 so the whole loop is counted.
		for (int i = 0; i < n; i++) {
			track.getPoint(Track.POINT_CONTROL, i, a);
			track.getPoint(Track.POINT_CONTROL, (i + 1) % n, b);
			sum += RaceHud.distance(a[0], a[1], b[0], b[1]);
		}
		assertEquals(sum, track.totalLength, 0.01);
		assertEquals(track.totalLength, track.getCumulativeLength(n - 1), 0.01);
		float[] end = new float[3];
		// Interpolating at the full length on the last segment must land on point 0, so the loop
		// closes with no gap.
		track.interpolate(track.totalLength, n - 1, end);
		track.getPoint(Track.POINT_CONTROL, 0, a);
		assertEquals(a[0], end[0], 0.01);
		assertEquals(a[1], end[1], 0.01);
		// Track 1 is an ellipse driven anticlockwise from its right end: first north, then west.
		float[] out = new float[3];
		track.interpolate(0, 0, out);
		// Headings 0 and 360 are the same direction, so the smaller of out[2] and 360 - out[2] is
		// the distance from heading 0; 355 gives 5.
		assertEquals(0, Math.min(out[2], 360 - out[2]), 10);
		// At the cumulative length where segment n / 4 begins, a quarter of the points round, the
		// heading must be within 10 of 270.
		track.interpolate(track.getCumulativeLength(n / 4 - 1), n / 4, out);
		assertEquals(270, out[2], 10);
	}

	@Test
	public void aReleasedTrackLoadsAnotherTrack() {
		Track track = track(new World(), 0);
		int points = track.getPointCount();
		// Release must clear the first track's data: loading track 1 into the same object then
		// gives its own point count and lengths that agree again, which needs tracks 0 and 1 to
		// differ in point count.
		track.release();
		ResourceCache.unload("track1.m3g");
		track.loadTrack(new World(), 1);
		assertTrue(track.getPointCount() != points);
		assertEquals(track.totalLength, track.getCumulativeLength(track.getPointCount() - 1), 0.01);
	}

	@Test
	public void theVisibleSegmentsMoveWithTheCarBothWays() {
		World world = new World();
		Track track = track(world, 0);
		int n = track.getPointCount();
		float[] p = new float[2];
		track.getPoint(Track.POINT_CONTROL, 1, p);
		// Advancing to point 1 hides segment n and shows segment 3; retreating to point 0 shows n
		// and hides 3 again.
		track.advanceSegment(p[0], p[1]);
		assertFalse(segment(world, n).isRenderingEnabled());
		assertTrue(segment(world, 3).isRenderingEnabled());
		track.getPoint(Track.POINT_CONTROL, 0, p);
		track.retreatSegment(p[0], p[1]);
		assertTrue(segment(world, n).isRenderingEnabled());
		assertFalse(segment(world, 3).isRenderingEnabled());
	}

	private static Node segment(World world, int number) {
		// Node names pad the number to two digits: 3 gives Trozo03Transform, 12 gives
		// Trozo12Transform.
		return (Node) GameUtil.findObject(world, "Trozo" + (number < 10 ? "0" : "") + number + "Transform");
	}

	@Test
	public void reversingOverTheStartLineTakesTheLapBack() throws Exception {
		GameScene scene = race(1);
		CarEntity lead = (CarEntity) SceneActor.pool[0];
		// Steps until lap is 0 or more, so the lead car has crossed the start line once.
		while (lead.lap < 0) {
			scene.update(90);
		}
		float[] p = new float[2];
		SceneActor.track.getPoint(Track.POINT_CONTROL, 0, p);
		// Set 0.3 in y from point 0 with no throttle, one update must take the crossing back: lap
		// returns to -1 and point 0 is next again.
		lead.posY = p[1] - 0.3F;
		lead.throttle = 0;
		lead.update(90);
		assertEquals(-1, lead.lap);
		assertEquals(0, lead.nextSegment);
	}

	@Test
	public void hittingTheEdgeSteeplySpinsTheCarUnderTheCrashCameraUntilItEasesBack() throws Exception {
		GameScene scene = race(1);
		CarEntity lead = (CarEntity) SceneActor.pool[0];
		for (int i = 0; i < 20; i++) {
			scene.update(90);
		}
		// A 90-degree turn plus a sideways move of 1 - lateralOffset puts the car on the edge at a
		// steep angle; one update must start a spin and switch to the crash camera.
		lead.heading += 90;
		lead.posX += 1.0F - lead.lateralOffset;
		lead.update(90);
		assertTrue(lead.spinDirection != 0);
		assertTrue(scene.world.getActiveCamera() instanceof CrashCamera);
		int frames = 0;
		// The chase camera must return within 200 frames, and by then the spin must be over.
		while (!(scene.world.getActiveCamera() instanceof ChaseCamera)) {
			scene.update(90);
			assertTrue(++frames < 200);
		}
		assertEquals(0, lead.spinDirection);
	}

	/** Halfway round track 1 the edges head nearly south, where headings wrap from 180 to -180. */
	@Test
	public void scrapingAnEdgeAtAHeadingAcrossTheWrapIsNoCrash() throws Exception {
		GameScene scene = race(1);
		CarEntity lead = (CarEntity) SceneActor.pool[0];
		int n = SceneActor.track.getPointCount();
		while (lead.nextSegment != n / 2) {
			scene.update(90);
		}
		// The edge heading is the track angle less 90, taken into the range up to 180 by removing
		// 360 once.
		float edge = SceneActor.track.getAngle(1, lead.nextSegment) - 90.0F;
		if (edge > 180.0F) {
			edge -= 360.0F;
		}
		// 30 degrees off the edge, on the other side of the wrap
		lead.heading = edge > 0 ? edge - 330.0F : edge + 330.0F;
		// Example: edge 170 gives heading -160, which is 200, that is 170 + 30; edge -175 gives
		// 155, which is -175 - 30. The car is then moved out by 1 - lateralOffset along (slopeY,
		// -slopeX), across the segment's direction.
		float out = 1.0F - lead.lateralOffset;
		lead.posX += out * SceneActor.track.slopeY[lead.segment];
		lead.posY -= out * SceneActor.track.slopeX[lead.segment];
		// The headings differ by 330 as plain numbers but by only 30 as directions, so this must
		// count as a graze, not a steep hit.
		lead.update(90);
		assertEquals(0, lead.spinDirection);
		// snapped along the edge
		assertEquals(edge, lead.heading, 0.01);
	}

	@Test
	public void aCarBumpingIntoAnotherOnTheSameLapSlowsToHalfItsSpeed() throws Exception {
		GameScene scene = race(1);
		CarEntity lead = (CarEntity) SceneActor.pool[0];
		while (lead.lap < 0) {
			scene.update(90);
		}
		// The other car is the one whose rank is one lower than the lead's, or one higher when the
		// lead's rank is 0.
		SceneActor other = SceneActor.pool[SceneActor.standings[lead.rank > 0 ? lead.rank - 1 : lead.rank + 1]];
		other.lap = lead.lap;
		// Put 0.2 behind the lead on the same lap and lateral offset; after one update of the lead
		// alone, the other's throttle must read 0.09 and the lead's below 0.1, so that one update
		// changes both cars.
		other.lapDistance = lead.lapDistance - 0.2F;
		other.lateralOffset = lead.lateralOffset;
		other.throttle = 0.1F;
		lead.throttle = 0.4F;
		lead.blinkTimer = 0;
		lead.update(90);
		assertEquals(0.09F, other.throttle, 0.001);
		assertTrue(lead.throttle < 0.1F);
	}

	@Test
	public void opponentsFinishTimesFollowTheRaceOrder() throws Exception {
		GameScene scene = race(2);
		for (int i = 0; i < 300; i++) {
			scene.update(90);
		}
		for (int a = 1; a < 4; a++) {
			for (int b = 1; b < 4; b++) {
				// For every pair of opponents 1 to 3, the one with more race distance must have
				// the smaller race time.
				if (SceneActor.pool[a].raceDistance > SceneActor.pool[b].raceDistance) {
					assertTrue(SceneActor.pool[a].getRaceTime() < SceneActor.pool[b].getRaceTime());
				}
			}
		}
		// before the start line no time can be told
		SceneActor.pool[1].raceDistance = -0.5F;
		assertEquals(Integer.MAX_VALUE, SceneActor.pool[1].getRaceTime());
	}

	@Test
	public void theCountdownEndsExactlyAtThreeSeconds() throws Exception {
		Game.start();
		Track track = track(new World(), 0);
		RaceHud hud = new RaceHud(1, new SceneActor[1], track, 3, track.totalLength, 0);
		// The countdown adds up the elapsed ms: 2999 leaves it running, one more ms reaches
		// exactly 3000 and ends it, and later calls keep reporting it ended.
		assertFalse(hud.updateCountdown(2999));
		assertTrue(hud.updateCountdown(1));
		assertTrue(hud.updateCountdown(90));
	}
}
