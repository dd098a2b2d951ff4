/*
 * Reads a binary interface description and builds the widgets for one screen, or for one group
 * within it, out of a stream that holds many screens. After the format marker the stream is a
 * series of records, each starting with an int type id and ending at end of stream or at an id of
 * -1. Every record's fields are always read in full so the stream stays aligned, but objects are
 * only created when isActive says the current screen and group ids match the requested ones. A
 * type 0 header or type 1 group record sets the target (owner or container). Later font, colour
 * and background records apply to current, widget records append to container, and after a menu
 * record, buttons and cycling labels go into host until a type 17 record clears it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class InterfaceLoader
{
    /**
     * Screen being filled; it is set on each load and cleared again at the end.
     */
    private InterfaceScreen owner;
    /**
     * Requested screen id; currentScreenId is the id from the most recent type 0 header read.
     */
    private int screenId;
    private int currentScreenId;
    /**
     * Group that widget records are appended to; set only by a matching type 1 record.
     */
    protected ComponentGroup container;
    
    /**
     * Requested group id; -1 means the screen itself rather than one of its groups.
     */
    private int groupId;
    private int currentGroupId;
    /**
     * Target of font, colour, spacing and background records: the owner after a matching header,
     * or the container after a matching group.
     */
    protected Callbacks current;
    /**
     * -1 marks the records that follow as ones to skip; 0 lets isActive accept them if the ids
     * match too.
     */
    private int state;
    
    /**
     * Menu that receives buttons and cycling labels in place of container; set by a type 15 record
     * and cleared by type 17.
     */
    Focusable host;

    /**
     * Builds only the records that fall under header screenId and, within it, group
     * groupId. When groupId is -1 only the screen itself is set up. All working
     * references are dropped at the end so the loader keeps no screen alive.
     */
    public final void load(DataInputStream stream, InterfaceScreen screenOwner,
                           int screenId, int groupId) throws IOException
    {
        int objectId;
        owner    = screenOwner;
        this.screenId      = screenId;
        this.groupId    = groupId;
        // Both ids start at -1, so no record is active until a header has been read.
        this.currentScreenId   = -1;
        this.currentGroupId        = -1;
        // GameUtil.skipUntil positions the stream using the format marker before the first record
        // id is read.
        GameUtil.skipUntil(stream, "AJInterfaceBin_v01");
        try {
            objectId = stream.readInt();
        } catch (EOFException e) {
            // An empty stream after the marker behaves like an explicit -1 id and loads nothing.
            objectId = -1;
        }
        while (objectId != -1) {
            boolean loadThis;
            switch (objectId) {
                case 0:
                    // Screen header: the owner screen is used when the ids match
                    currentScreenId = stream.readInt();
                    // A matching header is rejected when a group is requested, so its screen-level
                    // records are skipped. The group itself is enabled later by its type 1 record.
                    if (currentScreenId != screenId || groupId != -1) {
                        state = -1;
                        break;
                    }
                    // The owner is reset only when the screen itself is being loaded, so any
                    // content from before is dropped.
                    owner.reset();
                    this.current = owner;
                    state = 0;
                    // Screen-level records then pass isActive because currentGroupId and groupId
                    // are both -1.
                    currentGroupId = -1;
                    break;
                
                case 1:
                    // New ComponentGroup — used when its id matches
                    currentGroupId = stream.readInt();
                    int groupCommand = stream.readInt();
                    // Group records under another header leave state untouched; isActive is still
                    // false for them because currentScreenId differs.
                    if (currentScreenId == screenId) {
                        if (currentGroupId == groupId) {
                    		// Example: load(..., 3, 2) builds this group only for a group record
                    		// with id 2 after a header with id 3. Every other group under screen 3
                    		// sets state to -1.
                    		container = new ComponentGroup(owner, currentGroupId);
                            container.setCommand(groupCommand);
                            owner.setContent(container);
                            this.current = container;
                            this.state = 0;
                        }
                        else {
                            this.state = -1;
                        }
                    }
                    break;
                
                case 2:
                    // String label
                    loadThis = isActive();
                    int lx = stream.readInt();
                    int ly = stream.readInt();
                    String ltxt = stream.readUTF();
                    int lanchor = stream.readInt();
                    LabelSprite label = null;
                    if (loadThis) {
                    	// Each widget gets container._children.size() read before addChild, so its
                    	// index equals its position in the container. Type 13 records rely on this
                    	// when they look up a listener by index.
                    	label = new LabelSprite(container._children.size(),
                    		container, lx, ly, resolveString(ltxt), lanchor);
                    	container.addChild(label);
                    }
                    // The label is null when skipped, and readCommon still consumes its trailing
                    // fields.
                    readCommon(stream, label, loadThis);
                    break;
                
                case 3:
                    // Image, optionally a region of it
                    loadThis = isActive();
                    int imgx = stream.readInt();
                    int imgy = stream.readInt();
                    String imgpath = stream.readUTF();
                    int imgAnchor = stream.readInt();
                    boolean isPart = stream.readBoolean();
                    // Region values default to 0 and are only applied when the part flag was set.
                    int pX = 0, pY = 0, pW = 0, pH = 0;
                    if (isPart) {
                        pX = stream.readInt();
                        pY = stream.readInt();
                        pW = stream.readInt();
                        pH = stream.readInt();
                    }
                    ImageWidget gimg = null;
                    if (loadThis) {
                    	gimg = new ImageWidget(container._children.size(),
                    		container, imgx, imgy,
                    		(Image) ResourceCache.load(imgpath), imgAnchor);

                        if (isPart)
                            gimg.setRegion(pX, pY, pW, pH);

                        container.addChild(gimg);
                    }
                    readCommon(stream, gimg, loadThis);
                    break;
                
                case 4:
                    // Button
                    loadThis    = isActive();
                    int bx      = stream.readInt();
                    int by      = stream.readInt();
                    String btxt = stream.readUTF();
                    int banchor = stream.readInt();
                    String bimage   = null;
                    String bpressedImage   = null;
                    // Integer.MIN_VALUE means the record carried no command, so setCommand is not
                    // called.
                    int bcmd    = Integer.MIN_VALUE;
                    if (stream.readBoolean())   bimage = stream.readUTF();
                    if (stream.readBoolean())   bpressedImage = stream.readUTF();
                    if (stream.readBoolean())   bcmd = stream.readInt();
                    Button btn   = null;
                    if (loadThis) {
                        // The index comes from the container's child count even when the button is
                        // added to host.
                        btn = new Button(container._children.size(),
                        	container, bx, by, resolveString(btxt), banchor);
                        if (bimage != null)
                            btn.setImage((Image) ResourceCache.load(bimage));
                        if (bpressedImage != null)
                            btn.setPressedImage((Image) ResourceCache.load(bpressedImage));
                        if (bcmd != Integer.MIN_VALUE)
                            btn.setCommand(bcmd);
                        // Inside a menu the button becomes a menu item rather than a direct child
                        // of the container.
                        if (host != null)
                            host.addItem(btn);
                        else
                            container.addChild(btn);
                    }
                    readCommon(stream, btn, loadThis);
                    break;
                
                case 5:
                    // Font of the current object
                    loadThis = isActive();
                    int fontFace   = stream.readInt();
                    int fontStyle   = stream.readInt();
                    int fontSize   = stream.readInt();
                    // Applies to whichever object current points at, not to the widget read last,
                    // which takes its font from its own readCommon fields.
                    if (loadThis)
                        current.setFont(fontFace, fontStyle, fontSize);
                    break;
                
                case 6:
                    // Colour of the current object
                    loadThis = isActive();
                    int color = stream.readInt();
                    if (loadThis)
                        current.setColor(color);
                    break;
                
                case 7:
                    // Spacing of the current group
                    loadThis = isActive();
                    int spac = stream.readInt();
                    if (loadThis)
                    	((ComponentGroup) current).setSpacing(spac);
                    break;
                
                case 8:
                    // Background of the current object
                    loadThis = isActive();
                    int bgX = stream.readInt();
                    int bgY = stream.readInt();
                    String bgImage = stream.readUTF();
                    if (loadThis)
                        current.setBackground((Image)
                        	ResourceCache.load(bgImage), bgX, bgY);
                    break;
                
                // The base class only consumes the fields; a subclass may override loadScheduler to
                // use them.
                case 9:
                    // Skipped unless a subclass reads it
                    loadScheduler(stream, isActive());
                    break;
                
                case 10:
                    // Softkey
                    loadThis = isActive();
                    int skX = stream.readInt();
                    int skY = stream.readInt();
                    int skAnchor = stream.readInt();
                    int skIndex = stream.readInt();
                    int skColor = stream.readInt();
                    if (loadThis)
                        owner.addSoftkey(skIndex, skX, skY, skAnchor, skColor);
                    break;
                
                case 11:
                    // Softkey label
                    loadThis = isActive();
                    String labelText = stream.readUTF();
                    int labelCommand = stream.readInt();
                    int labelIndex = stream.readInt();
                    if (loadThis)
                    	owner.setSoftkeyLabel(labelIndex, resolveString(labelText), labelCommand);
                    break;
                
                case 12:
                    // Scrolling text
                    loadThis = isActive();
                    int tx = stream.readInt();
                    int ty = stream.readInt();
                    String ttext = stream.readUTF();
                    int tanchor = stream.readInt();
                    int twid = stream.readInt();
                    int tlines = stream.readInt();
                    ScrollText scrollText = null;
                    if (loadThis) {
                        scrollText = new ScrollText(container._children.size(),
                        	container, tx, ty, resolveString(ttext),
                        	tanchor, twid, tlines);
                        container.addChild(scrollText);
                    }
                    readCommon(stream, scrollText, loadThis);
                    break;
                
                case 13:
                    // FlipPage background control
                    loadThis = isActive();
                    int fx = stream.readInt();
                    int fy = stream.readInt();
                    int fanchor = stream.readInt();
                    int flayout = stream.readInt();
                    int fgap = stream.readInt();
                    int flistener = stream.readInt();
                    String fimage = null;
                    String fpressedImage = null;
                    if (stream.readBoolean())   fimage = stream.readUTF();
                    if (stream.readBoolean())   fpressedImage = stream.readUTF();
                    FlipPage flipPage = null;
                    if (loadThis) {
                        Lifecycle reference = null;
                        // Both -1 and Integer.MIN_VALUE mean no listener. Any other value is the
                        // index of an earlier child in the same container, which must be a
                        // Lifecycle.
                        if (flistener != -1 && flistener != Integer.MIN_VALUE)
                            reference = (Lifecycle) container.getChild(flistener);
                        flipPage = new FlipPage(container._children.size(),
                        	container, fx, fy, fanchor, flayout,
                        	fgap, reference);
                        container.addChild(flipPage);
                        if (fimage != null)
                            flipPage.setPageImages(true,
                            	(Image) ResourceCache.load(fimage));
                        if (fpressedImage != null)
                            flipPage.setPageImages(false,
                            	(Image) ResourceCache.load(fpressedImage));
                    }
                    readCommon(stream, flipPage, loadThis);
                    break;
                
                case 14:
                    // Line or rectangle
                    loadThis = isActive();
                    // loadShape reads the shape fields and its common trailer, and a subclass may
                    // override it.
                    loadShape(stream, loadThis);
                    break;
                
                case 15:
                    // Menu
                    loadThis = isActive();
                    int mleft   = stream.readInt();
                    int mtop    = stream.readInt();
                    // The value is read only to keep the stream aligned.
                    stream.readInt(); // unused value
                    int mrows  = stream.readInt();
                    Menu menu  = null;
                    if (loadThis) {
                        menu = new Menu(container._children.size(),
                        	container, mleft, mtop, mrows, true);
                        // From here until a type 17 record or the end of the load, buttons and
                        // cycling labels are added to this menu.
                        host = menu;
                        container.addChild(menu);
                    }
                    readCommon(stream, menu, loadThis);
                    break;
                
                case 16:
                    // ProgressBar
                    loadThis = isActive();
                    int cbx = stream.readInt();
                    int cby = stream.readInt();
                    String cbpath = stream.readUTF();
                    int cbanchor = stream.readInt();
                    int cbwidth = stream.readInt();
                    int cbborder = stream.readInt();
                    ProgressBar cb = null;
                    if (loadThis) {
                    	cb = new ProgressBar(container._children.size(), container,
                	    	cbx, cby, (Image) ResourceCache.load(cbpath), cbanchor,
                		    cbwidth, cbborder);
                        container.addChild(cb);
                    }
                    readCommon(stream, cb, loadThis);
                    break;
                
                case 17:
                    // Ends the menu scope started by a type 15 record, so later buttons go
                    // straight to the container again.
                    host = null;
                    break;
                
                case 22:
                    // Scrolling text that moves by itself
                    loadThis = isActive();
                    int shx = stream.readInt();
                    int shy = stream.readInt();
                    String stext = stream.readUTF();
                    int sanchor = stream.readInt();
                    int swid = stream.readInt();
                    int srows = stream.readInt();
                    int sheight = stream.readInt();
                    ScrollingText sh = null;
                    if (loadThis) {
                    	sh = new ScrollingText(container._children.size(), container,
                		    shx, shy, resolveString(stext), sanchor,
                		    swid, srows, sheight);
                        container.addChild(sh);
                    }
                    readCommon(stream, sh, loadThis);
                    break;
                
                case 23:
                    // Frame selector, optionally a region of its image
                    loadThis = isActive();
                    int sdx = stream.readInt();
                    int sdy = stream.readInt();
                    String sdpath = stream.readUTF();
                    int sdanchor = stream.readInt();
                    boolean sdHasRegion = stream.readBoolean();
                    int sdX = 0, sdY = 0, sdW = 0, sdH = 0;
                    if (sdHasRegion) {
                    	sdX = stream.readInt();
                    	sdY = stream.readInt();
                    	sdW = stream.readInt();
                    	sdH = stream.readInt();
                    }
                    CyclicSelector sd = null;
                    if (loadThis) {
                    	sd = new CyclicSelector(container._children.size(),
                		    container, sdx, sdy,
                		    (Image) ResourceCache.load(sdpath),
                		    sdanchor);
                        if (sdHasRegion) {
                            sd.setRegion(sdX, sdY, sdW, sdH);
                        }
                        container.addChild(sd);
                    }
                    readCommon(stream, sd, loadThis);
                    break;
                
                case 25:
                    // Cycling label
                    loadThis = isActive();
                    int ctx = stream.readInt();
                    int cty = stream.readInt();
                    String cttext = stream.readUTF();
                    int ctanchor = stream.readInt();
                    String ctimage = null;
                    String ctpressedImage = null;
                    if (stream.readBoolean())   ctimage = stream.readUTF();
                    if (stream.readBoolean())   ctpressedImage   = stream.readUTF();
                    CyclingLabel cyclingLabel = null;
                    if (loadThis) {
                    	cyclingLabel = new CyclingLabel(container._children.size(), container,
                		    ctx, cty, resolveString(cttext), ctanchor);
                        if (ctimage != null)
                        	cyclingLabel.setImage((Image) ResourceCache.load(ctimage));
                        if (ctpressedImage != null)
                            cyclingLabel.setPressedImage((Image) ResourceCache.load(ctpressedImage));
                        if (host != null)
                            host.addItem(cyclingLabel);
                        else
                            container.addChild(cyclingLabel);
                    }
                    readCommon(stream, cyclingLabel, loadThis);
                    break;
                
                case 26:
                    // FixedShape
                    loadThis = isActive();
                    int lltx = stream.readInt();
                    int llty = stream.readInt();
                    int llanchor = stream.readInt();
                    int llwidth = stream.readInt();
                    int llheight = stream.readInt();
                    FixedShape fixedShape = null;
                    if (loadThis) {
                        fixedShape = new FixedShape(container._children.size(), container, lltx, llty, llwidth, llheight, llanchor);
                        container.addChild(fixedShape);
                    }
                    readCommon(stream, fixedShape, loadThis);
                    break;
                
                default:
                    // Subclasses override readUnknown to consume record types this switch does not
                    // handle; the base reads nothing.
                    readUnknown(stream, objectId);
                    break;
            }
            try {
                objectId = stream.readInt();
            } catch (EOFException e) {
                objectId = -1;
            }
        }
        // The references are cleared even when nothing matched, so a later load starts from null.
        owner = null;
        container = null;
        current = null;
        host = null;
    }

    /**
     * The hook gets the stream positioned just after the record's id and must read all of that
     * record's fields.
     */
    protected boolean readUnknown(DataInputStream stream, int objectId) throws IOException {
        return false;
    }
    
    /**
     * Example: with screenId 3 and groupId 2, records are active only after header 3 and then
     * group 2 have been read, with state 0. A later group record with another id sets state to -1
     * again.
     */
    protected final boolean isActive() {
    	if (currentScreenId == screenId
    	&&  currentGroupId == groupId
    	&&  state != -1)
    		return true;
    	else
    		return false;
    }
    
    /**
     * Example: "\"Play\"" gives Play, "%title" looks up Strings.get("title"), and Play or an empty
     * string is returned as it is.
     */
    protected static String resolveString(String value) {
    	if (value.startsWith("\"") && value.endsWith("\"")) {
    		return value.substring(1, value.length() - 1);
    	}
    	else if (value.startsWith("%")) {
    		return Strings.get(value.substring(1, value.length()));
    	}
    	else {
    		return value;
    	}
    }
    
    /**
     * Consumes three ints.
     */
    protected void loadScheduler(DataInputStream stream, boolean loadThis) throws IOException {
        stream.readInt();
        stream.readInt();
        stream.readInt();
    }

    protected void loadShape(DataInputStream stream,
                                           boolean loadThis) throws IOException
    {
    	// The fields are read in this order (type, x, y, width, height) whether or not the shape
    	// is built.
    	int type = stream.readInt();
        int x = stream.readInt();
        int y = stream.readInt();
        int width = stream.readInt();
        int height = stream.readInt();
        ShapeObject shape = null;
        if (loadThis) {
        	shape = new ShapeObject(container._children.size(), container, type, x,
        		y, width, height);
            container.addChild(shape);
        }
        // shape is null when the record is skipped.
        readCommon(stream, shape, loadThis);
    }

    /**
     * Layout: colour, a presence flag with the three font ints, then selected and shown ints. A
     * colour of MIN_VALUE leaves the object's colour unchanged; selected and shown are nonzero
     * for true.
     */
    protected static void readCommon(DataInputStream stream, Callbacks obj,
    		boolean loadThis) throws IOException {
        // All fields are read before loadThis is checked, so skipped records leave the stream at
        // the next record id.
        int color    = stream.readInt();
        int hasFont = 0;
        int fontFace = 0;
        int fontStyle = 0;
        int fontSize = 0;
        if (stream.readBoolean()) {
        	hasFont = 1;
            fontFace = stream.readInt();
            fontStyle = stream.readInt();
            fontSize = stream.readInt();
        }
        int selected  = stream.readInt();
        int shown    = stream.readInt();
        // obj may be null only when loadThis is false, so it is never used in that case.
        if (loadThis) {
            if (color != Integer.MIN_VALUE)
                obj.setColor(color);
            if (hasFont != 0)
                obj.setFont(fontFace, fontStyle, fontSize);
            obj.setSelected(selected != 0);
            obj.setShown(shown != 0);
        }
    }
}
