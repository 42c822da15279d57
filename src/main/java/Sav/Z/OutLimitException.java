/*
 * Unchecked exception, optionally carrying a message, adding nothing to RuntimeException.
 */
package Sav.Z;

public class OutLimitException extends RuntimeException {
	public OutLimitException() { super(); }
	public OutLimitException(String s) { super(s); }
}
