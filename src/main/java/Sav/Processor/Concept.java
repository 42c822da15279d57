package Sav.Processor;

/**
Concept object presents a coded concept of symbols (a WordPair, a word, a character).
A Concept object uses code of type {@link Trace}.
 */
public class Concept implements Cloneable {
    /**
     * Cached text. toString fills it once and then returns it for every later call.
     */
    String string;
    Trace identifier;

    /**
     * Notation sign set by the String constructor (34, 35 or 36) and handed to NameTokenizer; 0
     * otherwise.
     */
    int type;
    /**
     * Cached value of a number Concept; -1 means none.
     */
    int number= -1;
    
    // Elements of hierarchy:
    Trace classDefn;
    Trace classMean;
    Trace className;
    Trace classValue;
    /**
     * Number of class connects (sign 57). When it is 0, the class accessors return null or this.
     */
    int classLevel;

/**
 * Constracts an empty Concept.
 */
    public Concept() {
        identifier= new Trace(0);
    }

/**
 * Constracts a number Concept with value {@code number}.
 * @param   number   value of the object, $0 <= number <= 2^31-1.
 */
	public Concept(int number)  {
		if(number > Integer.MAX_VALUE || number < 0 )
			throw new NonRecognizableNumberException("\nNeed: #0 <= number <= "+Integer.MAX_VALUE);
		this.number= number;
        identifier= new Trace(0);
        // The value follows the head as 5-bit groups, highest first. toString rebuilds 100 from
        // groups 3 and 4 (3*32+4).
        identifier.next= new Trace(number, 31, 5);
        identifier.next.sign= 36;           // number notation
    }
	
/**
 * Constracts a composed Concept from two Concepts
 * connected by a specified connect code.
 * @param   concept1   first Concept in composition,
 * @param   connect   code of connect, 57 (class) or 56 (compound).
 * @param   concept2   second Concept in composition,
    @see Concept 
 */
    public Concept(Concept concept1, int connect, Concept concept2)  {
        String delim;
        if(connect == 57) {
            delim= ": ";
        }
        else if(connect == 56) {
            delim= " ";
        }
        else {
            throw new NonRecognizableConnectException();
        }
        // The text is kept only when both parts have one. Otherwise toString rebuilds it from the
        // code.
        if(concept1.string != null  && concept2.string != null)
            string= concept1.string + delim + concept2.string;
    	// The head sign carries the class-connect count, so it starts as the sum of both parts and
    	// moves with classLevel.
    	identifier= new Trace((concept1.identifier.sign+concept2.identifier.sign));
        classLevel= concept1.classLevel+concept2.classLevel;

    	// The chain becomes concept1's signs, then the connect sign, then concept2's signs.
    	Trace trace= identifier.insert(concept1.identifier);
        trace.next= new Trace(connect);
        trace.next.insert(concept2.identifier);
        if(connect == 57) {
            identifier.sign++;
            classLevel++;
            if(identifier.sign == 0) {
            	className= identifier;
        		classValue= concept2.identifier;
            }
            if(concept2.identifier.sign == 0) {
            	classMean= concept2.identifier;
        		classDefn= concept1.identifier;
            }
        }
	}

/**
 * Constracts a Concept from Trace.
 * @param   identifier   value of the object, 
    @see Trace 
 */
    public Concept(Trace identifier) {
        this.identifier= identifier;
        // countClassLevel may rewrite this very chain in place. The caller's Trace is kept, not
        // copied.
        classLevel= countClassLevel(identifier);
    }
	
/**
 * Constracts a string/number/compound Concept.
 * @param   string is a value of the object, a string token.
    @see Trace 
 */
	public Concept(String string)  {
		// Null or empty input gives the none Concept: no string and classLevel 0.
		if(string == null || string.equals("")) {
	        identifier= new Trace(0);
	        return;
		}

        this.string= string;
        char firstChar= string.charAt(0);
        int pos, length= string.length();

        if(firstChar == '#') {
            // An invalid number leaves number at -1 and type at 0, so the token is coded as plain
            // text.
            number= stringToNumber(string);
            if(number >= 0)
            	type= 36;
        }
        else if(firstChar == '"') {
		    // A missing closing quote is added to the stored text. A present one is cut from the
		    // local copy only, so equip codes the text without it.
		    if(length > 1) {
            	if(string.charAt(length-1) != '"')
	       			this.string= string + '"';
            	else
	       			string= string.substring(0, length-1);
		    }
            type= 35;
        }
        else if(firstChar == '\'') {
	    	// Same quote handling as above, but the type stays 0.
	    	if(length > 1) {                    
	            if(string.charAt(length-1) != '\'')
		       		this.string= string + '\'';
		        else
		       		string= string.substring(0, length-1);
		    }
        }
    	else if(firstChar == '$' && length > 1) {
    		for(pos= 1; pos < length; pos++) {
    			char ch= string.charAt(pos);
    			// && binds tighter than ||, so this breaks on any character outside A-Z and a-z.
    			if(ch < 'A' || ch > 'Z' && ch < 'a' || ch > 'z')
    				break;
    		}
    		// Only a '$' followed solely by ASCII letters becomes type 34.
    		if(pos == length)
	           	type= 34;
    	}
        
    	// equip reads the local, possibly trimmed string, not the field.
    	equip(string);
        // equip leaves the head sign at 0, so normal does nothing and classLevel is 0 here.
        classLevel= countClassLevel(identifier);
	}
	
