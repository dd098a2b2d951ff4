/*
 * Drives one car from key and touch input. It loads the car model, splits it into steer, wheel,
 * body, chassis and effect groups, and each frame sets throttle and yaw before init moves the car
 * along the track polyline. update then handles track-edge scrapes and crashes, checkpoint flags,
 * the crash camera's return and smoke. init advances or retreats the segment and lap counters,
 * derives lap and race distance, resolves bumps with up to two cars either side in the standings,
 * and optionally eases the heading toward the track direction. Most of the shared state (throttle,
 * heading, segment, lap, rank) lives in SceneActor fields. clearRefs ends the car's use.
 */
package unnamed;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

public final class CarEntity extends SceneActor {
   private GameScene scene;
   private World world;
   private KeyInput input;
   private Group carGroup;
   private Group steerGroup;
   private Group wheelGroup;
   private Group bodyGroup;
   private Group chassisGroup;
   private Group effectGroup;
   private Node frontNode;
   private Node rearNode;
   private CrashCamera crashCamera;
   private float[] tmpPos;
   private boolean cameraReturning;
   private RaceHud hud;
   private SmokeEmitter driftFx;
   /**
    * Milliseconds per lap, indexed by lap and summed by getRaceTime; time outside the laps 0 to
    * lapCount-1 is added to entry 0.
    */
   public int[] lapScores;
   private int lapCount;
   private boolean scraping;
   /**
    * 1 or -1 for the scraped side, or 0 when the car is well past the edge; chooses which smoke
    * emitter fires.
    */
   private int scrapeSide;
   /**
    * Knock-back from a bump, set in collideWith and halved every init until it dies out.
    */
   private float velocityX;
   private float velocityY;
   private float spinRate;
   private boolean bumped;
   /**
    * Degrees added to heading per frame while steering, clamped to -15..15 and damped by 0.35 on
    * each frame without steering.
    */
   private float yawRate;
   /**
    * Milliseconds steering has been held; it picks the turn rate in applySteering, and while above
    * zero it also enables heading alignment in init.
    */
   private int slideCounter;
   private float lateralSpeed;
   /**
    * 45, -45 or 0 by steering input; front and rear groups are turned to 90 minus this.
    */
   private float targetTilt;
   /**
    * Next entry of track.checkpoints to flag on the hud; reset to 0 at each new lap.
    */
   private int checkpointIndex;
   /**
    * Throttle cap while scraping an edge.
    */
   private float maxThrottle = 0.099999994F;
   /**
    * Last throttle sent to the hud. It starts far above any throttle the code reaches, so the
    * first init always reports the speed.
    */
   private float lastThrottle;

   CarEntity(int id, World world, int type, float[] position, float angle, KeyInput input, RaceHud hud, GameScene scene, int laps) {
      super(0, world, 0, position, angle);
      this.tmpPos = new float[2];
      this.lapCount = laps;
      this.input = input;
      this.hud = hud;
      this.world = world;
      this.scene = scene;
      // Lap -1 with segment set to the last point means the car starts behind the line, so its
      // first crossing into segment 0 makes lap 0 without recording a lap time.
      this.lap = -1;
      this.nextSegment = 0;
      this.segment = this.pointCount - 1;
      this.scraping = false;
      float[] fxOffset = new float[]{0.075F, -0.21F, 0.0F};
      this.driftFx = new SmokeEmitter(this, fxOffset);
      this.lastThrottle = 360.0F;
      this.crashCamera = new CrashCamera(GameScene.getAngleStep());
      this.crashCamera.attach(world);
      this.cameraReturning = false;
      this.checkpointIndex = 0;
      this.bumped = false;
      this.lapScores = new int[this.raceLaps];
   }

   /**
    * Only the effect group is toggled; createNode must have run first, since it sets that group.
    */
   public final void setRendering(boolean enabled) {
      this.effectGroup.setRenderingEnable(enabled);
   }

