import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One line of the navigation tree. A node's visibility decides whether it is drawn and hit-tested.
 */
public class JohnNode {

    static boolean parentTopics = false;
    
    static Image closed=null;
    static Image expand=null;

    static Color roll = null;
    static Color fg = null;
    static Color selection = null;
    static Applet app =null;

    /* this cutoff value indicates the level at which topics 
     * are visble initially in the navigation pane.  If this value
     * is set to 2, then the first two levels are displayed.  If it
     * is set to one, then only level one topics are displayed.
     */
    static int minDisplayLevel = 1;

    int level;
    
    /**
     * Running y offset shared by every node during nodeContains. JohnNav resets it before each
     * search, so only one search can run at a time.
     */
    static int currentY;

    int drawX;
    int drawWidth;
    int drawSelWidth;

    static int vgap = 6;
    public static int indent;
  
    
    String label;
    String fontDefinition;
    Font font ;
    Font selfont;
    String htmlPage;

    boolean visible;
    
    Vector children;

    int textHeight;
    int textBaseLine;
    int textSelHeight;
    int textSelBaseLine;
    
    private String[] lines;
    private int num_lines;

    boolean drawSelected = false;
    boolean currentPage = false;
    

    public JohnNode(String label, Font font, String htmlPage, int height, int baseLine,
		    int drawWidth, Font selfont,int selHeight, int selBaseLine,  int drawSelWidth, 
		    String fontDefinition, int level) {

	this.level = level;
	this.label = label;
	if (label != null) {
	    StringTokenizer tokens = new StringTokenizer(label, "\n");
	    num_lines = tokens.countTokens();
	    lines = new String[num_lines];
	    for (int i=0; i<num_lines; ++i) {
		lines[i] = tokens.nextToken();
	    }
	}
	this.font = font;
	this.selfont = selfont;
	this.htmlPage = htmlPage;
	this.textHeight = height;
	this.textSelHeight = selHeight;
	textBaseLine = baseLine;
	textSelBaseLine = selBaseLine;
	this.drawWidth = drawWidth;
	this.drawSelWidth = drawSelWidth;
	
	
	// Nodes deeper than minDisplayLevel start hidden. E.g. with 1, only level-1 nodes show at
	// first.
	if (this.level>minDisplayLevel) {
   	    visible = false;
	} else {
	    visible = true;
	}

	// The default 20 applies only if indent is still 0 when the first node is built. NavBar sets
	// it before parsing.
	if (indent==0) {
	    indent = 20;
	}
	

	this.fontDefinition = fontDefinition;
    }
    
    public void add(JohnNode child) {
	if (children==null)
	    children = new Vector();
	children.addElement(child);
    }
    
    public Point draw(Graphics g, Point curPoint) {

	// The next node starts one line plus vgap below, plus the extra lines added later. E.g. 3
	// lines of height 15 give 15+6+30 = 51. This must match the height used in nodeContains.
	Point pt = new Point(curPoint.x + indent, curPoint.y +textHeight +JohnNode.vgap);
	
	boolean haveChildren = false;

	if (children != null) {
	    // The first child's visibility stands for all of its siblings, since changeVisibleChildren
	    // sets them together.
	    if (((JohnNode)children.elementAt(0)).visible==true) {
		g.drawImage(expand, curPoint.x,curPoint.y, null);
		haveChildren = true;
	    } else {
		g.drawImage(closed, curPoint.x, curPoint.y, null);
	    }
	}

       	if (currentPage) {
 	    g.setColor(selection);
	    g.setFont(selfont);
	} else {
	    g.setFont(font);
	    if  (drawSelected) {
		g.setColor(roll);
	    }
	}

	for (int i=0; i < num_lines; ++i) {
	    /* draw each line of the node's text */
	    g.drawString(lines[i], curPoint.x +indent, curPoint.y+textBaseLine);
	    curPoint.y += textHeight;
	    // remember where the text of this node starts
	    drawX = curPoint.x + indent;
	}
   	
	
	// Restores the foreground colour after drawing a rollover or current-page label.
	if (drawSelected || currentPage) {
	    g.setColor(fg);
	    if (currentPage) {
		g.setFont(selfont);
	    }
	}

	// set the new y location based on the number lines written
	pt.y += (textHeight)*(num_lines-1);

	// if there are valid children and are visible 
	// call the children drawing methods
	if (haveChildren) {
	    pt = drawChildren(g,pt);
	}

	// return a point where the x value was changed to the level of
	// this node
	pt.x = curPoint.x;
	return pt;
    }
    
