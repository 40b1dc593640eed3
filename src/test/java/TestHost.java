/*
 * Serves NavBar as both its AppletStub and its AppletContext, returning itself as the context. The
 * code base and the document base are the same directory URL, and getParameter reads the table
 * that the test fills. showDocument with a target appends the URL and the target to shown, in call
 * order; the other calls do nothing or return null.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/*
Test helper: answers NavBar as its browser would, from a code base directory and a table of
parameters, and records each page that showDocument is asked to open.
 */

@SuppressWarnings({"removal","unchecked"})
public class TestHost implements AppletStub, AppletContext {

	URL codeBase;
	// A name missing from the table makes getParameter return null.
	Hashtable parameters = new Hashtable();
	Vector shown = new Vector();

	public TestHost(File dir) throws Exception {
		// A directory that exists gives a URL ending in /, so the code base plus a page name is a
		// full address.
		codeBase = dir.toURI().toURL();
	}

	// Only this two-argument form is recorded; the one-argument showDocument ignores its call.
	public void showDocument(URL url, String target) { shown.addElement(url + " " + target); }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public URL getCodeBase() { return codeBase; }
	public URL getDocumentBase() { return codeBase; }
	public String getParameter(String name) { return (String)parameters.get(name); }
	public AppletContext getAppletContext() { return this; }
	public boolean isActive() { return true; }
	public void appletResize(int width, int height) {}
	public AudioClip getAudioClip(URL url) { return null; }
	public Applet getApplet(String name) { return null; }
	public Enumeration getApplets() { return null; }
	public void showDocument(URL url) {}
	public void showStatus(String status) {}
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator getStreamKeys() { return null; }
}
