// Stand-in for the Symantec Visual Cafe library (not served by any registry):
// a compare function that Matrix.sort tells of each swap of rows.
package symantec.itools.awt;

public interface CompareFuncCB extends CompareFunc {
	void callBackSwap(Matrix m1, Matrix m2);
}
