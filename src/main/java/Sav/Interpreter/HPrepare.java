/*
 * Shows a fixed help text that walks through importing table data with generated statements, in a
 * read-only cyan text area, and places the dialog near the lower right of the screen. Its window
 * listener only hides the dialog, so the instance and its text survive between showings.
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

public class HPrepare extends Dialog 
{
	TextArea textArea = new TextArea();

	public HPrepare(Frame parent, String title, boolean modal)
	{
		this(parent, modal);
		setTitle(title);
	}
	public HPrepare(Frame parent, boolean modal)
	{
		super(parent, modal);
		setLayout(new BorderLayout(0, 0));
		setFont(new Font("SansSerif", Font.PLAIN, 11));
		setSize(400, 250);
		setVisible(false);
		// Editing is off; the text below is set once and never changes.
		textArea.setEditable(false);
		add("Center", textArea);
		textArea.setBackground(Color.cyan);
		textArea.setFont(new Font("Dialog", Font.PLAIN, 12));
		textArea.setBounds(0, 0, 400, 250);
		setTitle("Prepare navigation");
		textArea.setText(
		"\tPREPARE NAVIGATION\n\n"+
		" If you need import table data for navigation, you can do it\n"+
		" without knowledge of Z language.\n\n"+
		" 1. Generate Z statements via the Script>Insert... menu.\n"+
		" - For declaring database: select existent *.ass file or enter\n"+
		"   in the \"File name\" field a new name, for example MyDB.ass .\n"+
		" - For reading table data: select the *.tab file.\n"+
		" 2. Execute generated statements.\n\n"+
		" See and try to import the *.tab files from Ex/Navigator example."
		);
	// WindowClosing
	SymWindow aSymWindow = new SymWindow(this);
	addWindowListener(aSymWindow);

	// Place window relative to lower right of screen
	Dimension windowSize = Toolkit.getDefaultToolkit().getScreenSize();
	int offsetY = 70;
	setLocation(windowSize.width - getBounds().width, windowSize.height - getBounds().height - offsetY);
	}
	
	/**
	 * Hides without disposing, so the dialog can be shown again with the same text and position.
	 */
	static class SymWindow extends WindowAdapter
	{//------------------------------------------------------------------SymWindow
		private final HPrepare owner;

		SymWindow(HPrepare owner)
		{
			this.owner = owner;
		}

		public void windowClosing(WindowEvent event)
		{//--------------------------------------------------------windowClosing 
			owner.setVisible(false);
		}
	}
}
