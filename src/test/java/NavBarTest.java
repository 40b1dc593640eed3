/*
 * Runs NavBar as a host would: start writes the text to nav.txt in a temporary folder, gives a
 * TestHost that folder as code base with textFile and any extra parameters, then calls init and
 * start and shows the bar in a Frame. Mouse events are posted to the system event queue, aimed at
 * bar.nav, and settle waits for them to be handled before the assertions read the tree. Page opens
 * are checked through the strings that TestHost records from showDocument. JohnNode statics are
 * cleared before each test, and the frame is disposed after it.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/*
The jobs of the applet, run as a browser runs it: a real NavBar in a shown Frame, its
navigation file in a temporary code base, mouse events posted to its JohnNav.
 */

@SuppressWarnings("removal")
public class NavBarTest {

	/**
	 * Home and Products are at depth 1, Hardware and Software are under Products, and Disks is
	 * under Hardware, all in the one font Fmain.
	 */
	static final String NAV = "<Fmain=SansSerif,12,plain>\n"
			+ "<1>Home<Fmain><index.html>\n"
			+ "<1>Products<Fmain><products.html>\n"
			+ "<2>Hardware<Fmain><hardware.html>\n"
			+ "<3>Disks<Fmain><disks.html>\n"
			+ "<2>Software<Fmain><software.html>\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	TestHost host;
	NavBar bar;
	Frame frame;

	@Before
	public void resetStatics() {
		// These JohnNode fields are static, and start sets some of them, such as fg and indent,
		// from parameters, so a previous test's values would otherwise carry into this one.
		JohnNode.parentTopics = false;
		JohnNode.closed = null;
		JohnNode.expand = null;
		JohnNode.roll = null;
		JohnNode.fg = null;
		JohnNode.selection = null;
		JohnNode.app = null;
		JohnNode.currentY = 0;
		JohnNode.indent = 0;
	}

	@After
	public void close() {
		if (frame != null) {
			frame.dispose();
		}
	}

	// Starts the applet as its host does: parameters are name, value pairs.
	void start(String text, int height, String... parameters) throws Exception {
		FileWriter out = new FileWriter(new File(folder.getRoot(),"nav.txt"));
		out.write(text);
		out.close();
		host = new TestHost(folder.getRoot());
		host.parameters.put("textFile","nav.txt");
		// The step is two because parameters come as name, value pairs, so their count must be
		// even.
		for (int i = 0;i < parameters.length;i += 2) {
			host.parameters.put(parameters[i],parameters[i+1]);
		}
		bar = new NavBar();
		bar.setStub(host);
		frame = new Frame();
		frame.add(bar);
		frame.setSize(200,height);
		// init and start run before the frame is shown, the order a host uses, and setVisible then
		// leads to the first paint.
		bar.init();
		bar.start();
		frame.setVisible(true);
		settle();
	}

	// Waits until the event queue is idle and the tree has been painted.
	void settle() throws Exception {
		// The loop runs at least three times, and up to 200 while bar.nav.g is still null, about
		// four seconds at 20 ms each. sync flushes drawing, and an empty invokeAndWait returns
		// only after the events queued before it are handled.
		for (int i = 0;i < 3 || (bar.nav.g == null && i < 200);i++) {
			Toolkit.getDefaultToolkit().sync();
			EventQueue.invokeAndWait(() -> {});
			Thread.sleep(20);
		}
	}

