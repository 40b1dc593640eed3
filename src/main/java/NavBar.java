import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.MediaTracker;
import java.awt.Scrollbar;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class NavBar extends Applet {

	JohnNav nav;

	public void init() {

		//first we evaluate all the parameters, whether they are present
		//or not.
		String parentTopics = getParameter("parentTopics");
		
		if(parentTopics != null) {
			parentTopics = parentTopics.toLowerCase();
			if (parentTopics.equals("yes")) {
				JohnNode.parentTopics = true;
			}
		}
		Color bk = null;
		String bkColor = getParameter("bkColor");
		if (bkColor != null) {
			// Colours are hex RGB, so "ff0000" is red. A value that is not hex throws out of init.
			bk = new Color(Integer.parseInt(bkColor,16));
		}
		if (bk == null) {
			bk = Color.white;
		}
		setBackground(bk);
		Color frg = null;
		String fgColor = getParameter("fgColor");
		if(fgColor != null) {
			frg = new Color(Integer.parseInt(fgColor,16));
		}
		if(frg == null) {
			frg = Color.black;
		}
		setForeground(frg);
		JohnNode.fg = frg;
		Color roll = null;
		String rollColor = getParameter("rolloverColor");
		if(rollColor != null) {
			roll = new Color(Integer.parseInt(rollColor,16));
		}
		if (roll == null) {
			roll = Color.blue;
		}
		JohnNode.roll = roll;
		Color selection = null;
		String selectionColor = getParameter("selectionColor");
		if(selectionColor != null) {
			selection = new Color(Integer.parseInt(selectionColor,16));
		}
		if (selection == null) {
			selection = Color.black;
		}
		JohnNode.selection = selection;
		setLayout(new BorderLayout());
		JohnNode.app = this;

		String file = getParameter("textFile");

		if (file == null) {
			file = "navText.txt";
		}

		String indentation = getParameter("indent");

		if(indentation != null) {
			// A value of 0 is replaced by 20 in the JohnNode constructor. This must be set before
			// the file is parsed.
			JohnNode.indent = Integer.parseInt(indentation,10); // number of pixels used for indentation
		}

		String onIm = getParameter("arrow");
		if (onIm == null) {
			onIm = "arrow.gif";
		}
		String onPush = getParameter("arrowp");
		if (onPush == null) {
			onPush = "arrowp.gif";
		}
		String containsFonts = getParameter("unicode");
		boolean fd = false;
		if (containsFonts != null) {
			containsFonts = containsFonts.toLowerCase();
			if (containsFonts.equals("yes")) {
				fd = true;
			}
		}
                MediaTracker tracker = new MediaTracker(this);
		JohnNode.closed = getImage(getCodeBase(),onIm);
		JohnNode.expand = getImage(getCodeBase(),onPush);
		try {
			JohnNode.closed = getImage(getCodeBase(),onIm);
		}	
		 catch(Exception e) {
			 JohnNode.closed = createImage(16,15);
		 	}
		try {
			JohnNode.expand = getImage(getCodeBase(),onPush);
		 }
		 catch (Exception e) {
			 JohnNode.expand = createImage(16,15);
		 }
                // Waits until both arrow images are loaded, so the first paint draws them whole.
                tracker.addImage(JohnNode.expand, 0);
                tracker.addImage(JohnNode.closed,1);
                try {
                        tracker.waitForAll();
                }
                catch(Exception e) {
                }
		
		Scrollbar horz = new Scrollbar(Scrollbar.HORIZONTAL);
		horz.setVisible(false);
		add("South",horz);
		Scrollbar vert = new Scrollbar(Scrollbar.VERTICAL);
		vert.setVisible(false);
		add("East",vert);
		// The vertical bar is the first argument and the only one JohnNav.paint shows.
		nav = new JohnNav(vert,horz);
		add("Center",nav);
		nav.setForeground(frg);
		nav.setBackground(bk);
		try {
			 // The text file is read relative to the code base. If it fails, the tree stays empty.
			 URL textFile = new URL(getCodeBase() + file);
			 BufferedReader charSource  = new BufferedReader(new InputStreamReader(textFile.openStream()));
			 nav.parseReader(charSource);
			 
		}
		catch (Exception e) {
			 e.printStackTrace();
		}
	}

	public void setSelection(String x) {

		if (nav != null) {

				String nm = getCodeBase().toString();
				// The code base is cut at its last colon and the address at its first, so a colon
				// in a query does not move the cut, and an address with no colon is kept whole. The
				// part after the code base's tail becomes the page name. For example, a code base
				// ending in /docs/ and an address ending in /docs/ch1.html look up ch1.html.
				nm = nm.substring(nm.lastIndexOf(":"));
				x = x.substring(Math.max(x.indexOf(":"),0));
				int start = x.indexOf(nm);
				if (start != -1) {
						x = x.substring(start+nm.length());
						nav.setSelection(x);
				}

		}

	}
}
