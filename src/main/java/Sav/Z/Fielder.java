/*
 * Splits a line into trimmed fields separated by a delimiter, ';' by default. pos is kept as the
 * scan position between calls.
 */
package Sav.Z;

import java.util.Iterator;
import java.util.NoSuchElementException;

//******************************************************************
// Fielder is a simplified parser that sequentially reads the elements
// of the input record as strings.
public class Fielder implements Iterator {
	String line; // input
	int length	; // input length
	int pos	;
	char delimiter	; // by default ';'
	public Fielder(String line) {
		this(line, 0, ';');
		}
	public Fielder(String line, char c) {
		this(line, 0, c);
		}
	public Fielder(String line, int pos) {
		this(line, pos, ';');
		}
	public Fielder(String line, int pos, char delimiter) {
		this.line  = line;
		this.pos   = pos;
		this.delimiter = delimiter;
		length = line.length();
		}
	public boolean hasNext() { 
	  int i= Statement.passSpace(line, pos, length);
	  if (i != pos) pos = i;
	  return pos < length;
	  }
	public void init() {
		pos = 0;
		}
	public Object next() {
		int st = pos;
		int p = nextPos();
		String s ;
		// The delimiter that ends the field is dropped, and quotes stay in the text. For "a;;b"
		// the second call returns an empty string.
		if (p > st && line.charAt(p-1) == delimiter)
			s = line.substring(st, p-1);
		else	
			s = line.substring(st, p);
		return s.trim();
		}
	public String nextField() {
		return (String) next();
		}
	public int nextPos() {
		// Throws NoSuchElementException once the scan is done, so call hasNext first. A quote
		// character is handed to Statement.passQuote rather than stepped over, so delimiters it
		// passes do not end the field.
		if (pos >= length) throw new NoSuchElementException();
		pos = Statement.passSpace(line, pos, length);
		while (pos < length) {
			char c = line.charAt(pos);
			if (c == delimiter) return ++pos;
			if (c=='"'||c=='\'')
				pos = Statement.passQuote(line, pos, c);
			else pos++;
			pos = Statement.passSpace(line, pos, length);
			}
		return pos;
		}
	public void remove() {}
}