	/**
	 * Precondition: identifier holds at least classLevel class connects (sign 57).
	 */
	void analyse() {                // used when classLevel > 0
		if(classLevel == 0) {
			classMean= identifier;
			className= identifier;
			return;
		}
		int classLevel1= 0;
		Trace trace, trace0;
    	for(trace= identifier; trace.next != null; trace= trace.next)
    		if(trace.next.sign == 57) {
    			classLevel1++;
    			if(classLevel1 == 1) {
    				// The chain is cut before the first connect so that insert copies only the
    				// prefix into className. It is relinked right after.
    				trace0= trace.next;
    				trace.next= null;
    				className= new Trace(0);
    				className.insert(identifier);
    				classValue= new Trace();
    				// classValue starts at the first connect sign itself and runs to the end.
    				classValue.insert(trace0);
    				trace.next= trace0;
    			}
    			// At this break, trace stands just before the last counted connect.
    			if(classLevel1 == classLevel)
    				break;
    		}
		trace0= trace.next;
		trace.next= null;
		// classDefn copies everything before that connect, with one class level fewer.
		classDefn= new Trace(identifier.sign-1);
		classDefn.insert(identifier);
		trace.next= trace0;
		trace0= trace.next;
		classMean= new Trace(0);
		// classMean shares the traces after that connect with identifier; they are not copied.
		classMean.next= trace0.next;
	}

	static int countClassLevel(Trace identifier)  {
		// normal may rewrite the chain and stores the count in its head sign.
		normal(identifier);
		return identifier.sign;
	}
	
/**
 * Compares Concept with another Concept.
 * @param   concept to compare with.
 * @return   {@code true} if and only if other object represents 
    same concept code as the current.
    @see Concept 
 */
    public boolean equals(Concept concept) {
        // The parameter type is Concept, so this overloads Object.equals. Calls through an Object
        // reference still compare identity.
        return identifier.equals(concept.identifier);
    }

