#!/usr/bin/env python3
"""Makes the game's data under src/main/resources: the screen layouts
(interface.360x640.db), the three tracks (trackN.track) and the blank
placeholder models and images. Run from the project root:

    python3 tools/gen_data.py

The layouts below are the readable source of the database; en.txt holds
the texts that they name with "%key".
"""
import math
import os
import struct
import zlib

from m3g import M3GWriter, RGB

OUT = os.path.join(os.path.dirname(__file__), "..", "src", "main", "resources")
MIN = -2 ** 31

# Graphics anchors
TL, TC, TR, BL, BR, VL = 20, 17, 24, 36, 40, 6
WHITE, YELLOW, BLACK = 0xFFFFFF, 0xFFFF00, 0x000000


class Db(object):
    """Records that InterfaceLoader and TrackRecordReader read, big-endian."""

    def __init__(self):
        self.b = bytearray(b"AJInterfaceBin_v01")

    def i(self, *values):
        for v in values:
            self.b += struct.pack(">i", v)

    def s(self, text):
        data = text.encode("utf-8")
        self.b += struct.pack(">H", len(data)) + data

    def z(self, flag):
        self.b += b"\1" if flag else b"\0"

    def opt_s(self, text):
        self.z(text is not None)
        if text is not None:
            self.s(text)

    def common(self, level=MIN, font=None, shown=True):
        # level (colour), font (face, style, size), pressed, shown
        self.i(level)
        self.z(font is not None)
        if font is not None:
            self.i(*font)
        self.i(0, 1 if shown else 0)

    # screen and group records
    def screen(self, sid, font, colour):
        self.i(0, sid, 5, *font)
        self.i(6, colour)
        # softkeys: x, y, anchor, index (-1 left, -2 right), colour
        self.i(10, 4, 636, BL, -1, YELLOW)
        self.i(10, 356, 636, BR, -2, YELLOW)

    def group(self, gid, command=MIN, car_view=None):
        self.i(1, gid, command)
        if car_view is not None:
            self.i(9, 0, gid, car_view)

    def softkey(self, index, text, command=MIN):
        self.i(11)
        self.s(text)
        self.i(command, index)

    # widget records, each ends with the common fields
    def label(self, x, y, text, anchor=TC, **kw):
        self.i(2, x, y)
        self.s(text)
        self.i(anchor)
        self.common(**kw)

    def button(self, x, y, text, command=None, anchor=TC, **kw):
        self.i(4, x, y)
        self.s(text)
        self.i(anchor)
        self.z(False)
        self.z(False)
        self.z(command is not None)
        if command is not None:
            self.i(command)
        self.common(**kw)

    def flip(self, x, y, gap, image, pressed):
        # x, y, anchor, layout 1 (left/right), gap, no listener
        self.i(13, x, y, TC, 1, gap, -1)
        self.opt_s(image)
        self.opt_s(pressed)
        self.common()

    def frame(self, kind, x, y, w, h, **kw):
        self.i(14, kind, x, y, w, h)
        self.common(**kw)

    def progress(self, x, y, image, border):
        self.i(16, x, y)
        self.s(image)
        self.i(TL, 100, border)
        self.common()

    def scrolling(self, x, y, text, width, rows, height, **kw):
        self.i(22, x, y)
        self.s(text)
        self.i(TC, width, rows, height)
        self.common(**kw)

    def selector(self, x, y, image, region):
        self.i(23, x, y)
        self.s(image)
        self.i(TC)
        self.z(True)
        self.i(*region)
        self.common()

    def cycling(self, x, y, prefix):
        self.i(25, x, y)
        self.s(prefix)
        self.i(TL)
        self.z(False)
        self.z(False)
        self.common()

    def fixed(self, x, y, w, h):
        self.i(26, x, y, TL, w, h)
        self.common()

    def checkbox(self, x, y, text):
        self.i(100, x, y)
        self.s(text)
        self.i(TL)
        self.z(False)
        self.z(False)
        self.z(False)
        self.common()

    def table(self, colour, rows, per_row, label_ids):
        self.i(102, colour, rows, per_row, rows, -1, len(label_ids), *label_ids)
        self.common()

    def keyboard(self, x, y, rows, keys_per_row, text_pos, mode_pos):
        self.i(103, x, y, TL, rows, keys_per_row, text_pos[0], text_pos[1], mode_pos[0], mode_pos[1])
        self.common()


