package symantec.itools.awt;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * <code>MatrixEnumeration</code> implements an enumeration of a
 * Matrix object.
 * @see symantec.itools.awt.Matrix
 */
public final class MatrixEnumeration implements Enumeration {
	/**
	 * Creates a new MatrixEnumeration for the Matrix: <code>m</code>.
	 * @param m Matrix to enumerate.
	 */           
	public MatrixEnumeration(Matrix m){ 
		// started false means the starting node's own object has not been returned yet.
		this.m = m;                     
		started = false;
	}                                                             
	protected transient ResourceBundle errors = ResourceBundle.getBundle("symantec.itools.resources.ErrorsBundle");
	private Matrix m;
	private boolean started;
	/**
	 * Test if another element exists in the Matrix.
	 * @return true if more elements in the Matrix exist.
	 */
	public boolean hasMoreElements() {                       
		if (m == null)          
			return false;
		// Before the first nextElement, the start node's object counts only if it is non-null.
		if (!started && m.o != null)
			return true;
		if (m.nextElt != null)
			return true;
		return hasMoreRows();
	}
	/**
	 * Test if there are any more rows in this Matrix.
	 * @return true if there are more rows below.
	 */
	public boolean hasMoreRows() {  
		Matrix n;                            
		if (m.nextRow == null)
			return false;
		n = m.nextRow;
		// A head with no object and no elements is an empty row and is skipped.
		while (n != null && n.o == null && n.nextElt == null)
			n = n.nextRow;
		if (n == null)
			return false;
		return true;
	}
	/**
	 * Return the next object in the enumerator.
	 * @return the object
	 */
	public Object nextElement() {                    
		// The first call returns the starting object if there is one; otherwise it falls through
		// and advances, so a null start object is never returned.
		if (!started) {
			started = true;
			if (m != null && m.o != null)
				return m.o;
		}      
		if (m == null)
			return null;				// No more elements left
		else if(m.nextElt != null)		// still more elements in this row
			m = m.nextElt;
		else {							// try to advance to next row
			// When nothing is left, m becomes null: later calls return null, and currRow, currCol
			// and advanceTo throw NullPointerException.
			m = findNextRow();
			if (m == null)
				return null;
		}
		return m.o;
	}
	/**
	 * Return the current row number in the Matrix.
	 * @return current Matrix row
	 */               
	public int currRow() {
		return m.row;
	}
	/**
	 * Return the current column number in the Matrix.
	 * @return current Matrix column
	 */                  
	public int currCol() {
		return m.col;
	}
	/**
	 * Return the first object in the next nonempty row,
	 * or null if such a row does not exist.
	 * It is acceptable for the object to be of type
	 * null.  If you do not like this, check to make
	 * sure the data member returned has a null pointer.
	 */
	public Object nextRow() {                    
		m = findNextRow();
		if (m == null)
			return null;
		return m.o;
	}
	/**
	 * Advance an enumeration to the first nonempty Matrix row at or
	 * after row <code>r</code>.
	 * If no such row exists, an exception is thrown.
	 * @param r		The row we want to enumerate, if it exists
	 * @return the first object of the row advanced to.
	 * @exception IllegalArgumentException Row must be greater than the current row.
	 * @exception IllegalArgumentException Row is beyond current end of Matrix.
	 */
	public Object advanceTo(int r) throws IllegalArgumentException {                    
		Object[] args = null;
		started = true;
		// The position must move forward; r equal to the current row is rejected too.
		if (r <= m.row) {
			args = new Object[2];
			args[0] = new Integer(r);
			args[1] = new Integer(m.row);
			throw new IllegalArgumentException(MessageFormat.format(errors.getString("MustBeGreaterThanCurrentRow"), args));
		}      
		Matrix n = m;
		// Empty rows are skipped, so the row reached may lie past r: rows 0, 2, 5 with r = 3 stop
		// at row 5.
		while (m.row < r) {
			m = findNextRow();
			if (m == null) {
				// On failure the position is restored, but started stays true.
				m = n;
				args = new Object[1];
				args[0] = new Integer(r);
				throw new IllegalArgumentException(MessageFormat.format(errors.getString("RowTooLarge"), args));
			}
		}
		return m.o;
	}
	/**
	 * Local function to help in three functions that use nextRow.
	 * If we're already at the end of the Matrix, findNextRow will
	 * simply return null.
	 */
	private Matrix findNextRow() {                    
		Matrix n;
		started = true;
		if (m == null || m.nextRow == null)     
			return null;
		n = m.nextRow;
		while (n != null && n.o == null && n.nextElt == null)
			n = n.nextRow;
		if (n == null)
			return null;
		// A head with a null object is passed over in favour of its first element.
		n = (n.o != null) ?  n : n.nextElt;
		return n;
	}
}
