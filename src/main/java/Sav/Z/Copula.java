/*
 * Reads the next copula from a Statement's text at stm.pos and classifies it with the Interface
 * codes. It checks the result against the previous expression and copula held in stm and advances
 * stm.pos past any symbol it consumes. Unexpected symbols raise a Warning. They are then either
 * skipped by running equip again or replaced by an implied colon.
 */
package Sav.Z;

/**
 * Copula is a part of the specification object
 * covering the copula term.
 * It is responsible for parsing.
 */

class Copula implements Interface {
	Statement stm	;
	int position	;
	int index	;
	char mark	;

Copula(Statement s) {
	stm = s; equip();
	}

Copula(Statement s, int p, int i, char m) {
	stm  = s;
	position = p;
	index = i;
	mark = m;
	}
	
void equip() {
    int d=0;
	int len = stm.end;
	position = Statement.passSpace(stm.text, stm.pos, len);
    // End of text, ';' or '>' all end the statement with index TERMINATION and mark ';'.
    if (position >= len/*empty*/) {
		  index = TERMINATION;
		  mark  = ';';
		  stm.pos = position;
		  return;
		  }
	char c = stm.text.charAt(position);
	if (c==';' || c=='>') {
		  index = TERMINATION; /* always */
		  mark  = ';';
		  stm.pos = position+1;
		  return;
	      }
	if (c>='a'&&c<='z' || c>='A'&&c<='Z') d = WORD;
	else {
	  // A symbol's position in KEYS is its index code, so '{' gives 6 (BRACE) and '=' gives 18
	  // (EQUALITY). Digits and other unknown characters become WORD.
	  d = KEYS.indexOf(c); // unknown symbols are treated as words
	  if (d < 0) d=WORD;
	  }
	char n;
	if (position+1 < len) n = stm.text.charAt(position+1);
	else n = ';';
	// Word-like symbols are not consumed: index becomes SPACE and stm.pos stays on the symbol, so
	// it starts the next expression. A repeat of a one-character expression with the same mark is
	// warned about and skipped.
	if (d <= WORD) {
	  if (stm.express.end-stm.express.begin == 1 && stm.express.copula != null &&
		  stm.express.copula.mark == c) {
		new Warning("Error", "Duplicate " + c + " symbol", stm, position);
		stm.pos = position+1;
		equip();
		return;
		}  
	  index = SPACE;
	  stm.pos = position;
	  }
	else {
	  index = d;
	  stm.pos = position+1;
	  }
	mark = c;
	switch (d) {
	  case SPECIFICATION:
	        if (stm.express.index == WORD &&
		    n>='0' && n<='9') return;
	        if (stm.express.index == NONE) return;
	        break;
	  case ELLIPSIS:
	        if (stm.express.index >= NUMBER &&
		    stm.express.index <= WORD) return;
	        break;
	  case NUMBER:
	  case STRING:
	  case WORD:
	        if (stm.express.index == WORD) return;
	        break;
	  case BRACE:
	  case BRACKET:
	        if (stm.express.index == NONE) return;
	        // The brace is put back, and through the Missing copula branch an implied ':' is set
	        // before it.
	        stm.pos--;
	        break;
	  case PARENTHESIS:
	        if (stm.copula != null &&
		    stm.copula.index == PARENTHESIS_TERM ||
		    stm.express.index == SPECIFICATION) return;
		// An unexpected '(' is read as an implied ')' and left unconsumed, so it is read again.
		index = PARENTHESIS_TERM;  //omitted PARENTHESIS;
		mark = ')';
		stm.pos--; //omitted '('
		return;
	  case BRACE_TERM:
	  case BRACKET_TERM:
	  case PARENTHESIS_TERM:
	        index = TERMINATION; // omitted
	        return;
	  case RANGE:
	  case COLON: return;
	  case RIGHT_SLASH:
	  // A slash after an expression is right. Otherwise its side follows the previous copula,
	  // while mark keeps the actual character.
	  case LEFT_SLASH: if (stm.express.index != NONE)
		        index = RIGHT_SLASH;
	        else if (stm.copula == null)
		        index = LEFT_SLASH;
	        else if (stm.copula.index == RIGHT_SLASH)
		        index = RIGHT_SLASH;
	        else
	  	        index = LEFT_SLASH;
	        if (index == LEFT_SLASH && 
			stm.copula != null && stm.copula.index == LEFT_SLASH) {
		      if (stm.copula.mark == mark) {
			new Warning("Error", "Redundant or duplicate " + mark + " symbol", stm, position);
			equip();
			}
		      else if (mark == '\\' && stm.copula.mark == '/') {
			new Warning("Error", "Unexpected " + mark + " left slash", stm, position);
			equip();
			}
		      }
	        return;
	  case INEQUALITY:
	  case EQUALITY:
	        if (stm.express.index == NONE) {
	            if (stm.copula != null && stm.copula.index == EXTRACTION) {
		    new Warning("Error", "Redundant or duplicate " + mark + " symbol", stm, position);
		    equip();
	            }
	            else if (stm.copula == null || /*if previous*/
			stm.copula.index == BRACE || 
			stm.copula.index == BRACKET ||
			stm.copula.index == PARENTHESIS ||
			stm.copula.index >= INEQUALITY)
		        index = EXTRACTION;
	            }
	        return;
	  case COMMA: return;
	  default: break;
	}
    new Warning("Error", "Missing copula", stm, position);
	index = COLON; mark = ':';
}

}
