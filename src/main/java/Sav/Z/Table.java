package Sav.Z;

import Sav.Processor.Association;
import Sav.Processor.Concept;
import Sav.Processor.Long1;
import Sav.Processor.PList;
import Sav.Processor.PN;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.io.StringReader;

/**	This class manages a table.
 */

public class Table implements Interface {

	/**
	 * A file reader is marked with BUFFER_LENGTH as read-ahead limit, so reset() can only rewind a
	 * file no longer than this; larger files are reopened instead.
	 */
	static int
				MAX_LINES=1000, 
				BUFFER_LENGTH=128 * 1024;
	Procedure proc;
	LineNumberReader reader;
	DBConnection dbc;
	File fMedium;
	int pSource, pMedium0,pMedium;
	String sInput;
	Expression expr;
	String line;
	Expression keyExpr;
	PList schemaList;
	PList lineList;
	int firstLine, lineNum, startPos, pos;
	Statement statement;
	int keyCol, colCount;
	boolean[] colUsed;
	int rowCount, rowIndex;
	Expression[] lineExprs;
	String savedProcess;
	int warnCount;
	
//------------------------------------------------------------------------------
/**	constructor; saves the information about the table, i.e.
 *	- table medium file
 *	- input line number
 *	- input character position
 *	- input source string
 */
	public Table(Procedure proc) throws IOException {				

		this.proc=proc;		
		dbc=proc.expr.stm.dbc;
		expr=proc.expr;

		// The table comes either from a file or from text that follows the statement, optionally
		// enclosed in '<' and '>'.
		if(proc.file != null) {
			fMedium=proc.file;
			pSource=expr.begin;
			firstLine=1;
		} else {
			int p, p1, p2, n;
			char c=0;
	
			String s=proc.expr.stm.text;
			n=s.length();
			p1=proc.expr.stm.getEnd();
			// Characters up to and including space are skipped before the inline table.
			for(; p1 < n; p1++) {
				c=s.charAt(p1); 
				if(c > ' ') break;
			}
	
			// With '<', the statement end is moved past the closing '>' and p2 is stepped back so
			// the '>' is not part of the input; a closing mark at the very end of the text is not
			// stepped over.
			if(c == '<') {
				p1++;
				p2=Statement.passQuote(s, p1 - 1, '>');
				proc.expr.stm.end=p2;
				if(p2 < n) p2--;
			} else p1=p2=p1;
	
			firstLine=proc.expr.stm.getLineNumber();
			p=proc.expr.stm.getBegin();
	
			// The line number of the first table line is the statement's line plus the newlines
			// between statement begin and table start.
			for(; p < p1; p++) if(s.charAt(p) == '\n') firstLine++;

			// pMedium keeps the character offset of the current line in the statement text;
			// analyse and execute rewind it to pMedium0.
			pMedium0=p1; pMedium=pMedium0;
			sInput=s.substring(p1, p2);
		}
	}
//------------------------------------------------------------------------------
/**	table analysing
 */
	public boolean analyse() {

		// Success is judged by comparing this count with the count afterwards, so it is taken
		// before anything can add a warning.
		warnCount=dbc.getWarnings().count();
		pMedium=pMedium0;
		lineNum=pos=0;
		
		Throwable th=null;
		ZException ze=null;

		if(fMedium != null)	if(! fMedium.exists()) return false;

		try {
			if(reader == null) {
				if(fMedium != null) {
					reader=new LineNumberReader(new FileReader(fMedium), BUFFER_LENGTH);
					reader.mark(BUFFER_LENGTH);
				} else reader=new LineNumberReader(new StringReader(sInput));
			} else reader.reset();

			analyse1();
		} catch(ZException e) { ze=e; }
		catch(Exception e) {
			e.printStackTrace();
			new Warning(e, dbc, lineNum, pos + 1, fMedium, pMedium, pSource);
			th=e;
		}

		try {
			// a small table file stays open to be reset for the execution
			if(fMedium == null || fMedium.length() > BUFFER_LENGTH) {
				reader.close(); reader=null;
			}
		} catch(IOException e) { }
		if(dbc.getStatusLineCount() != 0) {
			dbc.setStatusLineCount(dbc.getStatusLineInterval());
			dbc.setStatusLine(String.valueOf(lineNum));
		}
		dbc.clearStatusLine();
		dbc.clearStatusProcess();
		if(savedProcess != null) dbc.setStatusProcess(savedProcess);

		if(th != null) throw new ZException(th.toString());
		if(ze != null) throw ze;

		// An executable statement gets only its schema checked here; its lines are analysed while
		// reading.
		if(proc.expr.stm.executable == true) 
			return	false;
		if(warnCount != dbc.getWarnings().count()) 
			return	false;
		dbc.setStatusResult("Table analysis successful!");
		return	true;
	}
	void analyse1() throws IOException {

		lineNum=firstLine - 1;

		analyseSchema();
		if(warnCount != dbc.getWarnings().count()) throw new ZException();
		if(line == null) return;

		// Line analysis is done at execution time for executable statements.
		if(proc.expr.stm.executable == true) return;

		savedProcess=dbc.getStatusProcess();
		dbc.setStatusProcess("Analysing table...");
		// Taken again so that only warnings from the data lines count from here on.
		warnCount=dbc.getWarnings().count();
		
		for(nextLine(); line != null; nextLine()) {
			dbc.setStatusLine(String.valueOf(lineNum));
			analyseLine();
		}
	}


