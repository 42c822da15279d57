package Sav.Z;

/**
 * The ConsoleResult is the widget for the console writing
 * by the long processes of some frequency of changes.
 * This frequency does not allow to see each result.
 */
public class ConsoleResult extends Status {

	String result;
	
/**
 * Clears the status.
 */

public void clear() { result = null; }

/**
 * Gets the status result.
 * @return current status result.
 */

public String get() { return result; }
    
/**
 * Sets the status result to display.
 * If the status result is set too often,
 * then the display will slow down the program,
 * and the console will grow up.
 * @param res the status result to set.
 */

public void set(String res) {
  result = res;
  // Every call prints, with no interval; a null res prints "null".
  System.out.println(res);
  }

}
