/*
 * Splits one line of text on semicolons into trimmed fields, held in value, and count holds the
 * number of fields.
 */
package Sav.Interpreter;

public class Row //--------------------------------------------------Row
{
	int    count;
	String[] value;
	char   delimiter = ';';

	public Row(String row) //--------------------------------------------Row
	{
		// An empty or null row leaves count at 0 and value null.
		if(getCount(row, delimiter) == 0) return;
		value = new String[count];
		// For "a; b;" count is 3 and the fields are "a", "b" and ""; once no delimiter is left,
		// the last field takes the rest of the row.
		for(int i = 0, p = 0;i < count;i++) {
			int c = row.indexOf(delimiter, p);
			if(c < 0) { 
				value[i] = row.substring(p).trim();
			} else {
				value[i] = row.substring(p, c).trim();
			}
			p = c+1;
		}
	}
	int getCount(String s, char delim)
	{
		if(s == null || s.length() == 0) return 0;
		// count is a field that starts at 0, so the result is one more than the number of
		// delimiters, and calling this again would add to the earlier total.
		for(int i = 0;(i = s.indexOf(delim, i)) >= 0;i++) ++count;
		return ++count;
	}
}
