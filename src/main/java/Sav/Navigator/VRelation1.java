/*
 * An AWT dialog that shows a relation's rows as a table of columns. A constructor takes a relation
 * and sets the column headings (attribute0 and attribute) and the two title parts (aValues0 and
 * the optional aValues). fill() sets the list headings, builds a command string and passes it to a
 * RelFilling object. fill1 runs a command through a DBConnection, then reads VRelation1.tab from
 * the working directory into the list one row at a time. dispose() switches the connection's
 * commutator off and sets isDisposed, which fill1 checks before showing the dialog again.
 */
package Sav.Navigator;

import Sav.Z.DBConnection;
import Sav.Z.Fielder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.Enumeration;

import symantec.itools.awt.MultiList;

class VRelation1 extends Dialog {
	VClass vc;
	DBConnection dbc;
	
	/**
	 * The relation's content text; it is also the first heading and the start of the title.
	 */
	String content;
	String attribute0;
	/**
	 * Headings that follow attribute0; fill() needs this to be non-null.
	 */
	String[] attribute;
	String aValues0;
	/**
	 * Other columns' sentences, shown in parentheses after aValues0; it stays null when there are
	 * none.
	 */
	StringBuffer aValues;
	boolean isDisposed;
	
	MultiList list = new MultiList();
	
	/**
	 * When the column's attribute equals the content, every item of the relation's list becomes a
	 * heading and the column's sentence is the whole title. Otherwise the column is the only
	 * heading after the content, and the title becomes "content:" followed by the sentence in
	 * parentheses. For example, content "R" and sentence "x=1" give the title "R:(x=1)".
	 */
	VRelation1(VClass vc, VRelation re, VClass1 vc1) throws Exception {
		this(vc, false);
		content = re.content;
		if (vc1.attribute.equals(content)) {
			attribute0 = content;
			attribute = re.list.getItems();
			aValues0 = vc1.getSentence();
			return;
		}
		attribute = new String[1];
		attribute0 = content;
		attribute[0] = vc1.attribute;
		aValues0 = content + ":";
		aValues = new StringBuffer(vc1.getSentence());
	}
	
	VRelation1(VClass vc, VRelation re, String key, String[] attr) throws Exception {
		this(vc, false);
		content = re.content;
		attribute0 = key;
		attribute = attr;
		// The key column's sentence leads the title. It falls back to "content:" when there is no
		// key column or its sentence is null.
		if (re.key_vc1 != null) {aValues0 = re.key_vc1.getSentence();}
		if (aValues0 == null) {aValues0 = content + ":";}
		String str;
		int i = 1;
		Enumeration en = re.vc1Vec.elements();
		while(en.hasMoreElements()) {
			VClass1 vc1 = (VClass1)en.nextElement();
			// The sentences of the other columns are joined with commas, and null sentences are
			// skipped. i stays 1 until the first sentence arrives, so the buffer is created only
			// then and no comma comes before the first entry. For example, sentences "a" and "b"
			// give "a,b".
			if (re.key_vc1 != vc1 && (str = vc1.getSentence()) != null) {
				if (i != 0) {
					i = 0;
					aValues = new StringBuffer();
				} else {aValues.append(",");}
				aValues.append(str);
			}
		}
	}
	
	/**
	* Constructs the dialog with the given title.
	*/
	public VRelation1(Frame parent, String title, boolean b) {
		this(parent, b);
		setTitle(title);
	}
	
	/**
	* Constructs a new instance of VRelation1
	*/

	public VRelation1(Frame parent, boolean modal) {
		super(parent, modal);
		// The parent must be a VClass, or this cast throws ClassCastException.
		vc = (VClass)parent;
		setLayout(new BorderLayout(0,0));
		setFont(new Font("Dialog", Font.PLAIN, 11));
		setSize(228,200);
		setVisible(false);
		try {
			list.setHeadingFont(new Font("Dialog", Font.PLAIN, 11));
		} catch (PropertyVetoException e) {}
		try {
			list.setCellFont(new Font("Dialog", Font.PLAIN, 11));
		} catch (PropertyVetoException e) {}
		add("Center", list);
		list.setBackground(Color.white);
		list.setFont(new Font("Dialog", Font.PLAIN, 11));
		list.setBounds(0,0,228,200);
		
		SymWindow aSymWindow = new SymWindow(this);
		addWindowListener(aSymWindow);
		addKeyListener(vc.ka1);
	}
	