	void mouse(int id, int x, int y, int modifiers) throws Exception {
		// Posting through the system queue sends the event through the same dispatch as a real
		// mouse action, rather than calling a listener directly.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
				new MouseEvent(bar.nav,id,System.currentTimeMillis(),modifiers,x,y,1,false));
		settle();
	}

	// Presses the mouse on the text of a node drawn as the row-th row of one line each.
	void press(JohnNode n, int row, int modifiers) throws Exception {
		// The +2 in x and y puts the point inside the row's text rather than on its top or left
		// edge.
		mouse(MouseEvent.MOUSE_PRESSED,n.drawX + 2,row*(n.textHeight + JohnNode.vgap) + 2,modifiers);
	}

	JohnNode child(JohnNode n, int i) {
		return (JohnNode)n.children.elementAt(i);
	}

	@Test
	public void initBuildsTheTreeFromTheTextFileWithTheParameters() throws Exception {
		// bkColor and fgColor are hex RGB, ffffcc giving Color(0xffffcc), and with indent 30 even
		// the top-level Products is drawn at x 30.
		start(NAV,300,"bkColor","ffffcc","fgColor","000080","indent","30");
		JohnNode products = child(bar.nav.root,1);
		assertEquals(2,bar.nav.root.children.size());
		assertEquals("Home",child(bar.nav.root,0).label);
		assertEquals("Hardware",child(products,0).label);
		assertEquals("disks.html",child(child(products,0),0).htmlPage);
		assertEquals(new Color(0xffffcc),bar.getBackground());
		assertEquals(new Color(0xffffcc),bar.nav.getBackground());
		assertEquals(new Color(0x000080),JohnNode.fg);
		assertEquals(30,JohnNode.indent);
		assertEquals(30,products.drawX);
		// An empty file leaves an empty bar that still answers its page's script.
		frame.dispose();
		// start is needed again because the first frame was disposed; with an empty file root has
		// no children, and setSelection must still return normally.
		start("",300);
		bar.setSelection(host.codeBase + "index.html");
		assertEquals(0,bar.nav.root.children.size());
	}

	@Test
	public void clickOnAParentShowsAndHidesItsChildren() throws Exception {
		start(NAV,300);
		JohnNode products = child(bar.nav.root,1);
		JohnNode hardware = child(products,0);
		// Products is row 1, under Home. A plain click toggles only its direct children, while
		// Ctrl opens the whole subtree, so Disks shows too, and without parentTopics no click
		// opens a page.
		press(products,1,0);
		assertTrue(hardware.visible);
		assertTrue(child(products,1).visible);
		assertFalse(child(hardware,0).visible);
		press(products,1,0);
		assertFalse(hardware.visible);
		press(products,1,InputEvent.CTRL_DOWN_MASK);
		assertTrue(hardware.visible);
		assertTrue(child(hardware,0).visible);
		assertTrue(host.shown.isEmpty());
	}

	@Test
	public void clickOnALeafOpensItsPageInMain() throws Exception {
		start(NAV,300);
		JohnNode home = child(bar.nav.root,0);
		press(home,0,0);
		assertEquals(host.codeBase + "index.html Main",host.shown.elementAt(0));
		assertTrue(home.currentPage);
		JohnNode products = child(bar.nav.root,1);
		// Without parentTopics, a click on a parent neither opens a page nor sets its currentPage.
		press(products,1,0);
		assertEquals(1,host.shown.size());
		assertFalse(products.currentPage);
		// Software is drawn below Hardware, whose own child stays hidden.
		press(child(products,1),3,0);
		assertEquals(host.codeBase + "software.html Main",host.shown.elementAt(1));
		// Opening another page clears currentPage on the previous one.
		assertFalse(home.currentPage);
	}

	@Test
	public void withParentTopicsAClickOnAParentOpensItsPage() throws Exception {
		// With parentTopics set to YES, one click on Products both opens products.html and expands
		// its children.
		start(NAV,300,"parentTopics","YES");
		JohnNode products = child(bar.nav.root,1);
		press(products,1,0);
		assertEquals(host.codeBase + "products.html Main",host.shown.elementAt(0));
		assertTrue(products.currentPage);
		assertTrue(child(products,0).visible);
	}

	@Test
	public void mouseOverALabelHighlightsItUntilTheMouseLeaves() throws Exception {
		start(NAV,300);
		JohnNode products = child(bar.nav.root,1);
		mouse(MouseEvent.MOUSE_MOVED,products.drawX + 2,products.textHeight + JohnNode.vgap + 2,0);
		assertTrue(products.drawSelected);
		assertEquals(Cursor.HAND_CURSOR,bar.nav.getCursor().getType());
		// The exit event is at x 250, outside the 200-wide frame, and it clears the highlight.
		mouse(MouseEvent.MOUSE_EXITED,250,5,0);
		assertFalse(products.drawSelected);
	}

	@Test
	public void aTallTreeScrollsAndClicksHitTheRowUnderTheMouse() throws Exception {
		String text = "<Fmain=SansSerif,12,plain>\n";
		for (int i = 0;i < 30;i++) {
			text += "<1>Entry " + i + "<Fmain><page" + i + ".html>\n";
		}
		// Thirty one-line rows do not fit 200 pixels, so the vertical scrollbar shows, with a
		// maximum of 30 rows.
		start(text,200);
		JohnNode fifth = child(bar.nav.root,5);
		int row = fifth.textHeight + JohnNode.vgap;
		assertTrue(bar.nav.vert.isVisible());
		assertEquals(30*row,bar.nav.vert.getMaximum());
		// With the scrollbar 5 rows down, a press at y 2 lands on Entry 5, so hit testing adds the
		// scroll offset; setValue runs on the event thread.
		EventQueue.invokeAndWait(() -> bar.nav.vert.setValue(5*row));
		mouse(MouseEvent.MOUSE_PRESSED,fifth.drawX + 2,2,0);
		assertEquals(host.codeBase + "page5.html Main",host.shown.elementAt(0));
	}

	@Test
	public void setSelectionMarksTheEntryOfAnAddressUnderTheCodeBase() throws Exception {
		start(NAV,300);
		JohnNode hardware = child(child(bar.nav.root,1),0);
		bar.setSelection(host.codeBase + "hardware.html");
		assertTrue(hardware.currentPage);
		// An address outside the code base matches no entry, so the mark stays on Hardware and
		// Home stays unmarked.
		bar.setSelection("http://elsewhere.example/docs/index.html");
		assertTrue(hardware.currentPage);
		assertFalse(child(bar.nav.root,0).currentPage);
	}
}
