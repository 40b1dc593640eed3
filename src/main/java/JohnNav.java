/*
 * Turns a navigation text file into a tree of JohnNode objects and draws the expanded part of it
 * as a scrollable, clickable outline. parseReader runs first: it builds the tree under root and
 * sets the vertical scrollbar's unit step from the first node's font. paint draws every top-level
 * node into an off-screen image, copies that image to the screen, then sets the vertical
 * scrollbar's range from the total height drawn. The mouse and scroll handlers turn the pointer y
 * into content coordinates, find the node with nodeContains and repaint through the Graphics copy
 * kept by the first paint. Before that first paint, those repaints return at once.
 */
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

/*
This class manages the tree of JohnNode objects.

It parses the navigation text file into a tree, with higher levels branching off
into sub chapters and sections, and draws the visible part of it.
 */

public class JohnNav extends Component implements MouseListener, MouseMotionListener, AdjustmentListener {

		//root only provides access to the visible top level part of the text.
		JohnNode root = new JohnNode(null, null, null, 0, 0, 0, null, 0, 0, 0, null);
		/**
		 * lastMouseMove and lastCurrentPage hold the node now rolled over and the node marked as
		 * the current page; root stands for none, so the handlers can clear the old node's flag
		 * without a null check.
		 */
		JohnNode lastMouseMove = root;
		JohnNode lastCurrentPage = root;

		//This region is used for double buffering
		protected Graphics g;
		/**
		 * pad draws into buffer. g is a copy of the first Graphics passed to paint and gThisBounds
		 * is its clip; the event handlers reuse g to repaint outside the normal paint cycle.
		 */
		protected Graphics pad;
		protected Rectangle gThisBounds;
		protected Image buffer ;
		/**
		 * paint replaces this with 200 wide by the full content height after each draw.
		 */
		protected Dimension minimumSize = new Dimension(0,0);
		Scrollbar vert;
		Scrollbar horz;



		//Constructor
		public JohnNav(Scrollbar vert,Scrollbar horz) {

				this.vert = vert;
				this.horz = horz;
				addMouseListener(this);
				addMouseMotionListener(this);
				// Listening to both scrollbars makes every scroll repaint the outline at the new
				// offset.
				this.vert.addAdjustmentListener(this);
				this.horz.addAdjustmentListener(this);
				// A navigation file that is empty or cannot be read leaves the tree empty.
				root.children = new Vector();

		}

