/*
 * Builds a non-editable help dialog showing a fixed text about the selection keys and the steps
 * for choosing attribute values. The dialog hides itself when its window is closed, so one
 * instance can be shown again and again. VClass creates one instance at startup and shows it from
 * the Help button or the F1 key.
 */
package Sav.Navigator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// ------------------------------------------------------------------ Help

public class Help extends Dialog
{

TextArea textArea = new TextArea();

// ------------------------------------------------------------------ Help

public Help(Frame frame, String title, boolean isModal)
{
 // The two-argument constructor sets its own default title, so this setTitle must run after it to
 // replace that title with the caller's.
 this(frame, isModal);
 setTitle(title);
}

// ------------------------------------------------------------------ Help

public Help(Frame frame, boolean isModal)
{
 super(frame, isModal);
 setLayout(new BorderLayout(0,0));
 setFont(new Font("Dialog", Font.PLAIN, 12));
 setSize(280,300);
 setVisible(false);

 textArea.setEditable(false);
 add("Center", textArea);
 textArea.setBackground(Color.cyan);
 textArea.setFont(new Font("Dialog", Font.PLAIN, 11));
 textArea.setBounds(0,0,280,300);

 setTitle("Acme Z Navigator 2.2 00/05, (c) 1998-2000 Acme");

 textArea.setText(
" Arrow, Space      - Selecting\n"+
" LMouseClick       - Selecting\n"+
" LMouseDblClick        - Activating\n\n" +
" Imaging table of objects featured\n" +
" some attribute values.\n"+
" ------------------------------------------\n"+
" 1.Activate item in Contents window.\n" +
" 2.To define source attribute values,\n" +
" - Activate items in Attributes window.\n" +
"   You must look lists of attribute values.\n"+
" - Select the wanted attribute values.\n"+
"   Conjunction of values: \n"+
"   OR for one list, AND for different lists.\n"+
" 3.To image target table,\n" +
" - Select items in Attributes window.\n" +
" - Click View button."
);

 addWindowListener(new WindowHandler(this));
}

  //--------------------------------------------------------WindowHandler

static class WindowHandler extends WindowAdapter
{
 private final Help owner;

 WindowHandler(Help help)
 { owner = help;
 }

 /**
  * Hiding rather than disposing keeps the dialog usable, because VClass calls show on this same
  * instance for every help request.
  */
 public void windowClosing(WindowEvent e)
 { owner.setVisible(false);
 }
}

}
