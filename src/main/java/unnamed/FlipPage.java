/*
 * Shows a two-faced paging control made of two Buttons: a front face at the given position and a
 * back face offset by gap, either below it (layouts 0 and 2) or to its right (layout 1). Key
 * presses and pointer hits select one face, deselect the other, call the optional Lifecycle
 * listener and send a direction code through the InterfaceScreen controller: 0 up, 1 down, 2
 * right, 3 left. update counts idle time and clears both faces after 200 units without input. Each
 * position or image change ends with applyAnchor to place the faces again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FlipPage extends Widget implements KeyTarget {
	private Button frontPage;
	private Button backPage;
	
	/**
	 * idleTicks sums update times since the last flip; each flip resets it to 0.
	 */
	private int gap;
	private int idleTicks;
	
	// 布局：0 上下排列，1 左右排列，2 上下排列且响应四个方向键
	private int layout;
	
	private Lifecycle listener;
	//  新建翻页对象，输入参数包含该翻页的 x 坐标，y 坐标、anchor、布局、gap，该翻页的生命周期监听器。
	public FlipPage(int id, ComponentGroup owner, int x, int y, int anchor, int layout, int gap, Lifecycle listener) {
		super(id, owner, x, y);
		
		this.layout = layout;
		
		this.gap = gap;
		
		this.listener = listener;
		
		frontPage = new Button(0, owner, x, y, null, anchor);
		
		// Example: at (10, 50) with gap 30, the back face sits at (40, 50) in layout 1 and at (10,
		// 80) in layouts 0 and 2.
		backPage = new Button(0, owner, x + (this.layout == 1 ? gap : 0), y + ((this.layout == 0 || this.layout == 2) ? gap : 0), null, anchor);
		
		singleSelection = false;
		
		applyAnchor();
	}
	// Moves both faces to the new x, then places them again.
	public final void setX(int x) {
		super.setX(x);
		
		frontPage.setX(x);
		
		// The back face is shifted right by gap only in the side-by-side layout, matching its x
		// offset in the constructor.
		backPage.setX(x + ((layout == 1) ? gap : 0));
		
		applyAnchor();
	}
	// Moves both faces to the new y, then places them again.
	public final void setY(int y) {
		super.setY(y);
		
		frontPage.setY(y);
		
		// The back face is shifted down by gap only in the stacked layouts, matching its y offset
		// in the constructor.
		backPage.setY(y +  ((layout == 0 || layout == 2) ? gap : 0));
		
		applyAnchor();
	}
	// 输入一张图片更新正反面的图片，参数选择更新普通图片或按下时的图片。
	public final void setPageImages(boolean normal, Image image) {
		
		// Layout 1 turns the image on its side first.
		if (layout == 1) {
			// The rotated copy swaps width and height, so a 10x30 image becomes 30x10 before the
			// back face is made from it.
			final Image rotateImage = Image.createImage(image.getHeight(), image.getWidth());
			final Graphics g = rotateImage.getGraphics();
			
			g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_ROT270, 0, 0, Graphics.TOP | Graphics.LEFT);
			image = rotateImage;
		}
		
		final Image backImage = Image.createImage(image.getWidth(), image.getHeight());
		
		final Graphics graphics = backImage.getGraphics();
		
		// The back face is the front image turned 180 degrees.
		graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_ROT180, 0, 0, Graphics.TOP | Graphics.LEFT);
		
		if (normal) {
			frontPage.setImage(image);
			
			backPage.setImage(backImage);
		} else {
			frontPage.setPressedImage(image);
			
			backPage.setPressedImage(backImage);
		}
		
		applyAnchor();
	}
	// 根据布局响应上下键或左右键，翻转正反两面并通知监听器。
	public final void handleKeys(KeyInput keyInput) {
		// Layout 2 passes both this check and the horizontal one below, so it answers all four
		// direction keys.
		if (layout == 0 || layout == 2) {
			if (keyInput.isDown()) {
				if (listener != null) {
					listener.onDown();
				}
				idleTicks = 0;
				
				backPage.onSelect();
				
				frontPage.onDeselect();
				
				// Code 1 reports a downward flip; the up, right and left branches send 0, 2 and 3.
				InterfaceScreen.getController().dispatch(group.getScreenId(), group.getId(), id, 1, this);
			} else if (keyInput.isUp()) {
				if (listener != null) {
					listener.onUp();
				}
				idleTicks = 0;
				
				frontPage.onSelect();
				
				backPage.onDeselect();
				
				InterfaceScreen.getController().dispatch(group.getScreenId(), group.getId(), id, 0, this);
			}
		}
		
		if (layout == 1 || layout == 2) {
			if (keyInput.isRight()) {
				if (listener != null) {
					listener.onRight();
				}
				idleTicks = 0;
				
				backPage.onSelect();
				
				frontPage.onDeselect();
				
				InterfaceScreen.getController().dispatch(group.getScreenId(), group.getId(), id, 2, this);
			} else if (keyInput.isLeft()) {
				if (listener != null) {
					listener.onLeft();
				}
				idleTicks = 0;
				
				frontPage.onSelect();
				
				backPage.onDeselect();
				
				InterfaceScreen.getController().dispatch(group.getScreenId(), group.getId(), id, 3, this);
			}
		}
	}
	
	/**
	 * Same steps as the up key in handleKeys, used by hitTest for pointer input.
	 */
	private void flipUp() {
		if (listener != null) {
			listener.onUp();
		}
		idleTicks = 0;

		frontPage.onSelect();
		backPage.onDeselect();
		
		InterfaceScreen.getController().dispatch(group.getScreenId(), group.getId(), this.id, 0, this);
	}
	
	private void flipDown() {
		if (listener != null) {
			listener.onDown();
		}
		idleTicks = 0;
		
		backPage.onSelect();
		
		frontPage.onDeselect();
		
		InterfaceScreen.getController().dispatch(group.getScreenId(), group.getId(), id, 1, this);
	}
	//更新正反两面位置。
	protected final void layout() {
		applyAnchor();
	}
	// 根据光标的坐标判定交互，调用flipUp和flipDown方法实现翻转
	public final int hitTest(int cursor_x, int cursor_y) {
		if (layout == 1) {
			// Each hit box runs from 1.5 content widths left of x+offsetX to 3 widths right, and
			// likewise in height: a face 20 wide answers from 30 left to 60 right, 90 pixels in
			// all.
			if (cursor_x >= x + offsetX - (frontPage.getContentWidth() * 3 >> 1)
				&& cursor_x < x + offsetX + frontPage.getContentWidth() * 3
				&& cursor_y >= y + offsetY - (frontPage.getContentHeight() * 3 >> 1)
				&& cursor_y < y + offsetY + frontPage.getContentHeight() * 3) {
				// The front box is checked first, so a point inside both boxes flips up.
				flipUp();
				
				return 1;
			}
			
			// In layout 1 the back box is the front box moved right by gap; in the other layouts
			// it is moved down by gap instead.
			if (cursor_x >= x + offsetX - (frontPage.getContentWidth() * 3 >> 1) + gap 
			&& cursor_x < x + offsetX + backPage.getContentWidth() * 3 + gap
			&& cursor_y >= y + offsetY - (frontPage.getContentHeight() * 3 >> 1) 
			&& cursor_y < y + offsetY + backPage.getContentHeight() * 3) {
				flipDown();
				
				return 1;
			}
		} else {
			if (cursor_x >= x + offsetX - (frontPage.getContentWidth() * 3 >> 1) && cursor_x < x + offsetX + frontPage.getContentWidth() * 3 && cursor_y >= y + offsetY - (frontPage.getContentHeight() * 3 >> 1) && cursor_y < y + offsetY + frontPage.getContentHeight() * 3) {
				flipUp();
				
				return 1;
			}
			
			if (cursor_x >= x + offsetX - (frontPage.getContentWidth() * 3 >> 1) && cursor_x < x + offsetX + backPage.getContentWidth() * 3 && cursor_y >= y + offsetY - (frontPage.getContentHeight() * 3 >> 1) + gap && cursor_y < y + offsetY + backPage.getContentHeight() * 3 + gap) {
				flipDown();
				
				return 1;
			}
		}
		
		// 0 means the point missed both faces.
		return 0;
	}
	// 已超过一定时间未操作，则隐藏各区块
	public final int update(int time) {
		int next = Integer.MAX_VALUE;
		
		idleTicks += time;
		// Once idle time reaches 200, both faces are deselected again on every update, with 50 as
		// the requested next delay, until a flip resets the count.
		if (idleTicks >= 200) {
			frontPage.onDeselect();
			backPage.onDeselect();
			
			next = 50;
		}
		
		// The result is the smallest delay asked for by this control and its two faces.
		final int frontNext = frontPage.update(time);
		if (frontNext < next) {
			next = frontNext;
		}
		
		final int backNext = backPage.update(time);
		if (backNext < next) {
			next = backNext;
		}
		
		return next;
	}
	// 绘制正反两面。
	public final void paint(Graphics graphics) {
		// A disabled control draws neither face.
		if (!enabled) {
			return;
		}
		
		frontPage.paint(graphics);
		
		backPage.paint(graphics);
	}
	
	// 显示方法
	public final void onSelect() {
		// The listener must also be a Widget here, or the cast throws ClassCastException.
		if (listener != null) {
			((Widget) listener).onSelect();
		}
	}
	// 隐藏方法
	public final void onDeselect() {
		if (listener != null) {
			((Widget) listener).onDeselect();
		}
	}
	
	/**
	 * This member and the three below return fixed results that do not depend on the control's
	 * state; getY gives -2 whatever setY was given.
	 */
	public final int getCommandMode() {
		return 0;
	}
	
	public final int getY() {
		return -2;
	}

	public final boolean confirm() {
		return false;
	}

	public final boolean eraseChar() {
		return false;
	}
}