		/**
		 * Each line is either a font definition <F...=face,size,style> or a node line
		 * <depth>text<font> with an optional <page>. Escapes are converted by unicodeConversion
		 * before parsing, so a \n in the text gives a multi-line label. The text between the first
		 * '>' and the second '<' is kept untrimmed. A read failure stops parsing but keeps the
		 * nodes already added.
		 */
		public void parseReader(BufferedReader buffer) {
				
				String line = null;
				String indentation = null;
				String text = null;
				String fontName = null;
				String fontDef=null;
				String htmlPage = null;
				Hashtable fonts = new Hashtable();
				try{
						try {
								line=buffer.readLine();
								line = unicodeConversion(line);
						}
						catch (Exception e) {
								e.printStackTrace();
								return;
						}
						// tree is the path from root to the last node added; index k holds the
						// node at depth k, with root at depth 0.
						Vector tree = new Vector();
						tree.addElement(root);
						while(line != null) {
								indentation=null; 
								text=null;
								fontName=null;
								htmlPage=null;
								try {
								int pos1=line.indexOf('<');
								if (pos1!= -1) {
										//parsing font definition
										if(line.charAt(pos1+1) == 'F') {
												// The key is everything from the F up to '=',
												// trimmed. For example <F1=Serif,12,plain> stores
												// fonts under F1 and F1bold, and node lines name F1
												// in their third field.
												int equals=line.indexOf('=');
												if(equals!=-1) {
														fontDef=line.substring(pos1+1,equals).trim();
														parseFontDef(line,equals,fontDef,fonts);
												} else {
														System.out.println("font definition without an equal sign");
												}
										} else {
												int pos2=line.indexOf('>', pos1+1);
												if(pos2!=-1){
														indentation=line.substring(pos1+1,pos2).trim();
														pos1=line.indexOf('<',pos2+1);
														if(pos1!=-1){
																text=line.substring(pos2+1,pos1);  
																pos2=line.indexOf('>',pos1+1);
																if(pos2!=-1){
																		fontName=line.substring(pos1+1,pos2).trim();  //fontname label
																		//check if there is an HTML page referenced
																		htmlPage = "";
																		
																		// The page field is optional. htmlPage stays empty
																		// when it is missing, and also when an opening '<'
																		// has no closing '>'.
																		pos1=line.indexOf('<',pos2+1);
																		if(pos1!=-1){
																				pos2=line.indexOf('>',pos1+1);
																				if(pos2!=-1) {
																						htmlPage=line.substring(pos1+1,pos2);
																				}
																				htmlPage=htmlPage.trim();
																		}
																}
																else {
																		System.out.println("error - bad font reference");
																}
														}
														else {
																System.out.println("error - bad text");
														}
												}
												else {
														System.out.println("error - bad indent number");
												}
												// A line missing its text or font field prints an
												// error above and adds no node.
												if(indentation != null && text != null && fontName != null) {
														Font f = (Font)fonts.get(fontName);
														FontMetrics met = getFontMetrics(f);
														int h = met.getHeight();
														int a = met.getAscent();
														// A Scrollbar's unit step starts at 1, so only the
														// first node built sets the unit to its line height
														// and the block step to three lines.
														if (vert.getUnitIncrement() == 1) {
																vert.setUnitIncrement(h);
																vert.setBlockIncrement(3*h);
														}
														// Every font definition also stores a bold copy
														// under the name plus bold; the node measures both
														// so that the current-page highlight can switch
														// fonts.
														Font fbold = (Font)fonts.get(fontName + "bold");
														FontMetrics metbold = getFontMetrics(fbold);
														int hbold = metbold.getHeight();
														int abold = metbold.getAscent();
														JohnNode node = new JohnNode(text,f,htmlPage,h,a,met.stringWidth(text),fbold,hbold,abold,metbold.stringWidth(text),fontName);
														// The number is read only when the depth text has no
														// more characters than the path has nodes below
														// root; otherwise the node nests under the last
														// node. With only root on the path, any nonempty
														// depth takes the else branch, so the first node
														// always goes to the top level.
														if (indentation.length() <= tree.size()-1) {
																// A depth that is not a number throws here, and the
																// line is skipped.
																int i=Integer.parseInt(indentation);
																// Pops until the path holds exactly i nodes, so the
																// last one left, at depth i-1, becomes the parent.
																// For example, with path [root, A, B], depth 1 pops
																// B and A and adds the node under root, depth 2 pops
																// B and adds it under A, and depth 3 pops nothing
																// and nests it under B.
																while (i <= tree.size()-1) {
																		tree.removeElementAt(tree.size()-1);
																}
																((JohnNode)tree.lastElement()).add(node);
																tree.addElement(node);
														}
														else {
																((JohnNode)tree.lastElement()).add(node);
																tree.addElement(node);
														}
												}
										}
								}
								}
								catch (Exception e) {
										// A depth that is not a number, a font not yet defined or a font size that is
										// not a number skips only this line.
										e.printStackTrace();
								}

								// The next line is read only after the current one is handled, so
								// a bad line is skipped without ending the loop.
								try {
										line=buffer.readLine();
										line = unicodeConversion(line);
								}
								catch (Exception e) {
										e.printStackTrace();
										return;
								}
						}
				}
				catch (Exception e) {
						e.printStackTrace();
						return;
				}
		}

//		 Parses a font definition line and stores its plain and bold fonts.
		 public void parseFontDef(String line, int fontStart, String fontName,Hashtable fonts) {
								 // fontStart is the index of '='. The expected form is
								 // face,size,style>. An unknown style stays plain. The bold
								 // copy ORs in Font.BOLD, so "italic" also yields a bold-italic
								 // variant. A size that is not a number throws out to
								 // parseReader, which skips the line.
								 int pos1 = line.indexOf(',',fontStart+1);
								 // Each missing delimiter prints an error and stores no font, so
								 // any node line naming this font is skipped later.
								 if (pos1 != -1) {
										 String fontFace=line.substring(fontStart+1,pos1).trim();
										 int pos2=line.indexOf(',',pos1+1);
										 if (pos2 != -1) {
												 String fontSize=line.substring(pos1+1,pos2).trim();
												 int pos3 = line.indexOf('>',pos2+1);
												 if(pos3 != -1) {
														 String sty=line.substring(pos2+1,pos3).trim();
														 int style=Font.PLAIN;
														 if(sty.equals("plain")){
																 style=Font.PLAIN;
														 }
														 else if(sty.equals("bold")){
																 style=Font.BOLD;
														 }
														 else if(sty.equals("italic")){
																 style=Font.ITALIC;
														 }
														 else if(sty.equals("bolditalic")){
																 style=Font.BOLD|Font.ITALIC;
														 }
														 fonts.put(fontName,new Font(fontFace,style,Integer.parseInt(fontSize)));
														 fonts.put(fontName+"bold", new Font(fontFace,style|Font.BOLD,Integer.parseInt(fontSize)));
												 }
												 else {
														 System.out.println("error- bad fontstyle");
												 }
										 }
										 else {
												 System.out.println("error- bad fontsize");
										 }
								 }
								 else {
										 System.out.println("error- bad fontname");
								 }
		 }



