package Sav.Z;

/**
 * NullPrintWriterException is thrown by the reporting methods
 * if they cannot reach the writer device.
 */
public class NullPrintWriterException extends RuntimeException {

/**
 * Unchecked, so reporting methods can throw it without declaring it.
 */
public NullPrintWriterException() { super(); }

/**
 * @param s the exception message.
 */

public NullPrintWriterException(String s) { super(s); }
}
