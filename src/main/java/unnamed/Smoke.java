/*
 * Smoke puffs that share one textured quad built once by loadAssets. Each puff duplicates that
 * mesh into a group, laid flat by a -90 degree turn about X, at scale 0.005. spawn places the puff
 * with a random starting age and drift, and each update moves, grows, turns and fades it until age
 * passes 1000, when it is hidden. releaseAssets lets the next loadAssets rebuild the shared mesh.
 */
package unnamed;

import java.util.Random;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class Smoke {
	private static boolean assetsLoaded = false;
	private static Mesh sharedMesh;
	private static Random random;

	private Mesh mesh;
	private Group group;

	private float driftX;
	private float driftY;
	private float driftZ;
	private int age;
	private boolean alive;

	public static void loadAssets() {
		// The shared mesh is built only once, however many emitters call this.
		if (assetsLoaded)
			return;

		random = new Random();

		CompositingMode mode = new CompositingMode();
		mode.setBlending(CompositingMode.ALPHA);
		// Depth writes are off so overlapping translucent puffs do not hide each other in the
		// depth buffer.
		mode.setDepthWriteEnable(false);

		Image2D img = new Image2D(Image2D.RGBA, ResourceCache.load("smoke.png", true));
		Texture2D tex = new Texture2D(img);
		Appearance app = new Appearance();
		app.setCompositingMode(mode);
		app.setTexture(0, tex);

		byte[] posBuf = new byte[] { 0, 0, 0, 0, 1, 0, 1, 0, 0, 1, 1, 0 };
		byte[] uvBuf = new byte[] { 0, 0, 0, 1, 1, 0, 1, 1 };
		VertexArray pos = new VertexArray(4, 3, 1);
		pos.set(0, 4, posBuf);
		VertexArray uv = new VertexArray(4, 2, 1);
		uv.set(0, 4, uvBuf);

		VertexBuffer vb = new VertexBuffer();
		// With scale 1 and bias -0.5, the 0..1 corner coordinates map to -0.5..0.5, which centres
		// the quad on its origin.
		vb.setPositions(pos, 1.0F, new float[] { -0.5F, -0.5F, 0 });
		vb.setTexCoords(0, uv, 1.0F, null);

		int[] len = new int[] { 4 };
		// A strip of four vertices gives two triangles forming the quad.
		TriangleStripArray ib = new TriangleStripArray(0, len);
		sharedMesh = new Mesh(vb, ib, app);

		assetsLoaded = true;
	}

	public Smoke(Group group) {
		this.group = group;
		// The constructor needs loadAssets to have run first, or sharedMesh is null.
		mesh = (Mesh)sharedMesh.duplicate();
		this.group.addChild(mesh);
		mesh.setOrientation(-90F, 1F, 0F, 0F);
		mesh.setScale(0.005F, 0.005F, 1.0F);
	}

	public final void spawn(float[] pos) {
		mesh.setTranslation(pos[0], pos[1], pos[2]);
		// A start age of 0 to 499 staggers when puffs of one burst fade and die.
		age = random.nextInt(500);
		driftX = (random.nextFloat() - 0.5F) * 0.0001F * 2F;
		driftY = -random.nextFloat() * 0.0001F * 5F;
		driftZ = random.nextFloat() * 0.0001F;
		alive = true;
		mesh.setRenderingEnable(true);
	}

	public final boolean isAlive() {
		return alive;
	}

	public final void update(int delta) {
		age += delta;
		if (age > 1000) {
			kill();
			return;
		}
		mesh.translate(driftX * delta, delta * driftY, delta * driftZ);
		// At age 500 the scale is 0.005 + 0.0375 = 0.0425 and the alpha factor is 0.5.
		float scale = 0.005F + 7.4999996E-5F * age;
		mesh.setScale(scale, scale, 1.0F);
		mesh.preRotate(10F, 0.0F, 1.0F, 0.0F);
		mesh.setAlphaFactor(1.0F - age / 1000.0F);
	}

	public final void detach() {
		if (group != null) {
			group.removeChild(mesh);
		}
		group = null;
		alive = false;
		mesh = null;
	}

	public static void releaseAssets() {
		// Only the static fields are reset; meshes already duplicated stay in their groups until
		// detach.
		assetsLoaded = false;
		sharedMesh = null;
		random = null;
	}

	public final void kill() {
		mesh.setRenderingEnable(false);
		alive = false;
	}
}