	void analyseLine() {

		Expression eSchema, expression;
		
		lineList=new PList();
		schemaList.init();
		int n=line.length(); int k=0;

		// Schema positions match column numbers, so the n-th field of the line is analysed against
		// the n-th schema entry.
		for(pos=startPos; pos < n; ) {

			eSchema=(Expression)schemaList.getNext();
			k++;
			statement=dbc.createStatement(lineNum, line, pos, fMedium, pMedium, pSource);

			// A line with more fields than the header warns for each extra field.
			if(schemaList.hasCurrent() == false) {
				new Warning("Error", "Indefinite attribute name", statement, statement.getBegin());
			} else if(eSchema == null) lineList.add(null);
			else {
				statement.analyse(eSchema, 129);
				expression=statement.expression;
				if(eSchema == keyExpr) {
					// An undefined key drops the whole line.
					if(expression.index == NONE) {
						lineList=null;
						break;
					}
					lineList.add(expression);
				} else if(expression.index == NONE)
					lineList.add(null);
				else lineList.add(expression);
			}
			pos=statement.getEnd();
		}
		// A line whose fields are all null is dropped as well.
		if(lineList != null) {
			for(expression=(Expression) lineList.getFirst(); expression == null && lineList.hasCurrent(); expression=(Expression) lineList.getNext());
			if(expression == null) lineList=null;
		}
	}

	void analyseLine0() {

		char c;
		Expression expression;
		boolean fSlash=false, fBackSlash=false;
		
		schemaList=new PList();
		int n=line.length(); int k=0;

		// The header line defines the schema; unused columns are kept as null entries so positions
		// still match column numbers.
		for(pos=startPos; pos < n; ) {
			statement=dbc.createStatement(lineNum, line, pos, fMedium, pMedium, pSource);
			if(colUsed[++k] == false) {
				schemaList.add(null); 
				pos=statement.getEnd(); 
				continue;
			}

			statement.analyse(null, 129);

			expression=statement.expression;
			if(k == keyCol) {
				if(expression.index == NONE) {
					expression.warnErr0("Indefinite key attribute name");
					schemaList.add(null);
				} else {
					keyExpr=expression;
					schemaList.add(expression);
				}
			} else if(expression.index == NONE) {
				// An undefined non-key header is only dropped, while an undefined key header is an
				// error.
				colUsed[k]=false;
				schemaList.add(null);
			} else {
				fSlash=false; fBackSlash=false;
				// In a slash-prefixed name, '/' gives type ':', '\' gives '>', both give 0 and
				// none gives ';'; the name itself is the last element of the list.
				if(expression.index == LEFT_SLASH) {
					expression.list.getFirst();
					expression.list.getNext();
					for(; ; expression.list.getNext()) {
						c=(char)expression.list.getType();
						if(c == '/') fSlash=true;
						else if(c == '\\') fBackSlash=true;
						if(expression.list.hasNext() == false) break;
					}
					expression=(Expression)expression.list.getCurrent();
				}
				if(fSlash == true && fBackSlash == true)
					schemaList.add(0, expression);
				else if(fSlash == true)
					schemaList.add(':', expression);
				else if(fBackSlash == true)
					schemaList.add('>', expression);
				else schemaList.add(';', expression);
			}
			pos=statement.getEnd();
		}
		// A schema with no defined name at all is an error and is set to null.
		for(expression=(Expression) schemaList.getFirst(); expression == null && schemaList.hasCurrent(); expression=(Expression) schemaList.getNext());
		if(expression == null) {
			schemaList=null;
			new Warning("Error", "Missing attribute names", dbc, lineNum, pos + 1, fMedium, pMedium, pSource);
		}
	}