   protected final void createNode(World targetWorld, int model) {
      // Loads "car" plus the model number plus ".m3g". If the loaded root is a World, its first
      // child is detached and used instead, because an M3G node can have only one parent and it is
      // about to be added to targetWorld.
      this.carGroup = (Group)ResourceCache.load(new StringBuffer().append("car").append(model).append(".m3g").toString(), true);
      if (this.carGroup instanceof World) {
         Group root = (Group)this.carGroup.getChild(0);
         this.carGroup.removeChild(root);
         this.carGroup = root;
      }

      // The same five user IDs are looked up in both branches. When they are already groups, their
      // first children become the front and rear nodes that get rotated.
      if (this.carGroup.find(243309287) instanceof Group) {
         this.steerGroup = (Group)this.carGroup.find(243309287);
         this.wheelGroup = (Group)this.carGroup.find(1020367119);
         this.bodyGroup = (Group)this.carGroup.find(272118814);
         this.chassisGroup = (Group)this.carGroup.find(317578097);
         this.effectGroup = (Group)this.carGroup.find(393492883);
         this.frontNode = this.steerGroup.getChild(0);
         this.rearNode = this.wheelGroup.getChild(0);
      } else {
         // the model has bare nodes: wrap each one in its own group
         this.frontNode = (Node)this.carGroup.find(243309287);
         this.carGroup.removeChild(this.frontNode);
         this.steerGroup = new Group();
         this.steerGroup.addChild(this.frontNode);
         this.carGroup.addChild(this.steerGroup);
         this.rearNode = (Node)this.carGroup.find(1020367119);
         this.carGroup.removeChild(this.rearNode);
         this.wheelGroup = new Group();
         this.wheelGroup.addChild(this.rearNode);
         this.carGroup.addChild(this.wheelGroup);
         Node bodyNode = (Node)this.carGroup.find(272118814);
         this.carGroup.removeChild(bodyNode);
         this.bodyGroup = new Group();
         this.bodyGroup.addChild(bodyNode);
         this.carGroup.addChild(this.bodyGroup);
         Node chassisNode = (Node)this.carGroup.find(317578097);
         this.carGroup.removeChild(chassisNode);
         this.chassisGroup = new Group();
         this.chassisGroup.addChild(chassisNode);
         this.carGroup.addChild(this.chassisGroup);
         Node effectNode = (Node)this.carGroup.find(393492883);
         this.carGroup.removeChild(effectNode);
         this.effectGroup = new Group();
         this.effectGroup.addChild(effectNode);
         this.carGroup.addChild(this.effectGroup);
      }

      // Effect group stays hidden until a crash turns it on in setSpinDirection.
      this.setRendering(false);
      targetWorld.addChild(this.carGroup);
      super.node = this.carGroup;
   }

   final Group getCarGroup() {
      return this.carGroup;
   }

