package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Reads a binary interface description and builds the components of one screen or group from it. A
 * record is an int id followed by its fields; every record's fields are read whether or not it is
 * built, so the stream stays aligned for the next id.
 */
public class InterfaceLoader
{
    private InterfaceScreen owner;
    private int baseLevel;
    private int currentLevel;
    protected ComponentGroup container;
    
    private int targetLevel;
    private int blockId;
    protected Callbacks current;
    private int state;
    
    Focusable host;

    /**
     * Builds only the records that fall under header normalLevel and, within it, group
     * generalLevel. When generalLevel is -1 only the screen itself is set up. All working
     * references are dropped at the end so the loader keeps no screen alive.
     */
    public final void load(DataInputStream stream, InterfaceScreen screenOwner,
                           int normalLevel, int generalLevel) throws IOException
    {
        int objectId;
        owner    = screenOwner;
        this.baseLevel      = normalLevel;
        this.targetLevel    = generalLevel;
        this.currentLevel   = -1;
        this.blockId        = -1;
        // Records start after this marker; anything before it is ignored.
        GameUtil.skipUntil(stream, "AJInterfaceBin_v01");
        try {
            objectId = stream.readInt();
        } catch (EOFException e) {
            objectId = -1;
        }
        while (objectId != -1) {
            boolean loadThis;
            switch (objectId) {
                case 0:
                    // Screen header: the owner screen is used when the ids match
                    currentLevel = stream.readInt();
                    // Any group id other than -1 means the screen itself is not the target, so its
                    // own records are skipped here and a later group record decides.
                    if (currentLevel != baseLevel || targetLevel != -1) {
                        state = -1;
                        break;
                    }
                    owner.reset();
                    this.current = owner;
                    state = 0;
                    // A new screen header starts outside any group, so isActive stays false until
                    // a matching group record appears.
                    blockId = -1;
                    break;
                
                case 1:
                    // New ComponentGroup — used when its id matches
                    blockId = stream.readInt();
                    int layout = stream.readInt();
                    // Group records under another header leave state untouched; isActive is still
                    // false for them because currentLevel differs.
                    if (currentLevel == baseLevel) {
                        if (blockId == targetLevel) {
                    		container = new ComponentGroup(owner, blockId);
                            container.setCommand(layout);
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
                    LabelSprite glt = null;
                    if (loadThis) {
                    	// The child's index is its position at creation, so records must be built
                    	// in stream order.
                    	glt = new LabelSprite(container._children.size(),
                    		container, lx, ly, resolveString(ltxt), lanchor);
                    	container.addChild(glt);
                    }
                    // Shared trailing fields come after every widget record; they are consumed
                    // with a null target when inactive.
                    readCommon(stream, glt, loadThis);
                    break;
                
                case 3:
                    // Image, optionally a region of it
                    loadThis = isActive();
                    int imgx = stream.readInt();
                    int imgy = stream.readInt();
                    String imgpath = stream.readUTF();
                    int imgAnchor = stream.readInt();
                    boolean isPart = stream.readBoolean();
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

                        // The region is applied only when the flag was set; otherwise the whole
                        // image is used.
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
                    String fi   = null;
                    String pi   = null;
                    // MIN_VALUE marks "no command" and cannot be used as a real command value.
                    int bcmd    = Integer.MIN_VALUE;
                    if (stream.readBoolean())   fi = stream.readUTF();
                    if (stream.readBoolean())   pi = stream.readUTF();
                    if (stream.readBoolean())   bcmd = stream.readInt();
                    Button btn   = null;
                    if (loadThis) {
                        btn = new Button(container._children.size(),
                        	container, bx, by, resolveString(btxt), banchor);
                        if (fi != null)
                            btn.setImage((Image) ResourceCache.load(fi));
                        if (pi != null)
                            btn.setPressedImage((Image) ResourceCache.load(pi));
                        if (bcmd != Integer.MIN_VALUE)
                            btn.setCommand(bcmd);
                        // While a menu is open (case 15 until case 17), buttons go into the menu,
                        // not the group.
                        if (host != null)
                            host.addItem(btn);
                        else
                            container.addChild(btn);
                    }
                    readCommon(stream, btn, loadThis);
                    break;
                
                case 5:
                    // Three values for the current object
                    loadThis = isActive();
                    int rx   = stream.readInt();
                    int ry   = stream.readInt();
                    int rz   = stream.readInt();
                    if (loadThis)
                        current.setFont(rx, ry, rz);
                    break;
                
                case 6:
                    // Level of the current object
                    loadThis = isActive();
                    int levx = stream.readInt();
                    if (loadThis)
                        current.setColor(levx);
                    break;
                
                case 7:
                    // Spacing of the current group
                    loadThis = isActive();
                    int spac = stream.readInt();
                    // Assumes the current object is a group; after a screen header only, current
                    // is the screen and this cast would fail.
                    if (loadThis)
                    	((ComponentGroup) current).setSpacing(spac);
                    break;
                
                case 8:
                    // Image drawn on the current object
                    loadThis = isActive();
                    int carx = stream.readInt();
                    int cary = stream.readInt();
                    String carname = stream.readUTF();
                    if (loadThis)
                        current.setBackground((Image)
                        	ResourceCache.load(carname), carx, cary);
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
                    int rotation = stream.readInt();
                    int scaleX = stream.readInt();
                    int scaleY = stream.readInt();
                    int opGroup = stream.readInt();
                    int op = stream.readInt();
                    if (loadThis)
                        owner.addSoftkey(opGroup, rotation, scaleX, scaleY, op);
                    break;
                
                case 11:
                    // Softkey label
                    loadThis = isActive();
                    String labelText = stream.readUTF();
                    int labelSource = stream.readInt();
                    int labelId = stream.readInt();
                    if (loadThis)
                    	owner.setSoftkeyLabel(labelId, resolveString(labelText), labelSource);
                    break;
                
                case 12:
                    // Scrolling text
                    loadThis = isActive();
                    int tx = stream.readInt();
                    int ty = stream.readInt();
                    String ttext = stream.readUTF();
                    int tanchor = stream.readInt();
                    int twid = stream.readInt();
                    int theight = stream.readInt();
                    ScrollText tanim = null;
                    if (loadThis) {
                        tanim = new ScrollText(container._children.size(),
                        	container, tx, ty, resolveString(ttext),
                        	tanchor, twid, theight);
                        container.addChild(tanim);
                    }
                    readCommon(stream, tanim, loadThis);
                    break;
                
                case 13:
                    // FlipPage background control
                    loadThis = isActive();
                    int fx = stream.readInt();
                    int fy = stream.readInt();
                    int fw = stream.readInt();
                    int fh = stream.readInt();
                    int finterval = stream.readInt();
                    int flevel = stream.readInt();
                    String fimg0 = null;
                    String fimg1 = null;
                    if (stream.readBoolean())   fimg0 = stream.readUTF();
                    if (stream.readBoolean())   fimg1 = stream.readUTF();
                    FlipPage fbg = null;
                    if (loadThis) {
                        Lifecycle reference = null;
                        // -1 and MIN_VALUE both mean no reference; any other value is a child
                        // index already added to the group.
                        if (flevel != -1 && flevel != Integer.MIN_VALUE)
                            reference = (Lifecycle) container.getChild(flevel);
                        fbg = new FlipPage(container._children.size(),
                        	container, fx, fy, fw, fh,
                        	finterval, reference);
                        container.addChild(fbg);
                        if (fimg0 != null)
                            fbg.setPageImages(true,
                            	(Image) ResourceCache.load(fimg0));
                        if (fimg1 != null)
                            fbg.setPageImages(false,
                            	(Image) ResourceCache.load(fimg1));
                    }
                    readCommon(stream, fbg, loadThis);
                    break;
                
                case 14:
                    // Counter
                    loadThis = isActive();
                    loadShape(stream, loadThis);
                    break;
                
                case 15:
                    // Menu
                    loadThis = isActive();
                    int mleft   = stream.readInt();
                    int mtop    = stream.readInt();
                    stream.readInt(); // unused value
                    int mlevel  = stream.readInt();
                    Menu menu  = null;
                    if (loadThis) {
                        menu = new Menu(container._children.size(),
                        	container, mleft, mtop, mlevel, true);
                        // Opens a menu scope: following buttons and checkboxes are added to it
                        // until a case 17 record.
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
                    int cbstart = stream.readInt();
                    int cbtmin = stream.readInt();
                    ProgressBar cb = null;
                    if (loadThis) {
                    	cb = new ProgressBar(container._children.size(), container,
                	    	cbx, cby, (Image) ResourceCache.load(cbpath), cbanchor,
                		    cbstart, cbtmin);
                        container.addChild(cb);
                    }
                    readCommon(stream, cb, loadThis);
                    break;
                
                case 17:
                    // Closes the menu scope; later items go back into the group.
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
                    int sheight = stream.readInt();
                    int snrows = stream.readInt();
                    ScrollingText sh = null;
                    if (loadThis) {
                    	sh = new ScrollingText(container._children.size(), container,
                		    shx, shy, resolveString(stext), sanchor,
                		    swid, sheight, snrows);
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
                    boolean sdNormal = stream.readBoolean();
                    int sdX = 0, sdY = 0, sdW = 0, sdH = 0;
                    if (sdNormal) {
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
                        if (sdNormal) {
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
                    String ctpath = stream.readUTF();
                    int ctanchor = stream.readInt();
                    String layViewInactive = null;
                    String layViewActive = null;
                    if (stream.readBoolean())   layViewInactive = stream.readUTF();
                    if (stream.readBoolean())   layViewActive   = stream.readUTF();
                    CyclingLabel cth = null;
                    if (loadThis) {
                    	cth = new CyclingLabel(container._children.size(), container,
                		    ctx, cty, resolveString(ctpath), ctanchor);
                        if (layViewInactive != null)
                        	cth.setImage((Image) ResourceCache.load(layViewInactive));
                        if (layViewActive != null)
                            cth.setPressedImage((Image) ResourceCache.load(layViewActive));
                        if (host != null)
                            host.addItem(cth);
                        else
                            container.addChild(cth);
                    }
                    readCommon(stream, cth, loadThis);
                    break;
                
                case 26:
                    // FixedShape
                    loadThis = isActive();
                    int lltx = stream.readInt();
                    int llty = stream.readInt();
                    int lllevel = stream.readInt();
                    int llparam0 = stream.readInt();
                    int llparam1 = stream.readInt();
                    FixedShape ll = null;
                    if (loadThis) {
                        ll = new FixedShape(container._children.size(), container, lltx, llty, llparam0, llparam1, lllevel);
                        container.addChild(ll);
                    }
                    readCommon(stream, ll, loadThis);
                    break;
                
                default:
                    // The base implementation reads nothing, so an unknown id leaves its fields in
                    // the stream and the next id is read from them.
                    readUnknown(stream, objectId);
                    break;
            }
            // Running out of data is the normal way the loop ends when no -1 record is present.
            try {
                objectId = stream.readInt();
            } catch (EOFException e) {
                objectId = -1;
            }
        }
        owner = null;
        container = null;
        current = null;
        host = null;
    }

    protected boolean readUnknown(DataInputStream stream, int objectId) throws IOException {
        return false;
    }
    
    /**
     * True only inside the matching header and group, and only after an active header or group
     * record set state to 0.
     */
    protected final boolean isActive() {
    	if (currentLevel == baseLevel
    	&&  blockId == targetLevel
    	&&  state != -1)
    		return true;
    	else
    		return false;
    }
    
    /**
     * "\"text\"" gives text as written; "%key" looks up key in Strings; anything else is returned
     * as is. Throws on null.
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
     * Consumes three ints: two, then one more in the loop.
     */
    protected void loadScheduler(DataInputStream stream, boolean loadThis) throws IOException {
        stream.readInt();
        stream.readInt();
        for (int i = 0; i <= 0; i++) {
            stream.readInt();
        }
    }

    protected void loadShape(DataInputStream stream,
                                           boolean loadThis) throws IOException
    {
    	int fpsx = stream.readInt();
        int fpsy = stream.readInt();
        int fpscolor1 = stream.readInt();
        int fpscolor2 = stream.readInt();
        int fpsmax = stream.readInt();
        ShapeObject glFPS = null;
        if (loadThis) {
        	glFPS = new ShapeObject(container._children.size(), container, fpsx, fpsy,
        		fpscolor1, fpscolor2, fpsmax);
            container.addChild(glFPS);
        }
        readCommon(stream, glFPS, loadThis);
    }

    /**
     * Layout: colour, a presence flag with the three font ints, then selected and shown ints. A
     * colour of MIN_VALUE leaves the object's colour unchanged; selected and shown are nonzero
     * for true.
     */
    protected static void readCommon(DataInputStream stream, Callbacks obj,
    		boolean loadThis) throws IOException {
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
