package Sav.Processor;

/**
 * Defines the exception class thrown by
 * a <code>Processor</code> object when it
 * detects a non-descendant node.
 * <br>
 */
public class NonRecognizableConnectException extends RuntimeException {

/** Constructs a <code>NonRecognizableConnectException</code>
  * with <code>null</code> as its <i>detail message</i>. */

public NonRecognizableConnectException () {
  super () ;
}

/** Constructs a <code>NonRecognizableConnectException</code>
  with the specified detail message.
  @param message  the detail message
*/

public NonRecognizableConnectException
			( String message ) {
  super( message ) ;
}

}
