"""Writes M3G 1.0 files (JSR-184 file format) holding World, Group, Camera,
Background, Image2D and keyframe animation objects only, uncompressed.

    w = M3GWriter()
    img = w.image2d(RGB, 2, 1, b"\\xff\\x00\\x00\\x00\\xff\\x00")
    bg = w.background(0xFF336699, image=img)
    cam = w.camera(1, 60.0, 176 / 208.0, 0.1, 100.0, translation=(0, 1, 5))
    g = w.group(2, children=[], translation=(1, 0, 0))
    seq = w.keyframe_sequence(LINEAR, LOOP, 1000, [(0, [0, 0, 0]), (500, [0, 1, 0])])
    bob = w.animation_track(seq, w.animation_controller(), TRANSLATION)
    world = w.world(3, [cam, g], cam, bg, animation_tracks=[bob])
    w.save("scene.m3g")

Each method returns a handle to pass to later calls, so every reference
points back to an object written earlier, as the format requires.
"""
import struct
import zlib

IDENTIFIER = b"\xabJSR184\xbb\r\n\x1a\n"

# Image2D formats and bytes per pixel
ALPHA, LUMINANCE, LUMINANCE_ALPHA, RGB, RGBA = 96, 97, 98, 99, 100
_PIXEL_SIZE = {ALPHA: 1, LUMINANCE: 1, LUMINANCE_ALPHA: 2, RGB: 3, RGBA: 4}

# Background image modes
BORDER, REPEAT = 32, 33

PERSPECTIVE = 50

# KeyframeSequence interpolations and repeat modes
LINEAR, SLERP, SPLINE, SQUAD, STEP = 176, 177, 178, 179, 180
CONSTANT, LOOP = 192, 193

# AnimationTrack properties that the stand-in Loader applies
ALPHA, ORIENTATION, SCALE, TRANSLATION, VISIBILITY = 256, 268, 270, 275, 276

_CAMERA, _GROUP, _WORLD, _BACKGROUND, _IMAGE2D = 5, 9, 22, 4, 10
_CONTROLLER, _TRACK, _SEQUENCE = 1, 2, 19
_NODES = (_CAMERA, _GROUP)  # a World cannot be a child


class Ref(object):
    """Handle to an object already added; index is its M3G object index."""

    def __init__(self, writer, index, type_):
        self.writer, self.index, self.type = writer, index, type_


