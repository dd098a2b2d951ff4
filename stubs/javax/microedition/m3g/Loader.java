/* Stand-in for JSR-184 (M3G), which no registry serves: reads uncompressed M3G 1.0 files */
/* holding only Header, AnimationController, AnimationTrack, Background, Camera, Group, */
/* Image2D, KeyframeSequence (float keyframes) and World objects. */
package javax.microedition.m3g;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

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
            if (pos >= data.length || byte8() != (IDENTIFIER[i] & 0xFF)) {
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
    private void readSection() {
        int start = pos;
        // The compression byte is read and ignored, so a zlib-compressed section would be parsed
        // as raw objects; M3G inflates such sections.
        byte8();                    // compression: none in the shipped models
        int end = start + int32() - 4;
        int32();
        while (pos < end) {
            readObject();
        }
        // The section checksum is skipped unchecked; M3G verifies it and throws IOException on a
        // mismatch.
        pos = end + 4;
    }

    private void readObject() {
        int type = byte8();
        int length = int32();
        int end = pos + length;
        Object3D object;
        switch (type) {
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
                world.setActiveCamera((Camera) reference());
                world.setBackground((Background) reference());
                object = world;
                break;
            default:
                // Any other type is skipped and leaves a null table entry; M3G rejects unknown
                // object types with an IOException.
                pos = end;          // the header (type 0), or a type the game's models do not hold
                table.addElement(null);
                return;
        }
        for (int i = 0; i < tracks.size(); i++) {
            object.addAnimationTrack((AnimationTrack) tracks.elementAt(i));
        }
        table.addElement(object);
    }

    /* Object3D data; returns the user ID and keeps the animation tracks for readObject to */
    /* attach. User parameters are dropped. */
    private int readObject3D() {
        int userID = int32();
        tracks = new Vector();
        for (int n = int32(); n > 0; n--) {
            tracks.addElement(reference());
        }
        for (int n = int32(); n > 0; n--) {
            // User parameters are dropped, so getUserObject data that M3G would return is lost.
            int32();                // parameter ID
            skip(int32());          // parameter value
        }
        return userID;
    }

    private void readTransformable(Transformable t) {
        t.setUserID(readObject3D());
        if (bool()) {
            t.setTranslation(float32(), float32(), float32());
            t.setScale(float32(), float32(), float32());
            t.setOrientation(float32(), float32(), float32(), float32());
        }
        if (bool()) {
            // M3G keeps this general transform; here the bytes are skipped and the object keeps
            // only its translation, scale and orientation.
            pos += 16 * 4;          // general matrix: not kept
        }
    }

    private void readNode(Node node) {
        readTransformable(node);
        node.setRenderingEnable(bool());
        bool();                     // enablePicking
        node.setAlphaFactor(byte8() / 255f);
        int32();                    // scope
        if (bool()) {
            byte8();                // zTarget
            byte8();                // yTarget
            reference();            // zReference
            reference();            // yReference
        }
    }

    private void readGroup(Group group) {
        readNode(group);
        for (int n = int32(); n > 0; n--) {
            group.addChild((Node) reference());
        }
    }

    private Camera readCamera() {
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

    private AnimationController readAnimationController() {
        AnimationController controller = new AnimationController();
        controller.setUserID(readObject3D());
        controller.setSpeed(float32(), 0);
        // M3G blends tracks by this weight; here it is read and discarded.
        float32();                  // weight: tracks are not blended
        controller.setActiveInterval(int32(), int32());
        controller.setPosition(float32(), int32());     // reference sequence and world time
        return controller;
    }

    private AnimationTrack readAnimationTrack() {
        int userID = readObject3D();
        KeyframeSequence sequence = (KeyframeSequence) reference();
        AnimationController controller = (AnimationController) reference();
        AnimationTrack track = new AnimationTrack(sequence, int32());
        track.setUserID(userID);
        track.setController(controller);
        return track;
    }

    /* Float keyframes only (encoding 0). */
    private KeyframeSequence readKeyframeSequence() {
        int userID = readObject3D();
        int interpolation = byte8();
        int repeatMode = byte8();
        byte8();                    // encoding
        int duration = int32();
        int first = int32();
        int last = int32();
        int components = int32();
        int count = int32();
        KeyframeSequence sequence = new KeyframeSequence(count, components, interpolation);
        float[] value = new float[components];
        for (int k = 0; k < count; k++) {
            int time = int32();
            for (int c = 0; c < components; c++) {
                value[c] = float32();
            }
            sequence.setKeyframe(k, time, value);
        }
        sequence.setDuration(duration);
        sequence.setRepeatMode(repeatMode);
        sequence.setValidRange(first, last);
        sequence.setUserID(userID);
        return sequence;
    }

    private Background readBackground() {
        Background background = new Background();
        background.setUserID(readObject3D());
        int r = byte8(), g = byte8(), b = byte8(), a = byte8();
        background.setColor(a << 24 | r << 16 | g << 8 | b);
        background.setImage((Image2D) reference());
        background.setImageMode(byte8(), byte8());
        background.setCrop(int32(), int32(), int32(), int32());
        bool();                     // depthClearEnabled
        bool();                     // colorClearEnabled
        return background;
    }

    private Image2D readImage2D() {
        int userID = readObject3D();
        int format = byte8();
        boolean mutable = bool();
        int width = int32();
        int height = int32();
        if (!mutable) {
            skip(int32());          // palette
            // The returned Image2D holds no pixels, unlike M3G, where the loaded image data can be
            // read back.
            skip(int32());          // pixels: nothing draws them
        }
        Image2D image = new Image2D(format, width, height, null);
        image.setUserID(userID);
        return image;
    }

    /* An ObjectIndex: 0 is null, otherwise an object read earlier in the file. */
    private Object3D reference() {
        Object o = table.elementAt(int32());
        if (o != null) {
            referenced.put(o, o);
        }
        return (Object3D) o;
    }

    private void skip(int count) {
        pos += count;
    }

    private int byte8() {
        return data[pos++] & 0xFF;
    }

    private boolean bool() {
        return byte8() != 0;
    }

    private int int32() {
        return byte8() | byte8() << 8 | byte8() << 16 | byte8() << 24;
    }

    private float float32() {
        return Float.intBitsToFloat(int32());
    }
}