   public final void update(int elapsed) {
      // Time goes to the current lap while racing; before the start and after the finish it is
      // added to entry 0.
      if (this.lap >= 0 && this.lap < this.lapCount) {
         this.lapScores[this.lap] += elapsed;
      } else {
         this.lapScores[0] += elapsed;
      }

      this.blink();
      KeyInput keys = this.input;
      // Touch zones are the rows of Settings.frameRects, with x in [4], y in [5] relative to this
      // base, width in [2] and height in [3]. The left zone tests only its right edge and the
      // right zone only its left edge.
      int pointerBase = 640 - GameScene.wheelImage.getHeight();
      // The flags are cleared every frame, so a zone counts only while the pointer is active
      // inside it.
      GameScene.leftPressed = false;
      GameScene.rightPressed = false;
      GameScene.brakePressed = false;
      if (keys.isPointerActive()) {
         if (keys.getPointerX() < Settings.frameRects[0][4] + Settings.frameRects[0][2] && keys.getPointerY() > pointerBase + Settings.frameRects[0][5] && keys.getPointerY() < pointerBase + Settings.frameRects[0][5] + Settings.frameRects[0][3]) {
            GameScene.leftPressed = true;
         } else if (keys.getPointerX() > Settings.frameRects[1][4] && keys.getPointerY() > pointerBase + Settings.frameRects[1][5] && keys.getPointerY() < pointerBase + Settings.frameRects[1][5] + Settings.frameRects[1][3]) {
            GameScene.rightPressed = true;
         } else if (keys.getPointerX() > Settings.frameRects[2][4] && keys.getPointerX() < Settings.frameRects[2][4] + Settings.frameRects[2][2] && keys.getPointerY() > pointerBase + Settings.frameRects[2][5] && keys.getPointerY() < pointerBase + Settings.frameRects[2][5] + Settings.frameRects[2][3]) {
            GameScene.brakePressed = true;
         }
      }

      // After the last lap the throttle decays by 0.023 per frame; a step that overshoots below
      // zero is clamped to zero on the next frame.
      if (this.lap >= this.lapCount) {
         if (this.throttle < 0.0F) {
            this.throttle = 0.0F;
         } else if (this.throttle > 0.0F) {
            this.throttle -= 0.022994999F;
         }
      } else if ((keys.isDown() || GameScene.brakePressed) && !GameData.drivingAid) {
         if (this.throttle > 0.074999996F) {
            this.throttle -= 0.022994999F;
         }
      } else if (this.spinDirection == 0) {
         if (this.scraping) {
            if (this.throttle < this.maxThrottle) {
               this.throttle += this.getAcceleration();
            }
         } else if (GameData.drivingAid) {
            float targetSpeed = this.track.targetSpeeds[this.nextSegment];
            if (this.throttle < targetSpeed && this.throttle < 0.775F) {
               this.throttle += this.getAcceleration();
            } else if (this.throttle >= targetSpeed + this.getAcceleration()) {
               this.throttle -= 0.022994999F;
            }
         } else if (this.throttle < 0.074999996F || this.throttle < 0.775F) {
            this.throttle += this.getAcceleration();
         }
      }

      // Right steering lowers the heading (direction -1) and left raises it.
      if (keys.isRight() || GameScene.rightPressed) {
         this.targetTilt = 45.0F;
         this.applySteering(-1.0F, elapsed);
      } else if (keys.isLeft() || GameScene.leftPressed) {
         this.targetTilt = -45.0F;
         this.applySteering(1.0F, elapsed);
      } else {
         this.targetTilt = 0.0F;
         // On release, the hold time shrinks to one eighteenth and the yaw rate to 35 percent,
         // e.g. 900 ms becomes 50 and a yaw of 10 becomes 3.5.
         this.slideCounter = (int)(this.slideCounter * 0.055555556F);
         this.yawRate *= 0.35F;
      }

      // Releasing the pointer in the lower right area (x over 180, y at least 560) pauses the race
      // when scene state is 3.
      if (this.scene.state == 3 && this.input.pointerUp && this.input.getPointerX() > 180 && this.input.getPointerY() >= 560) {
         GameControl.pauseRace();
         this.input.clearTransient();
      }

      // Moves the car first, so the edge and spin checks below use this frame's position.
      this.init();
      float[] offset = new float[]{0.0F, 0.0F};
      this.track.getPoint(0, this.segment, offset);
      offset[0] = this.posX - offset[0];
      offset[1] = this.posY - offset[1];
      // Cross product of the car's offset from the segment's kind-0 point with the track slope: a
      // signed sideways distance that compareToTolerance classes as 1, -1 or 0.
      this.lateralOffset = offset[0] * this.track.slopeY[this.segment] - this.track.slopeX[this.segment] * offset[1];
      int side;
      if ((side = this.track.compareToTolerance(this.lateralOffset)) == 1) {
         this.scrapeEdge(-this.lateralOffset, 1);
         if (this.snapToTrack(1)) {
            // Hitting the right edge spins one way (direction 2), the left edge the other
            // (direction 1).
            this.setSpinDirection(2);
         }
      } else if (side == -1) {
         this.scrapeEdge(this.lateralOffset, -1);
         if (this.snapToTrack(2)) {
            this.setSpinDirection(1);
         }
      } else {
         this.scraping = false;
      }

      // While spinning, the group turns about z by throttle times 40 degrees per frame, e.g. 20
      // degrees at throttle 0.5. The throttle drops by three acceleration steps each frame until
      // the spin ends.
      if (this.spinDirection != 0) {
         float spin;
         if (this.spinDirection == 1) {
            spin = -this.throttle * 40.0F;
         } else {
            spin = this.throttle * 40.0F;
         }

         this.carGroup.postRotate(spin, 0.0F, 0.0F, 1.0F);
         this.throttle -= this.getAcceleration() * 3.0F;
         if (this.throttle < 0.0F) {
            // When the spin stops, the car is put back on the segment's kind-0 point, facing the
            // next control angle, with a 3000 blink timer. The crash camera is then told to ease
            // back.
            this.throttle = 0.0F;
            float[] resetPoint = new float[]{0.0F, 0.0F};
            this.track.getPoint(0, this.segment, resetPoint);
            this.posX = resetPoint[0];
            this.posY = resetPoint[1];
            this.blinkTimer = 3000;
            this.spinDirection = 0;
            this.scraping = false;
            this.carGroup.setOrientation(0.0F, 0.0F, 0.0F, 1.0F);
            this.heading = this.track.controlAngles[this.nextSegment] - 90.0F;
            this.cameraReturning = true;
         } else {
            this.crashCamera.snapTo(this.posX, this.posY, this.posZ, this.heading);
         }
      }

      // Each checkpoint row is start distance, flag id and length. fade runs from 255 at the start
      // down to 0 at the end, e.g. start 100, length 50 and distance 125 give 25*255/50 = 127,
      // shifted into the second byte of the flag colour.
      if (this.lap >= 0 && this.checkpointIndex < this.track.checkpointCount && this.lapDistance > this.track.checkpoints[this.checkpointIndex][0]) {
         int fade = (this.track.checkpoints[this.checkpointIndex][0] + this.track.checkpoints[this.checkpointIndex][2] - (int)this.lapDistance) * 255 / this.track.checkpoints[this.checkpointIndex][2];
         this.hud.setFlag(fade << 8 | 16711680, this.track.checkpoints[this.checkpointIndex][1]);
         if (this.lapDistance > this.track.checkpoints[this.checkpointIndex][0] + this.track.checkpoints[this.checkpointIndex][2]) {
            if (this.checkpointIndex < this.track.checkpointCount) {
               ++this.checkpointIndex;
            }
         }
      } else {
         this.hud.clearFlag();
      }

      // After a crash, the crash camera eases back and control of the view returns to the car
      // camera once it arrives.
      if (this.cameraReturning && this.crashCamera.follow(elapsed, this.posX, this.posY, this.heading)) {
         this.world.setActiveCamera(this.chaseCamera);
         this.effectGroup.setRenderingEnable(false);
         this.cameraReturning = false;
      }

      // Smoke appears only above throttle 0.025. Side 0, meaning the car is far past the edge,
      // fires both emitters.
      if (this.scraping && this.throttle > 0.024999999F) {
         if (this.scrapeSide == 1) {
            this.driftFx.emitA();
         } else if (this.scrapeSide == -1) {
            this.driftFx.emitB();
         } else {
            this.driftFx.emitBoth();
         }
      }

      // The emitter always advances by a fixed 90 regardless of elapsed.
      this.driftFx.update(90);
   }