	// analyse the expressions found in a line

	boolean analyseList() throws IOException {

		if(lineList == null) return false;
				
		int i=0, k;
		Expression eSchema, expression, expr0;

		lineList.init();
		for(eSchema=(Expression)schemaList.getFirst(); schemaList.hasCurrent() == true; eSchema=(Expression)schemaList.getNext()) {
			
			expression=(Expression)lineList.getNext();
			i++;

			if(eSchema == null) continue;
			// The key is stored in lineExprs[0]; its own column slot stays null, so the attribute
			// loops skip it.
			k=eSchema == keyExpr ? 0 : i;
			if(expression == null) {
				// A line without a key yields no connections.
				if(k == 0) return false;
				lineExprs[k]=null;
				continue;
			}

			// keep the previous expression only if it is the same concept
			expr0=lineExprs[k];
			if(expr0 == null) {
				lineExprs[k]=expression;
			} else if(expr0.index > SPACE) {
				lineExprs[k]=expression;
			} else if(expr0.index != expression.index || expr0.end - expr0.begin != expression.end - expression.begin) {
				lineExprs[k]=expression;
			} else if(expr0.cnc == null || expression.cnc == null || ! expr0.cnc.equals(expression.cnc)) {
				lineExprs[k]=expression;
			}
		}
		return true;
	}

	// construct a schema list

	void analyseSchema() throws IOException {

		int i;
		Expression expression;
		Fielder f;

		nextLine();	  		// get first line
		if(line == null) {
			expr.warnErr0("Empty table file");
			expr.index=NONE;
			return;
		}

		// calculate the column number
		
		colCount=1;
		f=new Fielder(line.substring(startPos));
		// colCount is one more than the fields found, so column numbers run from 1 and index 0 is
		// free for the key.
		while(f.hasNext()) { f.nextPos(); colCount++; }

		// allocate space

		colUsed=new boolean[colCount];
		lineExprs=new Expression[colCount];

		// get key column

		if(proc.eAttr0 != null) {
			keyCol=proc.eAttr0.cnc.toNumber();
			// A key column must lie in 1..colCount-1; column 1 is the default key.
			if(keyCol >= colCount || keyCol == 0) {proc.eAttr0.warnErr0("Key attribute number is beyond"); return;}
		} else keyCol=1;
		colUsed[keyCol]=true;

		// get other columns; all of them if none is indicated

		expression=(Expression)proc.attrList.getFirst();
		// Without a key or attribute list every column is used; with only a key given, only the
		// key column is used.
		if(expression == null && proc.eAttr0 == null) for(i=1; i < colCount; i++) colUsed[i]=true;

		for(; expression != null; expression=(Expression)proc.attrList.getNext()) {
			int n=expression.cnc.toNumber();
			// Out-of-range numbers and a repeat of the key column are warned and ignored.
			if(n >= colCount || n == 0 || n == keyCol) {
				expression.warnErr0("Attribute number is beyond");
				continue;
			}

			colUsed[n]=true;
		}

		// construct schema list

		analyseLine0();
	}

	// close table

