package Sav.Z;

/**	exception in case that a file cannot be deleted
*/
public class UndeletedFileException extends RuntimeException {
	/**
	 * Unchecked, so callers need not declare it.
	 */
	public UndeletedFileException() {super();}
	public UndeletedFileException(String message) {super(message);}
}