    void equip(String string) {           // This method presents string as a code
    	identifier= new Trace(0);
    	if(number >= 0) {
    		identifier.next= new Trace(number, 31, 5);
    		identifier.next.sign= 36;
    		return;
    	}

    	Trace trace0= identifier, trace1;

    	// Each token adds its type sign, then its characters as 5-bit signs. Types not listed
    	// below add only their sign.
    	for(NameTokenizer tokenizer= new NameTokenizer(string, type); tokenizer.hasMoreElements(); ) {
            // This local shadows the field type that was handed to the tokenizer.
            int type= tokenizer.nextType();
            trace1= new Trace(type);
            trace0.next= trace1;
            trace0= trace1;
            int pos= tokenizer.tokenBegin;
            switch(type) {
	            case 37:
	            case 38:
	            case 39:
	                while(pos < tokenizer.tokenEnd) {
	            			// Only the low 5 bits are kept, and toString restores 0x20, 0x40 or
	            			// 0x60 by type. So 'a' (0x61) under type 39 is stored as 1.
	            			trace1= new Trace(string.charAt(pos++) & 0x1f);
	                    	trace0.next= trace1;
	                    	trace0= trace1;
	                }
	                continue;
	            case 40:
	            case 41:
	            case 42:
	            case 43:
                	// each character is split into 5-bit groups, highest first
                	while(pos < tokenizer.tokenEnd) {
	            		int ch= string.charAt(pos++);
	            		// Falling through is intended: type 40 gives one group and 43 gives four.
	            		// 'A' (0x41) under type 41 gives 2, then 1.
	            		switch(type) {
	            		case 43: 
			            		trace1= new Trace((ch >> 15) & 0x1f); 
			                	trace0.next= trace1;
			                	trace0= trace1;
	            		case 42: 
			            		trace1= new Trace((ch >> 10) & 0x1f); 
			                	trace0.next= trace1;
			                	trace0= trace1;
	            		case 41: 
			            		trace1= new Trace((ch >> 5) & 0x1f); 
			                	trace0.next= trace1;
	                			trace0= trace1;
	            		case 40: 
		            		trace1= new Trace(ch & 0x1f); 
		                	trace0.next= trace1;
		                	trace0= trace1;
	            		}
	    			}
                	continue;
                case 44:
                case 45:
                	// toString restores the base with OR, so characters must lie between base and
                	// base+31.
                	int base= (type == 45)? 0xE0: 0xC0;
                	while(pos < tokenizer.tokenEnd) {
	            		int ch= string.charAt(pos++)-base;
	            		trace1= new Trace(ch);
	                	trace0.next= trace1;
	                	trace0= trace1;
	    			}
                	continue;
	    	}
    	}
    }

/**
 * Returns an append code of all but the last symbol in the Concept 
 * for coding class of objects.
 * @return   code of the object new type or {@code null} 
    if the current Concept has no subclasses.
    @see Concept 
 */
    public Concept getDefn() {
    	// A plain Concept has no definition and gets null, unlike getMean and getName, which
    	// return this.
    	if(classLevel == 0)
    		return null;
    	// analyse fills the class fields on first use only.
    	if(classDefn == null)
    		analyse();
        return new Concept(classDefn);
    }

/**
 * Returns the first symbol of the Concept name.
 * @return   the first or null symbol of the string represented by Concept.
 */
    public char getFirstChar() {
    	Trace trace= identifier.next;
    	if (trace == null) return '\0';
    	int sign= trace.sign;
    	// Notation and class-connect signs map straight to their prefix characters.
    	if(sign == 34) return '$';
    	if(sign == 35) return '"';
    	if(sign == 36) return '#';
    	if(sign == 57) return ':';

    	// Rebuilds only the first character's code: the notation sign, one group, and one more
    	// group per level above 40. The chain must hold that many traces.
    	Trace trace1= new Trace(0);
		Trace trace2= trace1;
		trace2.next= new Trace(sign);
		trace2= trace2.next;
		trace= trace.next;
		trace2= trace2.next= new Trace(trace.sign);
		switch(sign) {
			case 43:
				trace= trace.next;
				trace2= trace2.next= new Trace(trace.sign);
			case 42:
				trace= trace.next;
				trace2= trace2.next= new Trace(trace.sign);
			case 41:
				trace= trace.next;
				trace2= trace2.next= new Trace(trace.sign);
		}
        // The rebuilt code is decoded only when no text is cached.
        if(string == null)
        	return new Concept(trace1).toString().charAt(0);
        return string.charAt(0);
    }

/**
 * Returns an input code of the string Concept 
 * for coding class of objects.
 * @return   code of the object new type 
 */
    public Concept getMean() {
    	// When there are no class levels, this returns the same object, not a copy.
    	if(classLevel == 0)
    		return this;
    	if(classMean == null)
    		analyse();
        return new Concept(classMean);
    }

/**
 * Returns an input code of the string Concept 
 * for coding class of objects.
 * @return   code of the object new type
 */
    public Concept getName() {
    	// Same as getMean: with no class levels, this object itself is returned.
    	if(classLevel == 0)
    		return this;
    	if(className == null)
    		analyse();
        return new Concept(className);
    }

/**
 * Returns the symbol notation of the Concept name.
 * @return   the notation value or {@code -1} 
    if the string represented by Concept is corrupted at first position or is empty.
 */
    public int getNotation() {
        return getNotation(0);
    }

/**
 * Returns the symbol notation of the Concept name.
 * @param   position is the position of the symbol in notation 
 * each notation contains a symbol at every position.
 * @return   a notation value or {@code -1} 
    if the string represented by Concept is corrupted at given position or empty.
 */
    public int getNotation(int position) {
    	int notation= -1;
    	int indx= 0;
    	// position counts every trace, notation signs included. The answer is the last notation
    	// sign at or before it: for 39,1,2, positions 0 to 2 give 39 and position 3 gives -1.
    	for(Trace trace= identifier.next; trace != null; trace = trace.next) {
    		if(trace.sign > 31)
    			notation= trace.sign;
    		if(indx++ == position)
    			return notation;
    	}
        return -1;
    }

/**
 * Returns an output code of the string Concept 
 * for decoding class of objects.
 * @return   code of the object new type
 */
    public Concept getValue() {
    	if(classLevel == 0)
    		return null;
    	if(classValue == null)
    		analyse();
        return new Concept(classValue);
    }

    
/**
 * Checks whether the Concept represents an empty or none Concept.
 * @return {@code true} if Concept represents an empty string.
 */
    public boolean isNone() {
        return(identifier.next == null);
    }