	void close() throws IOException {

		if(reader != null) { reader.close(); reader=null; }
	}

//------------------------------------------------------------------------------
/**	table execution
 */
	public void execute() {

		warnCount=dbc.getWarnings().count();
		pMedium=pMedium0;
		lineNum=pos=0;
		
		Throwable th=null;
		ZException ze=null;

		try {
			execute1();
		} catch(ZException e) { ze=e; }
		catch(Exception e) {
			e.printStackTrace();
			new Warning(e, dbc, lineNum, pos + 1, fMedium, pMedium, pSource);
			th=e;
		}

		if(dbc.getStatusLineCount() != 0) {
			dbc.setStatusLineCount(dbc.getStatusLineInterval());
			dbc.setStatusLine(String.valueOf(lineNum));
		}
		dbc.clearStatusLine();
		dbc.clearStatusProcess();
		if(savedProcess != null) dbc.setStatusProcess(savedProcess);

		if(th != null) throw new ZException(th.toString());
		if(ze != null) throw ze;

		if(warnCount == dbc.getWarnings().count())
			dbc.setStatusResult("Table reading successful!");
	}
	void execute1() throws IOException {

		if(fMedium != null)
			if(! fMedium.exists()) { 
				((Expression)expr.list.getFirst()).warnFail("is not found");
				return; 
			} 

		if(reader == null) {
			if(fMedium != null) {
				reader=new LineNumberReader(new FileReader(fMedium), BUFFER_LENGTH);
				reader.mark(BUFFER_LENGTH);
			} else reader=new LineNumberReader(new StringReader(sInput));
		} else reader.reset();

		lineNum=firstLine - 1;

		executeSchema();	
		if(line == null) { reader.close(); reader=null; return; }

		savedProcess=dbc.getStatusProcess();
		dbc.setStatusProcess("Reading table...");
		warnCount=dbc.getWarnings().count();	

		execute2();
		reader.close(); reader=null;
	}
	void execute2() throws IOException {

		Long1 md=PN.initMemory();
		for(nextLine(); line != null; nextLine()) {
			dbc.setStatusLine(String.valueOf(lineNum));
			analyseLine();
			if(dbc.isInterrupted()) return;
			if(warnCount != dbc.getWarnings().count()) return;
			if(analyseList() == false) continue;
			// A key not yet resolved is executed against the key schema; lines whose key fails are
			// skipped.
			if((lineExprs[0].ass == null) && (lineExprs[0].execute(keyExpr.ass) == false)) continue;

			// start quarry execution
			
			execute21();	// attach and complete all attributes	
			execute22();	// add connections
			execute23();	// add de novo alone connections;
			PN.controlMemory(md, dbc.base);
		}

		if(dbc.getStatusLineCount() != 0) {
			dbc.setStatusLineCount(dbc.getStatusLineInterval());
			dbc.setStatusLine(String.valueOf(lineNum));
		}
	}

	void execute21() throws IOException {

		int k=0;
		Expression eSchema, expression;

		for(eSchema=(Expression)schemaList.getFirst(); schemaList.hasCurrent() == true; eSchema=(Expression)schemaList.getNext()) {
			expression=lineExprs[++k];
			if(expression != null) {
				if((expression.ass == null) || (expression.index == MULTITUDE)) 
					expression.execute(eSchema.ass);
			}
		}
	}

	void execute22() throws IOException {

		Association assKey;
		Concept concept=null;
		int type;
		Expression expr0, eSchema, expression;

		expr0=lineExprs[0];
		assKey=expr0.ass;

		PList pl=new PList();
		pl.add(';', assKey);
		
		if(expr0.cnc != null) concept=new Concept(keyExpr.cnc, 57, expr0.cnc);

		int k=0;
		for(eSchema=(Expression)schemaList.getFirst(); schemaList.hasCurrent() == true; eSchema=(Expression)schemaList.getNext()) {
			expression=lineExprs[++k];
			if(expression != null) {
				if(expression.ass != null) {
					// the connection from the attribute to the key has the reverse direction
					type=schemaList.getType();
					// ':' and '>' swap because this connection runs from attribute to key; ';' and
					// 0 keep their type.
					if(type == ':') type='>';
					else if(type == '>') type=':';

					if(expression.cnc != null) {
						dbc.base.con(eSchema.cnc);
						dbc.base.con(57);
						dbc.base.con(expression.cnc);
						if(concept != null) dbc.base.setConnect(type, concept);
						else dbc.base.setConnect(type, assKey);
						dbc.base.regain();
					}
					else {
						pl.getFirst(); pl.setType(type);
						dbc.base.setConnection(expression.ass, pl);
					}
				}
			}
		}
	}

	/**	adds the connections from the key to the attributes
	 */
	void execute23() throws IOException {

		PList pl=null;
		Expression expr0, eSchema, expression;
		int k;

		expr0=lineExprs[0];
		if(expr0.cnc != null) {
			dbc.base.con(keyExpr.cnc);
			dbc.base.con(57);
			dbc.base.con(expr0.cnc);

			k=0;
			for(eSchema=(Expression)schemaList.getFirst(); schemaList.hasCurrent() == true; eSchema=(Expression)schemaList.getNext()) {
				expression=lineExprs[++k];
				if(expression != null && expression.ass != null) {
					type23(eSchema, expression);
					// A list is only needed when some attribute has no concept.
					if(expression.cnc == null && pl == null) pl=new PList();
				}
			}
			dbc.base.regain();
		} else pl=new PList();

		// attributes without a concept are connected through a list
		if(pl != null) {
			k=0;
			for(eSchema=(Expression)schemaList.getFirst(); schemaList.hasCurrent() == true; eSchema=(Expression)schemaList.getNext()) {
				expression=lineExprs[++k];
				if(expression != null && expression.ass != null && (expression.cnc == null || expr0.cnc == null))
					pl.add(schemaList.getType(), expression.ass);
			}
			dbc.base.setConnection(expr0.ass, pl);
		}
	}

