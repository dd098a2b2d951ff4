/*
 * Image widget that shows one frame of a strip image at a time and steps through the frames with
 * the direction keys, wrapping at both ends. setRegion fixes the frame size and the frame count,
 * setFrame moves the visible region to a frame, and the key handlers step the shared index.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class CyclicSelector extends ImageWidget implements Lifecycle {

	private int index    = 0;
	private int frameCount;
	
    public CyclicSelector(int id, ComponentGroup group, int x, int y, Image image, int anchor) {
        super(id, group, x, y, image, anchor);
    }

    public final void setRegion(int x, int y, int width, int height) {
        super.setRegion(x, y, width, height);  
        // The count comes from the width alone. A 240-pixel image with 60-pixel regions gives 4
        // frames, and the same count also limits vertical stepping.
        frameCount = image.getWidth() / width;
    }

    public final void setFrame(int frame, boolean vertical) {
        index = frame;
        if (vertical) {
            regionY = index * regionHeight;
        } else {
            regionX = index * regionWidth; 
        }
    }

    /**
     * Down and up step the frame vertically; right and left step it horizontally. All of them
     * wrap.
     */
    public final void onDown() {
    	index++;
    	if(index >= frameCount){
    		index = 0;
    	}
    	setFrame(index, true);
    }

    public final void onUp() {
    	index--;
    	if(index < 0){
    		index = frameCount-1;
    	}
    	setFrame(index, true);
    }

    public final void onRight() {
    	index++;
    	if(index >= frameCount){
    		index = 0;
    	}
    	setFrame(index, false);
    }

    public final void onLeft() {
    	index--;
    	if(index < 0){
    		index = frameCount-1;
    	}
    	setFrame(index, false);
    }
}
