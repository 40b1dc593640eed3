/*
 * Checks how JohnNav.parseReader turns the lines of a navigation file into a tree of JohnNode
 * children under nav.root, and how JohnNav.unicodeConversion resolves backslash escapes. Each test
 * works on a fresh JohnNav built in newNav, and parse feeds a string through a BufferedReader, so
 * no file is needed.
 */
import static org.junit.Assert.*;

import java.awt.Font;
import java.awt.Scrollbar;
import java.io.BufferedReader;
import java.io.StringReader;
import org.junit.Before;
import org.junit.Test;

/*
Reading the navigation file and the escapes of its lines.
 */

public class JohnNavTest {

	JohnNav nav;

	@Before
	public void newNav() {
		// JohnNode.indent and currentY are static and carry over between tests, so they are zeroed
		// before each JohnNav is built.
		JohnNode.indent = 0;
		JohnNode.currentY = 0;
		nav = new JohnNav(new Scrollbar(Scrollbar.VERTICAL),new Scrollbar(Scrollbar.HORIZONTAL));
	}

	JohnNode child(JohnNode n, int i) {
		return (JohnNode)n.children.elementAt(i);
	}

	void parse(String text) {
		nav.parseReader(new BufferedReader(new StringReader(text)));
	}

	@Test
	public void readsFontsDepthsEscapesAndEntriesWithoutAPage() {
		// Each entry goes under the nearest earlier entry one depth less: Two goes under One and
		// Deep under Two, and the last depth-1 line becomes root's second child.
		parse("<Fa=SansSerif,12,plain>\n"
				+ "<Fb=Serif,14,italic>\n"
				+ "<1>One<Fa><one.html>\n"
				+ "<2>Two\\nlines<Fb><two.html>\n"
				+ "<3>Deep<Fa><deep.html>\n"
				+ "<1>\\u004Aoin<Fa>\n");
		assertEquals(2,nav.root.children.size());
		JohnNode one = child(nav.root,0);
		JohnNode two = child(one,0);
		assertEquals("Two\nlines",two.label);
		assertEquals("two.html",two.htmlPage);
		assertEquals(new Font("Serif",Font.ITALIC,14),two.font);
		// The selected font keeps Fb's family and size and adds bold to its italic style.
		assertEquals(new Font("Serif",Font.BOLD|Font.ITALIC,14),two.selfont);
		assertEquals("deep.html",child(two,0).htmlPage);
		assertEquals("Join",child(nav.root,1).label);
		// An entry with no page part is kept, with an empty htmlPage.
		assertEquals("",child(nav.root,1).htmlPage);
		// A two-line row is hit over both of its lines.
		two.visible = true;
		int oneRow = one.textHeight + JohnNode.vgap;
		// One takes textHeight + vgap, and Two's two lines take 2*textHeight + vgap, so Two's last
		// pixel is one short of the sum and the next pixel falls on Join.
		assertSame(two,nav.nodeContains(oneRow + 2*two.textHeight + JohnNode.vgap - 1));
		assertSame(child(nav.root,1),nav.nodeContains(oneRow + 2*two.textHeight + JohnNode.vgap));
	}

	@Test
	public void skipsAMalformedLineAndAnEntryWithAnUndefinedFont() {
		parse("<Fa=SansSerif,12,plain>\n"
				+ "<1>First<Fa><1.html>\n"
				+ "<1 no closing bracket\n"
				+ "<1>Second<Fa><2.html>\n"
				+ "<1>Bad<Fnone><3.html>\n"
				+ "<1>Last<Fa><4.html>\n");
		// The unclosed line and Bad, whose font Fnone was never defined, are both skipped, leaving
		// First, Second and Last.
		assertEquals(3,nav.root.children.size());
		assertEquals("Second",child(nav.root,1).label);
		assertEquals("Last",child(nav.root,2).label);
	}

	@Test
	public void unicodeConversionDecodesEscapesAndKeepsMalformedOnes() {
		assertEquals("J!",JohnNav.unicodeConversion("\\u004A!"));
		assertEquals("\u00e9t\u00C9",JohnNav.unicodeConversion("\\u00e9t\\u00C9"));
		assertEquals("a\nb\tc\\d",JohnNav.unicodeConversion("a\\nb\\tc\\\\d"));
		assertEquals("ab\\u12",JohnNav.unicodeConversion("ab\\u12"));
		assertEquals("C:\\users",JohnNav.unicodeConversion("C:\\users"));
		assertEquals("\\u00g1",JohnNav.unicodeConversion("\\u00g1"));
	}
}
