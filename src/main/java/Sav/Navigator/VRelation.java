/*
 * Attributes dialog for one content entry: list0 holds the entry itself and list holds its
 * attributes, filled through the main window's fillList. Activating entries opens one VClass1
 * value window per selected attribute, plus at most one for the entry itself (key_vc1). These
 * windows are tiled to the right of the main window or of the last value window and are tracked in
 * vc1Vec. The View button opens a VRelation1 table for the selected attributes, or for all of them
 * when none is selected, sized to fill the screen to the right of and below the main window.
 * prepare and closing the dialog both clear all of this.
 */
package Sav.Navigator;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

class VRelation extends Dialog
{

VClass vc;
/**
 * Open value windows in creation order; the number field of each one is its index here.
 */
Vector vc1Vec;
Dimension dim;
VRelation1 vr1;

/**
 * Value window opened for the content entry itself; while it is set, selecting list0 opens no
 * second one.
 */
VClass1 key_vc1;

String content;

 // Control objects

Panel panel1=new Panel();

Button bView=new Button();
List list0=new List(1);
List list = new List(4);

 // Initializing

public VRelation(Frame frame, boolean isModal)
{
 super(frame, isModal);
 vc = (VClass)frame;
 vc1Vec = new Vector();
 dim = Toolkit.getDefaultToolkit().getScreenSize();

 setLayout(new BorderLayout(0,0));
 setFont(new Font("Dialog", Font.PLAIN, 11));
 setSize(116,200);
 setVisible(false);
 panel1.setLayout(null);
 add("North", panel1);
 panel1.setBounds(0,0,116,40);
 bView.setLabel("View");
 panel1.add(bView);
 bView.setBackground(Color.lightGray);
 bView.setBounds(0,0,54,20);
 list0.setMultipleMode(true);
 list0.setBackground(Color.white);
 panel1.add(list0);
 list0.setBounds(0,20,116,20);
 list.setMultipleMode(true);
 add("Center",list);
 list.setBounds(0,40,116,160);

 setTitle("Attributes");

 addWindowListener(new WindowHandler(this));

 MouseHandler mouseHandler = new MouseHandler(this);
 bView.addMouseListener(mouseHandler);

 ActionHandler actionHandler = new ActionHandler();
 list0.addActionListener(actionHandler);
 list.addActionListener(actionHandler);

 list0.addKeyListener(vc.ka1);
 list.addKeyListener(vc.ka1);
}

 void ViewAction(MouseEvent e)
 {
  try
  { if(vr1!=null) vr1.dispose();
    makeVRelation1();
  }
  catch(Exception ex)
  { ex.printStackTrace();
  }
 }

   // Control services

 void addVClass1(VClass1 vClass1) throws Exception
 {
  int x,y;
  Rectangle r;

  // The new window goes to the right of the last value window, or of the main window when there is
  // none.
  if(!vc1Vec.isEmpty())
  { VClass1 v = (VClass1)vc1Vec.lastElement();
    r = v.getBounds();
  }
  else
  { r = vc.getBounds();
  }

  x = r.x + r.width;
  y = r.y;

  Rectangle r1 = vClass1.getBounds();

  // When there is no room on the right, the window wraps back next to the main window, 40 pixels
  // lower than the previous one, or 40 pixels below the main window's top when it is the first. If
  // it still does not fit, it is pinned to the bottom-right corner, 30 pixels above the screen
  // edge. For example, on a 1024-wide screen a last window at x 920 and 114 wide gives x 1034;
  // that leaves less than 114 pixels, so the window wraps.
  if((dim.width - x) < r1.width)
  {
    r = vc.getBounds();
    if(!vc1Vec.isEmpty())
    {
     x = r.x + r.width;
     y = y + 40;
    }
    else
    {
     x = r.x;
     y = r.y + 40;
    }

   if((dim.width - x) < r1.width || (dim.height - y -30) < r1.height)
   {
    x = dim.width - r1.width;
    y = dim.height - r1.height - 30;
   }
  }

  vClass1.setLocation(x, y);
  // number is set before the window is added, so it equals the window's index in vc1Vec.
  vClass1.number = vc1Vec.size();

  vc1Vec.addElement(vClass1);
 }

