package unnamed;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

/**
 * Player-controlled car: reads input, drives along the track segments, resolves bumps against
 * nearby pool slots and tracks laps, checkpoints and crashes.
 */
public final class CarEntity extends SceneActor {
   private GameScene context2;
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
   private ChaseCamera camera;
   private float[] tmpPos;
   private boolean finished;
   private RaceHud effects;
   private SmokeEmitter driftFx;
   public int[] lapScores;
   private int lapCount;
   private boolean steering;
   private int steerDir;
   private float velocityX;
   private float velocityY;
   private float spinRate;
   private boolean impact2;
   private float yawRate;
   private int slideCounter;
   private float lateralSpeed;
   private float targetTilt;
   private int checkpointIndex;
   private float maxThrottle = 0.099999994F;
   private float lastThrottle;

   CarEntity(int id, World world, int type, float[] position, float angle, KeyInput input, RaceHud hud, GameScene scene, int laps) {
      super(0, world, 0, position, angle);
      this.tmpPos = new float[2];
      this.lapCount = laps;
      this.input = input;
      this.effects = hud;
      this.world = world;
      this.context2 = scene;
      this.typeId = -1;
      this.gridX = 0;
      this.gridY = this.count - 1;
      this.steering = false;
      float[] fxOffset = new float[]{0.075F, -0.21F, 0.0F};
      this.driftFx = new SmokeEmitter(this, fxOffset);
      // Starts at a value throttle never reaches, so the first init() always pushes the speed to
      // the HUD.
      this.lastThrottle = 360.0F;
      this.camera = new ChaseCamera(GameScene.getAngleStep());
      this.camera.attach(world);
      this.finished = false;
      this.checkpointIndex = 0;
      this.impact2 = false;
      // One timing slot per pool entry; laps past the valid range accumulate into slot 0.
      this.lapScores = new int[this.poolSize];
   }

   public final void setRendering(boolean enabled) {
      this.effectGroup.setRenderingEnable(enabled);
   }

   protected final void createNode(World targetWorld, int model) {
      this.carGroup = (Group)ResourceCache.load(new StringBuffer().append("car").append(model).append(".m3g").toString(), true);
      if (this.carGroup instanceof World) {
         Group root = (Group)this.carGroup.getChild(0);
         this.carGroup.removeChild(root);
         this.carGroup = root;
      }

      // Models either ship these parts already as groups or as bare nodes; both paths leave the
      // same five group fields set.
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

      // Effect group stays hidden until a crash turns it on in setTimer.
      this.setRendering(false);
      targetWorld.addChild(this.carGroup);
      super.node = this.carGroup;
   }

   final Group getCarGroup() {
      return this.carGroup;
   }

