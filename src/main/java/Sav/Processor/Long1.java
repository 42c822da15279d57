package Sav.Processor;

/** Provides a constructor to create an object of the Long type with
  the value set by the corresponding parameter. */

public class Long1 {

/** Returns the <code>long</code> value of the <code>Long1</code> object. */
public long value ;

/** Constructs a <code>long</code> value.
  @param x  the value. */

public Long1 ( long x ) {
    // A mutable holder: value is public, so a callee can change it and the caller sees the change.
    this.value = x ;
  }

}
