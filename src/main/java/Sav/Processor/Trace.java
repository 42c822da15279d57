package Sav.Processor;

/**
 * Trace is a class for storing finite numbers.
 * Initially the number can be of any index,
 * but then only the upper index can increase.
 * The signs are small integers
 * and can be stored in more than one available byte.
 */
public class Trace implements Cloneable {

/**
 * The head of a chain holds -1; the digits follow in next, most significant first.
 */
public int sign	;
public Trace next;

/**
 * Constructor. Creates an empty object.
 */

public Trace() { sign = -1; }

/**
 * Constructor. Just stores the sign.
 * @param s the sign.
 */

public Trace(int s) { sign = s; }

/**
 * Constructor. Loads the object from the number n.
 * If the object will not be extended,
 * then use byte (std = 256), short (64K), integer (4G) as n.
 * @param n the number.
 * @param bit2 the bit value of a sign.
 * @param shift the shift value - amount of bits in a byte.
 */

Trace(int n, int bit2, int shift) {
  sign = -1;
  // Zero still gets one digit 0, so the chain is not empty. A negative n skips the loop and leaves
  // next null.
  if (n == 0) { next = new Trace(0); return; }
  Trace t = null;
  while (n > 0) {
	// Each new digit is prepended, so the highest digit ends up first. Example: n=0x1234,
	// bit2=0xFF, shift=8 gives head, 0x12, 0x34.
	Trace s = new Trace(n & bit2); n >>>= shift;
	s.next = t; t = s;
	}
  next = t;
  }

/**
 * Constructor. Loads the object from the number n.
 * If the object will not be extended, then use long as n.
 * @param n the number.
 * @param bit2 the bit value of a sign.
 * @param shift the shift value - amount of bits in a byte.
 */

Trace(long n, int bit2, int shift) {
  sign = -1;
  if (n == 0) { next = new Trace(0); return; }
  Trace t = null;
  while (n > 0) {
	// The cast applies before the mask, so only the low int of n is masked.
	Trace s = new Trace((int) n & bit2); n >>>= shift;
	s.next = t; t = s;
	}
  next = t;
  }

/**
 * Clones the object.
 * @return the cloned object (just like in Object).
 */

public Object clone() {
  Trace t = null;
  try {t = (Trace) super.clone();}
  catch (CloneNotSupportedException e) {e.printStackTrace();}
  // The whole chain is cloned, so the copy shares no digits with this one.
  if (next != null) t.next = (Trace) next.clone();
  return t;
  }

/**
 * Compares with another object.
 * @param t the number to compare.
 * @return true, if the objects are equal.
 */

public boolean equals(Trace t) {
  Trace g = this;
  // The head signs are not compared; only the digit chains must match in length and value.
  while (t.next != null) {
	if (g.next == null) return false;
	if (t.next.sign != g.next.sign) return false;
	t = t.next; g = g.next;
	}
  if (g.next != null) return false;
  return true;
  }

/**
 * Verifies that the object can contain a number t.
 * The not used pieces of the objects are returned by s and w.
 * @param t the number to compare.
 * @param s a part of the larger number - not used in the comparison.
 * @param w a part of the other larger number - not used in the comparison.
 * @return true, if the number t can be a member of the object.
 */

public boolean equals(Trace t, Trace s, Trace w) {
  Trace g = this;
  while (t.next != null) {
	if (g.next == null) break;
	if (t.next.sign != g.next.sign) {
	  s.next = g.next;
	  w.next = t.next;
	  return false;
	  }
	t = t.next; g = g.next;
	}
  // One chain has ended here; s and w receive whatever tails remain of this and t.
  s.next = g.next;
  w.next = t.next; 
  return true;
  }

/**
 * Verifies that the object can contain a number t.
 * The not used pieces of the objects are returned by s and w.
 * The common part is returned by r.
 * @param t the number to compare.
 * @param s a part of the larger number - not used in the comparison.
 * @param w a part of the other larger number - not used in the comparison.
 * @param r the result - the common part of both numbers; it must be cleared.
 * @return true, if the number t can be a member of the object.
 */

public boolean equals(Trace t, Trace s, Trace w, Trace r) {
  Trace g = this;
  Trace q = r;
  while (t.next != null) {
	if (g.next == null) break;
	if (g.next.sign != t.next.sign) {
	  s.next = g.next;
	  w.next = t.next;
	  // A mismatch still counts as true when at least one common digit was copied into r.
	  if (r.next != null) return true;
	  return false;
	  }
	// The common digits are appended after r as new objects, so r should start empty.
	q.next = new Trace(g.next.sign); q = q.next;
	t = t.next; g = g.next;
	}
  s.next = g.next;
  w.next = t.next;
  return true;
  }

/**
 * Returns a front part of the object.
 * The remaining part is not copied.
 * @param sign the part ending sign (not included).
 * @return the front part.
 */

Trace getFirstPart(int sign) {
  Trace r = new Trace()/*first*/;
  Trace q = r; Trace t;
  t = next;
  while (t != null) {
	// The first digit equal to sign ends the copy and is not included; the result is a fresh chain
	// with a -1 head.
	if (t.sign == sign) break;
	q.next = new Trace(t.sign); q = q.next;
	t = t.next;
	}
  return r;
  }

/**
 * Looks for the last sign.
 * @return the last sign.
 */

public Trace getLast() {
  Trace g = this;
  while (g.next != null) g = g.next;
  return g;
  }

/**
 * Increases the number by one.
 * The possible increase is asserted
 * by a sign that cannot be exceeded (the comparison index).
 * If the follower sign exceeds the limit signs,
 * they are replaced, and a new sign may appear.
 * This new sign is created above the front signs of the number
 * (or of its followers) and is initially set zero.
 * The function allows to use merged slots for building up OR operators.
 * No sign can be exceeded unintentionally.
 * @param limit the limit sign (the comparison index).
 * @return true, if no extra sign appeared.
 */

boolean increase(int limit) {
  Trace r = next; // following signs
  if (r != null)
	if (!r.increase(limit)) return false; // ignore the first sign of the follower
  // Followers are increased first; this digit changes only when the follower returned true after
  // wrapping to 0. Example: digits 2,3 with limit 3 become 3,0.
  if (sign > limit) {
	// A digit above the limit adds a digit 1 at the end of the chain instead of being changed.
	getLast().next = new Trace(1);
	return false;
	}
  if (sign == limit) {
	sign = 0;
	return true;
	}
  sign ++;
  return false;
  }

/**
 * Changes the object, so it can contain the additional number s.
 * The missing part can start with any sign included in the head of the object.
 * Examples: any 4 signs can be inserted with 2 elements only:
 * 00XX XX00.
 * @param s the missing part of the number.
 * @return the end of the upper part.
 */

public Trace insert(Trace s) {
  Trace r = this;
  Trace q = this.next;
  while (s.next != null) {
	s = s.next;
	r.next = new Trace(s.sign); r = r.next;
	}
  // The digits of s, without its head, are spliced in after this, and the old remainder is
  // reattached behind them.
  r.next = q;
  return r;
  }

/**
 * Changes the object - some signs are substituted by those of s.
 * There may happen that some signs from the object cannot be reached
 * (do not exist in the new object)
 * and that some other signs will be created in the object.
 * Examples: the signs 12 may be any of the following:
 * 00XX 0XXX XXXX.
 * @param s the number to be substituted.
 * @return the end of the substitution part.
 */

public Trace substitute(Trace s) {
  Trace r = this;
  while (r.next != null) {
	// A shorter s truncates this chain where s ends.
	if (s.next == null) {
	  r.next = null;
	  return r;
	  }
	r = r.next; s = s.next;
	r.sign = s.sign;
	}
  return r.insert(s);
  }

/**
 * Creates and returns the number represented by the object.
 * Signs exceeding the max are cut away.
 * The result will be positive.
 * 6, 8, 9, 12, 15, 18, 24 are satisfactory as max;
 * 8, 16, 32 are valid as shift.
 * It is assumed that the normal method has been used for creating the object.
 * The insurance is not verified.
 * @param max the max sign, above which all the following signs are ignored.
 * @param shift the shift of the signs within the number.
 * @return the created number.
 */

int toInteger(int max, int shift) {
  Trace g = this;
  int tt = 0;
  // Reading stops at the first digit above max. Example: 0x12,0x34 with shift 8 gives 0x1234; more
  // digits than fit in 32 bits push the high ones out.
  while (g.next != null && g.next.sign <= max) {
	g = g.next;
	tt = (tt << shift) | g.sign;
	};
  return tt;
  }

/**
 * Creates and returns the long number represented by the object.
 * Signs exceeding the max are cut away.
 * It is assumed that the normal method has been used for creating the object.
 * The insurance is not verified.
 * @param max the max sign, above which all the following signs are ignored.
 * @param shift the shift of the signs within the number.
 * @return the created number.
 */

long toLong(int max, int shift) {
  Trace g = this;
  long tt = 0;
  while (g.next != null && g.next.sign <= max) {
	g = g.next;
	tt = (tt << shift) | g.sign;
	};
  return tt;
  }
  
}
