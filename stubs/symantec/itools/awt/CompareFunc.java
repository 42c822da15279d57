// Stand-in for the Symantec Visual Cafe library (not served by any registry):
// the compare function that Matrix.sort and findLeast call.
package symantec.itools.awt;

public interface CompareFunc {
	boolean lessThan(Object o1, Object o2);
}