   public final void update3(int elapsed) {
      // Out-of-range lap indices, including the -1 before the first line crossing, are charged to
      // slot 0.
      if (this.typeId >= 0 && this.typeId < this.lapCount) {
         this.lapScores[this.typeId] += elapsed;
      } else {
         this.lapScores[0] += elapsed;
      }

      this.blink();
      KeyInput keys = this.input;
      // Touch zones are measured from the top of the wheel image drawn at the bottom of a
      // 640-pixel-high screen.
      int pointerBase = 640 - GameScene.wheelImage.getHeight();
      GameScene.showHud = false;
      GameScene.showIcons = false;
      GameScene.touchLocked = false;
      if (keys.isPointerActive()) {
         if (keys.getPointerX() < Settings.frameRects[0][4] + Settings.frameRects[0][2] && keys.getPointerY() > pointerBase + Settings.frameRects[0][5] && keys.getPointerY() < pointerBase + Settings.frameRects[0][5] + Settings.frameRects[0][3]) {
            GameScene.showHud = true;
         } else if (keys.getPointerX() > Settings.frameRects[1][4] && keys.getPointerY() > pointerBase + Settings.frameRects[1][5] && keys.getPointerY() < pointerBase + Settings.frameRects[1][5] + Settings.frameRects[1][3]) {
            GameScene.showIcons = true;
         } else if (keys.getPointerX() > Settings.frameRects[2][4] && keys.getPointerX() < Settings.frameRects[2][4] + Settings.frameRects[2][2] && keys.getPointerY() > pointerBase + Settings.frameRects[2][5] && keys.getPointerY() < pointerBase + Settings.frameRects[2][5] + Settings.frameRects[2][3]) {
            GameScene.touchLocked = true;
         }
      }

      // Once all laps are done, throttle only bleeds down to zero; input is ignored.
      if (this.typeId >= this.lapCount) {
         if (this.distance < 0.0F) {
            this.distance = 0.0F;
         } else if (this.distance > 0.0F) {
            this.distance -= 0.022994999F;
         }
      } else if ((keys.isDown() || GameScene.touchLocked) && !GameData.visible) {
         if (this.distance > 0.074999996F) {
            this.distance -= 0.022994999F;
         }
      } else if (this.timer == 0) {
         if (this.steering) {
            if (this.distance < this.maxThrottle) {
               this.distance += this.getScale();
            }
         } else if (GameData.visible) {
            float targetSpeed = this.context.scaledValues[this.gridX];
            if (this.distance < targetSpeed && this.distance < 0.775F) {
               this.distance += this.getScale();
            } else if (this.distance >= targetSpeed + this.getScale()) {
               this.distance -= 0.022994999F;
            }
         } else if (this.distance < 0.074999996F || this.distance < 0.775F) {
            this.distance += this.getScale();
         }
      }

      if (keys.isRight() || GameScene.showIcons) {
         this.targetTilt = 45.0F;
         this.applySteering(-1.0F, elapsed);
      } else if (keys.isLeft() || GameScene.showHud) {
         this.targetTilt = -45.0F;
         this.applySteering(1.0F, elapsed);
      } else {
         this.targetTilt = 0.0F;
         // Releasing steer decays the slide time by 1/18 per frame and the yaw rate to 35 percent,
         // so the next turn starts gentle.
         this.slideCounter = (int)((float)this.slideCounter * 0.055555556F);
         this.yawRate *= 0.35F;
      }

      if (this.context2.state == 3 && this.input.pointerUp && this.input.getPointerX() > 180 && this.input.getPointerY() >= 560) {
         GameControl.enterGame();
         this.input.clearTransient();
      }

      this.init();
      float[] offset = new float[]{0.0F, 0.0F};
      this.context.getPoint(0, this.gridY, offset);
      offset[0] = this.posX - offset[0];
      offset[1] = this.posY - offset[1];
      // Signed lateral offset from the segment line; its sign picks which edge is checked below.
      this.radius = offset[0] * this.context.slopeY[this.gridY] - this.context.slopeX[this.gridY] * offset[1];
      int side;
      if ((side = this.context.compareToTolerance(this.radius)) == 1) {
         this.setSteerInput(-this.radius, 1);
         if (this.snapToTrack(1)) {
            // Hitting the right edge spins one way (timer 2), the left edge the other (timer 1).
            this.setTimer(2);
         }
      } else if (side == -1) {
         this.setSteerInput(this.radius, -1);
         if (this.snapToTrack(2)) {
            this.setTimer(1);
         }
      } else {
         this.steering = false;
      }

      if (this.timer != 0) {
         float spin;
         if (this.timer == 1) {
            // Spin speed scales with throttle; throttle drains at three times the scale each frame
            // until the car stops.
            spin = -this.distance * 40.0F;
         } else {
            spin = this.distance * 40.0F;
         }

         this.carGroup.postRotate(spin, 0.0F, 0.0F, 1.0F);
         this.distance -= this.getScale() * 3.0F;
         if (this.distance < 0.0F) {
            // Stopped: put the car back on the segment start, facing the track, with a 3000-unit
            // blink during which bumps do not push it.
            this.distance = 0.0F;
            float[] resetPoint = new float[]{0.0F, 0.0F};
            this.context.getPoint(0, this.gridY, resetPoint);
            this.posX = resetPoint[0];
            this.posY = resetPoint[1];
            this.blinkTimer = 3000;
            this.timer = 0;
            this.steering = false;
            this.carGroup.setOrientation(0.0F, 0.0F, 0.0F, 1.0F);
            this.speed = this.context.rollAngles[this.gridX] - 90.0F;
            this.finished = true;
         } else {
            this.camera.snapTo(this.posX, this.posY, this.posZ, this.speed);
         }
      }

      if (this.typeId >= 0 && this.checkpointIndex < this.context.tripleCount && this.accel > this.context.triples[this.checkpointIndex][0]) {
         // Fade runs from 255 at the checkpoint start to 0 at its end, packed into the green byte
         // with red fixed at full.
         int fade = (this.context.triples[this.checkpointIndex][0] + this.context.triples[this.checkpointIndex][2] - (int)this.accel) * 255 / this.context.triples[this.checkpointIndex][2];
         this.effects.setFlag(fade << 8 | 16711680, this.context.triples[this.checkpointIndex][1]);
         if (this.accel > this.context.triples[this.checkpointIndex][0] + this.context.triples[this.checkpointIndex][2]) {
            if (this.checkpointIndex < this.context.tripleCount) {
               ++this.checkpointIndex;
            }
         }
      } else {
         this.effects.clearFlag();
      }

      // After a crash, the chase camera eases back and control of the view returns to the car
      // camera once it arrives.
      if (this.finished && this.camera.follow(elapsed, this.posX, this.posY, this.speed)) {
         this.world.setActiveCamera(this.layer);
         this.effectGroup.setRenderingEnable(false);
         this.finished = false;
      }

      // Edge smoke only when scraping above a minimal throttle.
      if (this.steering && this.distance > 0.024999999F) {
         if (this.steerDir == 1) {
            this.driftFx.emitA();
         } else if (this.steerDir == -1) {
            this.driftFx.emitB();
         } else {
            this.driftFx.emitBoth();
         }
      }

      this.driftFx.update(90);
   }

