/*
 * Implements the output commands print, printLine, printName, printClass, printRelation and
 * printTable, plus readTable, each reachable by a full name or a short alias. A constructor
 * resolves the name to an index, construe() prepares the argument expressions, and execute() runs
 * the matching printer, except readTable, which hands off to a Table built during construe. The
 * printers walk Associations by narrowing them with con(...) and restoring them with a matching
 * uncon(), so these calls must stay balanced. Output goes through the PrintWriter chosen in
 * setPrintWriter: a file named by a leading specification, or the statement's shared writer and
 * string buffer. The printing loops stop early once the buffered output passes the size limit, and
 * they report progress by writing a running line count to the status line.
 */
package Sav.Z;

import Sav.Processor.Association;
import Sav.Processor.Concept;
import Sav.Processor.Long1;
import Sav.Processor.PList;
import Sav.Processor.PN;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;

public class
Procedure
	implements Interface
{
	/**
	 * Command indices; their order matters because construe and execute1 compare them with < and
	 * >, e.g. index >= I_readTable routes to the Table and index > I_printLine forces string
	 * arguments through construe.
	 */
	static final int I_print = 1;
	static final int I_printLine = 2;
	static final int I_printName = 3;
	static final int I_printClass = 4;
	static final int I_printRelation = 5;
	static final int I_printTable = 6;
	static final int I_readTable = 7;

	/**
	 * Maps each command name and its alias to its index; filled once by the static block below and
	 * only read afterwards.
	 */
	static final Hashtable $funIndexes = new Hashtable();
	static {
		$funIndexes.put("print", new Integer(I_print));
		$funIndexes.put("p", new Integer(I_print));

		$funIndexes.put("printLine", new Integer(I_printLine));
		$funIndexes.put("pl", new Integer(I_printLine));

		$funIndexes.put("printName", new Integer(I_printName));
		$funIndexes.put("pn", new Integer(I_printName));

		$funIndexes.put("printClass", new Integer(I_printClass));
		$funIndexes.put("pc", new Integer(I_printClass));

		$funIndexes.put("printRelation", new Integer(I_printRelation));
		$funIndexes.put("pr", new Integer(I_printRelation));

		$funIndexes.put("printTable", new Integer(I_printTable));
		$funIndexes.put("pt", new Integer(I_printTable));

		$funIndexes.put("readTable", new Integer(I_readTable));
		$funIndexes.put("rt", new Integer(I_readTable));
	}

	/**
	 * expr is the whole command; expr0 is the row expression of printTable and eAttr0 the key
	 * attribute expression of printTable or readTable.
	 */
	Expression expr, expr0, eAttr0;
	/**
	 * Argument expressions to print, in order; for printTable and readTable these are the
	 * attributes after the key.
	 */
	PList attrList;
	/**
	 * Root association fetched from dbc.getBase() at each execution and used by every printer.
	 */
	Association base;
	String name;
	int index;

	File file;
	/**
	 * Column separator for printTable; each one is followed by a space.
	 */
	char delimiter = ';';
	/**
	 * argNumber counts all arguments, including a leading specification; iLine is the output line
	 * counter, reset to 0 per execution.
	 */
	int argNumber, iLine;
	/**
	 * Set only by the (name, expression) constructor; makes printRelation1 test all three relation
	 * types whether or not the association has a concept.
	 */
	boolean unlimitedRel;
	/**
	 * sw is set only when output goes to the statement's buffer, and only then is outLimit
	 * enforced.
	 */
	PrintWriter pw;
	StringWriter sw;
	/**
	 * outLimit of 0 means no limit; outSum is output already counted against it before this
	 * command.
	 */
	int outLimit, outSum;

	Table table;
	/**
	 * Header concepts for printTable: cAttr0 is the key column, cAttr the type 58 columns printed
	 * with '/', cAttr1 the type 59 columns with no prefix, cAttr2 the remaining columns printed
	 * with '\'; colNum, colNum1 and colNum2 hold their counts.
	 */
	Concept cAttr0, cAttr[], cAttr1[], cAttr2[];
	int colNum, colNum1, colNum2;

	/**
	 * The name comes from the parsed call's concept and must be a key of $funIndexes, since the
	 * lookup result is unboxed without a check; arguments stay in expr.list until construe.
	 */
	Procedure (Expression expr)
		throws IOException
	{
		name = expr.cnc.toString();
		index = ((Integer) $funIndexes.get(name)).intValue();
		this.expr = expr;
		attrList = new PList();
	}

	/**
	 * Builds a command over one given expression, e.g. ("pr", e): a new Expression at e's
	 * statement and start position carries the name concept, and e goes straight into attrList.
	 */
	Procedure (String name, Expression expr0)
	{
		this.name = name;
		index = ((Integer) $funIndexes.get(name)).intValue();
		this.expr = new Expression(expr0.stm, expr0.begin, index);
		expr.cnc = new Concept(name);
		attrList = new PList();
		attrList.add(expr0);
		unlimitedRel = true;
	}

	void clearStatusDataLine ()
	{
		expr.stm.dbc.clearStatusLine();
	}

	/**
	 * Counts the arguments, consumes an optional leading specification, then sorts the rest into
	 * attrList, expr0 and eAttr0 according to the command.
	 */
	void construe ()
		throws IOException
	{
		Expression expr1;
		boolean first = true;
		int mode = 8;

		argNumber = 0;
		for (expr1 = (Expression) expr.list.getFirst(); expr1 != null; expr1 = (Expression) expr.list.getNext())
			argNumber++;

		expr1 = (Expression) expr.list.getFirst();
		// The specification is construed with flag 0x80 added for every printing command but not
		// for readTable; a FILE result with an empty name is turned into NONE, so output falls
		// back to the shared writer.
		if (expr1.index == SPECIFICATION) {
			if (index < I_readTable)
				expr1.construeSpecific(null, mode | 0x80);
			else
				expr1.construeSpecific(null, mode);
			if (expr1.index == FILE) {
				if (expr1.cnc.toString().equals(""))
					expr1.index = NONE;
				else
					file = expr1.file;
			}
			expr1 = (Expression) expr.list.getNext();
		}
		else if (expr1.index == NONE)
			expr1 = (Expression) expr.list.getNext();

		// The default branch covers the five plain printing commands; for print and printLine a
		// string literal is kept unconstrued so it can be printed verbatim later.
		switch (index) {
		default:
			for (; expr1 != null; expr1 = (Expression) expr.list.getNext()) {
				if (index > I_printLine || expr1.index != STRING)
					expr1.construe(null, mode);
				attrList.add(expr1);
			}
			break;
		case I_printTable:/*pt*/
			// A missing or failing row expression marks the whole command NONE and stops.
			if (expr1 == null) {
				expr.warnErr("Missing expression", expr.end - 1);
				expr.index = NONE;
				break;
			}
			if (expr1.index == NONE) {
				expr1.warnErr0("Missing expression");
				expr.index = NONE;
				break;
			}
			expr1.construe(null, mode);
			if (expr1.index == NONE) {
				expr.index = NONE;
				break;
			}
			expr0 = expr1;
			// The first attribute that construes becomes the key eAttr0 and later ones go to
			// attrList; failed attributes are removed, with a warning only when they have no
			// copula.
			for (expr1 = (Expression) expr.list.getNext(); expr1 != null; expr1 = (Expression) expr.list.getNext()) {
				expr1.construe(null, mode);
				if (expr1.index == NONE) {
					if (expr1.copula == null)
						expr1.warnErr0("Missing attribute name");
					expr.list.remove();
					continue;
				}
				if (first) {
					first = false;
					eAttr0 = expr1;
					// Attributes after the key are construed with mode 1 instead of 8.
					mode = 1;
				}
				else {
					attrList.add(expr1);
				}
			}
			break;
		case I_readTable:/*rt*/
			// This local counter shadows the index field; it numbers only arguments that lack a
			// concept, e.g. if the first number has a concept and the next two do not, they get 1
			// and 2.
			int index = 0;
			for (; expr1 != null; expr1 = (Expression) expr.list.getNext()) {
				expr1.construe(null, mode);
				if (expr1.index == NONE) {
					if (expr1.copula == null)
						expr1.warnErr0("Missing attribute number");
					expr.list.remove();
					continue;
				}
				// Every readTable argument must construe to a NUMBER; anything else is warned
				// about and removed from expr.list.
				if (expr1.index != NUMBER) {
					expr1.warnErr0("Unrecognized attribute number");
					expr.list.remove();
					continue;
				}
				if (expr1.cnc == null)
					expr1.cnc = new Concept(++index);
				if (first) {
					first = false;
					eAttr0 = expr1;
					mode = 1;
				}
				else {
					attrList.add(expr1);
				}
			}
			// The Table is created after all arguments are checked; analyse() is skipped when the
			// statement repeats, and close() runs either way.
			table = new Table(this);
			if (! expr.stm.repeat)
				table.analyse();
			table.close();
		}
	}

	/**
	 * A ZException passes through unchanged; any other exception is printed, the status line
	 * cleared, inner expressions freed, a Warning raised at the command start, and a ZException
	 * rethrown. Returns false whenever it returns normally.
	 */
	boolean execute ()
		throws ZException
	{
		try {
			execute1();
		}
		catch (ZException ze) {
			throw ze;
		}
		catch (Exception e) {
			e.printStackTrace();
			clearStatusDataLine();
			expr.freeInnerExpression();
			new Warning(e, expr.stm, expr.begin);
			throw new ZException(e.toString());
		}
		return false;
	}

	void execute1 ()
		throws ZException, IOException
	{
		// readTable delegates to the Table built in construe, so no writer or base is set up here.
		if (index >= I_readTable) {
			table.execute();
			return;
		}

		base = expr.stm.dbc.getBase();
		// The writer must be chosen before any printer runs; this also reloads outLimit and outSum
		// for this execution.
		setPrintWriter(file);
		iLine = 0;
		switch (index) {
		case I_print:
			printLine(false);
			break;
		case I_printLine:
			printLine(true);
			break;
		case I_printName:
			printName();
			break;
		case I_printClass:
			printClass();
			break;
		case I_printRelation:
			printRelation();
			break;
		case I_printTable:
			printTable();
		}
		// Only a file writer opened for this call is closed; the shared statement writer stays
		// open.
		if (file != null)
			pw.close();

		if (sw != null) {
			// Example: limit 1000 with 300 already counted fails once the buffer holds more than
			// 700 characters.
			if (outLimit != 0 && sw.getBuffer().length() > outLimit - outSum)
				expr.warnFail("Out size > " + outLimit + "b limit");
		}

		clearStatusDataLine();
		expr.freeInnerExpression();
	}

	/**
	 * With no arguments prints the class of base; otherwise prints the derived class of each
	 * argument that executes, separated by a comma and newline, and ends with ";". More than one
	 * argument sets repeated, so multi-concept classes get braces.
	 */
	void printClass ()
		throws IOException
	{
		boolean repeated;
		Long1 maxCnc = null;

		maxCnc = PN.initMemory();
		if (! attrList.isEmpty()) {
			repeated = ! attrList.hasOne();
			for (Expression expr1 = (Expression) attrList.getFirst(); expr1 != null; expr1 = (Expression) attrList.getNext()) {
				if (expr1.execute(null)) {
					expr1.deriveClass();
					printClass1(expr1.ass, 0, repeated);
				}
				// Drops the argument's result association before moving on.
				expr1.ass = null;
				if (sw != null) {
					if (outLimit != 0 && sw.getBuffer().length() > outLimit - outSum)
						break;
				}
				if (attrList.hasNext())
					pw.println(",");
				PN.controlMemory(maxCnc, base);
			}
		}
		else
			printClass1(base, 0, false);

		pw.println(";");
		pw.flush();
	}

	/**
	 * Prints the type 56 concepts of ass, each followed by ":" and its nested class when it has a
	 * type 57 connection, recursing through printClass1. Entries after the first start a new line
	 * at column indent. When repeated and getIfOne(56) returns null, the list is wrapped in "{ ...
	 * }" and indented two more.
	 */
	void printClass1 (Association ass, int indent, boolean repeated)
		throws IOException
	{
		boolean first = true;
		int indent1;
		Concept cnc0 = null, cnc1;
		Long1 maxCnc;

		if (repeated) {
			cnc0 = ass.getIfOne(56);
			if (cnc0 == null) {
				pw.print("{ ");
				indent += 2;
			}
		}

		maxCnc = PN.initMemory();
		for (cnc1 = ass.getFirst(56); cnc1 != null && ! expr.stm.dbc.isInterrupted(); cnc1 = ass.getNext(56)) {
			ass.con();
			// At the top level, entries for which both hasConcept() and hasConnect(57) are false
			// are skipped; the uncon() before continue keeps con/uncon balanced.
			if (ass == base && ! ass.hasConcept() && ! ass.hasConnect(57)) {
				ass.uncon();
				continue;
			}
			String cnc1s = cnc1.toString();
			// An empty name leaves first set, so no comma precedes the next entry.
			if (first) {
				if (cnc1s.length() != 0)
					first = false;
			}
			else {
				pw.print(",");
				printLineSpace(indent);
			}
			pw.print(cnc1s);
			// Column just past the name; the nested class starts one further, past ':', e.g.
			// indent 0 and name "abc" put the nested entries at column 4.
			indent1 = indent + cnc1s.length();
			if (ass.hasConnect(57)) {
				pw.print(":");
				// con(57) is undone by the uncon() right after the recursion; the uncon() below
				// pairs with ass.con() at the loop top.
				ass.con(57);
				printClass1(ass, indent1 + 1, true);
				ass.uncon();
			}
			ass.uncon();
			if (sw != null) {
				if (outLimit != 0 && sw.getBuffer().length() > outLimit - outSum)
					break;
			}
			PN.controlMemory(maxCnc, base);
		}
		if (repeated && cnc0 == null) {
			printLineSpace(indent - 2);
			pw.print("}");
		}
	}

	/**
	 * Prints the type 57 concepts of ass, separated by a newline with a status update when isLine,
	 * otherwise by ", ".
	 */
	void printLine (Association ass, boolean isLine)
		throws IOException
	{
		boolean first = true;
		Concept cnc2;
		Long1 maxCnc;
		String cnc2s;

		maxCnc = PN.initMemory();
		for (cnc2 = ass.getFirst(57); cnc2 != null; cnc2 = ass.getNext(57)) {
			if (first) {
				first = false;
			}
			else if (isLine) {
				setStatusDataLine(++iLine);
				pw.println();
			}
			else
				pw.print(", ");
			cnc2s = cnc2.toString();
			pw.print(cnc2s);
			if (sw != null) {
				if (outLimit != 0 && sw.getBuffer().length() > outLimit - outSum)
					break;
			}
			PN.controlMemory(maxCnc, ass);
		}
	}

	/**
	 * String literals are printed verbatim and other arguments through printLine(Association);
	 * printLine adds a newline after each argument. With no arguments printLine prints one empty
	 * line and print prints nothing.
	 */
	void printLine (boolean isLine)
		throws IOException
	{
		Expression expr1;
		String cnc1s;
		Long1 maxCnc;

		maxCnc = PN.initMemory();
		if (! attrList.isEmpty() || ! isLine) {
			for (expr1 = (Expression) attrList.getFirst(); expr1 != null; expr1 = (Expression) attrList.getNext()) {
				if (expr1.index == STRING) {
					// begin + 1 and end - 1 drop the enclosing quote characters, e.g. a literal
					// spanning five characters yields the middle three.
					cnc1s = expr1.text.substring(expr1.begin + 1, expr1.end - 1);
					pw.print(cnc1s);
				}
				else if (expr1.execute(null)) {
					expr1.deriveClass();
					printLine(expr1.ass, isLine);
				}
				expr1.ass = null;
				if (isLine)
					pw.println();
				if (sw != null) {
					if (outLimit != 0 && sw.getBuffer().length() > outLimit - outSum)
						break;
				}
				PN.controlMemory(maxCnc, base);
			}
		}
		else
			pw.println();
		pw.flush();
	}

	/**
	 * Starts a new output line indented by indent spaces and advances the status line count.
	 */
	void printLineSpace (int indent)
		throws IOException
	{
		setStatusDataLine(++iLine);
		pw.println();
		for (int i = 0; i < indent; i++)
			pw.print(' ');
	}

	/**
	 * Without arguments, lists the type 56 concept names of base, using iLine > 0 to put ",\n"
	 * before all but the first; with arguments, printName1 lists each result. Ends with ";".
	 */
	void printName ()
		throws IOException
	{
		Concept cnc1;
		String cnc1s;
		Long1 maxCnc = null;

		maxCnc = PN.initMemory();
		if (attrList.isEmpty()) {
			cnc1 = base.getFirst(56);
			while (cnc1 != null && ! expr.stm.dbc.isInterrupted()) {
				if (iLine > 0)
					pw.println(",");
				cnc1s = cnc1.toString();
				setStatusDataLine(++iLine);
				pw.print(cnc1s);
				if (sw != null) {
					if (outLimit != 0 && sw.getBuffer().length() > outLimit - outSum)
						break;
				}
				PN.controlMemory(maxCnc, base);
				cnc1 = base.getNext(56);
			}
		}
		else {
			for (Expression expr1 = (Expression) attrList.getFirst(); expr1 != null; expr1 = (Expression) attrList.getNext()) {
				if (expr1.execute(null))
					printName1(expr1.ass);
				expr1.ass = null;
				if (sw != null) {
					if (outLimit != 0 && sw.getBuffer().length() > outLimit - outSum)
						break;
				}
				PN.controlMemory(maxCnc, base);
			}
		}

		pw.println(";");
		pw.flush();
	}

	void printName1 (Association ass)
		throws IOException
	{
		int iLine0;
		Concept cnc1;
		String cnc1s;
		Long1 maxCnc;

		// iLine0 marks the count on entry so a comma precedes only names after this call's first,
		// e.g. entering at 4, the first name raises iLine to 5 with no comma.
		iLine0 = iLine;
		maxCnc = PN.initMemory();
		cnc1 = ass.getFirst(56);
		while (cnc1 != null && ! expr.stm.dbc.isInterrupted()) {
			if (iLine > iLine0)
				pw.println(",");
			cnc1s = cnc1.toString();
			setStatusDataLine(++iLine);
			pw.print(cnc1s);
			if (sw != null) {
				if (outLimit != 0 && sw.getBuffer().length() > outLimit - outSum)
					break;
			}
			PN.controlMemory(maxCnc, ass);
			cnc1 = ass.getNext(56);
		}
	}

	/**
	 * Prints a marker, "/" for 58, "\" for 62 and a space otherwise, then the class of base under
	 * that connection type, one column further right; the caller must already have moved base to
	 * the concept.
	 */
	void printRel (int indent, int type)
		throws IOException
	{
		PN.initMemory();
		if (type == 58)
        	pw.print("/");
        else if (type == 62)
        	pw.print("\\");
        else
			pw.print(" ");
        base.con(type);
        printClass1(base, indent + 1, false);
        base.uncon();
	}

	void printRelation ()
		throws IOException
	{
		Expression expr1;
		Long1 maxCnc = null;

		maxCnc = PN.initMemory();
		// A comma and newline follow only arguments that executed and have more arguments after
		// them.
		if (! attrList.isEmpty()) {
			expr1 = (Expression) attrList.getFirst();
			while (expr1 != null && ! expr.stm.dbc.isInterrupted()) {
				if (expr1.execute(null)) {
					expr1.deriveClass();
					printRelation1(expr1.ass, 0, false);
					expr1.ass = null;
					if (sw != null) {
						if (outLimit != 0 && sw.getBuffer().length() > outLimit - outSum)
							break;
					}
					PN.controlMemory(maxCnc, base);
					if (attrList.hasNext())
						pw.println(",");
				}
				expr1 = (Expression) attrList.getNext();
			}
		}
		else
			printRelation1(base, 0, false);

		pw.println(";");
		pw.flush();
	}

	/**
	 * For each type 56 concept prints its name, then in parentheses those of relation types 58, 59
	 * and 62 that are present, one per line, then ":" and the nested class through recursion. When
	 * ass is not base, base is moved along in step so relations are read from base, and every
	 * base.con is matched by a base.uncon.
	 */
	void printRelation1 (Association ass, int indent, boolean repeated)
		throws IOException
	{
		boolean first = true;
		boolean rel0, rel1, rel2;
		int indent1, indent2;
		Concept cnc0 = null, cnc1;
		String cnc1s;
		Long1 maxCnc;

		maxCnc = PN.initMemory();
		if (repeated) {
			cnc0 = ass.getIfOne(56);
			if (cnc0 == null) {
				pw.print("{ ");
				indent += 2;
			}
		}
		cnc1 = ass.getFirst(56);
		while (cnc1 != null && ! expr.stm.dbc.isInterrupted()) {
			if (first) {
				first = false;
			}
			else {
				pw.print(",");
				printLineSpace(indent);
			}
			cnc1s = cnc1.toString();
			pw.print(cnc1s);
			indent1 = indent + cnc1s.length();

			ass.con();
			if (ass != base)
				base.con(cnc1);
			rel0 = rel1 = rel2 = false;
			// Without unlimitedRel only types 58 and 59 are tested, both with hasConnect, and only
			// when ass has a concept; with it, type 59 is tested with hasSign.
			if (unlimitedRel) {
				rel0 = base.hasConnect(58);
				rel1 = base.hasSign(59);
				rel2 = base.hasConnect(62);
			}
			else {
				if (ass.hasConcept()) {
					rel0 = base.hasConnect(58);
					rel1 = base.hasConnect(59);
				}
			}
			if (rel0 || rel1 || rel2) {
				pw.print(" (");
				// Adds two columns for " ("; e.g. indent 0 and name "ab" give indent1 2 and
				// indent2 4, and the closing ')' goes on a new line at column 3.
				indent2 = indent1 + 2;
			}
			else
				indent2 = indent1;
			if (rel0)
				printRel(indent2, 58);
        	if (rel1) {
        		if (rel0) {
        			pw.print(",");
        			printLineSpace(indent2);
        		}
        		printRel(indent2, 59);
        	}
        	if (rel2) {
        		if (rel0 || rel1) {
        			pw.print(",");
        			printLineSpace(indent2);
        		}
        		printRel(indent2, 62);
        	}
			if (rel0 || rel1 || rel2) {
				printLineSpace(indent2 - 1);
				pw.print(')');
			}
			if (ass.hasConnect(57)) {
				pw.print(":");
				ass.con(57);
				if (ass != base)
					base.con(57);
				printRelation1(ass, indent2 + 1, true);
				ass.uncon();
				if (ass != base)
					base.uncon();
			}
			ass.uncon();
			if (ass != base)
				base.uncon();
			if (sw != null) {
				if (outLimit != 0 && sw.getBuffer().length() > outLimit - outSum)
					break;
			}
			PN.controlMemory(maxCnc, base, ass);
			cnc1 = ass.getNext(56);
		}
		if (repeated && cnc0 == null) {
			printLineSpace(indent - 2);
			pw.print("}");
		}
	}

	/**
	 * Executes the row expression, picks a single key attribute, builds the column lists, prints a
	 * header line, then the rows through printTable1. A key that is not exactly one concept is
	 * reported as ambiguous and nothing is printed.
	 */
	void printTable ()
		throws IOException
	{
		int type;
		int col;
		Association ass, ass1, ass2, ass3, rel1;
		Concept cRow, cnc1, cnc2;
		PList base1, rel;
		String cRows;

		if (! expr0.execute(null))
			return;

		ass1 = null;
		ass2 = expr0.ass;
		if (eAttr0 == null)
			ass1 = ass2.get(56);
		else if (eAttr0.execute(null)) {
			ass2 = ass2.get(eAttr0.ass, 57, 121, 121);
			// If ass2 has no sign after get(...), eAttr0 is not used as key: the key comes from
			// the rows, and eAttr0 is put back into attrList as an ordinary attribute.
			if (ass2.hasSign()) {
				ass2.setSense(expr0.ass.getSense());
				ass1 = eAttr0.ass;
			}
			else {
				ass2 = expr0.ass;
				ass1 = ass2.get(56);
				// Resets the list position before inserting eAttr0.
				attrList.getFirst();
				attrList.insert(eAttr0);
				eAttr0 = null;
			}
		}
		expr0.ass = null;
		if (eAttr0 != null)
			eAttr0.ass = null;
		cAttr0 = ass1 == null ? null : ass1.getIfOne(57);
		if (cAttr0 == null) {
			if (eAttr0 != null)
				expr0.warnFail("Ambiguous key attribute name");
			else
				expr0.warnFail("Ambiguous key attribute");
			return;
		}

		colNum = colNum1 = colNum2 = 0;
		cAttr = cAttr1 = cAttr2 = null;
		if (eAttr0 != null) {
			base1 = new PList();
			for (Expression expr1 = (Expression) attrList.getFirst(); expr1 != null; expr1 = (Expression) attrList.getNext()) {
				boolean slash = false;
				boolean backslash = false;
				// Scans the entries from the second onward for '/' and '\' signs; the last entry
				// is the attribute expression itself. Both signs give type 0, '/' alone 58, '\'
				// alone 62, none 59.
				if (expr1.index == LEFT_SLASH) {
					expr1.list.getFirst();
					expr1.list.getNext();
					// collect the '/' and '\' prefixes of the attribute path
					while (true) {
						char sign = (char) expr1.list.getType();
						if (sign == '/')
							slash = true;
						else if (sign == '\\')
							backslash = true;
						if (! expr1.list.hasNext()) {
							expr1 = (Expression) expr1.list.getCurrent();
							break;
						}
						expr1.list.getNext();
					}
				}

				if (expr1.execute(null)) {
					if (slash && backslash)
						type = 0;
					else if (slash)
						type = 58;
					else if (backslash)
						type = 62;
					else
						type = 59;

					// A result whose power is not 1 is split into one single-concept association
					// per type 57 concept, all with the same type.
					if (expr1.ass.getPower() != 1) {
						cnc2 = expr1.ass.getFirst(57);
						while (cnc2 != null) {
							Association ass11 = new Association();
							ass11.set(cnc2);
							base1.add(type, ass11);
							cnc2 = expr1.ass.getNext(57);
						}
					}
					else
						base1.add(type, expr1.ass);
					expr1.ass = null;
				}
			}
			// selectSchema receives the key, the requested attributes and a copy of them; a null
			// result yields a header with only the key.
			rel = expr.stm.dbc.selectSchema(ass1, base1, (PList) base1.clone());
			if (rel == null)
				rel = new PList();

			// Two passes over rel: first count entries per type to size the arrays, then fill
			// them. Type 0 lands in cAttr2, e.g. types 58, 59, 0 give one column in each group.
			// Null entries are skipped in both passes so counts and fills agree.
			colNum = colNum1 = colNum2 = 0;
			ass3 = (Association) rel.getFirst();
			while (rel.hasCurrent()) {
				if (ass3 != null) {
					type = rel.getType();
					if (type == 58)
						colNum++;
					else if (type == 59)
						colNum1++;
					else
						colNum2++;
				}
				ass3 = (Association) rel.getNext();
			}
			if (colNum > 0)
				cAttr = new Concept[colNum];
			if (colNum1 > 0)
				cAttr1 = new Concept[colNum1];
			if (colNum2 > 0)
				cAttr2 = new Concept[colNum2];

			int attrIndex = 0;
			int attrIndex1 = 0;
			int attrIndex2 = 0;
			ass3 = (Association) rel.getFirst();
			while (rel.hasCurrent()) {
				if (ass3 != null) {
					type = rel.getType();
					if (type == 58) {
						cAttr[attrIndex ++] = ass3.getIfOne(57);
					}
					else if (type == 59)
						cAttr1[attrIndex1 ++] = ass3.getIfOne(57);
					else
						cAttr2[attrIndex2 ++] = ass3.getIfOne(57);
				}
				ass3 = (Association) rel.getNext();
			}
		}
		else {
			// Without a key attribute name, base supplies the columns: the first connection list
			// gives cAttr from its type 56 concepts, the second gives cAttr1 from its type 57
			// concepts, and there are no '\' columns.
			base1 = new PList();
			ass = new Association();
			ass.setCategory(56);
			base1.add(58, ass);
			base1.add(59, ass);
			rel = base.getConnectionList(ass1, base1);

			ass3 = (Association) rel.getFirst();
			rel1 = (Association) rel.getNext();
			colNum = (int) ass3.getPower();
			if (colNum > 0) {
				cAttr = new Concept[colNum];
				int attrIndex = 0;
				cnc1 = ass3.getFirst(56);
				while (cnc1 != null) {
					cAttr[attrIndex ++] = cnc1;
					cnc1 = ass3.getNext(56);
				}
			}

			colNum1 = (int) rel1.getPower();
			if (colNum1 > 0) {
				cAttr1 = new Concept[colNum1];
				int attrIndex = 0;
				cnc1 = rel1.getFirst(57);
				while (cnc1 != null) {
					cAttr1[attrIndex ++] = cnc1;
					cnc1 = rel1.getNext(57);
				}
			}
		}

		// Header line, e.g. key "id", cAttr {a}, cAttr1 {b} prints "id; /a; b".
		col = 0;
		setStatusDataLine(++iLine);
		if (cAttr0 != null) {
			pw.print(cAttr0);
			col ++;
		}
		for (int j = 0; j < colNum; j++) {
			if (col++ > 0) {
				pw.print(delimiter);
				pw.print(' ');
			}
			pw.print('/');
			pw.print(cAttr[j]);
		}
		for (int j = 0; j < colNum1; j++) {
			if (col++ > 0) {
				pw.print(delimiter);
				pw.print(' ');
			}
			pw.print("");
			pw.print(cAttr1[j]);
		}
		for (int j = 0; j < colNum2; j++) {
			if (col++ > 0) {
				pw.print(delimiter);
				pw.print(' ');
			}
			pw.print('\\');
			pw.print(cAttr2[j].toString());
		}
		pw.println();

		// Moves ass2 and base to the first row-key concept and then 57; the paired uncon().uncon()
		// calls below restore both.
		cRow = ass1.getFirst(57);
		ass2.con(cRow).con(57);
		base.con(cRow).con(57);

		// An empty prefix makes each row line start with its key value.
		if (cAttr0 == null)
			cRows = null;
		else
			cRows = "";
		// Rows come from ass2 when it has a sign, otherwise from base when ass2's getSense1() is
		// 57 and base has a sign; else only the header is printed.
		if (ass2.hasSign())
			printTable1(cRows, ass2);
		else if (ass2.getSense1() == 57 && base.hasSign()) {
			printTable1(cRows, base);
		}
		ass2.uncon().uncon();
		base.uncon().uncon();
		pw.flush();
	}

	/**
	 * Prints one line per type 57 concept of ass: optional prefix and the concept, then the 58, 59
	 * and 62 column groups read by moving base to the concept. col tracks whether the next group
	 * needs a leading delimiter. Nested rows recurse with the prefix "concept: ", e.g. row x with
	 * nested row y prints a line starting "x: y".
	 */
	void printTable1 (String cRow, Association ass)
		throws IOException
	{
		Concept cnc;
		Long1 maxCnc;

		maxCnc = PN.initMemory();
		cnc = ass.getFirst(57);
		while (cnc != null) {
			setStatusDataLine(++iLine);

			int col = 0;
			if (cRow != null) {
				pw.print(cRow);
				pw.print(cnc);
				col ++;
			}

			base.con(cnc);
			if (colNum > 0) {
				base.con(58);
				printTable2(cAttr, col);
				base.uncon();
				col += colNum;
			}
			if (colNum1 > 0) {
				base.con(59);
				printTable2(cAttr1, col);
				base.uncon();
				col += colNum1;
			}
			if (colNum2 > 0) {
				base.con(62);
				printTable2(cAttr2, col);
				base.uncon();
			}
			pw.println();

			if (ass != base && ass.getSense1() == 57 && base.hasConnect(57)) {
				base.con(57);
				if (cRow != null) {
					String cRow1 = String.valueOf(cnc) + ": ";
					printTable1(cRow1, base);
				}
				else
					printTable1(null, base);
				base.uncon();
			}

			base.uncon();
			if (expr.stm.dbc.isInterrupted())
				break;
			if (sw != null) {
				if (outLimit != 0 && sw.getBuffer().length() > outLimit - outSum)
					break;
			}
			PN.controlMemory(maxCnc, base, ass);
			cnc = ass.getNext(57);
		}
	}

	/**
	 * Prints one cell per attribute: the type 57 values of base under that attribute when base has
	 * a sign, otherwise an empty cell. A leading delimiter joins this group to earlier cells when
	 * col > 0.
	 */
	void printTable2 (Concept[] cAttr, int col)
		throws IOException
	{
		int colNum0 = cAttr.length;
		Long1 maxCnc;

		if (col > 0) {
			pw.print(delimiter);
			pw.print(' ');
		}
		maxCnc = PN.initMemory();
		for (int j = 0; j < colNum0; j++) {
			if (j > 0) {
				pw.print(delimiter);
				pw.print(' ');
			}
			base.con(cAttr[j]).con(57);
			if (base.hasSign())
				base.print(pw, 57, 0, false, false);
			base.uncon().uncon();
			if (expr.stm.dbc.isInterrupted())
				break;
			if (sw != null) {
				if (outLimit != 0 && sw.getBuffer().length() > outLimit - outSum)
					break;
			}
			PN.controlMemory(maxCnc, base);
		}
	}

	/**
	 * With no file, uses the statement's shared writer and buffer and loads the size limits; with
	 * a file, opens a new writer with a 65536-character buffer, replacing the file's contents.
	 */
	void setPrintWriter (File file)
		throws IOException
	{
		if (file == null) {
			outLimit = expr.stm.dbc.getOutLimit();    // size limit of the buffered 'out' data
			outSum = expr.stm.dbc.getOutSum();        // size of the 'out' data already counted against the limit
			pw = expr.stm.dbc.getPrintWriter();
			sw = expr.stm.dbc.getStringWriter();
		}
		else
			pw = new PrintWriter(new BufferedWriter(new FileWriter(file), 65536));
	}
    
    /**
     * Shows the given line count as text on the status line.
     */
    void setStatusDataLine (int iLine)
    {
    	expr.stm.dbc.setStatusLine(Integer.toString(iLine));
    }
}
