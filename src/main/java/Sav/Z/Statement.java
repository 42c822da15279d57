/*
 * Parses one statement out of a shared text buffer and runs it. A constructor records the start
 * offset and uses a Fielder to find the end. analyse then builds Expression and Copula objects
 * bound to this statement and folds them into a tree, recursing through parse, until a copula
 * marked ';' appears; the tree is then construed. execute analyses on demand, registers itself as
 * the connection's current statement, and on a ZException calls regain on base, mul and spec
 * before rethrowing. Static helpers skip whitespace, '<...>' spans and quoted runs.
 */
package Sav.Z;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * 1つの文(Statement)は文節の系(Expression)を含む. 文 :
 * 文節の系;<br>
 * 文節の系 : ((文節の系,並置記号,節)|文節)*文節;<br>
 * 並置記号 : [,/]|[ ]*|[|]+ <br>
 * 文節 : 節 |括弧+ 文節 括弧+ <br>
 * 節 : ((句,句接続記号)|句)+;<br>
 * 句接続記号 : [-]|[ ]<br>
 * 句 : (語,形態記号)|語
 */
public class Statement implements Interface {
	/**
	 * Maps each type name to a negative code whose negation indexes the same name in types: "mul"
	 * maps to -3, and types[3] is "mul". types[0] stays null.
	 */
	static final Hashtable hTypeObjects = new Hashtable();
	static final String types[] = new String[5];

	/**
	 * analyse stops reading tokens at a copula with this mark.
	 */
	static final char DELIMITER = ';';
	static {
		types[1] = "base";
		types[2] = "file";
		types[3] = "mul";
		types[4] = "proc";
		hTypeObjects.put("proc", new Integer(-4));
		hTypeObjects.put("mul", new Integer(-3));
		hTypeObjects.put("file", new Integer(-2));
		hTypeObjects.put("base", new Integer(-1));
	}
	DBConnection dbc;
	String text;
	/**
	 * begin and pos start out equal; end comes from Fielder, and getString returns the text
	 * between begin and end.
	 */
	int begin,
		end,
		pos;
	String rightSentence;
	/**
	 * Set once analyse finishes; once it is non-null, later analyse calls return at once without
	 * parsing again.
	 */
	Expression expression;

	/**
	 * The current token pair, shared by analyse and the recursive parse calls. Each parse call
	 * overwrites it, so a caller sees the most recent copula read.
	 */
	Expression express;
	Copula copula;
	int iLine;
	boolean hasWarning, noWarnFailure, executable, repeat;

	File fNewBase, fMedium;
	/**
	 *  fMedium is the file or Block from which the current text originates.
	 *  pMedium0 and pMedium are positions of the line within fMedium;
	 *  pSource is the container holding the medium if this is a Block,
	 *  otherwise 0.
	 */
	int pMedium0, pMedium, pSource;
	/**
	 * Starts at offset 0; if Fielder finds no next position, the statement runs to the end of the
	 * text.
	 */
	public Statement(DBConnection dbc, String text) {
		this(dbc, text, 0);
	}

	public Statement(DBConnection dbc, String text, int pos) {
		this.dbc = dbc;
		this.text = text;
		begin = this.pos = pos;

		Fielder fielder = new Fielder(text, begin);
		if (fielder.hasNext())
			end = fielder.nextPos();
		else
			end = text.length();
	}

	public Statement(DBConnection dbc, String text, int pos, File fMedium, int pMedium, int pSource) {
		this.dbc = dbc;
		this.text = text;
		this.pos = pos;
		this.fMedium = fMedium;
		this.pMedium = pMedium;
		this.pSource = pSource;

		begin = pos;

		Fielder fielder = new Fielder(text, begin);
		// Unlike the shorter constructor, a missing next position leaves an empty span (end equals
		// begin).
		if (fielder.hasNext())
			end = fielder.nextPos();
		else
			end = begin;
	}

	public boolean analyse() {
		return analyse(null, 128);
	}

	public boolean analyse(boolean repeat) {
		this.repeat = repeat;
		return analyse();
	}