	public void dispose() {
		super.dispose();
		// dbc exists only after fill1 has started, hence the null check.
		if (dbc != null) {dbc.getCommutator().setOff(true);}
		isDisposed = true;		
	}
	
	void fill() {
		// The list gets one more column when attribute0 is set, and i carries the heading index
		// across both parts.
		int n = attribute.length, i = 0;
		try {
			if (attribute0 != null) {
				list.setNumberOfCols(n + 1);
				list.setHeading(attribute0, i++);
			} else {list.setNumberOfCols(n);}
			for (int k = 0; k<n; k++) {list.setHeading(attribute[k], i++);}
		} catch (PropertyVetoException pve) {}
			// For example, aValues0 "R:", aValues "a", attribute0 "K" and attribute {"x", null}
			// give "$pt($file 'VRelation1.tab',R:(a),K,x,)". A null attribute leaves an empty slot
			// so the column positions still line up.
			StringBuffer buf = new StringBuffer("$pt($file 'VRelation1.tab',");
			buf.append(aValues0);
			if (aValues != null) {
				buf.append('(').append(aValues).append(')');
			}
			buf.append(',');
			if (attribute0 != null) {buf.append(attribute0);}
			for (i=0; i<n; i++) {
				buf.append(",");
				if (attribute[i] != null) {buf.append(attribute[i]);}
			}
			buf.append(")");
		new RelFilling(this, buf.toString()).start();
		show();
	}
	
	void fill1(String cmd) throws Exception {
    	LineNumberReader lnr = null;
    	String line = null;
    	int i;
    	setTitle("I...");
		dbc = new DBConnection(vc.basePath, false);
    	dbc.setControlLine(new TitleLine(this));
    	// The connection is closed on success and on failure, and the failure is rethrown after
    	// closing.
    	try {
    		dbc.createStatement(cmd).execute();
    	} catch (Exception e) {
    		dbc.close();
    		throw e;
    	}
		dbc.close();
		
    	File file = new File("VRelation1.tab");
    	if (file.exists()) {
    		lnr = new LineNumberReader(new FileReader(file));
    		// The first line of the file is skipped and is not shown as a row.
    		lnr.readLine();
    		line = lnr.readLine();
    	}
		int j = 1, k = 0;
		Fielder st;
		StringBuffer buf = new StringBuffer();
		// If the file is missing, empty after its first line, or the connection reports an
		// interruption, no rows are added and only the title is reset below.
		if (line != null && !dbc.isInterrupted()) {
	    	for (; line != null; line=lnr.readLine()) {
	    		if (line.length() != 0) {
		    		st = new Fielder(line);
		    		i = 0;
		    		while (st.hasNext()) {
		    			// j - 1 is the zero-based row index. Empty lines are skipped and do not
		    			// use up a row.
		    			list.addTextCell(j-1, i++, st.nextField());
		    		}
		    		if (dbc.isInterrupted()) {
		    			lnr.close();
		    			// An interruption ends the read early, keeps the rows added so far and
		    			// leaves the progress title as it was.
		    			return;
		    		}
		    		j++;
		    		// progress in the title every 100 rows
		    		if (++k == 100) {
		    			// j already counts the next row, so after 100 rows the title reads
		    			// "O...101".
		    			setTitle(buf.append("O...").append(j).toString());
		    			buf.setLength(0);
		    			k = 0;
		    		}
	    		}
	    	}
			lnr.close();
			buf.append(aValues0);
			if (aValues != null) {
				buf.append("(").append(aValues).append(")");
			}
			setTitle(buf.toString());
			// The dialog is shown again only if it has not been disposed while rows were being
			// read.
			if (!isDisposed) {show();}
			return;
    	}
		if (lnr != null) {lnr.close();}
		buf.append(aValues0);
		if (aValues != null) {
			buf.append("(").append(aValues).append(")");
		}
		setTitle(buf.toString());
	}
	
	static class SymWindow extends WindowAdapter {
		private final VRelation1 dialog;
		
		SymWindow(VRelation1 dialog) {
			this.dialog = dialog;
		}
		
		public void windowClosing(WindowEvent event) {
			// The owner's reference to this dialog is cleared before the dialog is disposed.
			dialog.vc.vr.vr1 = null;
			dialog.dispose();
		}
	}
}
