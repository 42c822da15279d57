package Sav.Processor;

/**
 * The internal class for storing of single boolean value.
 */
public class Boolean1 {
	/**
	 * Public and mutable, so a callee can return a flag through it.
	 */
	public boolean value;
	
	public Boolean1(boolean b) {value = b;}
}
