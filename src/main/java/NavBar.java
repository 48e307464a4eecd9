/*
 * Reads applet parameters into JohnNode's static settings (colors, indent, display level,
 * parent-topic flag, applet reference), loads the two arrow images, and lays out hidden scrollbars
 * around a JohnNav. It then streams the navigation text file from the code base into
 * JohnNav.parseReader. These statics must be set before parsing, because each JohnNode reads
 * minDisplayLevel and indent when it is constructed. setSelection later turns a page URL into a
 * path relative to the code base and asks the nav to highlight the matching node.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.MediaTracker;
import java.awt.Scrollbar;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class NavBar extends Applet{

    JohnNav nav;

    public void init() {

        System.out.println("NavBar verson: 4");

        /* check if parent topics exist */
        String temp = getParameter("parentTopics");
        // The match ignores case, and any other value leaves the flag false.
        if (temp != null && temp.toLowerCase().equals("yes")) {
            JohnNode.parentTopics = true;
        }

        /* check to see if the visible level is set */
        temp = getParameter("minDisplayLevel");
        if (temp != null) {
            // Nodes whose level is above this value start hidden. A non-numeric value throws out
            // of init.
            JohnNode.minDisplayLevel = Integer.parseInt(temp, 10);
        }

        Color bk = null;
        temp = getParameter("bkColor");
        if (temp!=null) {
            // The value is parsed as hex RGB, so "FF0000" gives opaque red.
            bk = new Color(Integer.parseInt(temp,16));
        }
        if (bk == null) {
            bk = Color.white;
        }
        setBackground(bk);


        Color fg = null;
        temp = getParameter("fgColor") ;
        if (temp!=null) {
            fg = new Color(Integer.parseInt(temp,16));
        }
        if (fg == null) {
            fg =Color.black;
        }
        setForeground(fg);
        // Nodes reset the graphics color to this after drawing rollover or current-page text.
        JohnNode.fg = fg;

        Color roll = null;
        temp = getParameter("rolloverColor") ;
        if (temp!=null) {
            roll = new Color(Integer.parseInt(temp,16));
        }
        if (roll == null) {
            roll = Color.blue;
        }
        JohnNode.roll = roll;

        Color selection = null;
        temp = getParameter("selectionColor") ;
        if (temp!=null) {
            selection = new Color(Integer.parseInt(temp,16));
        }
        if (selection == null) {
            selection = Color.black;
        }
        JohnNode.selection = selection;

        setLayout(new BorderLayout());

        // Nodes use this reference to call showDocument when a node with a page is clicked.
        JohnNode.app = this;

        String str;
        str = getParameter("textFile");
        if (str == null) {
            str = "navText.txt";
        }

        temp = getParameter("indent");
        if (temp != null) {
            // A value of zero is replaced by 20 when the first node is built.
            JohnNode.indent = Integer.parseInt(temp,10);
        }

        String arrow = getParameter("arrow");
        if (arrow==null) {
            arrow = "arrow.gif";
        }
        String arrowp = getParameter("arrowp");
        if (arrowp==null) {
            arrowp = "arrowp.gif";
        }


        boolean unicode = false;
        temp = getParameter("unicode");
        if (temp !=null &&temp.toLowerCase().equals("yes")) {
            unicode = true;
        }



        MediaTracker tracker = new MediaTracker(this);

        JohnNode.closed = this.getImage(getCodeBase(), arrow);

        JohnNode.expand = this.getImage(getCodeBase(), arrowp);

        try {
            JohnNode.closed = this.getImage(getCodeBase(), arrow);
        } catch (Exception e) {
            JohnNode.closed = this.createImage(16, 15);
        }

        try {
            JohnNode.expand = this.getImage(getCodeBase(), arrowp);
        } catch (Exception e) {
            JohnNode.expand = this.createImage(16, 15);
        }

        // Waiting here lets both images load or fail before the first paint draws the arrows.
        tracker.addImage(JohnNode.expand, 0);
        tracker.addImage(JohnNode.closed, 1);
        try {
            tracker.waitForAll();
        } catch (Exception  e) {

        }
        // Both scrollbars start hidden. JohnNav.paint shows the vertical one only when the content
        // is taller than this applet.
        Scrollbar h=new Scrollbar(Scrollbar.HORIZONTAL);
        h.setVisible(false);
        this.add("South",h);
        Scrollbar v=new Scrollbar(Scrollbar.VERTICAL);
        v.setVisible(false);
        this.add("East",v);

        nav = new JohnNav(v,h);

        add("Center", nav);

        nav.setForeground(fg);
        nav.setBackground(bk);

        try {

            URL url = null;

            url = new URL(getCodeBase()+str);
            BufferedReader br;
            InputStreamReader streamReader = new InputStreamReader(url.openStream());
            br = new BufferedReader(streamReader);

            // parseReader prints and swallows its own read errors, so only URL or stream failures
            // reach this catch.
            nav.parseReader(br);

        }//end try
        catch (Exception e) {
            e.printStackTrace();
        }      
    } //end init

    public void setSelection(String text) {
        if (nav != null) {
            String codeBase = getCodeBase().toString();
            String codeBaseTail = codeBase.substring(codeBase.lastIndexOf(":"));

            String textTail = text.substring(text.lastIndexOf(":"));

            int tailIndex = textTail.indexOf(codeBaseTail);
            if (tailIndex!=-1) {
                nav.setSelection(textTail.substring(tailIndex+codeBaseTail.length()));
            }
        }
    }




}
