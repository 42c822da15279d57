/*
 * Abstract holder for one status message that can be set, read and cleared.
 */
package Sav.Z;

public abstract class Status {
	public abstract void clear();
	public abstract String get();
	public abstract void set(String message);
}