   public final float getThrottle() {
      return this.throttle;
   }

   protected final void init() {
      // Direction is recomputed only when the heading changed. The heading is wrapped into
      // -180..180, and dirX = -sin, dirY = cos, so heading 0 points along +y and 90 along -x.
      if (this.heading != this.lastHeading) {
         if (this.heading > 180.0F) {
            this.heading = -360.0F + this.heading;
         } else if (this.heading < -180.0F) {
            this.heading = 360.0F + this.heading;
         }

         float radians;
         this.dirX = -((float)Math.sin((radians = this.heading * 0.017453292F)));
         this.dirY = (float)Math.cos(radians);
         if (this.chaseCamera != null) {
            this.chaseCamera.setHeading(this.heading);
         }

         this.carGroup.setOrientation(this.heading, 0.0F, 0.0F, 1.0F);
         this.lastHeading = this.heading;
      }

      // A bump moves the car against its knock-back, halving it each frame and costing a third of
      // an acceleration step. It ends when both velocity parts fall below 0.005.
      if (this.bumped) {
         this.velocityX *= 0.5F;
         this.velocityY *= 0.5F;
         this.spinRate *= 0.5F;
         this.posX -= this.velocityX;
         this.posY -= this.velocityY;
         this.heading += this.spinRate;
         if (RaceHud.absValue(this.velocityX) < 0.005F && RaceHud.absValue(this.velocityY) < 0.005F) {
            this.bumped = false;
         }

         this.throttle -= this.getAcceleration() / 3.0F;
      }

      // Throttle is distance per frame along the direction; it is not scaled by elapsed time.
      float stepX = this.throttle * this.dirX;
      float stepY = this.throttle * this.dirY;
      this.posX += stepX;
      this.posY += stepY;
      this.node.setTranslation(this.posX, this.posY, this.posZ);
      if (this.throttle != this.lastThrottle) {
         this.lastThrottle = this.throttle;
         this.hud.updateSpeed(this.throttle);
      }

      if (this.chaseCamera != null) {
         this.chaseCamera.setSpeed(this.throttle);
      }

      this.wheelGroup.setOrientation(-this.targetTilt + 90.0F, 0.0F, 0.0F, 1.0F);
      this.steerGroup.setOrientation(-this.targetTilt + 90.0F, 0.0F, 0.0F, 1.0F);
      float[] linePoint = new float[]{0.0F, 0.0F};
      float[] relative = new float[]{0.0F, 0.0F};
      float[] lineDir = new float[]{0.0F, 0.0F};
      this.track.getPoint(1, this.nextSegment, linePoint);
      relative[0] = this.posX - linePoint[0];
      relative[1] = this.posY - linePoint[1];
      this.track.getPoint(3, this.nextSegment, lineDir);
      // crossing into the next or back into the previous track segment
      if (RaceHud.isLeftOf(relative, lineDir)) {
         this.segment = this.nextSegment;
         if (this.nextSegment == 0) {
            ++this.lap;
            this.checkpointIndex = 0;
            if (this.lap > 0) {
               this.hud.recordLap(this.lap, this.lapScores[this.lap - 1]);
            }
         }

         ++this.nextSegment;
         if (this.nextSegment >= this.pointCount) {
            this.nextSegment = 0;
         }

         this.track.advanceSegment(this.posX, this.posY);
      } else {
         this.track.getPoint(1, this.segment, linePoint);
         relative[0] = this.posX - linePoint[0];
         relative[1] = this.posY - linePoint[1];
         this.track.getPoint(3, this.segment, lineDir);
         // The swapped argument order tests the opposite side of the current segment's line, i.e.
         // the car went back into the previous segment; backing over segment 0 takes a lap off.
         if (RaceHud.isLeftOf(lineDir, relative)) {
            this.nextSegment = this.segment;
            if (this.nextSegment == 0) {
               --this.lap;
            }

            --this.segment;
            if (this.segment < 0) {
               this.segment = this.pointCount - 1;
            }

            this.track.retreatSegment(this.posX, this.posY);
         }
      }

      // Collisions are checked only against up to two cars directly ahead of and behind this rank
      // in the standings.
      if (super.rank > 0) {
         this.collideWith(this.rank - 1);
         if (this.rank >= 2) {
            this.collideWith(this.rank - 2);
         }
      }

      if (this.rank + 1 < GameData.carCount) {
         this.collideWith(this.rank + 1);
         if (this.rank + 2 < GameData.carCount) {
            this.collideWith(this.rank + 2);
         }
      }

      if (this.lap < 0) {
         this.lapDistance = 0.0F;
         this.raceDistance = 0.0F;
      }

      float[] segmentOffset = new float[]{0.0F, 0.0F};
      this.track.getPoint(1, this.segment, segmentOffset);
      segmentOffset[0] = this.posX - segmentOffset[0];
      segmentOffset[1] = this.posY - segmentOffset[1];
      float[] segmentDir = new float[]{0.0F, 0.0F};
      this.track.getPoint(3, this.segment, segmentDir);
      // Signed distance from the segment's crossing line: the cross product with the line
      // direction divided by its length. Adding the lengths of earlier segments gives lapDistance,
      // e.g. lap 1 with total length 300 and lapDistance 40 gives raceDistance 340.
      float progress = (segmentOffset[0] * segmentDir[1] - segmentDir[0] * segmentOffset[1]) / RaceHud.vectorLength(segmentDir);
      this.lapDistance = this.track.getCumulativeLength(this.segment - 1) + progress;
      this.raceDistance = this.lap * this.track.totalLength + this.lapDistance;
      if (GameData.drivingAid || this.slideCounter > 0.0F) {
         float remaining;
         float targetHeading;
         // Within 6 units of the segment end, the target is the direction after the next point,
         // and the remaining distance extends over the next segment.
         if ((remaining = this.track.getSegmentLength(this.segment) - progress) < 6.0F) {
            int following;
            if ((following = this.nextSegment + 1) >= this.pointCount) {
               following = 0;
            }

            targetHeading = this.track.controlAngles[following] - 90.0F;
            remaining += this.track.getSegmentLength(this.nextSegment);
         } else {
            targetHeading = this.track.controlAngles[this.nextSegment] - 90.0F;
         }

         if (targetHeading > 180.0F) {
            targetHeading += -360.0F;
         } else if (targetHeading < -180.0F) {
            targetHeading += 360.0F;
         }

         // Shifting the target by 360 keeps it within 180 of the heading, so the turn goes the
         // short way.
         if (Math.abs(targetHeading - this.heading) > 180.0F) {
            if (targetHeading > 0.0F) {
               targetHeading += -360.0F;
            } else if (targetHeading < 0.0F) {
               targetHeading += 360.0F;
            }
         }

         // The turn is half the angle gap divided by the distance left (at least 3), scaled down
         // as the car leaves the centre line, and it never exceeds the gap. Example: a 20-degree
         // gap, 10 units left and offset 0.2 give 20*0.5/10*0.75 = 0.75 degrees.
         if (this.spinDirection == 0 && this.lateralOffset > -0.4F && this.lateralOffset < 0.4F) {
            float distanceLeft = Math.max(remaining, 3.0F);
            float turn;
            if (Math.abs(turn = (targetHeading - this.heading) * 0.5F / distanceLeft * ((0.4F - Math.abs(this.lateralOffset / 2.0F)) / 0.4F)) > Math.abs(targetHeading - this.heading)) {
               turn = targetHeading - this.heading;
            }

            this.heading += turn;
         }
      }

      float[] forward = new float[]{0.0F, 0.0F};
      this.track.getPoint(3, this.nextSegment, forward);
      // Cross product of the car direction with the next segment's direction; below -0.3 the hud
      // shows the wrong-way warning.
      this.lateralSpeed = this.dirX * forward[1] - this.dirY * forward[0];
      if (this.lateralSpeed < -0.3F) {
         this.hud.showWrongWay();
      }

   }

