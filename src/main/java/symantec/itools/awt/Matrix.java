package symantec.itools.awt;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * <code>Matrix</code> emulates a two-dimensional array of objects.
 * Each Matrix is actually a Matrix element.  
 * There can be more than one element in a single row,
 * and each element can be of any type.
 */
public final class Matrix implements Serializable {
	protected transient ResourceBundle errors;
	/**
	 * Rows form a list through nextRow in ascending row order, and each row is a list through
	 * nextElt in ascending col order, headed by a column-0 element. Every element of a row holds
	 * the same nextRow and rowHead, so relinking must go through setNextRow and setRowHead. The
	 * matrix object itself is the head of the first row and is never replaced, which is why
	 * changes to row 0 copy contents instead of relinking.
	 */
	Matrix			rowHead;
	Matrix			nextRow;
	Matrix			nextElt;
	int				row;
	int				col;
	Object			o;
	/**
	 * Construct an empty Matrix object.
	 */
	public Matrix() {
		// The handle starts as row 0, column 0 and is its own row head; it holds no object until
		// one is added at (0,0).
		rowHead = this;
		errors = ResourceBundle.getBundle("symantec.itools.resources.ErrorsBundle");
	}
	/**
	 * Construct a Matrix element that specifies row, col, and object
	 * for the new Matrix element.
	 * @param r	row of the new element
	 * @param c	col of the new element
	 * @param obj	the new Element
	 */
	private Matrix(int r, int c, Object obj) {
		this(r, c, obj, null);
	}
	/**
	 * Construct a Matrix element that specifies row, col, object,
	 * rowHead, nextRow, and nextElt for the new Matrix element.  
	 * @param r		row of the new element
	 * @param c		col of the new element
	 * @param obj	the new Element
	 * @param rh	the head element of this element's row, or null to create one
	 * @param nr	the element that points to the element immediately below this one
	 * @param ne	the element immediately following this one in the current row
	 */
	private Matrix(int r, int c, Object obj, Matrix rh, Matrix nr, Matrix ne) {
		errors = ResourceBundle.getBundle("symantec.itools.resources.ErrorsBundle");
		// A row must begin with a column-0 head, so an element with another column gets a head
		// with a null object placed in front of it; that head takes nr and the new element hangs
		// off its nextElt.
		if (rh == null)
			if (c != 0)										// this is not the header entry
				rowHead = new Matrix(r, 0, null, null, nr, this);	// construct a dummy header entry
			else											// this is the header entry
				rowHead = this;								// so return the header entry
		else
			rowHead = rh;
		row = r;
		col = c;
		o = obj;                        
		nextRow  = nr;
		nextElt = ne;  
	}
	/**
	 * Construct a Matrix element that specifies row, col, object,
	 * nextRow, and nextElt for the new Matrix element.  If the column
	 * is not 0, a dummy row head is created for the element.
	 * @param r		row of the new element
	 * @param c		col of the new element
	 * @param obj	the new Element
	 * @param nr	the element that points to the element immediately below this one
	 * @param ne	the element immediately following this one in the current row
	 */
	private Matrix(int r, int c, Object obj, Matrix nr, Matrix ne) {
		this(r, c, obj, null, nr, ne);
	}
	/**
	 * Construct a Matrix element that specifies row, col, object,
	 * and nextRow for the new Matrix element.  If the column
	 * is not 0, a dummy row head is created for the element.
	 * This Matrix element has no Elements following it
	 * in this row.
	 * @param r		row of the new element
	 * @param c		col of the new element
	 * @param obj	the new Element
	 * @param nr	the element that points to the element immediately below this one
	 */
	private Matrix(int r, int c, Object obj, Matrix nr) {
		this(r, c, obj, null, nr, null);
	}
	/**
	 * Reload the error messages, which are not serialized.
	 */
	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
		in.defaultReadObject();
		errors = ResourceBundle.getBundle("symantec.itools.resources.ErrorsBundle");
	}
	/**
	 * Add a Matrix element to the previously specified row and column.
	 * @param r	row where the element is to go
	 * @param c	column where the element is to go
	 * @param o	the element to be added
	 * @exception IllegalArgumentException	element already is in matrix
	 */
	public synchronized void addElement(int r, int c, Object o) throws IllegalArgumentException {
		// nearest yields the head of the closest row above r when row r is absent, otherwise the
		// rightmost element of row r with col <= c.
		Matrix m = nearest(r, c);
        
		// The new row goes after m's row and takes m's old nextRow, so rows stay ascending;
		// setNextRow repoints every element of m's row, not just m.
		if (m.row != r)				// row doesn't exist, so create new row header
			m.setNextRow(new Matrix(r, c, o, m.nextRow).rowHead);
		else if (c == m.col) {	// element already there
			// A slot with a null object, such as a placeholder head, counts as free and is filled
			// in place.
			if (m.o != null) {
				throw new IllegalArgumentException(errors.getString("ElementAlreadyInMatrix"));
			} else {
				m.o = o;
			}
		} else   {					// insert an element after m in the current row
			// Here m.col < c, so linking after m keeps columns ascending; the new element inherits
			// m's rowHead and nextRow.
			m.nextElt = new Matrix(r, c, o, m.rowHead, m.nextRow, m.nextElt);
		}                                                      
	}
	/**
	 * Update or add an element at row r and column c.
	 * @param r row
	 * @param c column
	 * @param obj Object to use as new element.
	 */
	public synchronized void updateElement(int r,int c,Object obj) {
		Matrix m = nearest(r,c);	
        try {
		// An exact match is overwritten even when it already holds an object; any
		// IllegalArgumentException is printed, not passed to the caller.
		if (m == null) 
			addElement(r,c,obj);
		else
			if ((m.row == r) && (m.col == c)) 
				m.o = obj;
			else
				m.addElement(r,c,obj);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
	}
	/**
	 * Remove all elements from this Matrix.
	 */
	public synchronized void removeAllElements() {
		// Only the handle survives; its row and col are left as they are.
		nextRow = null;
		nextElt = null;
		o = null;       
	}
	/**
	 * Get the element at the specified row and column.
	 * @exception java.lang.ArrayIndexOutOfBoundsException
	 */
	public synchronized Object elementAt(int r, int c) throws ArrayIndexOutOfBoundsException {
		Matrix m = nearest(r, c);
		// A slot whose object is null, such as an empty row head, is reported as missing.
		if (m == null || m.row != r || m.col != c || m.o == null) {
			Object[] args = {new Integer(r), new Integer(c)};
			throw new ArrayIndexOutOfBoundsException(MessageFormat.format(errors.getString("ElementNotInMatrix"), args));
		} else {
			return m.o;
		}
	}
	/**
	 * Remove the element at the specified row and column.
	 * @exception java.lang.ArrayIndexOutOfBoundsException
	 */
	public synchronized void removeElementAt(int r,int c) throws ArrayIndexOutOfBoundsException {
		Matrix	m = nearest(r, c);

		if (m != null && m.row == r && m.col == c) {
			// The column-0 head cannot be unlinked: the row above points its nextRow at it and the
			// other elements name it as rowHead. Clearing it leaves an empty row that still holds
			// its row number.
			if (c == 0) {  // must be header, so just clear the object
				m.o = null;
			} else {
				Matrix	prev;
				// Unlinking needs the predecessor, so the row is walked again from its head; the
				// element is known to exist, so the walk ends at it. A slot whose object is
				// already null is still removed without error.
				m = prev = m.rowHead;
				while (m.col != c) {
					prev = m;
					m = m.nextElt;
				}
				prev.nextElt = m.nextElt;
			}
		} else {
			Object[] args = {new Integer(r), new Integer(c)};
			throw new ArrayIndexOutOfBoundsException(MessageFormat.format(errors.getString("ElementNotInMatrix"), args));
		}
	}
	/**
	 * Method to remove all elements from row <code>r</code>.  When a row is removed
	 * the elements below that row are moved up to fill the gap left behind.
	 * @param r		Matrix row to remove
	 */
	public synchronized void removeRow(int r) {
		// The handle cannot be unlinked, so row 0 is removed by copying the next row's head into
		// it and adopting that row's elements; that row then keeps its number minus one, e.g. rows
		// 0 and 3 become a single row 2. With no next row, row 0 is only cleared.
		if (r == 0) {
			this.o = null;
			this.nextElt = null;
			if (this.nextRow != null) {
				Matrix tmp = this.nextRow;
				this.nextRow = tmp.nextRow;
				this.nextElt = tmp.nextElt;
				this.row = tmp.row;
				this.col = tmp.col;
				this.o = tmp.o;
				// The adopted elements still name the old head as rowHead.
				for (Matrix m = nextElt; m != null; m = m.nextElt) {
					m.rowHead = this;
				}
				for (Matrix m = this; m != null; m = m.nextRow) {
					m.updateRowNum(m.row - 1);
				}
				return;
			}
		} else {			// Advance until we get to row before row to remove
			// cur visits row heads only, since nextRow always points at a head.
			Matrix	cur = this.nextRow;
			Matrix	prev = this;
			while (cur != null && cur.row < r) {
				prev = cur;
				cur = cur.nextRow;
			}
			if (cur == null)	// Row not found
				return;
			// If row r is absent, nothing is unlinked but the rows below still move up: rows 0, 2,
			// 5 with r = 3 give 0, 2, 4.
			if (cur.row == r) {
				prev.setNextRow(cur.nextRow);		// Skip row to delete
				cur.o = null;
				cur.nextElt = null;
				cur = cur.nextRow;				// advance to the first row below the removed one
			}
			// Now walk to find all rows that need to be updated
			for (; cur != null; cur = cur.nextRow) {
				cur.updateRowNum(cur.row - 1);
			}
		}
	}
	/**
	 * Insert row <code>r</code> into this Matrix.  All elements with row >= <code>r</code>
	 * are moved down so that row <code>r</code> is empty.  If row == 0, a header row
	 * and zero row will be inserted.
	 * @param r	Row to insert.
	 */
	public synchronized void insertRow(int r) {
		Matrix m;
		// The handle must stay the first row, so its contents move into a new head m linked right
		// below it, and the handle becomes an empty row 0. m still has row 0, so m = this lets the
		// shift below renumber it to 1 along with the rows after it.
		if (r == 0) {
			m = new Matrix();
			m.rowHead = m;
			m.nextRow = nextRow;
			m.nextElt = nextElt;
			m.o = o;
			// The moved elements still name the handle as rowHead.
			m.setRowHead();
			this.nextRow = m;
			this.nextElt = null;
			this.o = null;
			m = this;
		} else   {
			// Returns the head of row r-1, or of the closest row above it, whose next row is
			// numbered r or more.
			m = nearest(r - 1, 0);		// row where we finally store new row
			Matrix	m2 = new Matrix(r, 0, null, m.nextRow);
			m.setNextRow(m2);
			m = m2;
		}
		// Shifting stops at the first gap, because later numbers can no longer collide. Rows 0, 1,
		// 2, 4 with r = 1 become 0, 1 (new), 2, 3, 4.
		if (m.nextRow != null && m.nextRow.row == r) {		// following rows only need shifting if the next row collides with row r
			m = m.nextRow;				// first element in row to update
			while (m != null) {
				r++;
				m.updateRowNum(r);
				m = m.nextRow;
				//  rows below this point don't need to change if the gap is not 1
				if (m != null && m.row != r) {
				    break;
				}          
			}
		}
	}
	/**
	 * Sort the matrix rows according to values in column <code>c</code>.
	 * Rows are sorted according to their elements in column <code>c</code>.
	 * All rows are sorted in place relative to one another.
	 * This method uses a straightforward N^2 sort, so there is room for improvement.
	 * @param m		compare function to use
	 * @param c		column to sort according to
	 */
	public synchronized void sort(CompareFunc m, int c) {
		// Selection sort: mat is the head of the row above the position being filled, and
		// findLeast returns the head above the least remaining row. The handle has no row above
		// it, so the first pass fills row 0 by swapping contents, then restarts from the handle
		// with first false.
		boolean first = true;
		Matrix mat = this, least = null;
		while (mat != null) {
			least = findLeast(m, mat, c, first);
			if (least != null) {
				if (mat.row == 0 && first) {
					first = false;                              
					// The callback receives both row heads before they are exchanged.
					if (m instanceof CompareFuncCB) {
						((CompareFuncCB)m).callBackSwap(mat, least.nextRow);
					}                                              
					swapRows(least);
					mat = this;
					continue;
				} else  {
					if (m instanceof CompareFuncCB) {
						((CompareFuncCB)m).callBackSwap(mat.nextRow, least.nextRow);
					}                                              
					swapRows(mat, least);
				}
			}
			// After the row-0 pass mat stays on the handle, so the next pass fills row 1.
			if (first) {
				first = false;
			} else {
				mat = mat.nextRow;
			}
		}
	}
	/**
	 * Print the contents of row <code>r</code> to System.out.
	 * @param r	Row to print
	 */
	public synchronized void printRow(int r) {
		Matrix	mat = nearest(r, 0);
		if (mat.row != r) {
			mat = mat.nextRow;
			if (mat == null || mat.row != r) {
				Object[] args = {new Integer(r)};
				System.out.println(MessageFormat.format(errors.getString("RowNotInMatrix"), args));
				return;
			}
		}
		System.out.println("-------- Printing row " + r + " ----------");
		while (mat != null) {
			System.out.println("Row=" + mat.row + "  Col=" + mat.col + "  value=" + mat.o);
			mat = mat.nextElt;
		}
	}
	/**
	 * Return the number of rows currently in this Matrix.
	 */
	public synchronized int rows() {
		// Only the last row is checked for being an empty head; gaps and empty rows before it
		// still count. Data in rows 0 and 4 only gives 5.
		Matrix	m = this;
		while (m.nextRow != null) {
			m = m.nextRow;
		}
		if (m.nextElt == null && m.o == null)	// We're at a place holder
			return m.row;
		else
			return m.row + 1;
	}
	/**
	 * Set the row number of this element and of all elements
	 * following it in its row.
	 * @param r new row number
	 */
	private synchronized void updateRowNum(int r) {
		// Call on a row head so the whole row is renumbered; every element keeps its own copy of
		// row.
		Matrix m = this;
		while (m != null) {
			m.row = r;
			m = m.nextElt;
		}
	}
	/**
	 * Return an enumeration of the elements in this Matrix.
	 */
	public synchronized MatrixEnumeration elements() {
		return new MatrixEnumeration(this);
	}
	/**
	 * Return a string describing this Matrix element.
	 * @return a string describing this Matrix Element.
	 */
	public synchronized String toString() {
		return "Matrix: row="+row+" col="+col+" o="+o;
	}
	/**
	 * Find the Matrix element nearest to row <code>r</code> and column <code>c</code>.
	 * If row <code>r</code> does not exist, the head of the closest row
	 * above it is returned.  Otherwise the element of row <code>r</code>
	 * with the largest column not greater than <code>c</code> is returned.
	 * @param r row to look for
	 * @param c column to look for
	 * @return	Matrix element at (substantially close to) specified row and column
	 */
	private synchronized Matrix nearest(int r, int c) {
		Matrix m=this;
		// Relies on ascending rows. When r is below the first row number, the first row is
		// searched.
		while (r > m.row) {
			if ((m.nextRow == null) || (m.nextRow.row > r)) {
				return m;			// row r doesn't exist
			}
			m = m.nextRow;
		}
		while ((m.nextElt != null) && (c >= m.nextElt.col)) {
			m = m.nextElt;
		}
		return m;
	}
	/**
	 * Redirect the rowHead pointers of all elements
	 * in @link{nextElt} to the one place where it
	 * really belongs.
	 */
	private synchronized void setRowHead() {
		// Each element keeps its own rowHead, so after contents move to another head every element
		// must be repointed.
		Matrix	m = this.nextElt,
				h = this;
		while (m != null) {
			m.rowHead = h;
			m = m.nextElt;
		}
	}
	/**
	 * Update all elements of the current row to point to the
	 * new <code>nextRow</code> nr.
	 * @param nr	New nextRow element to use.
	 */
	private synchronized void setNextRow(Matrix nr) {
		// Every element of a row caches nextRow; call this on the head so no element keeps the old
		// value.
		Matrix m = this;
		while (m != null) {
			m.nextRow = nr;
			m = m.nextElt;
		}
	}
	/**
	 * Interchange the rows following the rows of m1 and m2.
	 * This is done by switching the row pointers and row numbers
	 * of the two rows.  This method
	 * is private and mainly used by @link{sort}.
	 * @param m1	Pointer to the row above the first row to swap
	 * @param m2	Pointer to the row above the second row to swap
	 */
	private synchronized void swapRows(Matrix m1, Matrix m2) {
		// Both successors are saved first because setNextRow overwrites them.
		Matrix	tmp1 = m1.nextRow;	// one row head to switch
		Matrix	tmp1NextRow = tmp1.nextRow;
		Matrix	tmp2 = m2.nextRow;	// other row head to switch
		Matrix	tmp2NextRow = tmp2.nextRow; 
		m1.setNextRow(tmp2);
		m2.setNextRow(tmp1);
		// The following case arises when we call swapRows with elements from two rows
		// that were adjacent, and the second is immediately below the first.
		if (m2 == tmp1) {		// link forward again after free switch
			// With m1 -> tmp1 -> tmp2 -> X and m2 == tmp1, the call above left tmp1 pointing at
			// itself; this and the last link give m1 -> tmp2 -> tmp1 -> X.
			tmp2.setNextRow(tmp1);
		} else {				// link forward again after free switch
			tmp2.setNextRow(tmp1NextRow);
		}
		tmp1.setNextRow(tmp2NextRow);
		// Row numbers are exchanged too, so numbers still ascend along nextRow.
		int i = tmp1.row;                                // just switch the row numbers
		tmp1.updateRowNum(tmp2.row);
		tmp2.updateRowNum(i);
	}
	/**
	 * Moves the elements of row 0 into the row immediately
	 * after the specified row head, and the elements of that row
	 * into row 0.  This is done only
	 * because findLeast couldn't be easily generalized to
	 * add header.
	 * @param m2		pointer to row head of row above the row whose data
	 *	should be swapped with row 0.
	 */
	private synchronized void swapRows(Matrix m2) {
		// The handle cannot move, so a new head tmp1 takes the handle's object and elements and
		// replaces tmp2 in the row list, while the handle takes tmp2's object and elements; tmp2
		// itself is dropped. Row -1 is temporary and overwritten by updateRowNum.
		Matrix	tmp2 = m2.nextRow;
		// tmp2 is a head, so its col is 0 and tmp1 becomes its own row head.
		Matrix	tmp1 = new Matrix(-1, tmp2.col, o, null, nextElt);
		m2.rowHead.setNextRow(tmp1);
		tmp1.setNextRow(tmp2.nextRow);
		tmp1.updateRowNum(tmp2.row);
		tmp1.setRowHead();
		this.nextElt = tmp2.nextElt;
		this.o = tmp2.o;
		// The adopted elements still carry tmp2's nextRow; this repoints them to the handle's.
		this.setNextRow(this.nextRow);		// update all elements of this row to point to correct nextRow
		this.updateRowNum(0);
		this.setRowHead();
	}
	/**
	 * Find the Matrix row with the smallest value in some column.  Start looking
	 * from Matrix object <code>m</code> if <code>first</code> is true, 
	 * otherwise start at <code>m</code>.nextRow.  Return a pointer to the rowHead
	 * of the row above the row with the smallest column specified by <code>c</code>.
	 * If there are empty spaces in the specified column, we do not switch
	 * rows unless the current row has no <code>c</code> column element
	 * and there is one below.
	 * @param f		function to use to determine when a swap is necessary
	 * @param m		Matrix row to search from
	 * @param c		Column to search for least element in
	 * @param first	true to start looking at <code>m</code> itself
	 * @return Matrix row head above the row with the least specified data value, or null.
	 */                                            
	private synchronized Matrix findLeast(CompareFunc f, Matrix m, int c, boolean first) {
		if (!first)
			m = m.nextRow;
		if (m == null || m.nextRow == null)		// There is no next row to swap with
			return null;
		// prevToN tracks the head above each candidate, because swapRows needs the predecessor of
		// the rows it exchanges.
		Matrix	n = m.nextRow.rowHead,
				prevToN = m.rowHead,
				prevToLeast = null;
		// If the target row has no element at column c, the first later row that has one is taken
		// as least without a comparison.
		m = m.nearest(m.row, c);	// nearest element to (row, c)
		while (n != null) {
			n = n.nearest(n.row, c);		// row, column c
			// Rows with no element at column c are never chosen.
			if (n.col != c) {           // n corresponds to empty space at specified col
				prevToN = n.rowHead;
				n = n.nextRow;
				continue;
			}
			if (m.col != c) {
				m = n;        // if current m doesn't correspond to a col element, use n
				prevToLeast = prevToN;
				continue;
			}
			// lessThan is strict, so equal values cause no swap. An element at c holding null
			// still passes null to lessThan.
			if (f.lessThan(n.o, m.o)) {	// invariant:  m contains least c element at this point
				m = n;
				prevToLeast = prevToN;
			}
			prevToN = n.rowHead;
			n = n.nextRow;
		}
		// null means the target row is already least or no later row has column c, so sort leaves
		// it in place.
		return prevToLeast;
	}
}
