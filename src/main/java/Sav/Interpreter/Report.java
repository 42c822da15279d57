/*
 * Runs a separate report editor window whose File menu offers New, Open, Save and Save As, all
 * routed through one MenuAction listener to a matching method. fileName and dirName carry the
 * current file between these methods: Open and Save As set both from a file dialog, New resets
 * only the name, and Save asks for a location only while no directory is known. Writing goes
 * through the owning Entry frame's save method, and each I/O error is printed and added as a row
 * in the Entry's message list.
 */
package Sav.Interpreter;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class Report extends Frame 
{
	Entry       entry;
	String      dirName;
	String      fileSeparator;
	String      fileName = "Report.txt";
	FileDialog  saveFileDialog;
	FileDialog  openFileDialog;
	TextArea    textArea = new TextArea();
	MenuBar     mbReport = new MenuBar();
	Menu        mFile = new Menu();
	MenuItem    miNew = new MenuItem();
	MenuItem    miOpen = new MenuItem();
	MenuItem    miSave = new MenuItem();
	MenuItem    miSaveAs = new MenuItem();

	public Report(Frame parent, String title, boolean modal)
	{
		this(parent, modal);
		setTitle(title);
	}
	public Report(Frame parent, boolean modal)
	{
		// The parent must be an Entry frame, because saving and error reporting both go through
		// it.
		entry = (Entry)parent;

		// Wrapping the system properties as defaults makes getProperty fall back to the live
		// system value.
		fileSeparator = new Properties(System.getProperties()).getProperty("file.separator");
		setLayout(new BorderLayout(0, 0));
		setFont(new Font("Courier", Font.PLAIN, 11));
		setSize(380, 360);
		setVisible(false);
		saveFileDialog = new FileDialog(this);
		saveFileDialog.setMode(FileDialog.SAVE);
		saveFileDialog.setTitle("Report Save");
		openFileDialog = new FileDialog(this);
		openFileDialog.setMode(FileDialog.LOAD);
		openFileDialog.setTitle("Report Open");

		add("Center", textArea);
		textArea.setBounds(0, 0, 380, 360);
		setTitle("Report - " + fileName);
		mFile.setLabel("File"); mbReport.add(mFile);
		mFile.add(miNew); miNew.setLabel("New");
		mFile.add(miOpen); miOpen.setLabel("Open...");
		mFile.add(miSave); miSave.setLabel("Save");
		mFile.add(miSaveAs); miSaveAs.setLabel("Save As...");
		setMenuBar(mbReport);
		
		// Passing false means the shortcuts use the platform's menu shortcut key without Shift;
		// Save As takes E because S is already taken by Save.
		miNew.setShortcut(new MenuShortcut(KeyEvent.VK_N, false));
		miOpen.setShortcut(new MenuShortcut(KeyEvent.VK_O, false));
		miSave.setShortcut(new MenuShortcut(KeyEvent.VK_S, false));
		miSaveAs.setShortcut(new MenuShortcut(KeyEvent.VK_E, false)); // E - name

		// WindowClosing
		SymWindow aSymWindow = new SymWindow(this);
		addWindowListener(aSymWindow);
		
		// MenuItems
		MenuAction menuAction = new MenuAction();
		miNew.addActionListener(menuAction);
		miOpen.addActionListener(menuAction);
		miSave.addActionListener(menuAction);
		miSaveAs.addActionListener(menuAction);
	}
	
	static class SymWindow extends WindowAdapter
	{//------------------------------------------------------------------SymWindow
		private final Report owner;

		SymWindow(Report owner)
		{
			this.owner = owner;
		}

		public void windowClosing(WindowEvent event)
		{//--------------------------------------------------------windowClosing 
			owner.setVisible(false);
		}
	}
	class MenuAction implements ActionListener //-----------------------Action
	{
		public void actionPerformed(ActionEvent event) //---------actionPerformed
		{
			// Dispatch compares the event source by identity with each menu item; events from any
			// other source are ignored.
			Object object = event.getSource();
			if      (object == miNew     ) new_Action();
			else if (object == miOpen    ) open_Action();
			else if (object == miSave    ) save_Action();
			else if (object == miSaveAs  ) saveAs_Action();
		}
	}
	/**
	 * Resets the name and clears the text but keeps dirName, so a later Save writes Report.txt
	 * into the last used directory without asking.
	 */
	void new_Action() //--------------------------------------new_Action
	{
		fileName = "Report.txt";
		setTitle("Report - " + fileName);
		textArea.setText("");
		textArea.requestFocus();
	}
	void open_Action() //--------------------------------------open_Action
	{
		// show blocks until the user picks a file or cancels; on cancel getFile returns null,
		// nothing is loaded, and fileName stays null.
		openFileDialog.show();
		fileName = openFileDialog.getFile();
		dirName = openFileDialog.getDirectory();
		if (fileName != null) { 
			try {
				setTitle("Report - " + dirName + fileName);
				File file = new File(dirName + fileName);
				FileInputStream stream = new FileInputStream(file);
				// The whole file goes into one buffer sized from its length and is decoded with
				// the platform default charset.
				byte[] b = new byte[(int)file.length()];
				stream.read(b);
				stream.close();
				textArea.setText(new String(b));
				textArea.requestFocus();
			} catch (IOException e) {
				e.printStackTrace();
				// A failure is reported on standard error and also as a new row in the Entry
				// frame's message list.
				entry.message.list.add(e + ": Opening " + fileName);
			}
		}
	}
	void saveAs_Action() //--------------------------------------saveAs_Action
	{
		// The dialog opens on the last directory and name, and the title changes only when a name
		// was chosen.
		saveFileDialog.setDirectory(dirName);
		saveFileDialog.setFile(fileName);
		saveFileDialog.show();
		dirName  = saveFileDialog.getDirectory();
		fileName = saveFileDialog.getFile();
		if (fileName != null) { 
			try {
				entry.save(dirName + fileName, textArea.getText());
			} catch (IOException e) {
				e.printStackTrace();
				entry.message.list.add(e + ": Saving as " + fileName);
			}
			setTitle("Report - " + dirName + fileName);
		}
	}
	void save_Action() //-------------------------------------save_Action
	{
		// A null dirName means no file has been opened or saved as yet, so the user picks a
		// location first; after that, Save writes straight to dirName plus fileName.
		if (dirName == null) {
			saveFileDialog.setFile(fileName);
			saveFileDialog.show();
			dirName  = saveFileDialog.getDirectory();
			fileName = saveFileDialog.getFile();
			setTitle("Report - " + dirName + fileName);
		}
		if (fileName != null) { 
			try {
				entry.save(dirName + fileName, textArea.getText());
			} catch (IOException e) {
				e.printStackTrace();
				entry.message.list.add(e + ": Saving " + fileName);
			}
		}
	}
}