def track_choice(db, title, hint):
    """Children 0..12 of the track-choice panels (1 and 3), as GameControl reads them."""
    db.label(180, 20, title, font=(0, 1, 16))              # 0
    db.label(180, 50, "%TrackCaption")                     # 1
    db.label(20, 175, "%LapsCaption", TL)                  # 2
    db.label(340, 175, "%CarsCaption", TR)                 # 3
    db.selector(180, 80, "tracks.png", (0, 0, 160, 90))    # 4
    db.label(20, 260, "%NameCaption", TL)                  # 5
    db.label(20, 290, "%CountryCaption", TL)               # 6
    db.selector(180, 205, "flags.png", (0, 0, 60, 40))     # 7
    db.label(340, 260, "%M11T0", TR)                       # 8
    db.label(340, 290, "%M12T0", TR)                       # 9
    db.label(180, 330, "")                                 # 10
    db.label(180, 560, hint)                               # 11
    db.flip(40, 115, 280, "arrowOff.png", "arrowOn.png")   # 12


def layouts():
    db = Db()
    big, small = (0, 1, 16), (0, 0, 8)

    # Screen 2: loading
    db.screen(2, (0, 1, 0), WHITE)
    db.group(0)
    db.frame(2, 0, 0, 360, 640, level=BLACK)
    db.label(180, 250, "%LoadTitle", font=big)
    db.label(180, 300, "%Loading")
    db.progress(80, 380, "bar.png", 2)

    # Screen 0: the menus over the car view
    db.screen(0, (0, 1, 0), WHITE)
    db.group(0, car_view=1)
    db.label(180, 30, "%MenuTitle", font=big)
    for n, (text, command) in enumerate([("%MenuQuick", 1), ("%MenuChamp", 2), ("%MenuRecords", 3),
                                         ("%MenuOptions", 4), ("%MenuHelp", 5), ("%MenuExit", -1)]):
        db.button(180, 300 + 40 * n, text, command)
    db.softkey(-1, "%SKSelect")

    db.group(1, command=7, car_view=1)
    track_choice(db, "%QuickTitle", "%TrackHint")
    db.softkey(-1, "%SKStart")
    db.softkey(-2, "%SKBack", 0)

    db.group(2, command=7, car_view=1)
    db.label(180, 20, "%ChampTitle", font=big)              # 0
    db.label(200, 80, "", TL)                              # 1 stage
    db.label(200, 110, "", TL)                             # 2 track
    db.label(180, 150, "")                                 # 3 next race
    for n in range(4):                                     # 4..11 standings
        db.label(40, 240 + 32 * n, "", TL)
        db.label(320, 240 + 32 * n, "", TR)
    db.label(40, 80, "%ChampStage", TL)
    db.label(40, 110, "%ChampTrack", TL)
    db.label(180, 200, "%ChampStandings")
    db.softkey(-1, "%SKRace")
    db.softkey(-2, "%SKBack", 0)

    db.group(3, car_view=1)
    track_choice(db, "%RecordsTitle", "")
    for n in range(5):                                     # 13..27 name, time, mark
        db.label(20, 370 + 32 * n, "", TL, font=small)
        db.label(260, 370 + 32 * n, "", TR, font=small)
        db.label(340, 370 + 32 * n, "", TR, font=small)
    db.table(YELLOW, 5, 3, list(range(13, 28)))            # 28
    db.softkey(-2, "%SKBack", 0)

    db.group(4, car_view=1)
    db.label(180, 20, "%OptTitle", font=big)               # 0
    db.cycling(60, 150, "SND")                             # 1
    db.checkbox(60, 220, "%OptVibrationOff")               # 2
    db.checkbox(60, 290, "%OptAidOn")                      # 3
    db.button(60, 360, "%OptName", 6, TL)                  # 4
    db.softkey(-1, "%SKSelect")
    db.softkey(-2, "%SKBack", 0)

    db.group(5, car_view=1)
    db.label(180, 20, "%HelpTitle", font=big)
    db.scrolling(180, 80, "%HelpText", 330, 30, 500, font=small)
    db.softkey(-2, "%SKBack", 0)

    db.group(6, car_view=1)
    db.label(180, 20, "%NameTitle", font=big)
    db.keyboard(0, 240, 5, 7, (130, 120), (180, 170))
    db.softkey(-1, "%SKOk", 8)
    db.softkey(-2, "%SKBack", 0)

    # Places that RaceHud measures: the 3D band, minimap, race time, lap, speed, needle
    db.group(10)
    db.fixed(0, 103, 360, 334)
    db.fixed(5, 50, 90, 90)
    db.fixed(105, 12, 0, 0)
    db.fixed(105, 45, 0, 0)
    db.fixed(290, 72, 0, 0)
    db.fixed(320, 50, 60, 60)

    db.group(13, car_view=1)
    db.label(180, 20, "%RecordTitle", font=big)            # 0
    db.label(180, 150, "", font=big)                       # 1 time
    db.label(180, 260, "")                                 # 2 name
    db.label(180, 230, "%RecordName")
    db.button(180, 330, "%RecordChangeName", 6)
    db.softkey(-1, "%SKOk", 9)

    for gid, title in ((16, "%QualPassed"), (17, "%QualFailed")):
        db.group(gid, car_view=1)
        db.label(180, 20, title, font=big)
        db.label(180, 150, "", font=big)
        db.label(180, 230, "%QualRule")
        db.softkey(-1, "%SKOk", 2)

    db.group(18, car_view=1)
    db.label(180, 20, "%ResultsTitle", font=big)           # 0
    for n in range(4):                                     # 1..8 places
        db.label(30, 90 + 32 * n, "", TL)
        db.label(330, 90 + 32 * n, "", TR)
    db.label(180, 250, "%ChampStandings")                  # 9
    for n in range(4):                                     # 10..17 standings
        db.label(30, 290 + 32 * n, "", TL)
        db.label(330, 290 + 32 * n, "", TR)
    db.softkey(-1, "%SKOk", 0)

    # The car view: child 1's size is the offset of the 3D view
    db.group(24)
    db.fixed(0, 0, 0, 0)
    db.fixed(0, 0, 0, 110)

    # Screen 1: popups over the race
    db.screen(1, (0, 1, 0), WHITE)
    for gid, title, buttons in ((0, "%PauseTitle", [("%PauseContinue", 1), ("%PauseQuit", 2)]),
                                (1, "%RaceOverTitle", [("%RaceOverContinue", 1)])):
        db.group(gid)
        db.frame(2, 40, 200, 280, 200, level=0x202020)
        db.frame(3, 40, 200, 280, 200)
        db.label(180, 225, title, font=big)
        for n, (text, command) in enumerate(buttons):
            db.button(180, 290 + 40 * n, text, command)
            # the softkeys wake the loop while the race behind stands still
            db.softkey(-1 - n, text, command)
    return bytes(db.b)