   /**
    * slot is a standings position. A hit needs the same lap, the other car within 0.25 of 0.2
    * ahead in lap distance, and within 0.12 sideways. Example: other at 9.8 and this car at 9.9
    * give a gap of 0.1, and the other car is moved on to 9.9.
    */
   private void collideWith(int slot) {
      SceneActor other;
      float gap;
      float sideOffset;
      if ((other = super.pool[super.standings[slot]]) != null && other.lap == this.lap && Math.abs(gap = other.lapDistance + 0.2F - this.lapDistance) < 0.25F && Math.abs(sideOffset = other.lateralOffset - this.lateralOffset) < 0.12F) {
         // The faster car drops to half the slower car's throttle and the slower loses 10 percent.
         // This car's own throttle and knock-back change only while its blink timer has run out.
         if (other.throttle > this.throttle) {
            other.throttle = this.throttle * 0.5F;
            if (this.blinkTimer <= 0) {
               this.throttle *= 0.9F;
            }
         } else {
            if (this.blinkTimer <= 0) {
               this.throttle = other.throttle * 0.5F;
            }

            other.throttle *= 0.9F;
         }

         other.lapDistance += gap;
         other.lateralOffset += sideOffset / 2.0F;
         if (this.blinkTimer <= 0) {
            float push = sideOffset;
            if (this.blinkTimer <= 0) {
               this.velocityX = push * this.dirY;
               this.velocityY = push * this.dirX;
               this.spinRate = push * 100.0F;
               this.bumped = true;
            }

            SoundPlayer.vibrate(150);
         }
      }

   }

