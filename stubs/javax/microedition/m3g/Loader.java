/* Stand-in for JSR-184 (M3G), which no registry serves: reads uncompressed M3G 1.0 files */
/* holding only Header, AnimationController, AnimationTrack, Background, Camera, Group, */
/* Image2D, KeyframeSequence (float keyframes) and World objects. */
package javax.microedition.m3g;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.Adler32;

public class Loader {
    private static final byte[] IDENTIFIER = {
        (byte) 0xAB, 'J', 'S', 'R', '1', '8', '4', (byte) 0xBB, '\r', '\n', 0x1A, '\n'
    };

    private final byte[] data;
    private int pos;
    /* Object index -> object; index 0 is null, the header holds index 1. */
    private final Vector table = new Vector();
    private final Hashtable referenced = new Hashtable();
    /* The animation tracks of the object being read, attached once it exists. */
    private Vector tracks = new Vector();

    private Loader(byte[] data) {
        this.data = data;
        table.addElement(null);
    }

    public static Object3D[] load(String name) throws IOException {
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("no such resource: " + name);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return new Loader(bytes.toByteArray()).readFile();
    }

    private Object3D[] readFile() throws IOException {
        for (int i = 0; i < IDENTIFIER.length; i++) {
            if (byte8() != (IDENTIFIER[i] & 0xFF)) {
                throw new IOException("not an M3G file");
            }
        }
        while (pos < data.length) {
            readSection();
        }
        Vector roots = new Vector();
        for (int i = 1; i < table.size(); i++) {
            Object o = table.elementAt(i);
            if (o != null && !referenced.containsKey(o)) {
                roots.addElement(o);
            }
        }
        Object3D[] result = new Object3D[roots.size()];
        roots.copyInto(result);
        return result;
    }

    /* CompressionScheme, TotalSectionLength, UncompressedLength, Objects, Checksum. */
    private void readSection() throws IOException {
        int start = pos;
        int scheme = byte8();
        int total = int32();
        int uncompressed = int32();
        if (scheme != 0) {
            throw new IOException("unsupported compression scheme " + scheme);
        }
        int objects = pos;
        int end = start + total - 4;
        if (total < 13 || end + 4 > data.length || uncompressed != total - 13) {
            throw new IOException("bad section length");
        }
        Adler32 adler = new Adler32();
        adler.update(data, start, end - start);
        pos = end;
        if ((int32() & 0xFFFFFFFFL) != adler.getValue()) {
            throw new IOException("bad section checksum");
        }
        pos = objects;
        while (pos < end) {
            readObject();
        }
        if (pos != end) {
            throw new IOException("object overruns its section");
        }
        pos = end + 4;
    }

    private void readObject() throws IOException {
        int type = byte8();
        int length = int32();
        int end = pos + length;
        Object3D object;
        switch (type) {
            case 0:
                pos = end;          // header: version, sizes, authoring string
                table.addElement(null);
                return;
            case 1:
                object = readAnimationController();
                break;
            case 2:
                object = readAnimationTrack();
                break;
            case 4:
                object = readBackground();
                break;
            case 5:
                object = readCamera();
                break;
            case 9:
                object = new Group();
                readGroup((Group) object);
                break;
            case 10:
                object = readImage2D();
                break;
            case 19:
                object = readKeyframeSequence();
                break;
            case 22:
                World world = new World();
                readGroup(world);
                world.setActiveCamera((Camera) reference(Camera.class));
                world.setBackground((Background) reference(Background.class));
                object = world;
                break;
            default:
                throw new IOException("unsupported object type " + type);
        }
        if (pos != end) {
            throw new IOException("object of type " + type + " has the wrong length");
        }
        for (int i = 0; i < tracks.size(); i++) {
            object.addAnimationTrack((AnimationTrack) tracks.elementAt(i));
        }
        table.addElement(object);
    }

    /* Object3D data; returns the user ID and keeps the animation tracks for readObject to */
    /* attach. User parameters are dropped. */
    private int readObject3D() throws IOException {
        int userID = int32();
        tracks = new Vector();
        for (int n = int32(); n > 0; n--) {
            Object3D track = reference(AnimationTrack.class);
            if (track == null || tracks.contains(track)) {
                throw new IOException("bad animation track reference");
            }
            tracks.addElement(track);
        }
        for (int n = int32(); n > 0; n--) {
            int32();                // parameter ID
            skip(int32());          // parameter value
        }
        return userID;
    }

    private void readTransformable(Transformable t) throws IOException {
        t.setUserID(readObject3D());
        if (bool()) {
            t.setTranslation(float32(), float32(), float32());
            t.setScale(float32(), float32(), float32());
            t.setOrientation(float32(), float32(), float32(), float32());
        }
        if (bool()) {
            pos += 16 * 4;          // general matrix: not kept
        }
    }

    private void readNode(Node node) throws IOException {
        readTransformable(node);
        node.setRenderingEnable(bool());
        bool();                     // enablePicking
        node.setAlphaFactor(byte8() / 255f);
        int32();                    // scope
        if (bool()) {
            byte8();                // zTarget
            byte8();                // yTarget
            reference(Node.class);  // zReference
            reference(Node.class);  // yReference
        }
    }

