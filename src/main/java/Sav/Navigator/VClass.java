/*
 * Main navigator window: it opens a base file named by the first program argument or chosen in a
 * file dialog, connects to it through DBConnection and lists its contents, leaving out titles that
 * Concept.isSpecific flags. Activating a list entry refills the one shared VRelation dialog with
 * that entry's attributes and places it under this window. prepare must run before fill, because
 * fill opens the connection from basePath; prepare also closes the previous connection and clears
 * the attribute windows. The F1 handler ka1 is also attached to the lists of the other navigator
 * windows. Closing this window exits the program unless a parent frame was given.
 */
package Sav.Navigator;

import Sav.Processor.Concept;
import Sav.Z.DBConnection;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.StringWriter;
import java.util.StringTokenizer;

public class VClass extends Frame
{

 // For work with others Z-products

Frame parent;

 // Control data

String basePath;
/**
 * Single attributes dialog, created once and refilled for each activated content entry.
 */
VRelation vr;
KeyHandler ka1;
Help hlp;
Dimension dim;

 // Z-data

DBConnection dbc;

 // Control objects

Panel panel1=new Panel();

Button bOpen=new Button();
Button bHelp=new Button();
List list=new List(4);

FileDialog openFileDialog = new FileDialog(this);

 // Initializing

public VClass()
{
 ka1 = new KeyHandler(this);
 hlp = new Help(this, false);
 dim = Toolkit.getDefaultToolkit().getScreenSize();

 setLayout(new BorderLayout(0,0));
 setFont(new Font("Dialog", Font.PLAIN, 11));
 setSize(116,200);
 setVisible(false);
 panel1.setLayout(null);
 add("North", panel1);
 panel1.setBackground(Color.lightGray);
 panel1.setBounds(0,0,116,20);
 bOpen.setLabel("Open");
 panel1.add(bOpen);
 bOpen.setBounds(0,0,54,20);
 bHelp.setLabel("Help");
 panel1.add(bHelp);
 bHelp.setBounds(54,0,54,20);
 add("Center",list);
 list.setBounds(0,20,116,180);

 openFileDialog.setMode(FileDialog.LOAD);
 openFileDialog.setTitle("Base Open");

 addWindowListener(new WindowHandler(this));

 MouseHandler mouseAdapter = new MouseHandler(this);
 bOpen.addMouseListener(mouseAdapter);
 bHelp.addMouseListener(mouseAdapter);

 openFileDialog.setDirectory(".");

 ActionHandler actionHandler = new ActionHandler();
 list.addActionListener(actionHandler);
 list.addKeyListener(ka1);

 vr = new VRelation(this, false);

 // Places the help dialog against the right screen edge, 100 pixels above the bottom; on a
 // 1024x768 screen the 280x300 dialog goes to 744,368.
 int x = dim.width - hlp.getBounds().width;
 int y = dim.height - hlp.getBounds().height - 100;
 hlp.setLocation(x, y);
}

public VClass(Frame parent)
{
 this();
 this.parent = parent;
}

public VClass(String title)
{
 this();
 setTitle(title);
}

 // Control services

void addVRelation(VRelation vRelation) throws Exception
{
 Rectangle r = getBounds();
 Rectangle r1 = vRelation.getBounds();

 // Only a dialog still at y 0 is moved. It goes directly under this window if that leaves a
 // 30-pixel margin at the bottom; otherwise it is lifted so its bottom sits 30 pixels above the
 // screen edge. For example, with a screen height of 768 and this window at y 100 with height 200,
 // there are 438 pixels free, so a 200-high dialog goes to y 300.
 if(r1.y==0)
 { if((dim.height - r.y - r.height - 30) > r1.height)
    vRelation.setLocation(r.x, r.y + r.height);
   else
    vRelation.setLocation(r.x, dim.height -r1.height -30);
 }
}

int countChar(String s, char ch)
{
 int ln = s.length();
 int i = 0;
 int k=0;

 while(true)
 { i = s.indexOf(ch, i);
   if(i>=ln || i<0) break;
   k++;
   i++;
 }

 return k;

}

/**
 * The connection is closed after the frame is released; an IOException from close is only printed.
 */
public void dispose()
{ super.dispose();
  try
  { if(dbc!=null)
    dbc.close();
  }
  catch(java.io.IOException e)
  {
   e.printStackTrace();
  }
}

 // Basic services

public void fill() throws Exception
{
 // basePath must already be set by prepare; backslashes are turned into forward slashes before
 // connecting.
 dbc= new DBConnection(basePath.replace('\\','/'), false);

 fillList("$pl($Content/)", list);

 show();
}