    public Point drawChildren(Graphics g, Point curPoint) {
	
	Point pt = new Point(curPoint.x, curPoint.y);

	for (int i=0; i<children.size(); i++) {
	    pt = ((JohnNode)children.elementAt(i)).draw(g,pt);
	    // Each child returns its own column, so x is reset to the shared child column.
	    pt.x = curPoint.x;
	}

	return pt;
    }
    
    public void changeVisibleChildren(JohnNav nav,boolean alteredState) {
       
	// A click toggles the children to the opposite of the first child's state. With Control held,
	// every descendant gets the same state.
	if (children != null) {
	    boolean visible = true;
	    if (((JohnNode)children.elementAt(0)).visible) {
		visible=false;
	    }
	    
	    for (int i=0; i<children.size(); i++) {
		((JohnNode)children.elementAt(i)).visible = visible;
		if (alteredState && ((JohnNode)children.elementAt(i)).children != null) {
		    ((JohnNode)children.elementAt(i)).changeDescendants(nav, visible);
		}
	    }

	    // If parent topics exist and I'm in an applet than go to parent topic
	    if (parentTopics && app!=null && htmlPage.length()>1) {
		// go to the topic referenced by the node.
		try {

		    // Parent nodes navigate only when parentTopics is on. Pages shorter than two
		    // characters never navigate. The page is resolved against the codebase and shown in
		    // the frame "Main". A failure leaves the current page unchanged.
		    app.getAppletContext().showDocument(new URL(app.getCodeBase()+ htmlPage), "Main");
		    nav.drawCurrentPage(this);
		} catch (Exception ms) {
		    System.out.println(ms);
		    ms.printStackTrace();
		}
	    }
	} else {
	    // a leaf node: if I'm in an applet go to the page it references
	    if (app!=null && htmlPage.length()>1) {

		// go to the topic referenced by the node.
		try {
		    app.getAppletContext().showDocument(new URL(app.getCodeBase()+ htmlPage), "Main");
		    nav.drawCurrentPage(this);
		} catch (Exception ms) {
		    System.out.println(ms);
		    ms.printStackTrace();
		}
	    }
	}
    }

    public void changeDescendants(JohnNav nav, boolean visible) {

	if (children != null) {
	    for (int i=0; i<children.size(); i++) {
		((JohnNode)children.elementAt(i)).visible = visible;
		if (((JohnNode)children.elementAt(i)).children != null) {
		    ((JohnNode)children.elementAt(i)).changeDescendants(nav, visible);
		}
	    }
	}
    }

    // Returns this node or the visible descendant whose lines contain
    // the given y value, otherwise null.

    // It uses the static currentY variable to keep a running track of its
    // position in the document tree and adds its height to see whether
    // its set of lines contains the given y value.
    public JohnNode nodeContains(int y) {
	// currentY <= y < currentY + height of this node
	if (currentY <= y && y<currentY+(textHeight*num_lines)+JohnNode.vgap) {
	    return(this);
	}

	// Hidden children are skipped along with their heights, keeping lookups in step with draw.
	currentY += (textHeight*num_lines)+JohnNode.vgap;

	if (children==null) {
	    return(null);
	}

	if (((JohnNode)children.elementAt(0)).visible) {
	    JohnNode found;
	
	    for (int i=0; i<children.size(); i++) {
		found = ((JohnNode)children.elementAt(i)).nodeContains(y);
		if (found!= null) {
		    return(found);
		}
	    }
	    return(null);
	}
	return(null);

    }

    // Set the current page based on the compared html pages
    public boolean setSelection(JohnNav nav, String page) {

	// if I match than call the nav
	if (htmlPage.equals(page)) {
	    // Depth-first search, first match wins. Hidden nodes can also become the current page.
	    nav.drawCurrentPage(this);
	    return true;
	}
	// else call my set selection on my children
	else {
	    if ( children == null ) {
		return false;
	    }

	    for (int i=0; i<children.size(); i++) {
		if(((JohnNode)children.elementAt(i)).setSelection(nav, page))
		    return true;
	    }
	}
	// if no match then return false

	return false;
    }


    public void setCurrentPage(boolean b) {
	currentPage = b;
    }

 
}
