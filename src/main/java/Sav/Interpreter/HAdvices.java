/*
 * Shows a fixed help text of general advice in a read-only cyan text area with no scroll bars, and
 * places the dialog at the lower right of the screen. Its window listener only hides the dialog,
 * so the same instance keeps its text and position between showings.
 */
package Sav.Interpreter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class HAdvices extends Dialog 
{
	/**
	 * Zero rows and columns leave sizing to the layout, and SCROLLBARS_NONE removes both scroll
	 * bars, so the help text has to fit the fixed 300 by 260 dialog to be seen in full.
	 */
	TextArea textArea = new TextArea("", 0, 0, TextArea.SCROLLBARS_NONE);

	public HAdvices(Frame parent, String title, boolean modal)
	{
		this(parent, modal);
		setTitle(title);
	}
	public HAdvices(Frame parent, boolean modal)
	{
		super(parent, modal);
		setLayout(new BorderLayout(0, 0));
		setBackground(Color.white);
		setFont(new Font("Dialog", Font.PLAIN, 11));
		setSize(300, 260);
		setVisible(false);

		// Read-only, yet its text can still be selected and copied.
		textArea.setEditable(false);
		add("Center", textArea);
		textArea.setBackground(Color.cyan);
		textArea.setFont(new Font("Dialog", Font.PLAIN, 12));
		textArea.setBounds(0, 0, 300, 260);
		setTitle("General advices");
		textArea.setText(
			"\tGENERAL ADVICES\n\n"+
			" Full description of Z Language is in the \n"+
			" Doc/Index.html, use outer tools.\n\n"+
			" Simple Z programs are in the Ex/Interpreter\n"+
			" directory, use File>Open... menu.\n\n"+
			" Text area is editable in Entry, History, and Report\n"+
			" windows, use standard keyboard:\n"+
			" Shift+arrow - Select,\n"+
			" Ctrl+C (Ctrl+Ins) - Copy,\n"+
			" Ctrl+X (Shift+Del) - Cat,\n"+
			" Ctrl+V (Shift+Ins) - Paste,\n"+
			" Ctrl+Z - Undo."
		);
	// WindowClosing
	SymWindow aSymWindow = new SymWindow(this);
	addWindowListener(aSymWindow);

	// Place window relative to lower right of screen
	Dimension windowSize = Toolkit.getDefaultToolkit().getScreenSize();
	int offsetY = 40;
	setLocation(windowSize.width - getBounds().width, windowSize.height - getBounds().height - offsetY);
	}
	
	/**
	 * Hides without disposing, so the dialog can be shown again unchanged.
	 */
	static class SymWindow extends WindowAdapter
	{//------------------------------------------------------------------SymWindow
		private final HAdvices owner;

		SymWindow(HAdvices owner)
		{
			this.owner = owner;
		}

		public void windowClosing(WindowEvent event)
		{//--------------------------------------------------------windowClosing 
			owner.setVisible(false);
		}
	}
}