    private void readGroup(Group group) throws IOException {
        readNode(group);
        for (int n = int32(); n > 0; n--) {
            group.addChild((Node) reference(Node.class));
        }
    }

    private Camera readCamera() throws IOException {
        Camera camera = new Camera();
        readNode(camera);
        int projection = byte8();
        if (projection == Camera.GENERIC) {
            pos += 16 * 4;          // matrix: not kept
            camera.setProjection(Camera.GENERIC, 0, 0, 0, 0);
        } else {
            camera.setProjection(projection, float32(), float32(), float32(), float32());
        }
        return camera;
    }

    private AnimationController readAnimationController() throws IOException {
        AnimationController controller = new AnimationController();
        controller.setUserID(readObject3D());
        float speed = float32();
        float weight = float32();
        int start = int32();
        int end = int32();
        try {
            controller.setSpeed(speed, 0);
            controller.setWeight(weight);
            controller.setActiveInterval(start, end);
        } catch (IllegalArgumentException e) {
            throw new IOException("bad animation controller");
        }
        controller.setPosition(float32(), int32());     // reference sequence and world time
        return controller;
    }

    private AnimationTrack readAnimationTrack() throws IOException {
        int userID = readObject3D();
        KeyframeSequence sequence = (KeyframeSequence) reference(KeyframeSequence.class);
        AnimationController controller = (AnimationController) reference(AnimationController.class);
        AnimationTrack track;
        try {
            track = new AnimationTrack(sequence, int32());
        } catch (RuntimeException e) {                  // no sequence, or the wrong property
            throw new IOException("bad animation track");
        }
        track.setUserID(userID);
        track.setController(controller);
        return track;
    }

    private KeyframeSequence readKeyframeSequence() throws IOException {
        int userID = readObject3D();
        int interpolation = byte8();
        int repeatMode = byte8();
        int encoding = byte8();
        int duration = int32();
        int first = int32();
        int last = int32();
        int components = int32();
        int count = int32();
        if (encoding != 0) {
            throw new IOException("unsupported keyframe encoding " + encoding);
        }
        if (components < 1 || count < 1 || count * (4 + 4L * components) > data.length - pos) {
            throw new IOException("bad keyframe count");
        }
        try {
            KeyframeSequence sequence = new KeyframeSequence(count, components, interpolation);
            float[] value = new float[components];
            for (int k = 0; k < count; k++) {
                int time = int32();
                for (int c = 0; c < components; c++) {
                    value[c] = float32();
                }
                sequence.setKeyframe(k, time, value);
            }
            if (duration != 0) {
                sequence.setDuration(duration);
            }
            sequence.setRepeatMode(repeatMode);
            sequence.setValidRange(first, last);
            sequence.setUserID(userID);
            return sequence;
        } catch (RuntimeException e) {                  // bad interpolation, time, range or mode
            throw new IOException("bad keyframe sequence");
        }
    }

    private Background readBackground() throws IOException {
        Background background = new Background();
        background.setUserID(readObject3D());
        int r = byte8(), g = byte8(), b = byte8(), a = byte8();
        background.setColor(a << 24 | r << 16 | g << 8 | b);
        background.setImage((Image2D) reference(Image2D.class));
        background.setImageMode(byte8(), byte8());
        background.setCrop(int32(), int32(), int32(), int32());
        bool();                     // depthClearEnabled
        bool();                     // colorClearEnabled
        return background;
    }

    private Image2D readImage2D() throws IOException {
        int userID = readObject3D();
        int format = byte8();
        boolean mutable = bool();
        int width = int32();
        int height = int32();
        byte[] pixels = null;
        if (!mutable) {
            skip(int32());          // palette
            pixels = new byte[int32()];
            System.arraycopy(data, pos, pixels, 0, pixels.length);
            pos += pixels.length;
        }
        Image2D image = new Image2D(format, width, height, pixels);
        image.setUserID(userID);
        return image;
    }

    /* An ObjectIndex: 0 is null, otherwise an object read earlier in the file. */
    private Object3D reference(Class type) throws IOException {
        int index = int32();
        if (index == 0) {
            return null;
        }
        Object o = index > 0 && index < table.size() ? table.elementAt(index) : null;
        if (!type.isInstance(o)) {
            throw new IOException("bad object index " + index);
        }
        referenced.put(o, o);
        return (Object3D) o;
    }

    private void skip(int count) {
        pos += count;
    }

    private int byte8() throws IOException {
        if (pos >= data.length) {
            throw new IOException("unexpected end of file");
        }
        return data[pos++] & 0xFF;
    }

    private boolean bool() throws IOException {
        return byte8() != 0;
    }

    private int int32() throws IOException {
        return byte8() | byte8() << 8 | byte8() << 16 | byte8() << 24;
    }

    private float float32() throws IOException {
        return Float.intBitsToFloat(int32());
    }
}
