/*
 * Builds the About dialog, placing the OK button, six text labels, a firework animation and a
 * scrolling text strip at fixed pixel positions inside a 400 by 264 dialog. The OK button and the
 * window's close box share one Action listener, so both ways out hide the dialog and then dispose
 * it.
 */
package Sav.Interpreter;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import symantec.itools.multimedia.Firework;
import symantec.itools.multimedia.ScrollingText;

public class About extends Dialog
{
	Button okButton = new Button();
	Label label0 = new Label();
	Label label1 = new Label();
	Label label2 = new Label();
	Label label3 = new Label();
	Label label4 = new Label();
	Label label5 = new Label();
	Firework firework1 = new Firework();
	ScrollingText scrollingText1 = new ScrollingText();

	/**
	 * Delegates all layout to the two-argument constructor, then replaces the fixed "About" title
	 * that constructor sets, because this setTitle runs after it.
	 */
	public About(Frame parent, String title, boolean modal)
	{
		this(parent, modal);
		setTitle(title);
	}

	public About(Frame parent, boolean modal)
	{
		super(parent, modal);
		// With no layout manager each component keeps exactly the bounds set below, and resizing
		// the dialog does not move any of them.
		setLayout(null);
		setBackground(Color.lightGray);
		setSize(400, 264);
		setVisible(false);

		okButton.setLabel("OK");
		add(okButton);
		okButton.setBounds(156, 216, 95, 24);

		label0.setText("Sav Z Interpreter 2.2 00/05");
		add(label0);
		label0.setFont(new Font("Dialog", Font.BOLD, 24));
		label0.setBounds(48, 36, 336, 36);

		label1.setText("- interactive Z language interface with");
		add(label1);
		label1.setFont(new Font("Dialog", Font.PLAIN, 16));
		label1.setBounds(48, 72, 264, 24);

		label2.setText("the Sav Associative Processor 3.2 00/05");
		add(label2);
		label2.setFont(new Font("Dialog", Font.BOLD, 16));
		label2.setBounds(48, 96, 264, 16);

		label3.setText("©  1997 - 2000 Sav. All Rights Reserved.");
		add(label3);
		label3.setFont(new Font("Dialog", Font.PLAIN, 12));
		label3.setBounds(48, 120, 228, 16);

		label4.setText("Author: Alex Example");
		add(label4);
		label4.setFont(new Font("Dialog", Font.PLAIN, 13));
		label4.setBounds(48, 144, 228, 24);

		label5.setText("Licensed to:");
		add(label5);
		label5.setFont(new Font("Dialog", Font.PLAIN, 13));
		label5.setBounds(48, 180, 108, 24);
        
		add(firework1);
		firework1.setBounds(324, 84, 24, 60);

		// Each scrolling-text setter may veto its change with PropertyVetoException; every veto is
		// ignored so the dialog still builds, and that property keeps its default.
		try {
			scrollingText1.setScrollInterval(200);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			scrollingText1.setScrollUnit(2);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			// Both messages go to the scrolling strip together as one array.
			String[] messages = new String[2];
			messages[0] = "Example Licensee";
			messages[1] = "ID 0003261"; 
			scrollingText1.setMessageList(messages);
		} catch (java.beans.PropertyVetoException e) {
		}
		add(scrollingText1);
		scrollingText1.setBounds(228, 180, 84, 24);
		setTitle("About");

		// Action
		Action action = new Action();
		okButton.addActionListener(action);
		// Closing the window reuses the OK action; passing null is harmless because
		// actionPerformed never reads its event.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				action.actionPerformed(null);
			}
		});
	}

	/**
	 * Hides the dialog first, then releases its native resources with dispose.
	 */
	class Action implements ActionListener {//-------------------------Action
		public void actionPerformed(ActionEvent event) { //---actionPerformed
			setVisible(false);
			dispose();
		}
	}
}