   public final float getThrottle() {
      return this.distance;
   }

   /**
    * Moves the car one step; heading and the sin/cos direction are recomputed only when the
    * heading changed.
    */
   protected final void init() {
      if (this.speed != this.prevDistance) {
         // Keeps heading within [-180, 180]; e.g. 190 becomes -170.
         if (this.speed > 180.0F) {
            this.speed = -360.0F + this.speed;
         } else if (this.speed < -180.0F) {
            this.speed = 360.0F + this.speed;
         }

         float radians;
         this.velX = -((float)Math.sin((double)(radians = this.speed * 0.017453292F)));
         this.velY = (float)Math.cos((double)radians);
         if (this.layer != null) {
            this.layer.setHeading(this.speed);
         }

         this.carGroup.setOrientation(this.speed, 0.0F, 0.0F, 1.0F);
         this.prevDistance = this.speed;
      }

      // Bump recoil halves every frame and ends once both components fall under 0.005.
      if (this.impact2) {
         this.velocityX *= 0.5F;
         this.velocityY *= 0.5F;
         this.spinRate *= 0.5F;
         this.posX -= this.velocityX;
         this.posY -= this.velocityY;
         this.speed += this.spinRate;
         if (RaceHud.absValue(this.velocityX) < 0.005F && RaceHud.absValue(this.velocityY) < 0.005F) {
            this.impact2 = false;
         }

         this.distance -= this.getScale() / 3.0F;
      }

      float throttle;
      float stepX = (throttle = this.distance) * this.velX;
      float stepY = throttle * this.velY;
      this.posX += stepX;
      this.posY += stepY;
      this.node.setTranslation(this.posX, this.posY, this.posZ);
      if (this.distance != this.lastThrottle) {
         this.lastThrottle = this.distance;
         this.effects.updateSpeed(this.distance);
      }

      if (this.layer != null) {
         this.layer.setSpeed(this.distance);
      }

      // Both wheel groups turn with the current steer tilt, 90 degrees offset to the model axes.
      this.wheelGroup.setOrientation(-this.targetTilt + 90.0F, 0.0F, 0.0F, 1.0F);
      this.steerGroup.setOrientation(-this.targetTilt + 90.0F, 0.0F, 0.0F, 1.0F);
      float[] linePoint = new float[]{0.0F, 0.0F};
      float[] relative = new float[]{0.0F, 0.0F};
      float[] lineDir = new float[]{0.0F, 0.0F};
      this.context.getPoint(1, this.gridX, linePoint);
      relative[0] = this.posX - linePoint[0];
      relative[1] = this.posY - linePoint[1];
      this.context.getPoint(3, this.gridX, lineDir);
      // crossing into the next or back into the previous track segment
      if (RaceHud.isLeftOf(relative, lineDir)) {
         this.gridY = this.gridX;
         if (this.gridX == 0) {
            // Crossing segment 0's line forward starts a new lap; the just-finished lap's time is
            // reported.
            ++this.typeId;
            this.checkpointIndex = 0;
            if (this.typeId > 0) {
               this.effects.recordLap(this.typeId, this.lapScores[this.typeId - 1]);
            }
         }

         ++this.gridX;
         // Segment index wraps around the track.
         if (this.gridX >= this.count) {
            this.gridX = 0;
         }

         this.context.advanceSegment(this.posX, this.posY);
      } else {
         this.context.getPoint(1, this.gridY, linePoint);
         relative[0] = this.posX - linePoint[0];
         relative[1] = this.posY - linePoint[1];
         this.context.getPoint(3, this.gridY, lineDir);
         if (RaceHud.isLeftOf(lineDir, relative)) {
            this.gridX = this.gridY;
            // Reversing over the start line takes the lap back.
            if (this.gridX == 0) {
               --this.typeId;
            }

            --this.gridY;
            if (this.gridY < 0) {
               this.gridY = this.count - 1;
            }

            this.context.retreatSegment(this.posX, this.posY);
         }
      }

      // Only the two slots ahead and behind in order are checked for contact.
      if (super.state > 0) {
         this.collideWith(this.state - 1);
         if (this.state >= 2) {
            this.collideWith(this.state - 2);
         }
      }

      if (this.state + 1 < GameData.slotCount) {
         this.collideWith(this.state + 1);
         if (this.state + 2 < GameData.slotCount) {
            this.collideWith(this.state + 2);
         }
      }

      if (this.typeId < 0) {
         this.accel = 0.0F;
         this.velZ = 0.0F;
      }

      float[] segmentOffset = new float[]{0.0F, 0.0F};
      this.context.getPoint(1, this.gridY, segmentOffset);
      segmentOffset[0] = this.posX - segmentOffset[0];
      segmentOffset[1] = this.posY - segmentOffset[1];
      float[] segmentDir = new float[]{0.0F, 0.0F};
      this.context.getPoint(3, this.gridY, segmentDir);
      // Along-segment progress: cross product of offset and segment direction, divided by the
      // direction length.
      float progress = (segmentOffset[0] * segmentDir[1] - segmentDir[0] * segmentOffset[1]) / RaceHud.vectorLength(segmentDir);
      this.accel = this.context.getCumulativeLength(this.gridY - 1) + progress;
      // Total race distance: whole laps plus distance into the current lap.
      this.velZ = (float)this.typeId * this.context.totalLength + this.accel;
      // Auto-steer toward the track heading while in the game-data view or while a slide is still
      // decaying.
      if (GameData.visible || this.slideCounter > 0.0F) {
         float remaining;
         float targetHeading;
         // Within 6 units of the segment end, aim at the following segment's heading and add its
         // length to the remaining distance.
         if ((remaining = this.context.getSegmentLength(this.gridY) - progress) < 6.0F) {
            int nextSegment;
            if ((nextSegment = this.gridX + 1) >= this.count) {
               nextSegment = 0;
            }

            targetHeading = this.context.rollAngles[nextSegment] - 90.0F;
            remaining += this.context.getSegmentLength(this.gridX);
         } else {
            targetHeading = this.context.rollAngles[this.gridX] - 90.0F;
         }

         if (targetHeading > 180.0F) {
            targetHeading += -360.0F;
         } else if (targetHeading < -180.0F) {
            targetHeading += 360.0F;
         }

         // Chooses the short way round; e.g. target 170 with heading -170 turns into -190.
         if (Math.abs(targetHeading - this.speed) > 180.0F) {
            if (targetHeading > 0.0F) {
               targetHeading += -360.0F;
            } else if (targetHeading < 0.0F) {
               targetHeading += 360.0F;
            }
         }

         if (this.timer == 0 && this.radius > -0.4F && this.radius < 0.4F) {
            // Correction grows as the segment end nears (not under 3 units) and fades toward the
            // edge tolerance of 0.4; it never overshoots the target.
            float distanceLeft = Math.max(remaining, 3.0F);
            float turn;
            if (Math.abs(turn = (targetHeading - this.speed) * 0.5F / distanceLeft * ((0.4F - Math.abs(this.radius / 2.0F)) / 0.4F)) > Math.abs(targetHeading - this.speed)) {
               turn = targetHeading - this.speed;
            }

            this.speed += turn;
         }
      }

      float[] forward = new float[]{0.0F, 0.0F};
      this.context.getPoint(3, this.gridX, forward);
      this.lateralSpeed = this.velX * forward[1] - this.velY * forward[0];
      // Heading more than 0.3 against the segment direction triggers the wrong-way warning.
      if (this.lateralSpeed < -0.3F) {
         this.effects.showWrongWay();
      }

   }