def hash_name(name):
    """GameUtil.hashName: the user id of a node named name."""
    h = 0
    for ch in reversed(name):
        h = (h * 1664525 + 1013904223 + ord(ch)) & 0xFFFFFFFF
    if h >= 2 ** 31:
        h -= 2 ** 32
    return abs(h) & 0x3FFFFFFF


# The tracks: closed centre lines, driven in point order; the start line is at point 0.
def shape(track, t):
    a = 2 * math.pi * t
    if track == 0:   # rounded triangle
        r = 11 * (1 + 0.08 * math.cos(3 * a))
        return (r * math.cos(a), r * math.sin(a))
    if track == 1:   # ellipse
        return (12 * math.cos(a), 9 * math.sin(a))
    r = 10 * (1 + 0.3 * math.cos(2 * a))   # bean
    return (r * math.cos(a), 0.8 * r * math.sin(a))


def centre_line(track, spacing=2.0):
    dense = [shape(track, i / 2000.0) for i in range(2000)]
    lengths = [math.hypot(dense[(i + 1) % 2000][0] - dense[i][0], dense[(i + 1) % 2000][1] - dense[i][1])
               for i in range(2000)]
    n = int(round(sum(lengths) / spacing))
    step = sum(lengths) / n
    points, run, i = [], 0.0, 0
    for k in range(n):
        while run + lengths[i] < k * step:
            run += lengths[i]
            i += 1
        f = (k * step - run) / lengths[i]
        a, b = dense[i], dense[(i + 1) % 2000]
        points.append((a[0] + f * (b[0] - a[0]), a[1] + f * (b[1] - a[1])))
    return points