 /**
 * Checks whether the Concept represents a number.
 * @return {@code true} if Concept represents a number.
 */
    public boolean isNumber() {
        return(identifier.next != null && identifier.next.sign == 36);
    }

/**
 * Checks whether the string is a proper representation of an integer.
 * @param s is any string to check if it is an integer
 * @return boolean {@code true} if string s codes an integer 
 * else {@code false}.
 */

    public static boolean isNumber(String s) {
		// A null argument throws NullPointerException.
		int length= s.length();
		if(length == 0)
		    return false;
		// A lone '#' is not a number.
		if(!(s.charAt(0) == '#' && length > 1))
			return false;
		for(int i= 1; i < length; i++) {
			char ch= s.charAt(i);
			if(ch < '0' || ch > '9')
				return false;
		}
		// The length check comes before parseLong, so only bounded digit strings are parsed.
		// Values above 2147483647 are then rejected.
		if(length > PN.MAX_NUMBER_LENGTH+1)
			return false;
		else if(Long.parseLong(s.substring(1)) > Integer.MAX_VALUE)
			return false;
		return true;
    }

    
/**
 * Checks whether the Concept represents a quote Concept.
 * @return {@code true} if Concept represents a string within quotes.
 */
    public boolean isQuote() {
    	Trace identifier1= identifier.next;
    	if(identifier1 == null)
    		return false;
    	if(identifier1.sign == 37) {
	    	identifier1= identifier1.next;
	    	if(identifier1 != null && identifier1.sign == 39)
                return true;
    	}
    	return false;
    }

    
/**
 * Checks whether the Concept represents a specific or a proper name.
 * @return {@code true} if Concept represents name of an individual object.
 */
    public boolean isSpecific() {
    	return(identifier.next != null && identifier.next.sign == 34);
    }

/**
 * Checks whether the token is the character {@code $} followed by a string of letters.
 * @param   s is any string to check.
 * @return   {@code true} if {@code string} 
    is a specific name.
 */
  static public boolean isSpecific(String s)  {          
    	int length=s.length();
		if(length == 0)
		    return false;
		if(!(s.charAt(0) == '$' && length != 1))
			return false;
		// Only ASCII letters count, so a '$' followed by an accented letter is rejected.
		if(s.charAt(1) >= 'A' && s.charAt(1) <= 'Z' || s.charAt(1) >= 'a' && s.charAt(1) <= 'z')
			for(int i= 1; i < length; i++) {
				char ch= s.charAt(i);
				if(ch < 'A' || ch > 'Z' && ch < 'a' || ch > 'z')
				    return false;
			}
		else
			return false;
		return true;
    }

/**
 * Checks whether the Concept represents a string Concept.
 * @return {@code true} if Concept represents a string.
 */
    public boolean isString() {
        return(identifier.next != null && identifier.next.sign == 35);
    }

    
   // Normalizes the identifier chain of a composed Concept and stores the number of class connects in its sign:
	static void normal(Trace identifier) {
		// A non-negative head sign marks a chain that is already normalized. equip always leaves 0
		// here.
		if(identifier.sign >= 0)
			return;
		// sign0 is the notation in force, and a sign equal to it is redundant and removed.
		// Example: 39,1,39,2 becomes 39,1,2 with head sign 0.
		int normal= 0, sign0= -1;
		Trace trace1, trace0= identifier;
		// The loop steps via trace0.next, so removing a trace does not skip the one after it.
		for(Trace trace= trace0.next; trace != null; trace= trace0.next)
			if(trace.sign == sign0)
				trace0.next= trace.next;
			else {
				trace0= trace;
				if(trace.sign > 31)
					if(trace.sign < 56)
						sign0= trace.sign;
					else {
						// Only class connects (57) are counted; 56 is not.
						if(trace.sign == 57)
							normal++;
						// After a connect the notation is reset, and bare character groups get an
						// explicit 39 inserted before them. A trailing connect ends the walk.
						if((trace1= trace.next) != null)
							if(trace1.sign > 31)
								sign0= -1;
							else {
								sign0= 39;
								trace0.next= new Trace(sign0);
								trace0= trace0.next;
								trace0.next= trace1;
							}
						else break;
					}
			}
		// Storing the count makes the head non-negative, so later calls return at once.
		identifier.sign= normal;
	}

/**
 * Converts a number token to its value.
 * @param   s, string token to convert Integer.
 * @return   numeric value of string {@code s} or -1 if {@code s} is not a number Token.
 */
    
