package Sav.Processor;

/**
 * Defines the exception class thrown by
 * a <code>Processor</code> object when it
 * detects a data phrase incompatible with
 * the current version.
 */
public class IncompatibleDataException extends RuntimeException {

/** Constructs a <code>IncompatibleDataException</code>
  * with <code>null</code> as its <i>detail message</i>. */

public IncompatibleDataException () {
  // Unchecked, so methods that throw it need not declare it and callers are not forced to catch
  // it.
  super () ;
}

/** Constructs a <code>IncompatibleDataException</code>
  with the specified detail message.
  @param message  the detail message */

public IncompatibleDataException
            ( String message ) {
  // The message is kept as given and is returned by getMessage(); this constructor adds no further
  // detail.
  super( message ) ;
}

}
