package Sav.Processor;

/**
 * Defines the exception class thrown by
 * a <code>Processor</code> object when it
 * processes an incomplete data structure.
 * <br>
 */
public class NonRecognizableNumberException extends RuntimeException {

/** Constructs a <code>NonRecognizableNumberException</code>
  * with <code>null</code> as its <i>detail message</i>. */

public NonRecognizableNumberException () {
  super () ;
}

/** Constructs a <code>NonRecognizableNumberException</code>
  with the specified detail message.
  @param message  the detail message
*/

public NonRecognizableNumberException
			( String message ) {
  super( message ) ;
}

}
