/*
 * Exercises NavBar end to end: each test writes a navigation text file into a temporary folder,
 * hosts a NavBar through AppletHost with that folder as codebase, then drives its JohnNav with
 * mouse events and selection calls. Events and calls run on the AWT event thread and are waited
 * for, so each assertion sees the finished effect on the node tree. Standard output is captured
 * because AppletHost prints every showDocument request there, and shown() searches that capture.
 * open() calls close() first, so one test may host two bars in turn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Hosts a real NavBar through the stand-in host, with a text file written into a temporary
 * codebase, and drives it as a user and a page's script do.
 */
public class NavBarTest {

    /* One > Two > Three, then Four; one font, one line each */
    static final String TREE = "<F1 = SansSerif, 12, plain>\n"
        + "<1>One<F1><one.html>\n<2>Two<F1><two.html>\n<3>Three<F1><three.html>\n"
        + "<1>Four<F1><four.html>\n";

    /**
     * Gives each test a fresh folder that serves as the codebase, so "nav.txt" resolves against
     * it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept so close() can restore the real standard output after open() redirected it.
     */
    PrintStream stdout = System.out;
    /**
     * Reset on each open(), so shown() and message checks see only the current bar's output.
     */
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    AppletHost host;
    JohnNav nav;
    /**
     * shown() prefixes page names with this because AppletHost prints the full URL.
     */
    String codeBase;

