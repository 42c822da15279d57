package Sav.Processor;

/** Provides a constructor to create an object of the Integer type
  with the value set by the corresponding parameter. */

public class Int1 {

/** Returns an <code>int</code> value of the <code>Int1</code>
  object. */

public int value ;

/** Constructs an <code>int</code> value.
  @param value  the value. */

public Int1 ( int value ) {
    // A mutable holder: value is public, so a callee can change it and the caller sees the change.
    this.value = value ;
  }

}
