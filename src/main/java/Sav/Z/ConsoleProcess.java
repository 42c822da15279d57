package Sav.Z;

/**
 * The ConsoleProcess is the widget for the console writing
 * by the long processes of some frequency of changes.
 * This frequency does not allow to see each process.
 */
public class ConsoleProcess extends Status {

	String process;
	
/**
 * Clears the status.
 */

public void clear() { process = null; }

/**
 * Gets the status process.
 * @return current status process.
 */

public String get() { return process; }
    
/**
 * Sets the status process to display.
 * If the status process is set too often,
 * then the display will slow down the program,
 * and the console will grow up.
 * @param p the status process to set.
 */

public void set(String p) {
  process = p;
  // Every call prints, with no interval; a null p prints "null".
  System.out.println(p);
  }

}
