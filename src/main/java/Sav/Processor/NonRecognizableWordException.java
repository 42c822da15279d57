package Sav.Processor;

/**
 * Defines the exception class thrown by
 * a <code>Processor</code> object when it
 * detects a non-descending node.
 * <br>
 */
public class NonRecognizableWordException extends RuntimeException {

/** Constructs a <code>NonRecognizableWordException</code>
  * with <code>null</code> as its <i>detail message</i>. */

public NonRecognizableWordException () {
  super () ;
}

/** Constructs a <code>NonRecognizableWordException</code>
  with the specified detail message.
  @param message  the detail message
*/

public NonRecognizableWordException
			( String message ) {
  super( message ) ;
}

}