	public boolean analyse(Expression expression, int feature) {
		if (this.expression != null) {
			return !hasWarning;
		}

		express = createExpression();
		copula = createCopula();
		// An expression whose index lies between ELLIPSIS and WORD, followed by a non-space
		// copula, is wrapped with a synthetic space copula at its end.
		if (express.index <= WORD && express.index >= ELLIPSIS && copula.index != SPACE) {
			express
				= createExpression(createCopula(express.end, SPACE, ' '), express);
		}

		while (copula.mark != DELIMITER) {
			// At top level a closing separator has no opener, so it is reported and skipped by
			// reading the next copula.
			if (copula.index == TERMINATION) {
				new Warning(
					"Error",
					"Unexpected "
						+ copula.mark
						+ " right separator",
					this,
					copula.position);
				copula = createCopula();
			} else
				parse(express, copula);
		}

		this.expression = express;
		this.expression.construe(expression, feature);
		return !hasWarning;
	}

	/**
	 * When the copula matches the index of expression2, expression2 is already a list of that
	 * kind. Its type is set to the mark, expression1 is inserted into it, and expression2 is
	 * reused instead of being nested.
	 */
	Expression concat(
		Expression expression1,
		Copula copula,
		Expression expression2) {

		if (copula.index == expression2.index) {
			Expression expression =
				(Expression) expression2.list.getFirst();

			expression2.list.setType(copula.mark);
			expression2.insert(expression1);
			return expression2;

		} else
			return createExpression(expression1, copula, expression2);
	}

	Copula createCopula() {
		return new Copula(this);
	}

	Copula createCopula(int begin, int index, char mark) {
		return new Copula(this, begin, index, mark);
	}

	Expression createExpression() {
		return new Expression(this);
	}

	Expression createExpression(int begin, int index) {
		return new Expression(this, begin, index);
	}

	Expression createExpression(Copula copula, Expression expression) {
		return new Expression(this, copula, expression);
	}

	Expression createExpression(
		Expression expression1,
		Copula copula,
		Expression expression2) {
		return new Expression(this, expression1, copula, expression2);
	}

	/**
	 * A NONE index after analysis means there is nothing to run.
	 */
	public void execute() throws ZException {
		executable = true;
		if (expression == null) {
			analyse();
		}
		if (expression.index == NONE) return;
		Runtime.getRuntime().gc();

		dbc.setCurrentStm(this);
		try {
			expression.executeStatement();

		} catch (ZException e) {
			// The three regain calls run only on failure, before the exception is passed on.
			dbc.base.regain();
			dbc.mul.regain();
			dbc.spec.regain();
			throw e;
		}
		dbc.setCurrentStm(null);
	}

	public int getBegin() {
		return begin;
	}

	public int getEnd() {
		return end;
	}

	public File getFMedium() {
		return fMedium;
	}

	/**
	 * Needs a finished analysis; expression is null before then.
	 */
	public int getIndex() {
		return expression.index;
	}
	
	public int getLineNumber () {
		return this.iLine;
	}
	
	public int getPMedium ()
		{ return this.pMedium;}

	/**
	 * The result is cached; the first call analyses if needed and renders the expression tree.
	 */
	public String getRightSentence() throws IOException {
		if (rightSentence != null)
			return rightSentence;

		if (expression == null)
			analyse();

		StringBuffer buffer = new StringBuffer();
		expression.toStringBuffer(buffer);

		return (rightSentence = buffer.toString());
	}

	public String getString() {
		return text.substring(getBegin(), getEnd());
	}

	public String getText() {
		return text;
	}

	public boolean hasCopula() {
		return (expression.copula != null);
	}

	public boolean hasWarning() {
		return hasWarning;
	}

	public boolean isWarnFailure() {
		return !noWarnFailure;
	}