		 public void update(Graphics g) {

				 //We don't want update to paint a background, that would create
				 //static and erase text at the same time.
				 paint(g);

		 }

		 /**
		  * Draws everything into buffer first, copies it to the screen with one drawImage, then
		  * fits the vertical scrollbar to the height just drawn.
		  */
		 public void paint(Graphics gThis) {

				 if (gThis == null)
						 return;


				 //For context info on the Graphics object, read up on double buffering
				 if(g == null) {
						 // A kept copy lets the mouse and scroll handlers, which get no Graphics
						 // of their own, call paint directly.
						 g = gThis.create();
						 gThisBounds = g.getClipBounds();
				 }
				 if(buffer == null)
				 {
						 buffer = createImage(getSize().width,getSize().height);
						 pad = buffer.getGraphics();
				 }

				 Rectangle bounds = gThis.getClipBounds();
				 // A different clip only forces a rebuild when the stored clip no longer matches
				 // the component size. A partial repaint at the same size reuses the buffer.
				 if(!bounds.equals(gThisBounds))
				 {
						 Dimension d = getSize();
						 if(gThisBounds.width != d.width || gThisBounds.height != d.height) {
								 // Disposes and drops both Graphics and the buffer so the repaint recreates
								 // them at the new size.
								 g.dispose(); pad.dispose();
								 g = null; 
								 pad = null; 
								 buffer = null;
								 super.repaint();
								 return;
						 }
				 }

				 pad.setColor(getBackground());
				 pad.fillRect(0,0,bounds.width,bounds.height);
				 pad.setColor(getForeground());
				 Point next = new Point();
				 // Starting at minus the scroll value draws the nodes above the view at negative
				 // y, so the buffer shows the scrolled window.
				 if (vert.isVisible()) {
						 next.y = -vert.getValue();
				 }
				 for (int i = 0;i < root.children.size();i++) {
						 next = ((JohnNode)root.children.elementAt(i)).draw(pad,next);
						 // Each top-level node returns the point below itself and its open
						 // subtree; x is reset so that siblings start at the left edge.
						 next.x = 0;
				 }

				 if (vert.isVisible()) {
						 // Adding the offset back makes next.y the full content height, whatever
						 // the scroll position.
						 next.y += vert.getValue();
				 }
				 gThis.drawImage(buffer,0,0,null);
				 minimumSize = new Dimension(200,next.y);
				 Dimension parent = getParent().getSize();
				 // The range set here is read at the next paint; the frame just shown already used
				 // the old value.
				 if (minimumSize.height > parent.height) {
						 int value = vert.getValue();
						 if (value > minimumSize.height) {
								 value = minimumSize.height;
						 }
						 // The visible amount is the parent's height and the range runs from 0 to
						 // the content height. For example, 600 pixels of content in a 400-pixel
						 // panel gives a thumb covering two thirds of the track.
						 vert.setValues(value,parent.height,0,minimumSize.height);
						 // One view less one line keeps a line of overlap on a page move, with one
						 // line as the floor. A 400-pixel view with 18-pixel lines gives 382.
						 vert.setBlockIncrement(Math.max(parent.height - vert.getUnitIncrement(),vert.getUnitIncrement()));
						 vert.setVisible(true);
						 vert.invalidate();
						 getParent().validate();
				 } else {
						 // When the content fits, the bar is hidden and reset to the top, so the
						 // next paint starts at y 0.
						 vert.setVisible(false);
						 vert.invalidate();
						 getParent().validate();
						 vert.setValue(0);
				 }
		 }

