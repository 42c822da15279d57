/*
 * Lists error messages in a dialog owned by the Entry frame and moves the Entry editor to the
 * place each message refers to. Callers fill list with messages and position with one character
 * offset per list row, where a negative offset means the row has no location. Activating a row
 * moves the Entry text area's caret to that offset, adjusted for the change in text length since
 * the offsets were taken, and then brings the Entry frame forward with focus. Two small status
 * bars sit in a strip under the list.
 */
package Sav.Interpreter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import symantec.itools.awt.StatusBar;

public class Message extends Dialog 
{
	// selectedPosition is the selected (caret) position in the Entry.textArea,
	// which was corrupted by an error
	int selectedPosition;
	/**
	 * position[i] belongs to list row i; a negative entry means that row has no location, and a
	 * null array turns off caret moves entirely.
	 */
	int[] position;

	Entry entry;
	List list = new List(4);
	Panel panel1 = new Panel();
	StatusBar sbLine = new StatusBar();
	StatusBar sbDataLine = new StatusBar();

	public Message(Frame parent, String title, boolean modal)
	{
		this(parent, modal);
		setTitle(title);
	}
	public Message(Frame parent, boolean modal)
	{
		super(parent, modal);
		// The parent must be an Entry frame; passing any other Frame makes this cast throw
		// ClassCastException.
		entry = (Entry)parent;

		setLayout(new BorderLayout(0, 0));
		setFont(new Font("Dialog", Font.PLAIN, 11));
		setSize(380, 100);
		setVisible(false);

		add("Center", list);
		list.setBounds(0, 0, 380, 80);
		// The bottom strip has no layout manager, so the two status bars keep their fixed
		// 100-pixel slots side by side.
		panel1.setLayout(null);
		add("South", panel1);
		panel1.setBackground(Color.lightGray);
		panel1.setBounds(0, 80, 380, 20);
		// Each styling setter may veto its change; every veto is ignored and that bar keeps its
		// default for the property.
		try {
			sbLine.setBevelStyle(0);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			sbLine.setIPadBottom(0);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			sbLine.setPaddingRight(1);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			sbLine.setPaddingBottom(1);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			sbLine.setPaddingTop(1);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			sbLine.setIPadTop(0);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			sbLine.setPaddingLeft(1);
		} catch (java.beans.PropertyVetoException e) {
		}
		panel1.add(sbLine);
		sbLine.setBounds(0, 0, 100, 20);
		try {
			sbDataLine.setBevelStyle(0);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			sbDataLine.setIPadBottom(0);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			sbDataLine.setPaddingRight(1);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			sbDataLine.setPaddingBottom(1);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			sbDataLine.setPaddingTop(1);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			sbDataLine.setIPadTop(0);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			sbDataLine.setPaddingLeft(1);
		} catch (java.beans.PropertyVetoException e) {
		}
		panel1.add(sbDataLine);
		sbDataLine.setBounds(100, 0, 100, 20);
		setTitle("Message");

		// WindowClosing
		SymWindow aSymWindow = new SymWindow(this);
		addWindowListener(aSymWindow);

		// Action
		Action action = new Action();
		// An AWT List fires this on a double-click or Enter on a row, not on a single click.
		list.addActionListener(action);
	}

	class Action implements ActionListener //-------------------------------------Action
	{
		public void actionPerformed(ActionEvent event) //-------------------actionPerformed
		{
			// getSelectedIndex returns -1 when nothing is selected; the bounds check below also
			// skips rows that have no matching offset in position.
			int s = list.getSelectedIndex(); 
			if (position != null) {
				if (s >= 0 && s < position.length) {
					if (position[s] >= 0) {
						// Offsets were measured against entry.text, so the difference between that
						// length and what the text area holds now shifts them. With entry.text at
						// 100 characters, the text area at 110 and position[s] at 40, the caret
						// goes to 50.
						int offset = entry.textArea.getText().length() - entry.text.length();
						selectedPosition = position[s] + offset;
						entry.textArea.setCaretPosition(selectedPosition);
					}
				}
			}
			// The Entry frame is shown and focused even when no caret move happened.
			entry.show();
			entry.textArea.requestFocus();
		}
	}

	static class SymWindow extends WindowAdapter
	{//------------------------------------------------------------------SymWindow
		private final Message owner;

		SymWindow(Message owner)
		{
			this.owner = owner;
		}

		public void windowClosing(WindowEvent event)
		{//--------------------------------------------------------windowClosing 
			owner.setVisible(false);
		}
	}
}