	/**
	 * Collapses whitespace runs into single spaces and drops them at both ends, so "  a \t b "
	 * becomes "a b". An empty or blank input gives "".
	 */
	public static String jamSpace(String string) {
		StringTokenizer stringTokenizer = new StringTokenizer(string);
		StringBuffer buffer = null;
		boolean first = true;

		while (stringTokenizer.hasMoreTokens()) {
			if (first) {
				first = false;
				buffer = new StringBuffer(stringTokenizer.nextToken());
			} else {
				buffer.append(" ").append(stringTokenizer.nextToken());
			}
		}

		if (buffer == null)
			return "";
		return buffer.toString();
	}

	/**
	 * Reads the operand after left_Op. Bracket openers collect everything up to their closer.
	 * Other copulas keep absorbing later copulas whose index is no greater than their own, then
	 * join the result to the left operand.
	 */
	void parse(Expression expression, Copula left_Op) {
		express = createExpression();
		copula = createCopula();
		if (express.index <= WORD && express.index >= ELLIPSIS && copula.index != SPACE) {
			express
				= createExpression(createCopula(express.end, SPACE, ' '), express);
		}

		switch (left_Op.index) {
			case BRACE :
			case BRACKET :
			case PARENTHESIS :
				// Parse until a closing separator or the delimiter, both indexed at TERMINATION or
				// higher.
				while (copula.index < TERMINATION) {
					parse(express, copula);
				}

				if (copula.mark == DELIMITER) {
					new Warning(
						"Error",
						"Unclosed "
							+ left_Op.mark
							+ " left separator",
						this,
						left_Op.position);
					// An unclosed bracket ends the statement at the delimiter.
					end = copula.position;

				} else
					if ((char) (left_Op.mark + 2) != copula.mark
						&& (char) (left_Op.mark + 1) != copula.mark) {
						new Warning(
							"Error",
							"Inconsistent "
								+ copula.mark
								+ " right separator",
							this,
							copula.position);
				}
				// Bracket contents below COMMA are wrapped in a synthetic comma copula.
				if (express.index < COMMA) {
					express
						= createExpression(
							createCopula(express.end, COMMA, ','),
							express);
				}
				express =
					createExpression(
						expression,
						left_Op,
						express);
				// Extends the span to cover the closing mark.
				express.end++;
				copula = createCopula();
				break;

			default :
				while (copula.index <= left_Op.index) {
					parse(express, copula);
				}
				express = concat(expression, left_Op, express);
				break;
		}
	}

	/**
	 * Returns the index just past the separator, skipping nested ' or " quotes. With "<a'>'b>"
	 * from 0 and '>', the quoted '>' is passed over and 7 is returned. Without a separator the
	 * string length is returned.
	 */
	static int passQuote(String string, int pos, char separator) {
		int i = 0;
		int length = string.length();

		for (i = pos + 1; i < length; i++) {
			char c = string.charAt(i);

			if (c == separator) {
				return i + 1;
			} else
				if (c == '\'' || c == '"') {
					// continue right after the nested quote (offset for the loop increment)
					i = passQuote(string, i, c) - 1;
				}
		}
		return i;
	}

	public static int passSpace(String string, int pos) {
		return passSpace(string, pos, string.length());
	}

	/**
	 * Skips characters at or below ' ', and treats a '<...>' span as whitespace by jumping past it
	 * and skipping again.
	 */
	public static int passSpace(String string, int pos, int length) {
		int i;
		char c = 0;

		for (i = pos; i < length; ++i) {
			c = string.charAt(i);
			if (c > ' ') {
				break;
			}
		}
		if (i != length) {
			if (c == '<') {
				return passSpace(
					string,
					passQuote(string, i, '>'),
					length);
			}
		}
		return i;
	}
	

	public void setLineNumber (int i) {
		this.iLine = i;
	}

	public void setWarnFailure(boolean warnFailure) {
		noWarnFailure = !warnFailure;
	}

	/**
	 * Before analysis this gives the constructor offset; afterwards, the expression's own start.
	 */
	public int toBegin() {
		if (expression == null)
			return begin;
		return expression.begin;
	}

	public int toEnd() {
		if (expression == null)
			return end;
		return expression.end;
	}

	public String toString() {
		return text.substring(toBegin(), toEnd());
	}

}
