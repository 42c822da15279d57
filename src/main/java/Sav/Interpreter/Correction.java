/*
 * Provides a read-only text dialog titled "Allowable Correction", whose BorderLayout lets the text
 * area fill the whole window. Closing the window hides the dialog without disposing it.
 */
package Sav.Interpreter;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class Correction extends Dialog 
{
	TextArea textArea = new TextArea();

	public Correction(Frame parent, String title, boolean modal)
	{
		this(parent, modal);
		setTitle(title);
	}
	public Correction(Frame parent, boolean modal)
	{
		super(parent, modal);
		setLayout(new BorderLayout(0, 0));
		setFont(new Font("Dialog", Font.PLAIN, 11));
		setSize(380, 90);
		setVisible(false);
		
		// The user cannot change the text; callers fill it through the textArea field.
		textArea.setEditable(false);
		add("Center", textArea);
		textArea.setBounds(0, 0, 380, 90);
		setTitle("Allowable Correction");

		// WindowClosing
		SymWindow aSymWindow = new SymWindow(this);
		addWindowListener(aSymWindow);
	}
	/**
	 * Hiding instead of disposing keeps this instance and its text for the next time it is shown.
	 */
	static class SymWindow extends WindowAdapter
	{//------------------------------------------------------------------SymWindow
		private final Correction owner;

		SymWindow(Correction owner)
		{
			this.owner = owner;
		}

		public void windowClosing(WindowEvent event)
		{//--------------------------------------------------------windowClosing 
			owner.setVisible(false);
		}
	}
}
