/*
 * Shared codes for the specification parser. KEYS lists the symbol characters at positions equal
 * to their index codes, so KEYS.indexOf(c) yields the code directly.
 */
package Sav.Z;

public interface Interface {
	
// Keywords, reserved specification symbols etc.
public final static String KEYS = "$*#\"' {[(}])^:/\\ ~=,;<>";
/**
 * Lies below every other code here; Copula tests express.index against it.
 */
public final static int NONE	= -10;

// Interface indexes
public final static int PROCEDURE	= -4; // procedure
public final static int MULTITUDE	= -3; // multitude - clause
public final static int FILE	= -2; // file
public final static int BASE	= -1;

public final static int SPECIFICATION	= 0;
public final static int ELLIPSIS	= 1;
public final static int NUMBER		= 2;
public final static int STRING		= 3;
public final static int WORD		= 4; //AlphaNumeric
/**
 * SPECIFICATION through WORD are the word-like codes, and Copula turns any code up to WORD into an
 * implied SPACE copula.
 */
public final static int SPACE		= 5;
public final static int BRACE		= 6; // {}
public final static int BRACKET		= 7; // []
public final static int PARENTHESIS	= 8; // ()
public final static int BRACE_TERM	= 9; // }
public final static int BRACKET_TERM	= 10; // ]
public final static int PARENTHESIS_TERM = 11; // )
public final static int RANGE		= 12;	
public final static int COLON		= 13; // :
public final static int RIGHT_SLASH	= 14; // /
public final static int LEFT_SLASH	= 15; // \
public final static int EXTRACTION	= 16;
public final static int INEQUALITY	= 17;
public final static int EQUALITY	= 18; // =
public final static int COMMA		= 19; // ,
public final static int TERMINATION	= 20; // ;

public final static int P1 = 128; // DESCRIPTIVE
public final static int DESCRIPTIVE = 128; // ~
public final static int P2 = 127;
/**
 * DELIVERED, ASSIGNED and CONJUNCTIVE are distinct single bits. P2 is DESCRIPTIVE minus one, the
 * seven bits below it.
 */
public final static int DELIVERED = 8; // *
public final static int ASSIGNED  = 4; // #
public final static int CONJUNCTIVE = 1;

}