   /**
    * Resolves contact with a car in the same lap within 0.25 along and 0.12 across the track: the
    * faster one drops to half the slower one's throttle.
    */
   private void collideWith(int slot) {
      SceneActor other;
      float gap;
      float sideOffset;
      if ((other = super.pool[super.nextSlot[slot]]) != null && other.typeId == this.typeId && Math.abs(gap = other.accel + 0.2F - this.accel) < 0.25F && Math.abs(sideOffset = other.radius - this.radius) < 0.12F) {
         if (other.distance > this.distance) {
            other.distance = this.distance * 0.5F;
            // While blinking after a reset, this car keeps its own speed and receives no push.
            if (this.blinkTimer <= 0) {
               this.distance *= 0.9F;
            }
         } else {
            if (this.blinkTimer <= 0) {
               this.distance = other.distance * 0.5F;
            }

            other.distance *= 0.9F;
         }

         other.accel += gap;
         other.radius += sideOffset / 2.0F;
         if (this.blinkTimer <= 0) {
            float push = sideOffset;
            if (this.blinkTimer <= 0) {
               this.velocityX = push * this.velY;
               this.velocityY = push * this.velX;
               this.spinRate = push * 100.0F;
               this.impact2 = true;
            }

            SoundPlayer.vibrate(150);
         }
      }

   }