    public static int stringToNumber(String s) {
		// Leading zeros are accepted: "#007" gives 7. A null argument throws NullPointerException.
		int length= s.length();
		if(length == 0)
		    return -1;
		if(!(s.charAt(0) == '#' && length > 1))
			return -1;
		for(int i= 1; i < length; i++) {
			char ch= s.charAt(i);
			if(ch < '0' || ch > '9')
				return -1;
		}
		if(length > PN.MAX_NUMBER_LENGTH+1)
			return -1;
		else if(Long.parseLong(s.substring(1)) > Integer.MAX_VALUE)
			return -1;
		else
			return Integer.parseInt(s.substring(1));
    }

//---------------------------------------------------------------------------------

/**
 * Returns a string representing the internal code of the Concept.
 * @return   signs of the 'identifier' Trace separated by ':'. 
 */
    public String toIdString() {
    	StringBuffer stringBuffer= new StringBuffer();
    	// The head trace is skipped, and an empty code gives "".
    	for(Trace trace= identifier.next; trace != null; trace= trace.next) {
    		stringBuffer.append(trace.sign);
    		if(trace.next != null)
    			stringBuffer.append(":");
    	}
    	return stringBuffer.toString();
    }

/**
 * Returns the value the Concept represents.
 * @return   number value of the Concept if the concept is a number 
    else -1.
 */
    public int toNumber() {
    	// The cached value wins. Otherwise the groups after sign 36 are decoded.
    	if(number >= 0)
    		return number;
        Trace trace= identifier.next;
        if(trace == null || trace.sign != 36)
            return -1;
        else
            return trace.toInteger(31, 5);	
    }
    
/**
 * Encodes the trace for composed classes.
 * @return   readable string equivalent of the Trace notation. 
 */
    public String toString() {
        return toString(identifier);
    }
    
