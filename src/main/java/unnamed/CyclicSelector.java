package unnamed;

import javax.microedition.lcdui.Image;

public final class CyclicSelector extends ImageWidget implements Lifecycle {

	private int index    = 0;
	private int frameCount;
	
    public CyclicSelector(int index, ComponentGroup container, int skin, int anchor, Image image, int text) {
        super(index, container, skin, anchor, image, text);
    }

    public final void setRegion(int x, int y, int width, int height) {
        super.setRegion(x, y, width, height);  
        // Frame count is how many region widths fit across the image; it is also used to wrap
        // vertical frames.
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
     * pause and start step the frame vertically; resume and stop step it horizontally. All of them
     * wrap.
     */
    public final void pause() {
    	index++;
    	if(index >= frameCount){
    		index = 0;
    	}
    	setFrame(index, true);
    }

    public final void start() {
    	index--;
    	if(index < 0){
    		index = frameCount-1;
    	}
    	setFrame(index, true);
    }

    public final void resume() {
    	index++;
    	if(index >= frameCount){
    		index = 0;
    	}
    	setFrame(index, false);
    }

    public final void stop() {
    	index--;
    	if(index < 0){
    		index = frameCount-1;
    	}
    	setFrame(index, false);
    }
}
