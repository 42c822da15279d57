/*
 * Adapts a status bar to the Status interface for database messages: set stores the text and shows
 * it at once, get returns the last stored text, and clear drops it and blanks the bar.
 */
package Sav.Interpreter;

import Sav.Z.Status;

import symantec.itools.awt.StatusBar;

// Status for database in the Stausbar text field presentation
public class BarDataBase extends Status
{
	String     process;
	StatusBar  sb; 

	BarDataBase(StatusBar sb)
	{
		this.sb = sb;
	}
	public void clear()
	{
		process = null;
		sb.clear();
	}	
	public String get()
	{
		return process;
	}
	public void set(String process)
	{
		// The text is stored before it is displayed, so get still reports it when the bar vetoes
		// the change.
		this.process = process;
		try {
			sb.setStatusText(process); 
		} catch (java.beans.PropertyVetoException e) {
		}
	}
}