    /* host a NavBar on text; minDisplayLevel 1, indent 20 and no parentTopics unless params say */
    void open(String text, String[] params) throws Exception {
        close();
        FileWriter w = new FileWriter(new File(folder.getRoot(), "nav.txt"));
        w.write(text);
        w.close();
        // The codebase comes first, then name=value pairs with the defaults before the caller's.
        // AppletHost puts them into a Hashtable in that order, so a later pair replaces an earlier
        // one, e.g. "indent=30" overrides "indent=20".
        String[] args = new String[params.length + 4];
        args[0] = folder.getRoot().getPath();
        args[1] = "textFile=nav.txt";
        args[2] = "minDisplayLevel=1";
        args[3] = "indent=20";
        System.arraycopy(params, 0, args, 4, params.length);
        // parentTopics is static, so a value set by an earlier bar in the same JVM would otherwise
        // carry into this one.
        JohnNode.parentTopics = false;
        out.reset();
        // Redirected before the host is built so messages printed while the file is read are
        // captured; autoflush pushes each println into the buffer at once.
        System.setOut(new PrintStream(out, true));
        host = new AppletHost(args);
        nav = host.start().nav;
        codeBase = host.getCodeBase().toString();
        // Polls up to 100 times, 50 ms apart (about 5 seconds), until nav.g is set, then waits 300
        // ms more; if it stays null the test goes on anyway.
        for (int i = 0; nav.g == null && i < 100; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
    }

    @After
    public void close() {
        // Restored first so output after a test is not swallowed; host is null until the first
        // open().
        System.setOut(stdout);
        if (host != null) {
            host.frame.dispose();
        }
    }

    /**
     * invokeAndWait blocks until dispatchEvent has returned on the event thread.
     */
    void send(final Component c, final AWTEvent e) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                c.dispatchEvent(e);
            }
        });
    }

    /* the middle of the given row of single-line nodes, in the view */
    int row(int r) {
        // Each single-line node takes textHeight plus vgap. With textHeight 15 and vgap 4, row(2)
        // is 2*19 + 7 = 45. It uses the first top node's height, so it holds only while every row
        // has that one-line height.
        return r * (node(0).textHeight + JohnNode.vgap) + node(0).textHeight / 2;
    }

    void mouse(int id, int x, int y, int modifiers) throws Exception {
        send(nav, new MouseEvent(nav, id, 0, modifiers, x, y, 1, false));
    }

    /* press on the label of a node of the given level in the given row */
    void press(int level, int r) throws Exception {
        // Assumes an indent of 20 per level; x is 2 pixels into the label, e.g. 22 for level 1.
        mouse(MouseEvent.MOUSE_PRESSED, 20 * level + 2, row(r), 0);
    }

    /* a node found by its path of child indices from the root */
    JohnNode node(int... path) {
        // An empty path returns the root itself.
        JohnNode n = nav.root;
        for (int i = 0; i < path.length; i++) {
            n = (JohnNode) n.children.elementAt(path[i]);
        }
        return n;
    }

    void select(final String page) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                ((NavBar) nav.getParent()).setSelection(page);
            }
        });
    }

    boolean shown(String page) {
        // Matches the exact line AppletHost prints, with target "Main".
        return out.toString().contains("showDocument " + codeBase + page + " Main");
    }

    @Test
    public void startReadsTheTextFileAndAppliesTheParameters() throws Exception {
        // These pairs come after the defaults, so indent 30 and minDisplayLevel 2 win; drawX 60 is
        // 30 times level 2.
        open(TREE, new String[] {"bkColor=102030", "fgColor=405060", "rolloverColor=708090",
                                 "indent=30", "minDisplayLevel=2"});
        assertEquals(2, nav.root.children.size());
        assertEquals("Four", node(1).label);
        assertTrue(node(0, 0).visible);
        assertFalse(node(0, 0, 0).visible);
        assertEquals(new Color(0x102030), nav.getBackground());
        assertEquals(new Color(0x405060), nav.getForeground());
        assertEquals(new Color(0x708090), JohnNode.roll);
        assertEquals(60, node(0, 0).drawX);
    }

    @Test
    public void textFileGivesTheTree() throws Exception {
        open("<! <1>Comment<F1><c.html>\n<F1 = SansSerif, 12, plain>\n<F2 = Serif, 16, bolditalic>\n"
             + "<1>A<F1><a.html>\n<2>B<F2><b.html>\n<3>C<F1>\n<2>Two\\nlines<F1><d.html>\n"
             + "<1>Caf\\u00e9<F2><e.html>\n", new String[0]);
        assertEquals(2, nav.root.children.size());
        assertEquals("A", node(0).label);
        assertEquals("Caf\u00e9", node(1).label);
        assertEquals("B", node(0, 0).label);
        assertEquals(new Font("Serif", Font.BOLD | Font.ITALIC, 16), node(0, 0).font);
        assertEquals("C", node(0, 0, 0).label);
        assertEquals("", node(0, 0, 0).htmlPage);
        assertEquals("Two\nlines", node(0, 1).label);
        assertEquals("d.html", node(0, 1).htmlPage);
    }

    @Test
    public void pressExpandsAndCollapsesAndControlSetsEveryDescendant() throws Exception {
        open(TREE, new String[0]);
        // A plain press opens one level: Two shows, Three stays hidden; a second press closes it.
        press(1, 0);
        assertTrue(node(0, 0).visible);
        assertFalse(node(0, 0, 0).visible);
        press(1, 0);
        assertFalse(node(0, 0).visible);
        // Control held on the same label sets every descendant at once, both open and closed.
        mouse(MouseEvent.MOUSE_PRESSED, 22, row(0), InputEvent.CTRL_DOWN_MASK);
        assertTrue(node(0, 0).visible);
        assertTrue(node(0, 0, 0).visible);
        mouse(MouseEvent.MOUSE_PRESSED, 22, row(0), InputEvent.CTRL_DOWN_MASK);
        assertFalse(node(0, 0).visible);
        assertFalse(node(0, 0, 0).visible);
    }

    @Test
    public void pressOnALeafOpensItsPageAndParentTopicsOpenParents() throws Exception {
        open(TREE, new String[0]);
        press(1, 0);
        assertFalse(out.toString().contains("showDocument"));
        // With One open the rows are One, Two, Four, so row 2 is the leaf Four.
        press(1, 2);
        assertTrue(shown("four.html"));
        assertTrue(node(1).currentPage);

        // A second bar with parentTopics: pressing a parent now both opens its page and expands
        // it.
        open(TREE, new String[] {"parentTopics=yes"});
        press(1, 0);
        assertTrue(shown("one.html"));
        assertTrue(node(0, 0).visible);
        assertTrue(node(0).currentPage);
        press(1, 2);
        assertTrue(node(1).currentPage);
        assertFalse(node(0).currentPage);
    }

    @Test
    public void rolloverFollowsThePointerAndLeavesWithIt() throws Exception {
        open(TREE, new String[0]);
        // Nothing is expanded, so row 0 is One and row 1 is Four.
        mouse(MouseEvent.MOUSE_MOVED, 22, row(0), 0);
        assertTrue(node(0).drawSelected);
        mouse(MouseEvent.MOUSE_MOVED, 22, row(1), 0);
        assertFalse(node(0).drawSelected);
        assertTrue(node(1).drawSelected);
        mouse(MouseEvent.MOUSE_EXITED, 300, row(1), 0);
        assertFalse(node(1).drawSelected);
        assertSame(nav.root, nav.lastMouseMove);
    }

    @Test
    public void scrollbarFollowsTheContentAndPressesHitAtTheScrolledOffset() throws Exception {
        // Top, Parent and 30 children make 32 rows at minDisplayLevel 2, taller than the 200-pixel
        // view, so the scrollbar maximum is the height of all 32 rows.
        String text = "<F1 = SansSerif, 12, plain>\n<1>Top<F1>\n<1>Parent<F1><p.html>\n";
        for (int i = 0; i < 30; i++) {
            text += "<2>Child " + i + "<F1><c" + i + ".html>\n";
        }
        open(text, new String[] {"minDisplayLevel=2", "height=200"});
        Scrollbar vert = nav.vert;
        assertTrue(vert.isVisible());
        assertEquals(row(32) - row(0), vert.getMaximum());
        assertEquals(200, vert.getVisibleAmount());

        // Scrollbar.setValue fires no AdjustmentEvent, so one is sent by hand to make the view
        // scroll by one row.
        vert.setValue(row(1) - row(0));
        send(vert, new AdjustmentEvent(vert, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
                                       AdjustmentEvent.TRACK, vert.getValue()));
        // With the view one row down, row 0 on screen is Parent; collapsing it lets the content
        // fit, so the scrollbar hides and returns to 0.
        press(1, 0);
        assertFalse(node(1, 0).visible);
        assertFalse(vert.isVisible());
        assertEquals(0, vert.getValue());
    }

    @Test
    public void setSelectionMarksTheCurrentPageEvenWhenHidden() throws Exception {
        open(TREE, new String[0]);
        // Three is hidden, yet a full URL still marks it; an unknown URL leaves that mark in
        // place.
        select(codeBase + "three.html");
        assertTrue(node(0, 0, 0).currentPage);
        assertSame(node(0, 0, 0), nav.lastCurrentPage);
        select(codeBase + "nowhere.html");
        assertSame(node(0, 0, 0), nav.lastCurrentPage);
        assertTrue(node(0, 0, 0).currentPage);
    }

    @Test
    public void malformedLinesAreSkippedAndABadLevelEndsParsing() throws Exception {
        // The lines hold a font without "=", a bad style, a missing ">" after the level, an
        // unclosed font reference, and a line with no font. Only A and E become nodes; the "<x>"
        // level stops parsing, so G is never read.
        open("<F1 = SansSerif, 12, plain>\n<F2 SansSerif, 12, plain>\n<F3 = Serif, 12, heavy>\n"
             + "<1>A<F3><a.html>\n<1 B\n<1>C<F1\n<1>D\n<1>E<F1><e.html>\n<x>F<F1>\n<1>G<F1>\n",
             new String[0]);
        String printed = out.toString();
        assertTrue(printed.contains("font definition without an equal sign"));
        assertTrue(printed.contains("error - bad indent number"));
        assertTrue(printed.contains("error - bad font reference"));
        assertTrue(printed.contains("error - bad text"));
        assertEquals(2, nav.root.children.size());
        assertEquals("A", node(0).label);
        assertEquals(Font.PLAIN, node(0).font.getStyle());
        assertEquals("E", node(1).label);
    }

    @Test
    public void unicodeConversionConvertsValidEscapesAndKeepsTheRest() {
        assertEquals("aAb\n\t\r\\", JohnNav.unicodeConversion("a\\u0041b\\n\\t\\r\\\\"));
        assertEquals("x\\u41", JohnNav.unicodeConversion("x\\u41"));
        assertEquals("\\u00zz", JohnNav.unicodeConversion("\\u00zz"));
        assertEquals("\\u12G4y", JohnNav.unicodeConversion("\\u12G4y"));
        assertEquals("\\q", JohnNav.unicodeConversion("\\q"));
        String plain = "<1>plain<F1>";
        // Text with nothing to convert comes back as the same object.
        assertSame(plain, JohnNav.unicodeConversion(plain));
    }

    @Test
    public void pressLeftOfALeafMissesAndAParentsArrowHits() throws Exception {
        open(TREE, new String[0]);
        // x 15 is left of the leaf Four's label at 20, so nothing opens; x 5 on the parent One
        // still expands it.
        mouse(MouseEvent.MOUSE_PRESSED, 15, row(1), 0);
        assertFalse(out.toString().contains("showDocument"));
        assertFalse(node(1).currentPage);
        mouse(MouseEvent.MOUSE_PRESSED, 5, row(0), 0);
        assertTrue(node(0, 0).visible);
    }
}