		 /**
		  * paint reads the new offset straight from vert, so the event itself is not used.
		  */
		 public void adjustmentValueChanged(AdjustmentEvent e) {

				 paint(g);

		 }

		 //returns the node drawn at the given y position, or null
		 public JohnNode nodeContains(int y) {

				 // currentY is static and shared by every node, so it must restart at 0 for each
				 // search. The walk matches draw's order and row heights, and y must already
				 // include the scroll offset.
				 JohnNode.currentY = 0;
				 JohnNode n = null;

				 for(int i = 0;i < root.children.size();i++){
						 n = ((JohnNode)root.children.elementAt(i)).nodeContains(y);
						 if(n != null)
								 return n;
				 }

				 return null;

		 }

		 public void drawCurrentPage(JohnNode ch) {

				 // Moves the current-page flag from the previous node to ch and repaints, but only
				 // when the node changes.
				 if (lastCurrentPage != ch) {
						 lastCurrentPage.setCurrentPage(false); 
						 ch.setCurrentPage(true);
						 lastCurrentPage = ch;
						 paint(g);
				 }
		 }

		 public void setSelection(String htmlPage) {
				 // Searches each top-level subtree depth first and stops at the first node whose
				 // page equals htmlPage.
				 for (int i = 0;i < root.children.size();i++) {
						 if (((JohnNode)root.children.elementAt(i)).setSelection(this,htmlPage)) {
								 return;
						 }
				 }
		 }

		 public void mouseClicked(MouseEvent e) {}

		 public void mouseEntered(MouseEvent e) {}

		 public void mouseExited(MouseEvent e) {
				 if (lastMouseMove != root) {
						 lastMouseMove.drawSelected = false; lastMouseMove = root;
						 paint(g);
				 }
		 }

		 public void mousePressed(MouseEvent e){

				 boolean controlKey = false;

				 if (e.isControlDown())
						 controlKey = true;

				 // Adding the scroll value turns the window y into the content y that nodeContains
				 // expects.
				 int y = e.getY();

				 if (vert.isVisible()) {
						 y += vert.getValue();
				 }

				 JohnNode ch = nodeContains(y);
				 
				 // The click must fall within the text's width from its left edge. Nodes with
				 // children extend that area one indent to the left, to take in the arrow icon.
				 if(ch !=null && e.getX() <= ch.drawX + ch.drawWidth && ((ch.children == null && ch.drawX <= e.getX()) || (ch.children != null && ch.drawX-JohnNode.indent <= e.getX())) ) {
						 ch.changeVisibleChildren(this,controlKey);
						 paint(g);
				 }
		 }

		 public void mouseReleased(MouseEvent e) {}

		 public void mouseDragged(MouseEvent e) {}