   /**
    * Only the first call of a crash switches to the crash camera and plays the effects; later
    * calls just change the spin direction.
    */
   protected final void setSpinDirection(int spinDirection) {
      if (super.spinDirection == 0) {
         this.crashCamera.snapTo(this.posX, this.posY, this.posZ, this.heading);
         this.world.setActiveCamera(this.crashCamera);
         this.hud.showCrashed();
         SoundPlayer.vibrate(250);
         this.setRendering(true);
      }

      super.spinDirection = spinDirection;
   }

   /**
    * Each scraping frame costs 0.009 throttle above 0.075. If the car is still outside the
    * tolerance 0.12 further on, the side is 0 instead of the scraped direction.
    */
   private void scrapeEdge(float overshoot, int direction) {
      if (super.throttle > 0.074999996F) {
         super.throttle -= 0.009064999F;
      }

      if (this.track.compareToTolerance((direction == 1 ? 1 : -1) * (overshoot + 0.12F)) != 0) {
         this.scrapeSide = 0;
      } else {
         this.scrapeSide = direction;
      }

      this.scraping = true;
   }

   /**
    * edge is the point kind, 1 or 2. The edge runs from the segment's point to the next segment's
    * point, and the outside test swaps its arguments per edge, so each edge is tested on its outer
    * side.
    */
   private boolean snapToTrack(int edge) {
      boolean crashed = false;
      float[] current = new float[]{0.0F, 0.0F};
      float[] previous = new float[]{0.0F, 0.0F};
      float[] edgeDir = new float[]{0.0F, 0.0F};
      float[] relative = new float[]{0.0F, 0.0F};
      this.track.getPoint(edge, this.nextSegment, current);
      this.track.getPoint(edge, this.segment, previous);
      RaceHud.subtractVector(edgeDir, current, previous);
      relative[0] = this.posX - previous[0];
      relative[1] = this.posY - previous[1];
      boolean outside = edge == 2 ? RaceHud.isLeftOf(edgeDir, relative) : RaceHud.isLeftOf(relative, edgeDir);
      if (outside) {
         // project the car back onto the track edge
         float y = this.posY;
         float x = this.posX;
         float[] projected = this.tmpPos;
         float[] segment = new float[]{previous[0] - current[0], previous[1] - current[1]};
         float length;
         if (!((length = RaceHud.vectorLength(segment)) < 0.01F)) {
            // Projects the car onto the edge line, e.g. current (0,0), previous (10,0) and car
            // (4,1) give ratio 0.4 and a snapped position of (4,0).
            float ratio = ((x - current[0]) * (previous[0] - current[0]) + (y - current[1]) * (previous[1] - current[1])) / (length * length);
            projected[0] = current[0] + ratio * segment[0];
            projected[1] = current[1] + ratio * segment[1];
         }

         this.posX = this.tmpPos[0];
         this.posY = this.tmpPos[1];
         float edgeHeading;
         if ((edgeHeading = this.track.getAngle(edge, this.nextSegment) - 90.0F) > 180.0F) {
            edgeHeading += -360.0F;
         } else if (edgeHeading < -180.0F) {
            edgeHeading += 360.0F;
         }

         float difference;
         // Taken the short way round, so 179 and -179 are 2 degrees apart.
         if ((difference = Math.abs(edgeHeading - this.heading)) > 180.0F) {
            difference = 360.0F - difference;
         }

         // Over 35 degrees off the edge direction counts as a crash. Between 5 and 35 the heading
         // is snapped to the edge, and below 5 it is left alone.
         if (difference > 35.0F) {
            crashed = true;
         } else if (difference > 5.0F) {
            this.heading = edgeHeading;
         }
      }

      return crashed;
   }

