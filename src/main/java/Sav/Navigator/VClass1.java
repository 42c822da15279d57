/*
 * Dialog listing the values of one attribute for a content entry. It is filled on a background
 * ClassFilling thread that opens its own DBConnection to the base path. VRelation places it, sets
 * content and attribute, and stores it in vc1Vec, with number holding its index there; closing the
 * dialog renumbers the later entries and removes it. dispose switches the connection's commutator
 * off and sets isDisposed, so a fill still running does not show the window again. getSentence
 * turns the selected values into a condition, and activating the list opens a new VRelation1 in
 * place of any open one.
 */
package Sav.Navigator;

import Sav.Z.DBConnection;
import Sav.Z.Statement;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.StringWriter;
import java.util.StringTokenizer;

class VClass1 extends Dialog
{

VClass vc;
int number;

 // Z-data

DBConnection dbc;

 // Control data

String content;
String attribute;
boolean isDisposed;

 // Control objects

List list=new List(4);

 // Initializing

VClass1(Frame frame, boolean isModal)
{
 super(frame, isModal);
 vc = (VClass) frame;
 setLayout(new BorderLayout(0,0));
 setFont(new Font("Dialog", Font.PLAIN, 11));
 setSize(114,200);
 setVisible(false);
 list.setMultipleMode(true);
 add("Center", list);
 list.setBounds(0,0,114,200);

 addWindowListener(new WindowHandler(this));

 ActionHandler actionHandler = new ActionHandler();
 list.addActionListener(actionHandler);
 list.addKeyListener(vc.ka1);
}

 // Control services

public void dispose()
{ super.dispose();
  if(dbc != null) dbc.getCommutator().setOff(true);
  isDisposed = true;
}

 // Basic services

   void fill() throws Exception
   {
     new ClassFilling(this).start();
   }

   void fill1() throws Exception
   {
     setTitle("I...");
     dbc = new DBConnection(vc.basePath, false);
     String name;
     // When the attribute is the content entry itself, the query lists that name with a trailing
     // slash. Otherwise it is qualified by the content: attribute Color of content Car gives the
     // query $pl(\Color::(Car::)).
     if(attribute.equals(this.content))
      name = attribute+"/";
     else
      name = "\\"+attribute+"::("+content+"::)";
     String sentence = "$pl("+name+")";

     Statement statement = dbc.createStatement(sentence);

     // During execution the title shows throttled progress through TitleLine.
     dbc.setControlLine(new TitleLine(this));

     try {
      statement.execute();
     } catch(Exception e) {
      // The connection is closed before the failure is passed on, so a failed query does not leave
      // it open.
      dbc.close();
      throw e;
     }

     dbc.clearControlLine();

     StringWriter writer = dbc.getStringWriter();
     dbc.close();

    if(writer.getBuffer().length() != 0)
     { String name1 = writer.getBuffer().toString();
       StringTokenizer st = new StringTokenizer(name1, "\n\r");

       int j=0;
       int im=0;
       // Adding stops early once the connection reports that it was interrupted. Every 100 entries
       // the title shows the running count, for example O...100 and then O...200.
       while(st.hasMoreTokens() && !dbc.isInterrupted() )
       {
        list.add(st.nextToken());
        j++;
        im++;
        if(im==100)
        { setTitle("O..."+j);
          im=0;
        }
       }
     }
     setTitle(name);
     // A window disposed while its fill was running is not shown again.
     if(!isDisposed) show();
   }

 /**
  * Returns null when nothing is selected; otherwise it clears the selection and builds the
  * condition, so attribute Color with red and blue selected gives Color:{red,blue}.
  */
 String getSentence()
 {
  int[] indexes = list.getSelectedIndexes();
  if(indexes.length == 0) return null;
  for(int i=0;i<indexes.length;i++)
   list.deselect(indexes[i]);
  return attribute+":"+vc.listToString(list, indexes);
 }

 void makeVRelation1() throws Exception
 {
  VRelation1 vRelation1 = new VRelation1(vc, vc.vr, this);
  vc.vr.addVRelation1(vRelation1);
  vRelation1.fill();
 }

    //--------------------------------------------------------WindowHandler

static class WindowHandler extends WindowAdapter
{
 private final VClass1 owner;

 WindowHandler(VClass1 vClass1)
 { owner = vClass1;
 }

 public void windowClosing(WindowEvent e)
 {
  // Later windows move down one index so that each number keeps matching its position in vc1Vec
  // after this one is removed; a reference held in key_vc1 is cleared as well.
  int size = owner.vc.vr.vc1Vec.size();
  for(int i=owner.number+1;i<size;i++)
  {
   VClass1 v = (VClass1)owner.vc.vr.vc1Vec.elementAt(i);
   v.number--;
  }
  VClass1 v = (VClass1)owner.vc.vr.vc1Vec.elementAt(owner.number);
  if(owner.vc.vr.key_vc1==v) owner.vc.vr.key_vc1=null;
  owner.vc.vr.vc1Vec.removeElementAt(owner.number);
  owner.dispose();
 }
}

    //--------------------------------------------------------ActionHandler

class ActionHandler implements ActionListener
{
 public void actionPerformed(ActionEvent e)
 {
  try
  {
   // Only one result table is kept open: the previous VRelation1 is disposed before the new one is
   // made.
   if(vc.vr.vr1!=null)
    vc.vr.vr1.dispose();
   makeVRelation1();
  }
  catch(Exception ex)
  { ex.printStackTrace();
  }
 }
}

}