		 /**
		  * The main method in this routine handles mouse movements and roll over colors and 
		  * mouse cursor changes.
		  */
		 public void mouseMoved(MouseEvent e) {
				 int y = e.getY();
				 if (vert.isVisible()) {
						 y += vert.getValue();
				 }
				 JohnNode n = nodeContains(y);
				 if (n != null) {
						 // Only the text span counts here, not the icon area that mousePressed
						 // accepts. A repaint happens only when the rolled-over node changes.
						 if (n.drawX <= e.getX() && e.getX() <= n.drawX + n.drawWidth ) {
								 if (lastMouseMove != n) {
										 lastMouseMove.drawSelected = false;
										 n.drawSelected = true;
										 setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));lastMouseMove = n;
										 paint(g);
								 }
						 } else {
								 // The pointer is on a row but outside its text, so any rollover
								 // is cleared and the default cursor returns.
								 if (lastMouseMove != root) {
										 lastMouseMove.drawSelected = false;
										 lastMouseMove = root;
										 setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
										 paint(g);
								 }
						 }
				 }
		 }
		 static public String unicodeConversion(String s) {
				 if (s == null) {
						 return s;
				 }
				 if (s.indexOf("\\") >= 0) {
						 char c = 0;
						 char c1 = 0;
						 int i = 0,j = 0;
						 boolean err = false;
						 StringBuffer ret;
						 int l = s.length();
						 ret = new StringBuffer(l);
						 for (i = 0;i < l;i++) {
								 c = s.charAt(i);
								 switch (c) {
										 case '\\' :
												 i++;
												 if (i < l) {
														 c1 = s.charAt(i);
														 switch (c1) {
																 case 'u':
																		 // i now points at the first hex digit.
																		 i++;
																		 int digits = 0;
																		 StringBuffer buff = new StringBuffer();
																		 buff.append("\\u");
																		 err=false;
																		 digitLoop:
																		 for (j = 0;j < 4;j++) {
																				 if (i+j < l) {
																						 c1 = s.charAt(i+j);
																						 buff.append(c1);
																						 switch (c1) {
																								 case 'a':
																								 case 'b':
																								 case 'c':
																								 case 'd':
																								 case 'e':
																								 case 'f':
																									 digits = (digits << 4) + 10 + c1 - 'a';
																									 break;
																								 case 'A':
																								 case 'B':
																								 case 'C':
																								 case 'D':
																								 case 'E':
																								 case 'F':
																									 digits = (digits << 4) + 10 + c1 - 'A';
																									 break;
																								 case '0':
																								 case '1':
																								 case '2':
																								 case '3':
																								 case '4':
																								 case '5':
																								 case '6':
																								 case '7':
																								 case '8':
																								 case '9':
																									 digits = (digits << 4) + c1 - '0';
																									 break;
																								 default:
																									 err = true;
																									 // buff holds this character, so i steps past it too.
																									 j++;
																									 break digitLoop;
																								 }
																						 }
																						 else {
																								 // Running out of characters ends the loop without
																								 // counting the missing digit, so j is the number of
																								 // digits read.
																								 err = true;
																								 break;
																						 }
																				 }
																				 if (err) {
																						 ret.append(buff);
																				 }
																				 else {
																						 ret.append((char)digits);
																				 }
																				 // Sets i to the last consumed character, and the
																				 // outer loop's i++ moves past it. With four good
																				 // digits j is 4, so i ends just after the escape.
																				 i += j-1;
																				 break;
																		 case 't':
																				 ret.append('\t');
																				 break;
																		 case 'n':
																				 ret.append('\n');
																				 break;
																		 case 'r':
																				 ret.append('\r');
																				 break;
																		 case '\\':
																				 ret.append('\\');
																				 break;
																		 default :
																				 // An unknown escape keeps the backslash and the
																				 // character after it.
																				 ret.append(c);
																				 ret.append(c1);
																		 }
																 }
																 else {
																		 // A backslash at the end of the string is kept as it
																		 // is.
																		 ret.append(c);
																 }
																 break;
																 default:ret.append(c);                         
										 }
								 }
							 
								 return ret.toString();
						 }
						 else {
								 return s;
						 }
				 }
}
