package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Object3D;

/**
 * Loads resources from the application root by file extension (M3G scene, PNG image or MIDI sound)
 * and keeps each loaded object in a shared Hashtable keyed by name until unload removes it.
 * Unknown extensions and failed loads give null and are not cached.
 */
public final class ResourceCache {
	private static final String[] EXTENSIONS = {".m3g", ".png", ".mid"};
	
	private static Hashtable cache = new Hashtable(30);

	private static boolean verbose;
	
	public static Object load(String resName) {
		return load(resName, false);
	}

	public static Object load(String resName, boolean noCache) {
		if (resName == null || resName.equals("")) {
				return null;
		}
		
		int type = -1;
		boolean isKnownType = false;
		int idx = 0;
		// The loop stops at the first matching suffix; with none, type stays -1 and nothing new is
		// loaded.
		do {
			if (resName.endsWith(EXTENSIONS[idx])) {
				isKnownType = true;
				type = idx;
			} else {
				idx++;
			}
		} while (!isKnownType && idx < EXTENSIONS.length);
		
		// A cached object is returned even when noCache is true; noCache only keeps a newly loaded
		// object out of the cache.
		Object obj = cache.get(resName);
		
		if (obj == null) {
			switch (type) {
				case 0:
					obj = loadModel(resName, 0);
					break;
				case 1:
					obj = loadImage(resName);
					break;
				case 2:
					obj = new SoundPlayer(resName, 1);
					break;
				default:
					break;
			}
			
			if (obj != null && !noCache) {
				cache.put(resName, obj);
			}
		}
		
		return obj;
	}
	
	/**
	 * 加载 m3g 文件，返回其中的第一个对象
	 */
	private static Object3D loadModel(String resName, int type) {
		Object3D[] loadObjs = null;
		Object3D ret = null;

		final String path = "/" + resName;

		GameUtil.collectGarbage();

		try {
			loadObjs = Loader.load(path);
		} catch (Exception ex) {
			return null;
		}
		
		GameUtil.collectGarbage();
		
		// Only the first loaded root object is returned; an empty result gives null.
		if (loadObjs.length > 0) {
			ret = loadObjs[0];
		}

		return ret;
	}
	
	private static Image loadImage(String resName) {
		Image ret = null;
		
		try {
			ret = Image.createImage("/" + resName);
		} catch (IOException e) {
			ret = null;
		}
		
		return ret;
	}
	
	public static void unload(String resName) {
		cache.remove(resName);
	}
}