   /**
    * Only the first call of a crash switches to the chase camera and plays the effects; later
    * calls just change the spin direction.
    */
   protected final void setTimer(int timer) {
      if (super.timer == 0) {
         this.camera.snapTo(this.posX, this.posY, this.posZ, this.speed);
         this.world.setActiveCamera(this.camera);
         this.effects.showCrashed();
         SoundPlayer.vibrate(250);
         this.setRendering(true);
      }

      super.timer = timer;
   }

   private void setSteerInput(float overshoot, int direction) {
      if (super.distance > 0.074999996F) {
         super.distance -= 0.009064999F;
      }

      // Smoke comes from one side only when the car is still within 0.12 past the edge, otherwise
      // from both sides.
      if (this.context.compareToTolerance((direction == 1 ? 1 : -1) * (overshoot + 0.12F)) != 0) {
         this.steerDir = 0;
      } else {
         this.steerDir = direction;
      }

      this.steering = true;
   }

   /**
    * Clamps the car back onto the given edge line of the segment; returns true when the heading is
    * off the edge by more than 35 degrees.
    */
   private boolean snapToTrack(int edge) {
      boolean crashed = false;
      float[] current = new float[]{0.0F, 0.0F};
      float[] previous = new float[]{0.0F, 0.0F};
      float[] edgeDir = new float[]{0.0F, 0.0F};
      float[] relative = new float[]{0.0F, 0.0F};
      this.context.getPoint(edge, this.gridX, current);
      this.context.getPoint(edge, this.gridY, previous);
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
         // Under 0.01 the projection is skipped and the previous projected point is reused.
         if (!((length = RaceHud.vectorLength(segment)) < 0.01F)) {
            float ratio = ((x - current[0]) * (previous[0] - current[0]) + (y - current[1]) * (previous[1] - current[1])) / (length * length);
            projected[0] = current[0] + ratio * segment[0];
            projected[1] = current[1] + ratio * segment[1];
         }

         this.posX = this.tmpPos[0];
         this.posY = this.tmpPos[1];
         float heading;
         if ((heading = this.context.getAngle(edge, this.gridX) - 90.0F) > 180.0F) {
            heading += -360.0F;
         } else if (heading < -180.0F) {
            heading += 360.0F;
         }

         float difference;
         // Taken the short way round, so 179 and -179 are 2 degrees apart.
         if ((difference = Math.abs(heading - this.speed)) > 180.0F) {
            difference = 360.0F - difference;
         }

         // Between 5 and 35 degrees the car is snapped to the edge heading; above 35 it crashes.
         if (difference > 35.0F) {
            crashed = true;
         } else if (difference > 5.0F) {
            this.speed = heading;
         }
      }