    String toString(Trace trace) {
        // The cached text is returned whatever trace is passed.
        if(string != null)
        	return string;
        // An empty code caches "", so later calls skip decoding.
        if (trace.next == null) {
            string= "";
            return string;
        }
        int indx, sign, sign0, length= 0;
        // Upper bound on output length. A number reserves room for '#' and PN.MAX_NUMBER_LENGTH
        // digits; signs 35 and 37 reserve room for a closing quote.
        for(Trace trace1= trace.next; trace1 != null; trace1= trace1.next)
        	if(trace1.sign == 36) {
        		// Skips the number's groups so they are counted once.
        		for(; trace1.next != null && trace1.next.sign <= 31; trace1= trace1.next);
        		length += (PN.MAX_NUMBER_LENGTH+1);
        	}
        	else {
        		length++;
        		if(trace1.sign == 35 || trace1.sign == 37)
        			length++;
        	}
        
        char[] charsx= new char[length];
        // Groups before any notation sign decode as type 39.
        sign0= 39;
        boolean quote1= false, quote2= false;
        for(trace= trace.next, indx= 0; trace != null; trace= trace.next)
            if(trace.sign > 31)
                if(trace.sign >= 56) {
                    // A connect closes an open quote before writing ':' or ' ', and resets the
                    // notation to 39.
                    if(quote1) {
                        charsx[indx++]= '"';
                        quote1= false;
                    }
                    else if(quote2) {
                        charsx[indx++]= '\'';
                        quote2= false;
                    }
                    if(trace.sign == 57)
                    	charsx[indx++]= ':';
                    else if(trace.sign == 56)
                    	charsx[indx++]= ' ';
                    sign0= 39;
                }
                else {
                    if(trace.sign == 35) {
                        charsx[indx++]= '"';
                        quote1= true;
                    }
                    else if(trace.sign == 36)
                        charsx[indx++]= '#';
                    else if(trace.sign == 34)
                        charsx[indx++]= '$';
                    sign0= trace.sign;
                }
            else
           		switch(sign0) {
	           		case 36: 
	           				// Groups are joined highest first: 3 then 4 give 3*32+4 = 100.
	           				sign= trace.sign;
	                    	while(trace.next != null && trace.next.sign <= 31) {
	                    		trace= trace.next;
	                    		sign= (sign << 5) | trace.sign;
	                    	}
	                    	// This local shadows the field string.
	                    	String string= Integer.toString(sign);
	                    	length= string.length();
	                    	string.getChars(0, length, charsx, indx);
	                    	indx += length; 
	           				break;
	        		// Falls through, reading one trace per group: 43 reads four and 40 reads one.
	        		// This is the inverse of equip.
	        		case 43: charsx[indx]= (char)(trace.sign << 15); trace= trace.next;
	        		case 42: charsx[indx] |= (char)(trace.sign << 10); trace= trace.next;
	        		case 41: charsx[indx] |= (char)(trace.sign << 5); trace= trace.next;
	        		case 40: charsx[indx++] |= (char)(trace.sign); break;
	        		// A ' under type 37 opens a single quote unless a double quote is already
	        		// open. It is closed at the next connect or at the end.
	        		case 37: charsx[indx]= (char)(0x20 | trace.sign); if((charsx[indx++] == '\'') && !quote1) quote2= true; break; 
	        		case 38: charsx[indx++]= (char)(0x40 | trace.sign); break; 
	        		case 39: charsx[indx++]= (char)(0x60 | trace.sign); break; 
	        		case 44: charsx[indx++]= (char)(0xC0 | trace.sign); break; 
	        		case 45: charsx[indx++]= (char)(0xE0 | trace.sign); break; 
	           	}
        // An open quote is closed at the end, using room the length estimate reserved.
        if(quote1)
            charsx[indx++] = '"';
        else if(quote2)
            charsx[indx++] = '\'';
        string= String.valueOf(charsx, 0, indx);
        return string;
    }
}