def track_file(track):
    pts = centre_line(track)
    n = len(pts)
    dirs = []
    for i in range(n):
        dx = pts[(i + 1) % n][0] - pts[i - 1][0]
        dy = pts[(i + 1) % n][1] - pts[i - 1][1]
        d = math.hypot(dx, dy)
        dirs.append((dx / d, dy / d))
    # start points on the right edge, end points on the left, half a unit from the centre
    starts = [(p[0] + 0.5 * d[1], p[1] - 0.5 * d[0]) for p, d in zip(pts, dirs)]
    ends = [(p[0] - 0.5 * d[1], p[1] + 0.5 * d[0]) for p, d in zip(pts, dirs)]
    # grid: behind the start line on the last segment, alternating sides
    last = (pts[0][0] - pts[-1][0], pts[0][1] - pts[-1][1])
    length = math.hypot(*last)
    u = (last[0] / length, last[1] / length)
    heading = math.degrees(math.atan2(u[1], u[0])) % 360 - 90
    grid = []
    for k in range(10):
        back, side = 0.3 + 0.4 * k, 0.2 if k % 2 == 0 else -0.2
        grid.append((pts[0][0] - back * u[0] + side * u[1], pts[0][1] - back * u[1] - side * u[0], 0.0))
    # turn per point, for the target speeds and the corner warnings
    turns = []
    for i in range(n):
        a = math.atan2(pts[(i + 1) % n][1] - pts[i][1], pts[(i + 1) % n][0] - pts[i][0])
        b = math.atan2(pts[i][1] - pts[i - 1][1], pts[i][0] - pts[i - 1][0])
        turns.append(math.degrees((a - b + math.pi) % (2 * math.pi) - math.pi))
    speeds = [max(90.0, 200.0 - 9.0 * abs(t)) for t in turns]
    cumulative = [0.0]
    for i in range(n):
        cumulative.append(cumulative[-1] + math.hypot(pts[(i + 1) % n][0] - pts[i][0],
                                                      pts[(i + 1) % n][1] - pts[i][1]))
    warnings = []
    for i in range(n):
        if abs(turns[i]) >= 8 and abs(turns[i - 1]) < 8:
            frame = 1 if abs(turns[i]) < 12 else 2 if abs(turns[i]) < 16 else 3
            warnings.append((int(max(0, cumulative[i] - 6)), frame if turns[i] > 0 else -frame, 5))
    xs, ys = [p[0] for p in pts], [p[1] for p in pts]
    out = bytearray(b"AJTrackBin_v01")
    out += struct.pack(">i", n)
    for g in grid:
        out += struct.pack(">3f", *g)
    out += struct.pack(">10f", *([heading] * 10))
    for arr in (pts, starts, ends):
        for p in arr:
            out += struct.pack(">2f", *p)
    out += struct.pack(">i", n)
    # node box i covers the segment from point i-1 to point i
    boxes = [(min(pts[i - 1][0], pts[i][0]) - 0.8, min(pts[i - 1][1], pts[i][1]) - 0.8,
              max(pts[i - 1][0], pts[i][0]) + 0.8, max(pts[i - 1][1], pts[i][1]) + 0.8) for i in range(n)]
    for b in boxes:
        out += struct.pack(">2f", b[0], b[1])
    for b in boxes:
        out += struct.pack(">2f", b[2], b[3])
    out += struct.pack(">i", len(warnings))
    for k in range(50):
        out += struct.pack(">3i", *(warnings[k] if k < len(warnings) else (0, 0, 0)))
    out += struct.pack(">%df" % n, *speeds)
    out += struct.pack(">4f", min(xs) - 1, min(ys) - 1, max(xs) - min(xs) + 2, max(ys) - min(ys) + 2)
    return bytes(out), n


