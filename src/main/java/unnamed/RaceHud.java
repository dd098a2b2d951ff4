/*
 * Draws the in-race heads-up display on a 360 by 640 screen. The static header and frame are drawn
 * only while dirty. Each frame then draws a speed needle, the race time and speed, flashing lap or
 * message text, a direction flag, a minimap of car positions and the on-screen control bar. Game
 * code calls updateSpeed, recordLap, update, updateCountdown and the show and flag methods, which
 * only set fields that paint reads later. Timers count down by the elapsed value passed to update,
 * and text shows while its timer is above zero. The static vector and trigonometry helpers use no
 * instance state.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RaceHud {
  private Image backgroundImage;
  private Image clockBottom;
  private Image clockTop;
  private Image arrowsImage;
  /**
   * Height of the background image, which paint uses as the top edge of the message and flag area.
   */
  private int headerHeight;
  private NumberDisplay smallDigits;
  private NumberDisplay largeDigits;
  private Image hudImage;
  private int hudWidth;
  private int hudHeight;
  private int speedDisplay;
  private int needleX;
  private int needleY;
  private int position;
  private int lap;
  private int raceTime;
  private int lapTimeMs;
  private int lapCount;
  /**
   * Set to 2300 by recordLap; while it is positive, paint shows the lap number and lap time
   * instead of any message.
   */
  private int lapRecordTimer = 0;
  private int countdownTime;
  private int flashTimer;
  private int carCount;
  /**
   * When true, the next paint redraws the static background and clears this flag; markDirty sets
   * it again.
   */
  private boolean dirty;
  private String message;
  private int messageTimer;
  private int flagColor;
  /**
   * The sign picks a plain or a mirrored arrow, and the magnitude picks the frame in arrowsImage;
   * 0 draws no flag.
   */
  private int flagDirection;
  private int[] carAngles;
  private int trackLength;
  private SceneActor[] cars;
  private String lapLabel;
  private Track track;
  public int bannerTop;
  public int bannerHeight;
  private int hudX;
  private int hudY;
  private int lapX;
  private int lapY;
  private int timerX;
  private int timerY;
  private int speedX;
  private int speedY;
  /**
   * Side of one square arrow frame, taken from the height of the strip.
   */
  private int arrowSize;
  private int needleRadius;
  private int pivotX;
  private int pivotY;
  private int frameCounter = 0;

  /**
   * The layout positions come from interface screen 10 and are read by child index 0 to 5, so the
   * screen must keep that child order. bannerTop and bannerHeight take the banner's y and height,
   * and together they give its bottom edge.
   */
  public RaceHud(int carCount, SceneActor[] cars, Track track, int lapCount, float length, int trackIndex) {
    this.lapCount = lapCount;
    this.cars = cars;
    this.carCount = carCount;
    this.trackLength = (int) length;
    this.track = track;
    this.carAngles = new int[this.carCount];
    this.dirty = true;
    this.backgroundImage = (Image) ResourceCache.load("interfaceBackground.png");
    this.clockBottom = (Image) ResourceCache.load("reloj_bot.png");
    this.clockTop = (Image) ResourceCache.load("reloj_top.png");
    this.headerHeight = this.backgroundImage.getHeight();
    this.smallDigits = new NumberDisplay("numeros1.png");
    this.largeDigits = new NumberDisplay("numeros2.png");
    this.arrowsImage = (Image) ResourceCache.load("arrows.png");
    this.arrowSize = this.arrowsImage.getHeight();
    this.hudImage = (Image) ResourceCache.load("hud" + trackIndex + ".png");
    this.hudWidth = this.hudImage.getWidth();
    this.hudHeight = this.hudImage.getHeight();
    this.message = null;
    this.messageTimer = 0;
    this.lapLabel = Strings.get("GLapTime") + " ";
    InterfaceScreen layout = new InterfaceScreen(0, 0, 10);
    FixedShape banner = (FixedShape) layout.getContent().getChild(0);
    this.bannerTop = banner.getY();
    this.bannerHeight = banner.getHeight();
    FixedShape minimap = (FixedShape) layout.getContent().getChild(1);
    this.hudX = minimap.getX();
    this.hudY = minimap.getY();
    FixedShape raceClock = (FixedShape) layout.getContent().getChild(2);
    // Child 2's position is where paint draws the race time, and child 3's position is where it
    // draws the lap number.
    this.lapX = raceClock.getX();
    this.lapY = raceClock.getY();
    FixedShape lapCounter = (FixedShape) layout.getContent().getChild(3);
    this.timerX = lapCounter.getX();
    this.timerY = lapCounter.getY();
    FixedShape speedometer = (FixedShape) layout.getContent().getChild(4);
    this.speedX = speedometer.getX();
    this.speedY = speedometer.getY();
    FixedShape needle = (FixedShape) layout.getContent().getChild(5);
    // The needle shape gives the pivot the needle line starts from and the needle's length; the
    // clock images are also placed at pivotY.
    this.pivotX = needle.getX();
    this.pivotY = needle.getY();
    this.needleRadius = needle.getRadius();
    layout.enter();
  }

  /**
   * Sets no images, layout or cars, and paint and update read all of these, so they need the other
   * constructor.
   */
  public RaceHud() {
    this.lapRecordTimer = 0;
  }

  public final void showCrashed() {
    // Counted in the same units as the elapsed value passed to update; the message shows until the
    // timer falls to zero.
    this.messageTimer = 2300;
    this.message = Strings.get("GCrashed");
  }

  public final void showWrongWay() {
    // A short timer, so the message is gone quickly unless this is called again.
    this.messageTimer = 180;
    this.message = Strings.get("GWrongWay");
  }

  public final void showPosition(int pos) {
    // Passing the same position again does nothing, so the message only appears when the place
    // changes. The total shown is GameData.carCount, not this HUD's carCount.
    if (this.position != pos) {
      this.position = pos;
      this.messageTimer = 2300;
      this.message = Strings.get("GPosition") + " " + this.position + "/" + GameData.carCount;
    }
  }

  /**
   * After this call, paint and update would read null fields, so it must be the last call on this
   * HUD.
   */
  public final void dispose() {
    this.smallDigits.release();
    this.smallDigits = null;
    this.largeDigits.release();
    this.largeDigits = null;
    this.backgroundImage = null;
    this.clockBottom = null;
    this.clockTop = null;
    this.arrowsImage = null;
    this.message = null;
    this.carAngles = null;
    this.cars = null;
    this.lapLabel = null;
  }

  public final void updateSpeed(float speed) {
    // Worked example: speed 0.25 gives 0.25 × 111.111115 × 3.6 = 100. paint later scales it by
    // 1.032258 and draws 103.
    this.speedDisplay = (int) (speed * 111.111115f * 3.6f);
    // Needle sweeps 180 degrees over the full speed range.
    float angle = (speed / 0.775f * 180.0f - 90.0f) * 0.017453292f;
    // Speed 0 gives an angle of -90°, so needleX = radius and needleY = 0, and the line ends at
    // pivotX - radius, pointing left. Speed 0.3875 points straight up and 0.775 points right.
    this.needleX = (int) ((float) Math.sin(angle) * -this.needleRadius);
    this.needleY = (int) ((float) Math.cos(angle) * this.needleRadius);
  }

  public final void recordLap(int lap, int lapTime) {
    // Accepts the new value only if it is above the stored one and below lapCount. A stored 0 lets
    // the first value in range through.
    if (lap > this.lap && lap < this.lapCount) {
      this.lap = lap;
      this.lapTimeMs = lapTime;
      this.lapRecordTimer = 2300;
    }
  }

  public final void update(int elapsed, int raceTime) {
    this.raceTime = raceTime;
    // Timers may drop below zero, since paint only checks whether they are above it.
    if (this.messageTimer > 0) {
      this.messageTimer -= elapsed;
    }
    if (this.lapRecordTimer > 0) {
      this.lapRecordTimer -= elapsed;
    }
    if (this.flashTimer > 0) {
      this.flashTimer -= elapsed;
    }
    for (int i = 0; i < this.carCount; i++) {
      // Fills carAngles with raceDistance scaled to 360 over trackLength. A trackLength of 0 gives
      // an infinite float, which casts to Integer.MAX_VALUE or Integer.MIN_VALUE.
      this.carAngles[i] = (int) ((this.cars[i].raceDistance * 360.0f) / this.trackLength);
    }
  }

  public final boolean updateCountdown(int elapsed) {
    // The first call, while countdownTime is still 0, shows the "3" text and beeps.
    if (this.countdownTime == 0) {
      this.message = Strings.get("CountDown3");
      SoundPlayer.playTone(70, 150);
    }
    // Each call fires at most one threshold, the lowest one crossed. With steps of 400, the call
    // going from 800 to 1200 shows "2". A step that crosses two thresholds shows only the lower
    // one.
    if (this.countdownTime < 1000 && this.countdownTime + elapsed >= 1000) {
      this.message = Strings.get("CountDown2");
      SoundPlayer.playTone(70, 150);
    } else if (this.countdownTime < 2000 && this.countdownTime + elapsed >= 2000) {
      this.message = Strings.get("CountDown1");
      SoundPlayer.playTone(70, 150);
    } else if (this.countdownTime < 3000 && this.countdownTime + elapsed >= 3000) {
      this.message = Strings.get("CountDown0");
      SoundPlayer.playTone(70, 300);
    }
    this.countdownTime += elapsed;
    // Refreshed on every call, so the countdown text stays visible for the whole countdown.
    this.messageTimer = 1500;
    // Returns true on the call that reaches 3000 and on every later call, because countdownTime
    // keeps growing.
    if (this.countdownTime >= 3000) {
      return true;
    }
    return false;
  }

  public final void setFlag(int flagColor, int flagDirection) {
    this.flagColor = flagColor;
    this.flagDirection = flagDirection;
  }

  public final void clearFlag() {
    // -1 is the value paint checks to skip the flag.
    this.flagColor = -1;
  }

  public final void paint(Graphics g) {
    this.frameCounter++;
    // The static parts are drawn only on the first paint and after markDirty; the per-frame steps
    // below draw over them without clearing.
    if (this.dirty) {
      g.setColor(0);
      // Blacks out the area from the banner's bottom edge to the screen bottom, then the strip
      // between the header and that edge.
      g.fillRect(0, this.bannerTop + this.bannerHeight, 360, 640 - (this.bannerTop + this.bannerHeight));
      g.fillRect(0, this.headerHeight, 360, (this.bannerTop + this.bannerHeight) - this.headerHeight);
      g.drawImage(this.backgroundImage, 0, 0, 20);
      g.setColor(3059441);
      g.fillRect(0, this.headerHeight, 360, 3);
      g.fillRect(0, this.bannerTop + this.bannerHeight + 2, 360, 3);
      g.drawImage(this.clockBottom, 360, this.pivotY, 24);
      // The lap is stored zero-based and shown one-based.
      this.largeDigits.drawLap(this.lap + 1, this.lapCount, g, this.timerX, this.timerY);
      this.dirty = false;
    }
    // In Graphics, anchor 24 is top-right and 40 is bottom-right, so the two clock halves meet at
    // pivotY against the right screen edge.
    g.drawImage(this.clockTop, 360, this.pivotY, 40);
    g.setColor(16711680);
    // The line runs from the pivot to the pivot minus the needle offset, so a positive needleY
    // points up.
    g.drawLine(this.pivotX, this.pivotY, this.pivotX - this.needleX, this.pivotY - this.needleY);
    this.smallDigits.drawTime(this.raceTime, g, this.lapX, this.lapY, 20);
    this.smallDigits.drawNumberRight((int) (this.speedDisplay * 1.032258f), g, this.speedX, this.speedY);
    // The lap display wins over any message while both timers run. A remainder above 300 out of
    // each 500 picks the other look: a timer of 1900 gives 400, which means small digits and
    // yellow text, while 2200 gives 200, which means large digits and red text.
    if (this.lapRecordTimer > 0) {
      (this.lapRecordTimer % 500 > 300 ? this.smallDigits : this.largeDigits).drawNumber(this.lap + 1, g, this.timerX, this.timerY);
      g.setFont(Font.getFont(32, 0, 8));
      // Drawn first in black one pixel right and down, then in colour on top, which gives a drop
      // shadow.
      g.setColor(0);
      g.drawString(this.lapLabel + GameUtil.formatTime(this.lapTimeMs), 1, this.headerHeight + 15 + 1, 20);
      g.setColor(this.lapRecordTimer % 500 > 300 ? 16776960 : 16711680);
      g.drawString(this.lapLabel + GameUtil.formatTime(this.lapTimeMs), 0, this.headerHeight + 15, 20);
    } else if (this.messageTimer > 0) {
      g.setFont(Font.getFont(32, 1, 0));
      g.setColor(0);
      g.drawString(this.message, 181, this.headerHeight + 15 + 1, 17);
      g.setColor(this.messageTimer % 500 > 300 ? 16776960 : 16711680);
      g.drawString(this.message, 180, this.headerHeight + 15, 17);
    }
    if (this.flagColor != -1) {
      int flagY = this.headerHeight + 7;
      // The icon sits 5 pixels in from the right edge, just below the header.
      int iconX = (360 - 5) - this.arrowSize;
      g.setColor(this.flagColor);
      if (this.flagDirection > 0) {
        g.fillRect(iconX, flagY, this.arrowSize, this.arrowSize);
        // The frame index is flagDirection - 1, so direction 2 reads the square starting at x =
        // arrowSize.
        g.drawRegion(this.arrowsImage, (this.flagDirection - 1) * this.arrowSize, 0, this.arrowSize, this.arrowSize, 0, iconX, flagY, 20);
      } else if (this.flagDirection < 0) {
        g.fillRect(iconX, flagY, this.arrowSize, this.arrowSize);
        // Negative directions reuse the same frames with transform 2, the mirror transform, so -2
        // draws frame 1 flipped.
        g.drawRegion(this.arrowsImage, ((-this.flagDirection) - 1) * this.arrowSize, 0, this.arrowSize, this.arrowSize, 2, iconX, flagY, 20);
      }
    }
    // Anchor 6 is left and vertically centred, so hudY is the minimap's centre line; the blips
    // subtract half the image height to match.
    g.drawImage(this.hudImage, this.hudX, this.hudY, 6);
    // Walks backwards so that car 0, with the bigger blip and its own colour, is drawn last and
    // stays on top.
    for (int i = GameData.carCount - 1; i >= 0; i--) {
      if (this.cars[i] != null) {
        float posX = this.cars[i].getPosX();
        float posY = this.cars[i].getPosY();
        float dx = this.track.normalizeX(posX);
        float dy = 1.0f - this.track.normalizeY(posY);
        int blipWidth = i == 0 ? 3 : 2;
        // With hudWidth 100 and dx 0.5, the blip starts at hudX + 49; the -1 moves it back one
        // pixel.
        int blipX = this.hudX + (int) (dx * this.hudWidth) - 1;
        int blipY = this.hudY + (int) (dy * this.hudHeight) - 1;
        // Clamps the blip to the minimap box, using its own size, so it is never drawn past the
        // edges.
        if (blipX < this.hudX) {
          blipX = this.hudX;
        } else if (blipX > (this.hudX + this.hudWidth) - blipWidth) {
          blipX = (this.hudX + this.hudWidth) - blipWidth;
        }
        if (blipY < this.hudY) {
          blipY = this.hudY;
        } else if (blipY > (this.hudY + this.hudHeight) - blipWidth) {
          blipY = (this.hudY + this.hudHeight) - blipWidth;
        }
        g.setColor(i == 0 ? 2141695 : 16711680);
        g.fillRect(blipX, blipY - (this.hudImage.getHeight() >> 1), blipWidth, blipWidth);
      }
    }
    // The control bar is a black strip the height of the wheel image at the screen bottom, with
    // the wheel art and at most one pressed-key overlay.
    int padY = 640 - GameScene.wheelImage.getHeight();
    g.setColor(0);
    g.fillRect(0, padY, 360, GameScene.wheelImage.getHeight());
    if (!GameScene.paused) {
      g.setColor(16776960);
      g.setFont(Font.getFont(0, 0, 0));
      // Anchor 72 is baseline-right, so the label ends 3 pixels in from the bottom-right corner.
      // It is left out while paused.
      g.drawString("Pause", 357, 637, 72);
    }
    g.drawImage(GameScene.wheelImage, 0, padY, 0);
    // Left takes priority over right, and right over brake. Each frameRects row holds the source
    // offset at 0 and 1, the clip size at 2 and 3, and the screen position at 4 and 5. The clip
    // shows only that key's part of pressedImage, and then the full-screen clip is restored.
    if (GameScene.leftPressed) {
      g.setClip(Settings.frameRects[0][4], Settings.frameRects[0][5] + padY, Settings.frameRects[0][2], Settings.frameRects[0][3]);
      g.drawImage(GameScene.pressedImage, Settings.frameRects[0][4] - Settings.frameRects[0][0], (Settings.frameRects[0][5] - Settings.frameRects[0][1]) + padY, 0);
      g.setClip(0, 0, 360, 640);
    } else if (GameScene.rightPressed) {
      g.setClip(Settings.frameRects[1][4], Settings.frameRects[1][5] + padY, Settings.frameRects[1][2], Settings.frameRects[1][3]);
      g.drawImage(GameScene.pressedImage, Settings.frameRects[1][4] - Settings.frameRects[1][0], (Settings.frameRects[1][5] - Settings.frameRects[1][1]) + padY, 0);
      g.setClip(0, 0, 360, 640);
    } else if (GameScene.brakePressed) {
      g.setClip(Settings.frameRects[2][4], Settings.frameRects[2][5] + padY, Settings.frameRects[2][2], Settings.frameRects[2][3]);
      g.drawImage(GameScene.pressedImage, Settings.frameRects[2][4] - Settings.frameRects[2][0], (Settings.frameRects[2][5] - Settings.frameRects[2][1]) + padY, 0);
      g.setClip(0, 0, 360, 640);
    }
  }

  public final void markDirty() {
    this.dirty = true;
  }

  /**
   * Copies three components, unlike the two-component helpers below.
   */
  public static void copyVector(float[] dst, float[] src) {
    dst[0] = src[0];
    dst[1] = src[1];
    dst[2] = src[2];
  }

  /**
   * Writes only x and y, leaving dst[2] unchanged.
   */
  public static void subtractVector(float[] dst, float[] a, float[] b) {
    dst[0] = a[0] - b[0];
    dst[1] = a[1] - b[1];
  }

  public static float absValue(float value) {
    return value < 0.0f ? -value : value;
  }

  /**
   * Sign of the 2D cross product: true when b turns counter-clockwise from a in a y-up frame,
   * false when the two are parallel or b turns clockwise.
   */
  public static boolean isLeftOf(float[] a, float[] b) {
    return (a[0] * b[1]) - (a[1] * b[0]) > 0.0f;
  }

  public static float vectorLength(float[] v) {
    return (float) Math.sqrt(v[0] * v[0] + v[1] * v[1]);
  }

  public static float distance(float x1, float y1, float x2, float y2) {
    float dx = x2 - x1;
    float dy = y2 - y1;
    return (float) Math.sqrt(dx * dx + dy * dy);
  }

  // Polynomial arcsine approximation; inputs above 0.5 use the half-angle identity.
  public static float asin(float x1) {
    int sign;
    float x;
    if (x1 > 0.0f) {
      sign = 1;
      x = x1;
    } else {
      sign = -1;
      x = -x1;
    }
    // An input with magnitude above 1 returns 0; an input under 0.0001 returns itself, since asin
    // x is about x there.
    if (x > 1.0f) {
      return 0.0f;
    }
    if (x < 0.0001) {
      return x1;
    }
    float z;
    float s;
    int reduced;
    // Uses asin x = π/2 − 2·asin(√((1−x)/2)). For x = 1, z and s are 0, so r is 0 and the result
    // is π/2.
    if (x > 0.5f) {
      z = 0.5f * (1.0f - x);
      s = (float) Math.sqrt(z);
      reduced = 1;
    } else {
      s = x;
      z = x * s;
      reduced = 0;
    }
    float r = (float) (((((0.042163199048 * z + 0.024181311049) * z + 0.045470025998) * z + 0.074953002686) * z
        + 0.16666752422) * z * s + s);
    if (reduced != 0) {
      r = 1.5707964f - (r + r);
    }
    if (sign < 0) {
      r = -r;
    }
    return r;
  }

  // Polynomial arctangent approximation with quadrant correction.
  public static float atan2(float y, float x) {
    // Bit 1 marks a negative y and bit 2 marks a negative x.
    int flags = 0;
    if (x < 0.0) {
      flags = 2;
    }
    if (y < 0.0) {
      flags |= 1;
    }
    // The axis cases return exact values: (0,0) gives 0, and a negative x with y = 0 gives π.
    if (x == 0.0f) {
      if ((flags & 1) != 0) {
        return -1.5707964f;
      }
      if (y == 0.0f) {
        return 0.0f;
      }
      return 1.5707964f;
    }
    if (y == 0.0f) {
      if ((flags & 2) != 0) {
        return 3.1415927f;
      }
      return 0.0f;
    }
    float angle;
    // The left half-plane adds π above the x axis and −π below it.
    switch (flags) {
      case 2:
        angle = 3.1415927f;
        break;
      case 3:
        angle = -3.1415927f;
        break;
      default:
        angle = 0.0f;
        break;
    }
    float ratio = y / x;
    int sign;
    float offset;
    if (ratio < 0.0) {
      sign = -1;
      offset = -ratio;
    } else {
      sign = 1;
      offset = ratio;
    }
    float base;
    // The thresholds are tan 3π/8 and tan π/8, and the reduction keeps the polynomial's argument
    // small. Example atan2(1, −1): the ratio is −1, offset 1 maps to 0 with base π/4, r becomes
    // −π/4, and π − π/4 gives 3π/4.
    if (offset > 2.414213562373095) {
      base = 1.5707964f;
      offset = -(1.0f / offset);
    } else if (offset > 0.414213562373095) {
      base = 0.7853982f;
      offset = (offset - 1.0f) / (offset + 1.0f);
    } else {
      base = 0.0f;
    }
    float offsetSq = offset * offset;
    float r = (float) (base + ((((0.0805374449538 * offsetSq - 0.138776856032) * offsetSq + 0.199777106478) * offsetSq
        - 0.333329491539) * offsetSq * offset + offset));
    if (sign < 0) {
      r = -r;
    }
    return angle + r;
  }

  /**
   * Angle of v from the positive x axis, from 0 to π. It is the acos of the x component over the
   * length, computed by way of asin.
   */
  public static float angleBetween(float[] v) {
    float c = v[0] / vectorLength(v);
    if (c < -1.0f) {
      return 0.0f;
    }
    // Near ±1 it uses half-angle forms, so c = 1 gives 0 and c = −1 gives π.
    if (c < -0.5f) {
      return 3.1415927f - (2.0f * asin((float) Math.sqrt(0.5f * (c + 1.0f))));
    }
    if (c > 1.0f) {
      return 0.0f;
    }
    if (c > 0.5f) {
      return 2.0f * asin((float) Math.sqrt(0.5f * (1.0f - c)));
    }
    return 1.5707964f - asin(c);
  }
}