	// connects the current key concept to the attribute concept
	private void type23(Expression eSchema, Expression expression) throws IOException {

		int type=schemaList.getType();
		if(expression.cnc != null) {
			Concept concept=new Concept(eSchema.cnc, 57, expression.cnc);
			dbc.base.setConnect(type, concept);
		}
	}

	void executeSchema() throws IOException {
		
		int k, type;
		Association ass, assAttr;
		Expression expr, eSchema;
	   	PList pl, plSch, plConf;
	   	
		analyseSchema();
		if(warnCount != dbc.getWarnings().count()) throw new ZException();

		if(keyExpr.execute(null) == false) throw new ZException();	

		// The key must resolve to exactly one concept; otherwise reading stops.
		keyExpr.deriveClass(); keyExpr.cnc=keyExpr.ass.getIfOne();
		if(keyExpr.cnc == null) {
			keyExpr.warnFail("Ambiguous key attribute name"); throw new ZException();
		}
		keyExpr.ass.setSense(57);

		plSch=new PList(); plConf=new PList();
		
		k=0;
		for(eSchema=(Expression)schemaList.getFirst(); schemaList.hasCurrent() == true; eSchema=(Expression)schemaList.getNext()) {
			k++;
			expr=eSchema; 
			if(expr == null) continue;
			if(expr == keyExpr) continue;

			if(expr.execute(null) == false) throw new ZException();

			expr.deriveClass();
			if(expr.cnc == null) {
				expr.cnc=expr.ass.getIfOne(); 
				if(expr.cnc == null) {
					expr.warnFail("Ambiguous attribute name"); throw new ZException();
				}
			}
			
			expr.ass.setSense(57);

			type=schemaList.getType();
			plConf.add(expr);
			plSch.add(type, expr.ass);
		}
		// insertSchema leaves conflicting expressions in plConf, so a non-empty plConf means a
		// schema conflict.
		pl=dbc.insertSchema(keyExpr.ass, plSch, plConf); 
		if(plConf.isEmpty() == false) {
			keyExpr.warnFail("", plConf, "Conflicting schema");
			throw new ZException();
		}
		ass=keyExpr.ass.get(); ass.setResolution(-1);

		if(pl != null) {
		
			pl.init();
			// pl holds one entry per non-key schema name in the same order, and its types replace
			// the schema types, so later connections use the stored types.
			for(eSchema=(Expression)schemaList.getFirst(); schemaList.hasCurrent() == true; eSchema=(Expression)schemaList.getNext()) {
				expr=eSchema; 
				if(expr == null) continue;
				if(expr == keyExpr) continue;

				pl.getNext(); 
				schemaList.setType(pl.getType());
				assAttr=expr.ass.get(); assAttr.setResolution(-1);
	
				pl.update(assAttr);
			}
	
			dbc.insertContent(ass, pl);
		}
	}
	/**	Starts a table test from the command line.
	 *		<p> <strong>Brief description</strong>: Converts the arguments to a table statement, 
	 *			that is analyzed and, if no warning occurs, executed.
	 *	@param args [ -a[nalyse] | -r[ead] ] &lt;data base file&gt; &lt;table file&gt; [ &lt;column number&gt; ...]
	 *			<ol>
	 *				<li> The options are as follows
	 *					<ul>
	 *						<li> -a, -analyse: only the analysis of the statement is done
	 *						<li> -r, -read: only the table is read.
	 *						<li> not indicated: the table is analyzed and read.
	 *					</ul>
	 *				<li> A table file not starting with '$' is put into a $file clause, quoted if not yet quoted.
	 *				<li> Non-negative numbers are converted to column references preceded by '#'.
	 *				<li> The warnings will be listed on the exit screen.
	 *			</ol>
	 */
public static void main(String[] args) {

	boolean fA=true, fR=true, fError=false;
	PrintStream out=System.out;
	DBConnection dbc=null;
	Statement stm;
	String statement;
	StringBuffer sb;
	Warning wng;
	char c=0;
	PList pl;
	int number;
	
	int i=0, n=args.length;
	
	// A leading option needs at least three arguments; without one, two are enough.
	if((n >= 2) && ((args[0].charAt(0) != '-') || (n >= 3))) {
		if(args[i].charAt(0) == '-') {
			statement=args[i].substring(1);
			if(statement.equals("a") || statement.equals("analyse")) fR=false;
			else if(statement.equals("r") || statement.equals("read")) fA=false;
			else {
				out.println("Error: unrecognized table options");
				fError=true;
			}	
			i++;
		}
	} else { out.println("Error: missing argument"); fError=true;}
	if(fError == true) {
		out.println("Usage: ");
		out.println("java [<options>] Sav.Z.Table [<table_options>] <database> <table_file> [<key_colon_number> [<colon_number> ...]]");
		out.println("Where:");
		out.println("<table_options> ::= -a[nalyse] | -r[ead]");
		out.println();
		out.println("Example: ");
		out.println("java Sav.Z.Table -r Ex/Basic/Common Ex/Basic/DS.tab");
		out.println("or");
		out.println("java Sav.Z.Table Ex/Basic/Common.ass Ex/Basic/DS.tab #1 #2 #3 #4 #5 #6");
		System.exit(0);
	}
	try {
		dbc=new DBConnection(args[i++]);
	} catch(IOException e) {
		e.printStackTrace();
		System.exit(0);
	}
	dbc.setControlProcess(new ConsoleProcess());
	dbc.setControlLine(new ConsoleLine());
	dbc.setControlResult(new ConsoleResult());
	sb=new StringBuffer();
	// For instance, "-r db t.tab 1 3" gives the statement $rt($file "t.tab",#1,#3); negative or
	// non-numeric arguments are passed as given.
	if(args[i].charAt(0) != '$') {
		sb.append("$file ");
		if((args[i].charAt(0) == '"') || (args[i].charAt(0) == '\'')) sb.append(args[i]);
		else sb.append('"').append(args[i]).append('"');		
	} else sb.append(args[i]);
		
	for(i++; i < args.length; i++) {
		sb.append(",");
		try {
			number=Integer.parseInt(args[i]);
			if(number < 0) throw new NumberFormatException(); 
			sb.append('#').append(number);			
		} catch(NumberFormatException ne) {
			sb.append(args[i]);
		}
	}	
	statement="$rt("+sb+")";
	out.print("Statement: ");
	out.println(statement);
	stm=new Statement(dbc, statement);	

	try {
		if(fA == true) {
			out.println("Analysing statement...");
			stm.analyse();
			if(! dbc.hasWarning()) out.println("Statement analysis successful!");
		}
		if((! dbc.hasWarning()) && (fR == true)) {
			out.println("Executing statement...");
			stm.execute();
			out.println("Statement execution successful!");
		}	
	} catch(ZException e) {}
	pl=dbc.getWarnings(); n=0; 
	for(wng=(Warning)pl.getFirst(); wng != null; wng=(Warning)pl.getNext()) {
		// Warnings are shown in pages of 20; 'y' starts a new page, 'n' stops, and any other
		// character, such as a line end, is read over.
		if(n++ != 20) {
			out.println(wng.toString());
			continue;
		}
		for(; ; ) {
			out.println("More? (y/n)");
			out.flush();
			try{
				c=(char)System.in.read();
			} catch(IOException ex) {
				ex.printStackTrace();
				c='n';
			}
			if(c=='y') { n=0; break; }
			else if(c=='n') break;
		}		
		if(c != 'n') out.println(wng.toString());
		else break;
	}
	try { dbc.close(); } catch(IOException e) { e.printStackTrace(); }
	System.exit(0);
}
	void nextLine() throws IOException {

		// The offset advances by the line length plus one for its terminator.
		if(line != null) {pMedium+=line.length(); pMedium++; pos=0;}
		lineNum++;					// get line chain
		line=reader.readLine();
		if(line == null) return;	// last record has been read
		startPos=Statement.passSpace(line, 0, line.length());
		pos=startPos;
		// Lines that hold only spaces are skipped, but still counted in lineNum.
		if(startPos < line.length()) return;
		nextLine();
	}
}
// end of class
