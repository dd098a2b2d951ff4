/*
 * Keeps a camera behind the car inside two groups under the world root: the outer group is shifted
 * with speed and turning, and the inner one rolls the view. Each update turns the change in
 * heading since the last update, scaled by speed, into a smoothed pan and roll, then scrolls the
 * background crop by the roll. CarSprite reads getHeading to hide cars behind the lead car.
 */
package unnamed;

import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;

public final class ChaseCamera extends Camera {
  /**
   * Only index 0 of each offset table is read; it supplies the x, y and z
   * translation in the constructor.
   */
  public static final float[] originOffset = {0.0f, 0.0f, 0.0f, 0.0f};
  /**
   * CrashCamera.follow also eases toward -aheadOffset[0] behind the car and sideOffset[0] above
   * it.
   */
  public static final float[] aheadOffset = {-0.636f, 0.1f, -0.636f, -0.636f};
  public static final float[] sideOffset = {0.054f, 0.074f, 0.074f, 0.074f};
  private Group worldRoot;
  private Group rollGroup;
  private Group pitchGroup;
  private int mode = 0;
  private float targetHeading;
  private float heading;
  private float panX;
  private float height;
  private float depth;
  private float speed;
  private float lastPanX;
  private float lastRoll;
  private Background background;
  private float cropX = 280.0f;

  ChaseCamera(Group worldRoot, float heading, Background background, float aspect) {
    this.worldRoot = worldRoot;
    this.background = background;
    this.heading = heading;
    this.targetHeading = heading;
    this.lastRoll = 0.0f;
    setPerspective(39.0f, aspect, 0.2f, 25.0f);
    this.rollGroup = new Group();
    this.pitchGroup = new Group();
    this.worldRoot.addChild(this.pitchGroup);
    this.pitchGroup.addChild(this.rollGroup);
    this.rollGroup.addChild(this);
    this.panX = 0.0f;
    this.lastPanX = this.panX;
    this.height = 0.0f;
    this.depth = 0.0f;
    // M3G cameras look down their -z axis; this turn about x makes this one look along +y with +z
    // up.
    setOrientation(90.0f, 1.0f, 0.0f, 0.0f);
    setTranslation(originOffset[0], aheadOffset[0], sideOffset[0]);
    this.background.setCrop((int) this.cropX, 0, 300, 256);
  }

  public final void update() {
    float panOffset;
    // targetHeading holds the heading of the previous update, so diff is the previous heading
    // minus the current one.
    float diff = this.targetHeading - this.heading;
    // Across the 0/360 seam the difference is wrapped and not doubled: previous 350 and current 10
    // give 340, then target -10 and diff -20.
    if (Math.abs(diff) > 180.0f) {
      this.targetHeading += diff < 0.0f ? 360.0f : -360.0f;
      diff = this.targetHeading - this.heading;
    } else {
      diff *= 2.0f;
    }
    float speedRatio = this.speed / 0.775f;
    if (diff == 0.0f) {
      this.panX = 0.0f;
    } else {
      if (diff > 11.46f) {
        diff = 11.46f;
      } else if (diff < -11.46f) {
        diff = -11.46f;
      }
      if (this.speed > 0.26999998f) {
        this.panX = diff * 0.017453292f * speedRatio;
      } else {
        this.panX = diff * 0.017453292f * (1.0f - speedRatio);
      }
    }
    this.height = -this.speed * 1.0555556f;
    this.depth = this.speed * 0.17777778f;
    if (this.speed > 0.26999998f) {
      panOffset = diff * speedRatio;
    } else {
      panOffset = diff * (1.0f - speedRatio);
    }
    // Each value is the mean of the new one and last frame's, so a turn dies out in halving steps,
    // snapped to zero below 1e-4.
    float roll = (panOffset + this.lastRoll) * 0.5f;
    this.panX = (this.panX + this.lastPanX) * 0.5f;
    if (Math.abs(roll) < 1.0E-4f) {
      roll = 0.0f;
    }
    if (Math.abs(this.panX) < 1.0E-4f) {
      this.panX = 0.0f;
    }
    this.rollGroup.setOrientation(roll, 0.0f, 0.0f, 1.0f);
    this.pitchGroup.setTranslation(this.panX, this.height, this.depth);
    // The crop moves three pixels per degree of roll and wraps once into 0..300: 298 plus 3 times
    // 2 gives 304, stored as 4.
    this.cropX += 3.0f * roll;
    if (this.cropX < 0.0f) {
      this.cropX += 300.0f;
    } else if (this.cropX >= 300.0f) {
      this.cropX -= 300.0f;
    }
    this.background.setCrop((int) this.cropX, 0, 300, 256);
    this.targetHeading = this.heading;
    this.lastRoll = roll;
    this.lastPanX = this.panX;
  }

  /**
   * Undoes the constructor's nesting; update must not run afterwards, as the groups are gone.
   */
  public final void detach() {
    this.worldRoot.removeChild(this.pitchGroup);
    this.pitchGroup.removeChild(this.rollGroup);
    this.rollGroup.removeChild(this);
    this.worldRoot = null;
    this.pitchGroup = null;
    this.rollGroup = null;
    this.background = null;
  }

  public final float getHeading() {
    return this.heading;
  }

  public final void setSpeed(float f) {
    this.speed = f;
  }

  public final void setHeading(float f) {
    this.heading = f;
  }
}
