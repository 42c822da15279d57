/*
 * Shows line progress on a status bar at a reduced rate: set always records the latest line, but
 * only every interval-th call pushes it to the bar, with 100 as the default interval.
 */
package Sav.Interpreter;

import Sav.Z.StatusLine;

import symantec.itools.awt.StatusBar;

public class BarLine extends StatusLine
{
	StatusBar  sb; 

	BarLine(StatusBar sb)
	{
		this(sb, 100);
	}
	BarLine(StatusBar sb, int interval)
	{
		this.sb = sb;
		this.interval = interval;
	}
	public void clear()
	{
		count = 0;
		line = null;
		sb.clear();
	}	
	public String get()
	{
		return line;
	}
	public void set(String l)
	{
		line = l;
		// With interval 100, calls 1 to 99 only store the line; call 100 displays it and resets
		// the counter, so the next display comes at call 200.
		if(++count >= interval) {
			try {
				sb.setStatusText(l); 
			} catch (java.beans.PropertyVetoException e) {
			}
			count = 0;
		}
	}
	/**
	 * Builds a numbered line such as "Input...7" when iu is true or "Output...7" otherwise, and
	 * throttles it like any other line.
	 */
	public void set(boolean iu, int n)
	{
		if(iu) set("Input..." + n);
		else set("Output..." + n);
	}
}