class M3GWriter(object):
    def __init__(self, authoring="tools/m3g.py"):
        self.authoring = authoring
        self._objects = []      # (type, body) in file order
        self._parented = set()  # indices of nodes already placed under a group

    # --- scene objects -------------------------------------------------

    def camera(self, user_id, fovy, aspect, near, far, translation=None, enabled=True,
               animation_tracks=()):
        """Perspective Camera; fovy in degrees."""
        body = self._node(user_id, translation, enabled, animation_tracks)
        body += struct.pack("<B4f", PERSPECTIVE, fovy, aspect, near, far)
        return self._add(_CAMERA, body)

    def group(self, user_id, children=(), translation=None, enabled=True, animation_tracks=()):
        return self._add(_GROUP, self._group(user_id, children, translation, enabled,
                                             animation_tracks))

    def world(self, user_id, children=(), camera=None, background=None,
              translation=None, enabled=True, animation_tracks=()):
        body = self._group(user_id, children, translation, enabled, animation_tracks)
        body += struct.pack("<II", self._index(camera, (_CAMERA,)),
                            self._index(background, (_BACKGROUND,)))
        return self._add(_WORLD, body)

    def background(self, argb, image=None, mode_x=BORDER, mode_y=BORDER, crop=None, user_id=0):
        """Background colour 0xAARRGGBB; crop defaults to the whole image (or zeros)."""
        if crop is None:
            crop = (0, 0, image.width, image.height) if image else (0, 0, 0, 0)
        body = self._object3d(user_id)
        body += struct.pack("<4B", (argb >> 16) & 255, (argb >> 8) & 255, argb & 255,
                            (argb >> 24) & 255)
        body += struct.pack("<IBB4iBB", self._index(image, (_IMAGE2D,)), mode_x, mode_y,
                            crop[0], crop[1], crop[2], crop[3], 1, 1)
        return self._add(_BACKGROUND, body)

    def image2d(self, format, width, height, pixels, user_id=0):
        """Immutable Image2D; pixels are rows top-down, _PIXEL_SIZE[format] bytes each."""
        pixels = bytes(pixels)
        if len(pixels) != width * height * _PIXEL_SIZE[format]:
            raise ValueError("pixel data does not match format and size")
        body = self._object3d(user_id)
        body += struct.pack("<BBIII", format, 0, width, height, 0)  # no palette
        body += struct.pack("<I", len(pixels)) + pixels
        ref = self._add(_IMAGE2D, body)
        ref.width, ref.height = width, height
        return ref

    # --- animation ------------------------------------------------------

    def keyframe_sequence(self, interpolation, repeat, duration, keyframes, user_id=0):
        """keyframes: [(time_ms, [component, ...]), ...] in time order, all valid;
        quaternions (SLERP) as x, y, z, w."""
        count, components = len(keyframes), len(keyframes[0][1])
        body = self._object3d(user_id)  # float encoding, valid range: all
        body += struct.pack("<3B5I", interpolation, repeat, 0, duration, 0, count - 1,
                            components, count)
        for time, value in keyframes:
            if len(value) != components:
                raise ValueError("keyframes differ in length")
            body += struct.pack("<I%df" % components, time, *value)
        return self._add(_SEQUENCE, body)

    def animation_controller(self, user_id=0):
        """Speed 1, weight 1, always active, sequence time 0 at world time 0."""
        body = self._object3d(user_id) + struct.pack("<2f2ifi", 1, 1, 0, 0, 0, 0)
        return self._add(_CONTROLLER, body)

    def animation_track(self, sequence, controller, property, user_id=0):
        """Drives property (ORIENTATION, ...) of the objects given it in animation_tracks."""
        body = self._object3d(user_id)
        body += struct.pack("<3I", self._index(sequence, (_SEQUENCE,)),
                            self._index(controller, (_CONTROLLER,)), property)
        return self._add(_TRACK, body)

    # --- file ------------------------------------------------------------

    def to_bytes(self):
        scene = b"".join(struct.pack("<BI", t, len(b)) + b for t, b in self._objects)
        scene = _section(scene) if scene else b""
        authoring = self.authoring.encode("utf-8") + b"\0"
        header_size = len(_section(_header(0, authoring)))
        total = len(IDENTIFIER) + header_size + len(scene)
        return IDENTIFIER + _section(_header(total, authoring)) + scene

    def save(self, path):
        with open(path, "wb") as f:
            f.write(self.to_bytes())

    # --- encoding ----------------------------------------------------------

    def _add(self, type_, body):
        # Index 0 means null and the header object is index 1.
        self._objects.append((type_, body))
        return Ref(self, len(self._objects) + 1, type_)

    def _index(self, ref, types):
        if ref is None:
            return 0
        if ref.writer is not self or ref.type not in types:
            raise ValueError("wrong kind of object, or one from another writer")
        return ref.index

    def _object3d(self, user_id, animation_tracks=()):
        tracks = [self._index(t, (_TRACK,)) for t in animation_tracks]
        body = struct.pack("<II%dI" % len(tracks), user_id, len(tracks), *tracks)
        return body + struct.pack("<I", 0)  # no user parameters

    def _node(self, user_id, translation, enabled, animation_tracks=()):
        body = self._object3d(user_id, animation_tracks)
        if translation is None:
            body += b"\0"
        else:  # component transform: translation, unit scale, no rotation
            body += b"\1" + struct.pack("<3f3f4f", *(tuple(translation) + (1, 1, 1, 0, 0, 0, 1)))
        body += b"\0"  # no general transform
        # enableRendering, enablePicking, alphaFactor, scope, hasAlignment
        return body + struct.pack("<BBBIB", bool(enabled), 1, 255, 0xFFFFFFFF, 0)

    def _group(self, user_id, children, translation, enabled, animation_tracks):
        body = self._node(user_id, translation, enabled, animation_tracks)
        body += struct.pack("<I", len(children))
        for child in children:
            index = self._index(child, _NODES)
            if index in self._parented:
                raise ValueError("a node can only have one parent")
            self._parented.add(index)
            body += struct.pack("<I", index)
        return body


def _header(total_size, authoring):
    # version 1.0, no external references, total file size, approximate content size
    body = struct.pack("<BBBII", 1, 0, 0, total_size, total_size) + authoring
    return struct.pack("<BI", 0, len(body)) + body


def _section(objects):
    # uncompressed; total length counts the 13 bytes around the objects
    head = struct.pack("<BII", 0, len(objects) + 13, len(objects))
    return head + objects + struct.pack("<I", zlib.adler32(head + objects) & 0xFFFFFFFF)
