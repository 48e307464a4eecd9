import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.util.Hashtable;
import java.util.Vector;

public class JohnNav extends Component
    implements MouseListener, MouseMotionListener, AdjustmentListener {
    /**
     * The root is a label-less sentinel: it is never drawn or hit-tested, only its children are.
     * lastMouseMove == root means no node is highlighted.
     */
    JohnNode root = new JohnNode(null, null,null, 0 ,0,0,null,0 ,0,0,null,0);
    JohnNode lastMouseMove = root; // save the last node the mouse was over
    JohnNode lastCurrentPage = root; // save the last node that is the current page

    /* The following four instance variables are used by the
     * paint() method. */
    protected Graphics g;
    protected Graphics pad;
    protected Rectangle gThisBounds;
    protected Image buffer;
    protected Dimension minimumSize = new Dimension(0,0);
    Scrollbar vert;
    Scrollbar horz;

    public JohnNav(Scrollbar v, Scrollbar h) {
	vert = v;
	horz = h;
	addMouseListener(this);
	addMouseMotionListener(this);
	vert.addAdjustmentListener(this);
	horz.addAdjustmentListener(this);
    }

    // get the commands from the text file
    public void parseReader(BufferedReader bs) {
	String s;
	int temp;
	int temp2;
	String indentString =null;
	String text=null;
	String fontDefinedName =null;
	Font curFont =null;
	String htmlPage =null;

	Hashtable fonts = new Hashtable();
	
	try {
	    s = unicodeConversion(bs.readLine());
	} catch (Exception e) {
	    e.printStackTrace();
	    return;
	}
	Vector path = new Vector();
	path.addElement(root);

	try {
	    while(s != null) {
		indentString =null;
		text=null;
		fontDefinedName =null;
		htmlPage =null;
		// Lines with no '<' are skipped. A '<' as the last character makes charAt throw, which the
		// outer catch turns into the end of parsing.
		if ((temp = s.indexOf('<')) != -1) {
		    // font definition command
		    if (s.charAt(temp+1) == 'F'){
			if ((temp2 = s.indexOf('=')) != -1) {
			    parseFontDef(s,temp2,s.substring(temp+1,temp2).trim(), fonts);
			} else {
			    System.out.println("font definition without an equal sign");
			}			
		    } else if (s.charAt(temp+1)!= '!'){
			// A node line is "<level>text<fontKey>" with an optional "<page>" after it. Lines
			// starting "<!" are ignored.
			if ((temp2 = s.indexOf('>',temp+1)) != -1) {
			    indentString = s.substring(temp+1,temp2).trim();
			    if ((temp=s.indexOf('<', temp2+1)) != -1) {
				text = s.substring(temp2+1,temp);
				if ((temp2 = s.indexOf('>',temp+1))!= -1) {
				    fontDefinedName = s.substring(temp+1, temp2).trim();
				    
				    // When no page tag follows, the page stays empty rather than null, so nodes
				    // from this parser always have a non-null htmlPage.
				    htmlPage = "";
				    
				    if ((temp = s.indexOf('<', temp2+1))!= -1) {
					if ((temp2 = s.indexOf('>',temp+1))
					    != -1) {
					    htmlPage = s.substring(temp+1,temp2);
					}
					htmlPage = htmlPage.trim();
				    }
				} else {
				    System.out.println("error - bad font reference");
				}
			    } else {
				System.out.println("error - bad text");
			    }
			      
			} else {
			    System.out.println("error - bad indent number");
			}
			
			if (indentString != null && text!= null && fontDefinedName != null) {		    
			    curFont = (Font) fonts.get(fontDefinedName);
			    FontMetrics metrics = getFontMetrics(curFont);
			    int height = metrics.getHeight();
			    int baseLine = metrics.getAscent();
			    
			    // use the font of the first added node as
			    // the smallest unit increment for the scroll bar
			    if (vert.getUnitIncrement()==1) {
				// associate the scroll bar with the first
				// added font.
				vert.setUnitIncrement(height);
				// The unit check above stays true only until the first node sets the increment, so
				// later fonts do not change it. Block scrolling starts at three lines, e.g. 48 for
				// a 16-pixel font.
				vert.setBlockIncrement(height*3);
				
			    }

			    // get the bold version of the cur
			    // font
			    Font selectionFont = (Font) fonts.get(fontDefinedName+"bold");
			    // Each font key has a "bold" twin from parseFontDef. It is used when this node is
			    // drawn as the current page.
			    FontMetrics selectionMetrics = getFontMetrics(selectionFont);
			    int selectionHeight = selectionMetrics.getHeight();
			    int selectionBaseLine = selectionMetrics.getAscent();
			    // A level that is not a number makes parseInt throw. The outer catch then stops
			    // parsing; nodes already added remain.
			    JohnNode newNode = new JohnNode(text, curFont, 
							  htmlPage, height, baseLine, 
							  metrics.stringWidth(text),
							  selectionFont,selectionHeight, 
							  selectionBaseLine,
							  selectionMetrics.stringWidth(text),
							  fontDefinedName,
							  Integer.parseInt(indentString));
			    // trim the path back to the parent level of the new node
			    int level;
			    // path holds root followed by the chain of most recent ancestors, so path index
			    // equals level.
			    if (indentString.length()<=path.size()-1) {
				level = Integer.parseInt(indentString);
				// Pop until path.size() == level, so the last element is the parent. E.g. path
				// [root, A(1), B(2)] with a new level-2 node pops B and attaches to A.
				while(level<=path.size()-1) {
				    path.removeElementAt(path.size()-1);
				}
				
				
				((JohnNode)path.lastElement()).add(newNode);
				path.addElement(newNode);
			    } else {
				((JohnNode)path.lastElement()).add(newNode);
				path.addElement(newNode);
			    }
			}
		    }
		}
	      
	    
		// A read failure ends parsing, keeping what was built so far.
		try {
		    s = unicodeConversion(bs.readLine());
		} catch (Exception e) {
		    e.printStackTrace();
		    return;
		}
	    }
	  
	  
	} catch (Exception e) {
	    e.printStackTrace();
	    return;
	}
	
	
    }
    
    // parse the font definition
    public void parseFontDef(String s, int equalIndex, String fontDefinedName, Hashtable hash) {
	String fontName;
	String fontSize;
	String fontStyle;
	int temp;
	int temp2;
	int style=0;

	// Expects "= face, size, style>". Any missing separator prints an error and defines nothing.
	// An unknown style word falls back to PLAIN.
	if ((temp = s.indexOf(',',equalIndex+1)) != -1) {
	    fontName = s.substring(equalIndex +1, temp).trim();
	    if ((temp2=s.indexOf(',',temp+1)) != -1) {
		fontSize = s.substring(temp+1, temp2).trim();
		if ((temp = s.indexOf('>',temp2+1)) != -1) {
		    fontStyle = s.substring(temp2+1, temp).trim(); 
		    if (fontStyle.equals("plain")) {
			style = Font.PLAIN;
		    } else if (fontStyle.equals("bold")) {
			style = Font.BOLD;
		    } else if (fontStyle.equals("italic")) {
			style = Font.ITALIC;
		    } else if (fontStyle.equals("bolditalic")) {
			style = Font.BOLD|Font.ITALIC;
		    }
		    
		    hash.put(fontDefinedName, new Font(fontName, style, Integer.parseInt(fontSize)));
		    /* put the bold version of the font in as well */
		    hash.put(fontDefinedName+"bold", 
			     new Font(fontName,style|Font.BOLD, Integer.parseInt(fontSize)));
		} else {
		    System.out.println("error- bad fontstyle");
		}		
	    } else {
		System.out.println("error- bad fontsize");
	    }
	} else {
	    System.out.println("error- bad fontname");
	}
    }
    
 
    
   


 /* Overrides update so that painting goes straight to paint
  * without clearing the background first. */
    public void update(Graphics g) {
	paint(g);
    }
    
    
    
    public void paint(Graphics currentPad) {
	if (currentPad==null) {
	    return;
	}

	// The first paint's Graphics copy is kept so listeners can repaint outside the AWT paint
	// cycle. Its clip is taken as the full component size.
	if (g==null) {
	    // means this is the first time paint has been called.
	    g = currentPad.create();
	    gThisBounds = g.getClipBounds();
	}

	if (buffer == null) {
	    buffer = createImage(getSize().width, getSize().height);
	    pad = buffer.getGraphics();	    
	}

	Rectangle clip = currentPad.getClipBounds();

	  
	// A clip that differs from the saved bounds is either a partial repaint or a resize. Only a
	// size change discards the buffer, so it is recreated at the new size on the next paint.
	if (!clip.equals(gThisBounds)) {
	    // make sure that the size of this component hasn't changed
	    Dimension currentSize = getSize();
	    if (gThisBounds.width != currentSize.width ||
		gThisBounds.height != currentSize.height) {
		 
		// component's size has changed.  Need to get new
		// graphics context.
		g.dispose();
		pad.dispose();
		g = null;
		pad = null;
		buffer = null;
		super.repaint();
		return;
	    }
	}
	  
	// Only the clip-sized area from the origin is cleared. A full-size clip clears the whole
	// buffer.
	pad.setColor(getBackground());
	pad.fillRect(0,0,clip.width,clip.height);
	pad.setColor(getForeground());
	

	/* set to the top left corner */
	Point curPoint = new Point();

       
	// Drawing starts above the top by the scroll offset so the visible part lands at 0.
	if (vert.isVisible()) {
	    curPoint.y = - vert.getValue();
	}
	
		 
	for (int i=0; i<root.children.size();i++) {
	    curPoint = ((JohnNode)root.children.elementAt(i)).draw(pad,curPoint);
	    // JohnNode returns the x coordinate aligned with the node,
	    // not with any children it may have.
	    // That is why this is done after every call.
	    curPoint.x = 0;
	}
    
	    
	// Adding the offset back turns curPoint.y into the total content height, used for sizing the
	// scrollbar.
	if (vert.isVisible()) {
	    curPoint.y+=vert.getValue();
	}

       

	currentPad.drawImage(buffer, 0, 0, null);
	
	
	minimumSize = new Dimension(200, curPoint.y);
        Dimension doc = getParent().getSize();

	// The scrollbar appears only when the content is taller than the parent.
	if (minimumSize.height>doc.height) {
	    int ypos = vert.getValue();
	    // Keeps the value inside the new maximum after content shrinks, e.g. after collapsing a
	    // branch.
	    if (ypos>minimumSize.height) {
		ypos = minimumSize.height;
	    }
	    vert.setValues(ypos,doc.height,0,minimumSize.height);
	    // One page minus one line, never less than one line. E.g. a 300-pixel view with 16-pixel
	    // lines pages by 284.
	    vert.setBlockIncrement(Math.max(doc.height-vert.getUnitIncrement(),vert.getUnitIncrement()));
	    vert.setVisible(true);
	    vert.invalidate();
	    getParent().validate();

	} else {
	    vert.setVisible(false);
	    vert.invalidate();
	    getParent().validate();
	    // When everything fits, the offset is reset so drawing and hit-testing start at the top
	    // again.
	    vert.setValue(0);
	}
	

    }

    /**
     * Before the first paint g is null, and paint then returns without drawing.
     */
    public void adjustmentValueChanged(AdjustmentEvent ae) {
	paint(g);
    }

    
    // given an yvalue, return the node that contains y
    public JohnNode nodeContains(int y){
	// JohnNode.nodeContains accumulates into this static offset, so it must start at 0 for every
	// lookup.
	JohnNode.currentY=0;
	JohnNode found;
		    
	for (int i=0; i<root.children.size();i++) {
	    found = ((JohnNode)root.children.elementAt(i)).nodeContains(y);
	    if (found!= null) {
		return(found);
	    }
	}
	return(null);
    }


    // Draw the selected node as the current page
    public void drawCurrentPage(JohnNode node){
	// Clears the old page flag before setting the new one, so at most one node is marked.
	// Reselecting the same node does not repaint.
	if (lastCurrentPage != node) {
	    lastCurrentPage.setCurrentPage(false);
	    node.setCurrentPage(true);
	    lastCurrentPage = node;
	    paint(g);
	}
    }

    // Set the selection based on the htmlpage passed 
    public void setSelection(String page) {

	for (int i=0; i<root.children.size();i++) {
	    if (((JohnNode)root.children.elementAt(i)).setSelection(this, page)) {
                return;
            }
	}
    }

		   
    public void mouseClicked(MouseEvent me) {}
    public void mouseEntered(MouseEvent me) {
    }
    public void mouseExited(MouseEvent me) {
	/* Make sure to reset the rollover state of the last
	 * mouse selected node
	 */
	if (lastMouseMove != root) {
	    // Drops the rollover highlight when the pointer leaves the component.
	    lastMouseMove.drawSelected = false;
	    lastMouseMove = root;
	    paint(g);
	}
    }

    public void mousePressed(MouseEvent me) {
	boolean gotControlDown = false;
	
	if (me.isControlDown()) {
	    gotControlDown = true;
	}
	    
	int y = me.getY();

	// Node positions are in content coordinates, so the scroll offset is added to the mouse y.
	if (vert.isVisible()) {
	    y +=vert.getValue();
	}

	JohnNode node = nodeContains(y);
	
	if (node != null) {
	    // got a good x value and the inside x coord
	    if (me.getX() <= node.drawX + node.drawWidth) {
		// For a node with children, the clickable area extends indent pixels left of the text to
		// cover the arrow image. Leaves start at the text.
		if ((node.children != null && (node.drawX-JohnNode.indent <= me.getX()))||
		    (node.children == null) && (node.drawX <= me.getX())) {
		    // got a y value and an x value inside the node (or its
		    // arrow); toggle the visible state of all the children
		    node.changeVisibleChildren(this, gotControlDown);
		    paint(g);
		}
	    }
	}
    }

   
    public void mouseReleased(MouseEvent me) {
    }

    public void mouseDragged(MouseEvent me) {}
  
    public void mouseMoved(MouseEvent me) {
	int y = me.getY();
	 
	if (vert.isVisible()) {
	    y +=vert.getValue();
	}

	JohnNode node = nodeContains(y);

	if (node != null) {
	    // got a y value
	    if (node.drawX <= me.getX() && me.getX() <= node.drawX + node.drawWidth) {
		// got a good x value
		if (lastMouseMove != node) {
		    // turn the last node off and the this node on
		    lastMouseMove.drawSelected = false;
		    node.drawSelected = true;
		    // change the cursor
		    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		    // If y is over no node, the highlight and cursor are left unchanged.
		    lastMouseMove = node;
		    paint(g);
		}
	    } else {
		// reset everything if need be moved out of that cell
		if (lastMouseMove != root) {
		    lastMouseMove.drawSelected = false;
		    lastMouseMove = root;
		    // reset the cursor to default
		    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		    paint(g);
		}
	    }
	}
		    
    }

    public static String unicodeConversion(String s) {
	if (s== null) {
	    return(s);
	}
	// Lines without a backslash are returned as the same object.
	if (s.indexOf("\\") <0 ) {
	    return(s);
	}
	int i = 0;
	int length = s.length();
	StringBuffer result = new StringBuffer(length*2) ;
	while ( i < length ) {
	    char c  = s.charAt( i );
	    if (c == '\\') {
		if (++i<length) {
		    switch ( c = s.charAt( i ) ) {
		    case 'u':
		    {
			i++;
			int n = 0;
			int p = 0;
			boolean valid = true;
			StringBuffer original = new StringBuffer();
			original.append("\\u");
			// Reads at most four hex digits and stops at the line end or at a non-hex character.
			// E.g. "0041" gives n = 0x41.
			hexdigit:  for (;p<4 && (i+p< length);p++){
			    char current = s.charAt(i+p);
			    switch (current) 
			    {
			    default : valid = false; break hexdigit;
			    case '0': case '1': case '2': case '3': case '4':
			    case '5': case '6': case '7': case '8': case '9':
				n = (n << 4) + current - '0'; break; 
			    case 'a': case 'b': case 'c':
			    case 'd': case 'e': case 'f':
				n = (n << 4) + 10 + current - 'a'; break;
			    case 'A': case 'B': case 'C':
			    case 'D': case 'E': case 'F':
				n = (n << 4) + 10 + current - 'A'; break;
			    }
			    original.append(current);
			}
			if (!valid || p != 4){
			    result.append(original);		
			} else {
			    result.append((char) n);
			}
			// i is left on the last consumed character; the i++ at the loop end steps past it.
			i += p-1;
			break;
		    }
		    case 'r': 
			result.append('\r');
			break;
		    case 't': 
			result.append('\t');
			break;
		    case 'n': 
			result.append('\n');
			break;
		    case '\\':
			result.append( '\\');
			break;
		    default: 
			result.append('\\');
			result.append(c);
			break;
		    }
		} else {
		    result.append (c);
		}
	    } else {
		result.append(c);
	    }
	    i++;
	}
	return(result.toString());
    }
}