 void fillList(String sentence, List list) throws Exception
 {
  // The query writes its result into the connection's StringWriter. An empty result returns here
  // and leaves the list as it was.
  dbc.createStatement(sentence).execute();

  StringWriter writer = dbc.getStringWriter();
  if(writer.getBuffer().length()==0) return;
  // A fresh writer is installed so that the next query's output is not appended to this one.
  dbc.setStringWriter(new StringWriter());

  String line = writer.getBuffer().toString();

  // Each line becomes one entry; empty lines produce no token, so they add nothing.
  StringTokenizer st = new StringTokenizer(line, "\n\r");
  while(st.hasMoreTokens())
  { String title = st.nextToken();
    if(Concept.isSpecific(title)) continue;
    list.add(title);
  }
 }

 void helpAction()
 { hlp.show();
 }

/**
 * Joins the chosen items with commas and braces them only when there are several: items a and b
 * give {a,b}, a single a gives a, and no indexes give an empty string.
 */
String listToString(List list, int[] indexes)
{
 int i=0;

 StringBuffer sb = new StringBuffer();

 if(indexes.length==0) return "";

 if(indexes.length>1) sb.append("{");
 for(i=0;i<indexes.length;i++)
 { if(i>0) sb.append(",");
   sb.append( list.getItem(indexes[i]) );
 }
 if(indexes.length>1) sb.append("}");

 return sb.toString();
}

 /**
  * With an argument, that path is opened directly; without one, the file dialog is shown, and the
  * program exits if it was cancelled. Any exception disposes the window and exits.
  */
 public static void main(String[] args)
 {
  String basePath = null;
  if(args.length>0) basePath = args[0];

  VClass vClass  =  new VClass();

  try
  {
   if(basePath==null)
   {
    vClass.openAction();
    if(vClass.basePath==null) System.exit(0);
   }
   else
   { vClass.prepare(basePath);
     vClass.fill();
   }
  }
  catch(Exception e)
  { e.printStackTrace();
    vClass.dispose();
    System.exit(0);
  }
 }

 void makeVRelation() throws Exception
 {
  int index = list.getSelectedIndex();
  list.deselect(index);

  // prepare closes the attribute windows opened for the previous entry before the dialog is
  // refilled for this one.
  vr.prepare( list.getItem(index) ); // clear
  addVRelation(vr);
  vr.fill();
 }

 void openAction() throws Exception
 {
  // getFile returns null when the dialog is cancelled; the early return then leaves basePath
  // unchanged, which main checks to decide whether to exit.
  openFileDialog.setFile("*.ass");
  openFileDialog.show();
  String fileName = openFileDialog.getFile();
  String dirName = openFileDialog.getDirectory();
  if(fileName==null) return;
  prepare(dirName + fileName);

  fill();

  show();
 }

 /**
  * Resets the window for a new base: clears the attribute dialog and its child windows, empties
  * the list and closes any open connection, then shows the path in the title.
  */
 public void prepare(String basePath) throws IOException
 {
  this.basePath = basePath;
  if(vr!=null)
   vr.clear();

  list.removeAll();
  if(dbc!=null)
  { dbc.close();
    dbc = null;
  }

  setTitle("Content-"+basePath.replace('\\','/'));
 }

    //--------------------------------------------------------WindowHandler

static class WindowHandler extends WindowAdapter
{
 private final VClass owner;

 WindowHandler(VClass vClass)
 { owner = vClass;
 }

 /**
  * The program exits only when this window runs on its own, without a parent frame.
  */
 public void windowClosing(WindowEvent e)
 { owner.setVisible(false);
   owner.dispose();
   if(owner.parent==null) System.exit(0);
 }
}

    //--------------------------------------------------------KeyHandler

static class KeyHandler extends KeyAdapter
{
 private final VClass owner;

KeyHandler(VClass vClass)
{
 owner = vClass;
}

 /**
  * Shared by the lists of the other navigator windows, so F1 opens help from any of them.
  */
 public void keyReleased(KeyEvent e)
 { if (e.getKeyCode() == KeyEvent.VK_F1)
   owner.helpAction();
 }
}

    //--------------------------------------------------------ActionHandler

class ActionHandler implements ActionListener
{
 /**
  * A list action, such as a double click or Enter, opens the attributes of the chosen entry.
  */
 public void actionPerformed(ActionEvent e)
 { try
   { makeVRelation();
   }
   catch(Exception ex)
   { ex.printStackTrace();
   }
 }
}

    //--------------------------------------------------------MouseHandler

static class MouseHandler extends MouseAdapter
{
 private final VClass owner;

 MouseHandler(VClass vClass)
 { owner = vClass;
 }

 public void mouseClicked(MouseEvent e)
 {
  Object object = e.getSource();
  if(object == owner.bOpen)
  { try
   { owner.openAction();
   }
   catch(Exception ex)
   {ex.printStackTrace();
   }
  }
  else
  if(object == owner.bHelp)
  { owner.helpAction();
  }
 }
}
}