 void addVRelation1(VRelation1 vRelation1) throws Exception
 {
  int x,y,width,height;
  Rectangle r;

  r = vc.getBounds();

  width = 116;

  // The table starts at the main window's bottom-right corner and spans the screen width minus
  // 116. On a 1024x768 screen with the main window at 0,0,116,200, that gives 116,200 with a width
  // of 908 and a height of 538, keeping a 30-pixel bottom margin and a height of at least 200.
  x = r.x + r.width;
  y = r.y + r.height;
  width = dim.width - width;
  height = dim.height - y - 30;

  if(height < 200) height = 200;

  if((dim.width - x) < width) x = dim.width - width;

  // A height raised to the 200 minimum is moved up so that its bottom stays 30 pixels above the
  // screen edge.
  if((dim.height - 30 - y) < height) y = dim.height - height - 30;

   vRelation1.setBounds(x, y, width, height);

   // The table is stored so that View, a value window or clear can dispose it later.
   this.vr1 = vRelation1;
 }

 void clear()
 { if(vr1!=null)
   { vr1.dispose();
     vr1 = null;
   }
   list0.removeAll();
   list.removeAll();
   if(key_vc1!=null)
   { key_vc1.dispose();
     key_vc1 = null;
   }

   Enumeration enumeration = vc1Vec.elements();
   while(enumeration.hasMoreElements())
    ((VClass1)enumeration.nextElement()).dispose();

   // The vector is replaced rather than emptied after all its windows have been disposed.
   vc1Vec = new Vector();

   setVisible(false);
 }

 // Basic services

  void fill() throws Exception
  {list0.add(content);

   // list0 gets the content entry as its only item, and fillList appends the attributes; both rely
   // on clear having emptied the lists.
   String sentence = "$pl((\\/$Content:"+content+"))";

   vc.fillList(sentence, list);

   show();
  }

 void makeVClass1() throws Exception
 {

  int index = list0.getSelectedIndex();
  // Index 0 means the content entry in list0 is selected; all selections are cleared so the next
  // activation starts fresh.
  if(index==0) list0.deselect(index);

  int[] indexes = list.getSelectedIndexes();
  for(int i=0;i<indexes.length;i++) list.deselect(indexes[i]);

  if(index==0 && key_vc1==null)
  {
   VClass1 vClass1 = new VClass1(vc, false);
   vClass1.content = content;

   vClass1.attribute = list0.getItem(index);
   addVClass1(vClass1);
   vClass1.fill();
   key_vc1 = vClass1;
  }

  for(int i=0;i<indexes.length;i++)
  {
   VClass1 vClass1 = new VClass1(vc, false);
   vClass1.content = content;

   vClass1.attribute = list.getItem(indexes[i]);
   addVClass1(vClass1);
   vClass1.fill();
  }
 }

 void makeVRelation1() throws Exception
 {
  String[] attributes=null;

  int index = list0.getSelectedIndex();
  int[] indexes = list.getSelectedIndexes();

  // With nothing selected in either list, all attributes are used. Otherwise only the items
  // selected in list are used, so selecting list0 alone gives an empty array.
  if(index<0 && (indexes==null || indexes.length==0) )
   attributes = list.getItems();
  else
  { attributes = list.getSelectedItems();

    list0.deselect(0);

    if(indexes!=null)
       for(int i=0;i<indexes.length;i++)
        list.deselect(indexes[i]);

  }

  VRelation1 vRelation1 = new VRelation1(vc, this, content, attributes);
  addVRelation1(vRelation1);
  vRelation1.fill();
 }

void prepare(String content)
{
 clear();
 this.content = content;
}

    //--------------------------------------------------------WindowHandler

static class WindowHandler extends WindowAdapter
{
 private final VRelation owner;

WindowHandler(VRelation vRelation)
{ owner = vRelation;
}

 public void windowClosing(WindowEvent e)
 {
  // Closing clears the dialog, which also disposes its value windows and result table and hides
  // it.
  owner.clear();
 }
}

    //--------------------------------------------------------ActionHandler

class ActionHandler implements ActionListener
{
 /**
  * Shared by list0 and list; an action in either one opens value windows for all current
  * selections.
  */
 public void actionPerformed(ActionEvent e)
 {
  try
  {
   makeVClass1();
  }
  catch(Exception ex)
  { ex.printStackTrace();
  }
 }
}

    //--------------------------------------------------------MouseHandler

static class MouseHandler extends MouseAdapter
{
 private final VRelation owner;

MouseHandler(VRelation vRelation)
{ owner = vRelation;
}

 public void mouseClicked(MouseEvent e)
 {
  Object object = e.getSource();
  if(object == owner.bView)
   owner.ViewAction(e);
 }
}
}
