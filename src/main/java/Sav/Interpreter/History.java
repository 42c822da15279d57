/*
 * Wraps an editable fixed-pitch text area in a white dialog whose close box only hides it. It also
 * holds a default file name, "History.z", and a directory name that starts unset.
 */
package Sav.Interpreter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class History extends Dialog 
{
	String      dirName;
	String      fileName = "History.z";
	TextArea    textArea = new TextArea();

	public History(Frame parent, String title, boolean modal)
	{
		this(parent, modal);
		setTitle(title);
	}
	public History(Frame parent, boolean modal)
	{
		super(parent, modal);
		setLayout(new BorderLayout(0, 0));
		setBackground(Color.white);
		setForeground(Color.black);
		setFont(new Font("Dialog", Font.PLAIN, 11));
		setSize(380, 190);
		setVisible(false);
		
		// Unlike the help dialogs, this text area stays editable and uses a fixed-pitch Courier
		// font.
		add("Center", textArea);
		textArea.setFont(new Font("Courier", Font.PLAIN, 11));
		textArea.setBounds(0, 0, 380, 190);
		setTitle("History");

		// WindowClosing
		SymWindow aSymWindow = new SymWindow(this);
		addWindowListener(aSymWindow);
	}

	/**
	 * Hiding instead of disposing keeps the typed history in the text area when the dialog is
	 * shown again.
	 */
	static class SymWindow extends WindowAdapter
	{//------------------------------------------------------------------SymWindow
		private final History owner;

		SymWindow(History owner)
		{
			this.owner = owner;
		}

		public void windowClosing(WindowEvent event)
		{//--------------------------------------------------------windowClosing 
			owner.setVisible(false);
		}
	}
}
