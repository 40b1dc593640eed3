/*
 * Holds one entry of the navigation outline: its label split into lines, plain and bold fonts with
 * their measured heights, baselines and widths, its page, and its children. Settings shared by all
 * entries, such as icons, colours, indent, the applet and the parentTopics switch, are static and
 * are set before drawing. draw and nodeContains walk the tree in the same order with the same row
 * height, textHeight per line plus vgap, so a y position found by one matches what the other drew.
 * A node's children are shown when its first child's visible flag is set.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/*
This class is used to manage information regarding a given topheading as
it is parsed from the navigation file.  Labels are arranged in a tree structure.
 */

public class JohnNode{

	static boolean parentTopics;
	static Image closed = null;
	static Image expand = null;
	static Color roll = null;
	static Color fg = null;
	static Color selection = null;
	static Applet app=null;
        /**
         * currentY is the running top of the next row during a nodeContains search; JohnNav resets
         * it to 0 before each search.
         */
        static int currentY;
	/**
	 * draw sets drawX to the text's left edge. JohnNav's hit tests read it together with
	 * drawWidth, the text width in the plain font.
	 */
	int drawX;
	int drawWidth;
	int drawSelWidth;
	static int vgap = 6;
	public static int indent;
	String label;
	String fontDefinition;
	Font font;
	Font selfont;
	String htmlPage;
	/**
	 * changeVisibleChildren sets visible on all of a parent's children together, so the first
	 * child stands for them all.
	 */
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

	public JohnNode(String l, Font f, String addr, int h, int b,int wd, Font selFont, int selHt, int selBaseln, int selWd,String fontDef) {

			label = l;
			if(l != null) {
					// Splits the label on newlines, so a label with a converted \n draws as
					// several rows. The root has no label, so it has zero lines and draws no text.
					StringTokenizer tokens = new StringTokenizer(l,"\n");
					num_lines = tokens.countTokens();
					lines = new String[num_lines];
					for (int i = 0;i < num_lines;i++) {
						lines[i] = tokens.nextToken();
					}
			}
			font = f;
			selfont = selFont;
			htmlPage = addr;
			textHeight = h;
			textSelHeight = selHt;
			textBaseLine = b;
			textSelBaseLine = selBaseln;
			drawWidth = wd;
			drawSelWidth = selWd;
			visible = false;
                        // indent keeps any value set earlier from the applet's indent parameter;
                        // otherwise the first node sets it to 20.
                        if (indent == 0) {
                                indent = 20;   // 20 pixels indentation
                        }
			fontDefinition=fontDef;

	}


	public void add(JohnNode n) {

			if(children == null) {
					children = new Vector();
			}
			children.addElement(n);

	}

	public Point draw(Graphics g,Point next) {


			// ret.x is one indent right, so children draw nested under the text. For example, with
			// textHeight 15, two lines and vgap 6, ret.y starts 21 below and the later step adds
			// 15, making 36: the same row height that nodeContains counts.
			Point ret = new Point(next.x+indent,next.y+textHeight+vgap);
			boolean vis=false;

			if(children != null){

		// The arrow icon sits in the indent space to the left of the text, open when the children
		// show.
		if(((JohnNode)children.elementAt(0)).visible){
				g.drawImage(expand,next.x,next.y,null);
				vis=true;
			}
			else {
				g.drawImage(closed,next.x,next.y,null);
			}

		}

			if (currentPage) {
				g.setColor(selection);
				g.setFont(selfont);
			}
			else {
					g.setFont(font);
					if(drawSelected) {
							g.setColor(roll);
					}
			}

			for (int i = 0;i < num_lines;i++) {
					g.drawString(lines[i],next.x+indent,next.y+textBaseLine);
					next.y += textHeight;
					drawX = next.x + indent;
			}

			// Restores the foreground colour so that the highlight does not carry over to later
			// nodes.
			if(drawSelected || currentPage) {
					g.setColor(fg);
					if (currentPage) {
							g.setFont(selfont);
					}
			}
			
			ret.y += textHeight*(num_lines-1);

		if(vis){ret=drawChildren(g,ret);}

		   // Returning the caller's x lets the next sibling line up with this node.
		   ret.x=next.x;

			return ret;
	}


	public Point drawChildren(Graphics g,Point next) {

			Point ret = new Point(next.x,next.y);

			for (int i = 0;i < children.size();i++) {

					ret = ((JohnNode)children.elementAt(i)).draw(g,ret);
					ret.x = next.x;

			}

			return ret;
	}

	/**
	 * Shows all children if the first is hidden and hides them all otherwise. With parentTopics
	 * on, a parent whose page is longer than one character also opens that page in the frame named
	 * Main and becomes the current page. A leaf does the same whenever it has such a page.
	 */
	public void changeVisibleChildren(JohnNav nav,boolean controlKey) {

	   		if(children != null) {
					boolean vizOn = true;
					if (((JohnNode)children.elementAt(0)).visible) {
							vizOn = false;
					}
					for (int i = 0;i < children.size();i++) {
							((JohnNode)children.elementAt(i)).visible = vizOn;
							if (controlKey) {
									if(((JohnNode)children.elementAt(i)).children != null) {
										// The nested children start from the opposite state, so the toggle sets them to
										// match, and with no JohnNav passed no nested page opens.
										((JohnNode)((JohnNode)children.elementAt(i)).children.elementAt(0)).visible = !vizOn;
										((JohnNode)children.elementAt(i)).changeVisibleChildren(null,true);
									}
							}


					}
					if (parentTopics && app != null && nav != null && htmlPage.length() > 1) {
					try {
									 app.getAppletContext().showDocument(new URL(app.getCodeBase() + htmlPage), "Main");
									nav.drawCurrentPage(this);
							}
							catch (Exception e) {
									 System.out.println(e);
									 e.printStackTrace();
							}

					}
			}
			else
			{
					if (app != null && htmlPage.length() > 1) {
							try {
									app.getAppletContext().showDocument(new URL(app.getCodeBase() + htmlPage), "Main");
									
									nav.drawCurrentPage(this);
							}
							catch (Exception e) {
									System.out.println(e);
									e.printStackTrace();
							}
					}
			}
	}

	//Returns this node or a visible descendant drawn at the given y position, or null.
	public JohnNode nodeContains(int y) {
	
		JohnNode n = null;
            // The row covers its top up to just before the next row's top, gap included, so a
            // point in the gap selects the row above.
            if ((currentY <= y) && (y < ((currentY + this.textHeight*num_lines + JohnNode.vgap)))) {
                return this;
            }
            currentY += this.textHeight*num_lines + JohnNode.vgap;
            if (children == null) {
                    return null;
            }
            // Hidden children are skipped, matching draw, which gives them no rows.
            if(((JohnNode)children.elementAt(0)).visible) {
                    for (int i = 0;i < children.size();i++) {
						n = ((JohnNode)children.elementAt(i)).nodeContains(y);
                        if (n != null) {
                                return n;
						}
				}
            }
            return null;
	}

	public boolean setSelection(JohnNav nav,String page) {

			// Hidden nodes match too, so a selection made from outside can mark a node inside a
			// collapsed branch.
			if(htmlPage.equals(page)) {
					nav.drawCurrentPage(this);
					return true;
			}
			if (children == null) return false;

			for (int i = 0;i < children.size();i++) {
					if(((JohnNode)children.elementAt(i)).setSelection(nav,page)) {
							return true;
					}
			}
			return false;
	}

	public void setCurrentPage(boolean state) {

		this.currentPage = state;

	}

}
