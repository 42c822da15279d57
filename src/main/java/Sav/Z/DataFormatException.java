/*
 * Unchecked exception with an optional message and no behavior of its own.
 */
package Sav.Z;

public class DataFormatException extends RuntimeException {
	public DataFormatException() { super(); }
	public DataFormatException(String s) { super(s); }
}
