/*
This is a plain stand-in for the browser with a Java plug-in that hosts NavBar, not a
browser. It creates the applet, answers its parameters, code base and images, and calls
init() and start() as a browser does. Where a browser would load a page into the frame
named Main, it prints "showDocument <url> <target>". Each line read from standard input is
the address of the page now shown in Main, handed to NavBar.setSelection as that page's
script would.

	java -cp target/classes stubs/AppletViewer.java <code base directory> [name=value ...]
 */

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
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

@SuppressWarnings({"removal","unchecked"})
public class AppletViewer implements AppletStub, AppletContext {

	URL codeBase;
	Hashtable parameters = new Hashtable();

	public static void main(String[] args) throws Exception {

		AppletViewer viewer = new AppletViewer();
		// A directory that exists gives a URL ending in /.
		viewer.codeBase = new File(args[0]).toURI().toURL();
		for (int i = 1;i < args.length;i++) {
			int equals = args[i].indexOf('=');
			viewer.parameters.put(args[i].substring(0,equals),args[i].substring(equals+1));
		}
		NavBar applet = new NavBar();
		applet.setStub(viewer);
		Frame frame = new Frame("NavBar");
		frame.add(applet);
		frame.setSize(200,400);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		applet.init();
		applet.start();
		frame.setVisible(true);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			applet.setSelection(line);
		}
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument " + url + " " + target);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public URL getDocumentBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return (String)parameters.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public boolean isActive() {
		return true;
	}

	public void appletResize(int width, int height) {}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration getApplets() {
		return null;
	}

	public void showDocument(URL url) {}

	public void showStatus(String status) {}

	public void setStream(String key, InputStream stream) {}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator getStreamKeys() {
		return null;
	}
}