def track_model(track, n):
    """The track's nodes: one TrozoNN group a node box, under group 903620404, which sits at the
    child index Track.childIndices picks."""
    w = M3GWriter()
    pieces = [w.group(hash_name("Trozo%02dTransform" % (i + 1))) for i in range(n)]
    children = [w.group(0) for _ in range((5, 0, 6)[track])]
    children.append(w.group(903620404, pieces))
    w.group(0, children)
    return w.to_bytes()


def car_model():
    """CarEntity.createNode's five parts, the two wheel groups holding one node each."""
    w = M3GWriter()
    parts = [w.group(243309287, [w.group(0)]), w.group(1020367119, [w.group(0)])]
    parts += [w.group(uid) for uid in (272118814, 317578097, 393492883)]
    w.group(0, parts)
    return w.to_bytes()


def car_interface():
    """The menu's car view: an active camera and CarScene's two marker groups, the holder
    turning once about z every 8 s (a looping SLERP track), so that world.animate() keeps
    asking for updates as a real animated model does."""
    from m3g import LOOP, ORIENTATION, SLERP
    w = M3GWriter()
    cam = w.camera(0, 39.0, 1.0, 0.2, 25.0, translation=(0, -1.5, 0.4))
    marker = w.group(455934425, translation=(0, 0, 0))
    # quaternions (x, y, z, w) for 0, 90, 180, 270 and 360 degrees about z
    turn = [(i * 2000, [0, 0, math.sin(math.radians(45 * i)), math.cos(math.radians(45 * i))])
            for i in range(5)]
    spin = w.animation_track(w.keyframe_sequence(SLERP, LOOP, 8000, turn),
                             w.animation_controller(), ORIENTATION)
    holder = w.group(421721094, animation_tracks=[spin])
    w.world(0, [cam, marker, holder], cam, w.background(0xFF28323C))
    return w.to_bytes()


def background_image():
    w = M3GWriter()
    w.image2d(RGB, 16, 16, bytes([0x50, 0x78, 0xA0]) * 256)
    return w.to_bytes()


def png(width, height, rgba):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)
    row = b"\0" + bytes(rgba) * width
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * height)) + chunk(b"IEND", b""))


# Blank placeholders, one flat colour each, sized for the code that measures them
IMAGES = {
    "bar.png": (200, 12, (200, 200, 200, 255)),
    "interfaceBackground.png": (360, 100, (40, 40, 60, 255)),
    "reloj_top.png": (60, 40, (90, 90, 90, 255)),
    "reloj_bot.png": (60, 20, (70, 70, 70, 255)),
    "numeros1.png": (120, 14, (230, 230, 230, 255)),     # 12 glyphs "0123456789:/"
    "numeros2.png": (192, 22, (250, 220, 120, 255)),
    "arrows.png": (72, 24, (255, 255, 255, 255)),        # 3 frames
    "hud0.png": (90, 90, (60, 90, 60, 255)),
    "hud1.png": (90, 90, (60, 90, 60, 255)),
    "hud2.png": (90, 90, (60, 90, 60, 255)),
    "smoke.png": (16, 16, (200, 200, 200, 128)),
    "vpad_wheel.png": (360, 200, (90, 90, 90, 80)),
    "vpad_pressed.png": (360, 200, (110, 110, 110, 255)),
    "tracks.png": (480, 90, (70, 110, 70, 255)),         # 3 frames of 160x90
    "flags.png": (180, 40, (150, 60, 60, 255)),          # 3 frames of 60x40
    "arrowOff.png": (30, 20, (120, 120, 120, 255)),
    "arrowOn.png": (30, 20, (255, 255, 0, 255)),
}


def main():
    files = {"interface.360x640.db": layouts(), "car_interface.m3g": car_interface(),
             "bg0.m3g": background_image()}
    for model in range(3):
        files["car%d.m3g" % model] = car_model()
    for track in range(3):
        data, n = track_file(track)
        files["track%d.track" % track] = data
        files["track%d.m3g" % track] = track_model(track, n)
    for name, (w, h, colour) in IMAGES.items():
        files[name] = png(w, h, colour)
    for name, data in files.items():
        with open(os.path.join(OUT, name), "wb") as f:
            f.write(data)


if __name__ == "__main__":
    main()
