/*
 * Shows a 3D car model inside a loaded interface world, drawn into a viewport placed from the
 * layout of an InterfaceScreen. The constructor measures that layout into static fields,
 * buildWorld loads the scene and attaches the car model, update advances the animation and paint
 * renders it into the measured viewport and may draw a one-frame loading line. The carShown flag,
 * cleared by hide and set by the showMode methods, gates both animation and rendering.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

import main.GameMIDlet;

/**
 * carScene 展示3D车型
 */
public final class CarScene extends BaseScene {
		// 3D视图位置偏移
		private static int offsetX;
		/**
		 * These layout values are static, so each new instance overwrites them for every instance.
		 */
		private static int offsetY;

		// 视图大小
		private static int viewWidth;
		private static int viewHeight;
		// hint 高度。
		private static int panelHeight;
		// 展示汽车3d
		private World scene;
		// 模型
		private int mode;
		private boolean loaded;
		private boolean carShown = true;
		public static boolean showLoadingText = false;
		//  构造方法，计算3D视图的位置和宽高。
		public CarScene(int type, boolean flag) {
		
			// 调用父类型 BaseScene
			super(0);
			// 默认模型
			mode = 1;
			loaded = false;
			// 创建InterfaceScreen，用于测量布局。
			final InterfaceScreen interfaceScreen = new InterfaceScreen(0, 0, 24);
	
			// 计算hint 高度
			panelHeight = interfaceScreen.getFont().getHeight();
	
			// 计算边界。
			final FixedShape fixedShape = (FixedShape) interfaceScreen.getContent().getChild(1);
			offsetX = fixedShape.getWidth();
			offsetY = fixedShape.getHeight();
			
			// Example: with a child 40 wide and 40 high and a 20-pixel font, viewWidth is 320, and
			// viewHeight is 640-40-20-3 = 577, less 577/8 = 72, giving 505.
			viewWidth = 360 - offsetX;
			// 窗口高度扣除顶端偏移、HintPanel 高度和间距后，再缩小八分之一
			viewHeight = 640 - offsetY - panelHeight - 3;
			viewHeight -= viewHeight / 8;
			
			interfaceScreen.enter();
		}
		
		public final void start(GameMIDlet game) {
			super.start(game);
		}
		//  构建世界
		protected final World buildWorld() {
			// 读取世界
			scene = (World) ResourceCache.load("car_interface.m3g");
			// 加载车辆模型，不放入缓存
			Group car = (Group) ResourceCache.load("car0.m3g", true);
			// An M3G node can have only one parent, so the child is detached from the loaded World
			// before it is added to the scene.
			if (car instanceof World) {
				// 模型带有 World 根节点时，取出其第一个子节点
				final Node child = car.getChild(0);
				car.removeChild(child);
				car = (Group) child;
			}
			// 平移
			final float[] position = new float[3];
			((Group) scene.find(455934425)).getTranslation(position);
			car.setTranslation(position[0], position[1], position[2]);
			car.setOrientation(90.0f, 0.0f, 0.0f, 1.0f);
			((Group) scene.find(421721094)).addChild(car);

			// The float cast avoids integer division; 320 by 505 gives about 0.63.
			GameUtil.setWorldAspect(scene, (float) viewWidth / viewHeight);
		
			return scene;
		}
		
		/**
		 * 界面切换前，执行隐藏动作。
		 */
		public final void hide() {
			carShown = false;
		}
		//  切换到模式1。
		public final void showMode1() {
			// 可见
			carShown = true;
			// 模型是否相同，不同则切换
			if (mode != 1) {
				world = scene;
				
				mode = 1;
			}
		}
		//  切换到模式2。
		public final void showMode2() {
			carShown = true;
			if (mode != 2) {
				world = scene;
				
				mode = 2;
			}
		}
		/**
		 * update
		 * 调用动画帧更新
		 */
		public final int update(int delta) {
			// Long frame gaps are capped at 120 before the base class sees them.
			if (delta > 120) {
				delta = 120;
			}

			super.update(delta);
			
			int maxDelay = Integer.MAX_VALUE;
					
					// While hidden, nothing animates and the method returns Integer.MAX_VALUE
					// instead of the animation's validity time.
					if (carShown) {
							// 动画更新帧
							maxDelay = world.animate(elapsed);
					}
					
					return maxDelay;
		}
		
		/**
		 * paint
		 * 绘制3D车型视图和提示文字
		 */
		public final synchronized void paint(Graphics canvas) {
			if (!loaded) {
				canvas.setColor(0);
				canvas.fillRect(0, 0, 360, 640);
			}
			
			if (carShown && world != null) {
				graphics3D.bindTarget(canvas);
				graphics3D.setViewport(offsetX, offsetY, viewWidth, viewHeight);
				// releaseTarget sits in finally so the Graphics3D is freed even if render throws;
				// a target left bound would make the next bindTarget fail.
				try {
					graphics3D.render(world);
				} finally {
					graphics3D.releaseTarget();
				}
			}
			
			if (showLoadingText) {
				canvas.setColor(0xffffff);
				canvas.drawString(Strings.get("M120"), 180, 640, Graphics.BOTTOM | Graphics.HCENTER);
				// Cleared after drawing, so the text appears only on the paint that follows
				// setting the flag.
				showLoadingText = false;
			}

		}
		//  车型卸载 车型设置为空。
		public final void release() {
			scene = null;
		}
		//  进入场景时清空车型世界，再调用父类
		public final void enter() {
			scene = null;
			
			super.enter();
		}
		
		public final void exit() {
		}
		
		public final void pause() {
		}
}
