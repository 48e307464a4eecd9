/*
 * Stand-in for the browser's applet host; it is not part of the applet. It does the host's part
 * and no more: it hands NavBar its parameters, codebase and context, shows it in a window, prints
 * the pages that NavBar asks to show, and passes lines of standard input to NavBar.setSelection as
 * a page's script would.
 *
 * java AppletHost <codebase folder> [name=value ...]    (width and height size the applet)
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class AppletHost implements AppletStub, AppletContext {

    URL codeBase;
    Hashtable params = new Hashtable();
    Frame frame;

    public AppletHost(String[] args) throws Exception {
        // A folder's URL ends in "/" when the folder exists, as NavBar appends file names to it.
        codeBase = new File(args[0]).toURI().toURL();
        for (int i = 1; i < args.length; i++) {
            int equal = args[i].indexOf('=');
            params.put(args[i].substring(0, equal), args[i].substring(equal + 1));
        }
    }

    /* create the applet, start it and show it in its own window */
    public NavBar start() {
        NavBar bar = new NavBar();
        bar.setStub(this);
        bar.setPreferredSize(new Dimension(size("width", 200), size("height", 400)));
        frame = new Frame("NavBar");
        frame.add(bar);
        bar.init();
        bar.start();
        frame.pack();
        frame.setVisible(true);
        return bar;
    }

    int size(String name, int value) {
        String temp = getParameter(name);
        if (temp != null) {
            value = Integer.parseInt(temp);
        }
        return value;
    }

    public static void main(String[] args) throws Exception {
        AppletHost host = new AppletHost(args);
        final NavBar bar = host.start();
        host.frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            final String page = line;
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    bar.setSelection(page);
                }
            });
        }
    }

    /* AppletStub */
    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return codeBase;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public String getParameter(String name) {
        return (String) params.get(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
    }

    /* AppletContext */
    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public void showDocument(URL url, String target) {
        // a browser would load the page into that frame
        System.out.println("showDocument " + url + " " + target);
    }

    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration getApplets() {
        return null;
    }

    public void showDocument(URL url) {
    }

    public void showStatus(String status) {
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator getStreamKeys() {
        return null;
    }
}
