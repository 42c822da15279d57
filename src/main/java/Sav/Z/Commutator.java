package Sav.Z;

/**
 * The Commutator is used to stop the activity
 * on a higher &ndash; usually top &ndash; level of the execution order.
 * Usually there is just one commutator observed by every layer.
 */
public class Commutator {
	/**
	 * Defaults to false, so a new commutator is on until setOff(true) is called.
	 */
	boolean off;

/**
 * Verifies if the commutator is off.
 * The probing function is used to stop certain activity.
 * @return true, if the commutator is off.
 */

public boolean isOff() { return off; }

/**
 * Turns on or off the commutator.
 * To be called with false before starting some activity at this level.
 * To be called with true from the activity that wants to stop the process.
 * To be called with false from the stopped activity to signal this.
 * @param b true to turn off, false to turn on the commutator.
 */

public void setOff(boolean b) {
  off = b;
  }

}