   private void applySteering(float direction, int elapsed) {
      if (super.spinDirection == 0) {
         this.slideCounter += elapsed;
         float amount;
         // Below throttle 0.054 the turn amount is fixed at 28.64. Up to 0.1 it grows with speed,
         // e.g. 0.09 gives about 22.9. Above that it shrinks with hold time and speed, e.g. under
         // 250 ms at 0.5 it is 163.27*0.085 - 0.645 ≈ 13.2, which adds about 1.19 to the yaw rate
         // per frame.
         if (super.throttle < 0.054F) {
            amount = 28.64F;
         } else if (super.throttle < 0.099999994F) {
            amount = super.throttle * 111.111115F * 2.29F;
         } else {
            float base;
            if (this.slideCounter < 250) {
               base = 163.27F;
            } else if (this.slideCounter < 750) {
               base = 114.58F;
            } else {
               base = 85.93F;
            }

            amount = base * 0.085F - super.throttle * 1.2903227F;
         }

         if (direction > 0.0F) {
            this.yawRate += amount * 0.09F;
            if (this.yawRate > 15.0F) {
               this.yawRate = 15.0F;
            }
         } else {
            this.yawRate -= amount * 0.09F;
            if (this.yawRate < -15.0F) {
               this.yawRate = -15.0F;
            }
         }

         super.heading += this.yawRate;
      }

   }

   public final int getRaceTime() {
      int total = 0;

      for(int index = 0; index < this.lapScores.length; ++index) {
         total += this.lapScores[index];
      }

      return total;
   }

   /**
    * Removes the car group from the world and detaches the crash camera before nulling the fields;
    * update or init after this would hit null fields.
    */
   public final void clearRefs() {
      this.driftFx.dispose();
      this.driftFx = null;
      if (this.world != null) {
         this.world.removeChild(this.carGroup);
      }

      this.world = null;
      this.scene = null;
      this.input = null;
      this.carGroup = null;
      this.steerGroup = null;
      this.wheelGroup = null;
      this.bodyGroup = null;
      this.chassisGroup = null;
      this.effectGroup = null;
      this.frontNode = null;
      this.rearNode = null;
      this.hud = null;
      if (this.crashCamera != null) {
         this.crashCamera.detach();
         this.crashCamera = null;
      }

      this.lapScores = null;
      super.clearRefs();
   }

   /**
    * rank selects the neighbours init checks for collisions.
    */
   public final void setRank(int rank) {
      super.rank = rank;
   }
}
