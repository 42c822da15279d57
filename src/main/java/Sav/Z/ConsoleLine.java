package Sav.Z;

/**
 * The ConsoleLine is a class for use of the console
 * as a status line writer with reduced frequency.
 * This reduction does not allow to see each line.
 */
public class ConsoleLine extends StatusLine {
		
/**
 * Prints one line out of every 1000 set() calls.
 */
public ConsoleLine() { super(); interval = 1000; }

/**
 * Clears the status. Throws out the status line.
 */

public void clear() { count = 0; line = null; }

/**
 * Gets the status line.
 * If clear() was not called first,
 * the method returns the last status line found.
 * @return current status line.
 */

public String get() { return line; }

/**
 * Sets the status line to display.
 * Only every interval-th line is printed to the console.
 * @param line the status line to set.
 */

public void set(String line) {
  this.line = line;
  count ++;
  // Only every interval-th call prints, but get() always returns the latest line, printed or not.
  if (count >= interval) {
	System.out.println(line);
	count = 0;
	}
  }

}