      return crashed;
   }

   private void applySteering(float direction, int elapsed) {
      if (super.timer == 0) {
         this.slideCounter += elapsed;
         float amount;
         // Turn rate rises with throttle up to 0.1, then shrinks with longer slides (250 and 750
         // time units) and higher throttle.
         if (super.distance < 0.054F) {
            amount = 28.64F;
         } else if (super.distance < 0.099999994F) {
            amount = super.distance * 111.111115F * 2.29F;
         } else {
            float base;
            if (this.slideCounter < 250) {
               base = 163.27F;
            } else if (this.slideCounter < 750) {
               base = 114.58F;
            } else {
               base = 85.93F;
            }

            amount = base * 0.085F - super.distance * 1.2903227F;
         }

         if (direction > 0.0F) {
            this.yawRate += amount * 0.09F;
            // Yaw rate is capped at 15 degrees per frame in either direction.
            if (this.yawRate > 15.0F) {
               this.yawRate = 15.0F;
            }
         } else {
            this.yawRate -= amount * 0.09F;
            if (this.yawRate < -15.0F) {
               this.yawRate = -15.0F;
            }
         }

         super.speed += this.yawRate;
      }

   }

   /**
    * Sum of all lap times, i.e. total race time.
    */
   public final int getType() {
      int total = 0;

      for(int index = 0; index < this.lapScores.length; ++index) {
         total += this.lapScores[index];
      }

      return total;
   }

   /**
    * Detaches from the world and drops all scene references; the object is unusable afterwards.
    */
   public final void clearRefs() {
      this.driftFx.dispose();
      this.driftFx = null;
      if (this.world != null) {
         this.world.removeChild(this.carGroup);
      }

      this.world = null;
      this.context2 = null;
      this.input = null;
      this.carGroup = null;
      this.steerGroup = null;
      this.wheelGroup = null;
      this.bodyGroup = null;
      this.chassisGroup = null;
      this.effectGroup = null;
      this.frontNode = null;
      this.rearNode = null;
      this.effects = null;
      if (this.camera != null) {
         this.camera.detach();
         this.camera = null;
      }

      this.lapScores = null;
      super.clearRefs();
   }

   public final void update(int state) {
      super.state = state;
   }
}
