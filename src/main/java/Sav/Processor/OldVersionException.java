package Sav.Processor;

/**
 * Defines the exception class thrown by
 * a <code>Processor</code> object when it
 * detects a data phrase corresponding
 * to the old version of language.
 * <br>
 */
public class OldVersionException extends RuntimeException {

/** Constructs an <code>OldVersionException</code>
  * with <code>null</code> as its <i>detail message</i>. */

public OldVersionException () {
  super() ;
}

/** Constructs an <code>OldVersionException</code>
  with the specified detail message.
  @param message  the detail message */

public OldVersionException
            ( String message ) {
  super( message ) ;
}

}
