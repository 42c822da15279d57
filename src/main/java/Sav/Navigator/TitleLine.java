/*
 * Throttles progress reports into a dialog's title: set only stores the line until interval calls
 * have been made, with a default of 100.
 */
package Sav.Navigator;

import Sav.Z.StatusLine;

import java.awt.Dialog;

public class TitleLine extends StatusLine
{
Dialog dialog;

public TitleLine(Dialog dialog)
{
 this(dialog, 100);
}

public TitleLine(Dialog dialog, int interval)
{
 this.dialog = dialog;
 this.interval = interval;
}

public void clear()
{
 count = 0;
 line = null;
 dialog.setTitle(" ");
}

public String get()
{
 return line;
}

public void set(String line)
{
 this.line = line;
 count++;
 // With an interval of 100, calls 1 to 99 only store the line; the 100th call writes it to the
 // title and resets the count.
 if(count>=interval)
 {
  dialog.setTitle(line);
  count = 0;
  }
}

public void set(boolean on, int value)
{
 if(on)
  set("I..."+value);
 else
  set("O..."+value);
}
}
