/*
 * Shared constants and static helpers for the processor: sign codes counted down from SIGN, bit
 * flags built from TYPE, block sizes and heap thresholds. The controlMemory overloads,
 * filledMemory and optimizeMemory all work on one Long1 baseline that initMemory creates. Each
 * check compares the heap in use against that baseline, stores the given objects only when usage
 * has grown past it, then collects and moves the baseline. The read and write methods are paired
 * encoders over byte arrays, and each returns the index just past what it handled.
 */
package Sav.Processor;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

// Common parameters
public class PN {
	// Common parameters
	static final String PN  = "Sav Processor";
	static final String VN0  = "3.1";               // some version
	public static final String VN  = "3.2";                      // version
	public static final String VD  = "00/05";                      // new version date
	static final int   SYMBOL = 0xFF;
	/**
	 * SIGN is the largest sign code and also the mask readAddress uses to drop the two flag bits
	 * from the first address byte.
	 */
	static final int   SIGN = 0x3F;
	static final int   INDEX = 0x1F;
	static final int   GRADE = 5;
	/**
	 * TYPE is 1 << 5 = 32, so ADDRESS is 64 | 128 = 192 (0xC0), VECTOR is 128 and SEQUENCE is 64,
	 * all above the six bits that SIGN (0x3F) covers.
	 */
	static final int   TYPE = 1 << GRADE;
	static final int   ADDRESS = (TYPE << 1) | (TYPE << 2);
	static final int   VECTOR = TYPE << 2;
	static final int   SEQUENCE = TYPE << 1;
	/**
	 * Sign codes run from CONCEPTION 63 and ENTITY 62 down to OBJECT 56, then through CODE 54 to
	 * MARK 33. Some names share a value, for example UPPER_CONNECTION with CONCEPTION and
	 * LOWER_CONNECTION with OBJECT, so a value alone cannot tell them apart.
	 */
	public static final int   CONCEPTION = SIGN;            // knowledge
	public static final int   ENTITY = SIGN - 1;
	public static final int   CLASS= SIGN - 2;
	static final int   NAME = SIGN - 3;
	public static final int   RELATION = SIGN - 4;          // discrete information
	public static final int   PROPERTY = SIGN - 5;
	public static final int   INSTANCE = SIGN - 6;
	public static final int   OBJECT = SIGN - 7;
	public static final int   UPPER_CONNECTION = SIGN;      // connection with many successors
	public static final int   LOWER_CONNECTION = SIGN - 7;  // connection with one successor
	public static final int   OWN = SEQUENCE;               // definition
	public static final int   RD = -1;             // discrete connection - 11
	public static final int   RC = 0;              // correlation connection - 00
	public static final int   RE = 1;              // equivalence connection - 01
	static final int   IDENTITY = SIGN - 8;        // unity
	static final int   CODE = SIGN - 9;            // base of coding
	public static final int   RUSSIAN_N = CODE - 9;   // letters
	public static final int   RUSSIAN_C = CODE - 10;  // capital letters
	public static final int   ARBITRARY4 = CODE - 11; // letters, digits and
	public static final int   ARBITRARY3 = CODE - 12; // some signs
	public static final int   ARBITRARY2 = CODE - 13;
	public static final int   ARBITRARY1 = CODE - 14; // letters and other symbols
	public static final int   NATURAL = CODE - 15;     // digits
	public static final int   CAPITAL = CODE - 16;     // capital letters
	public static final int   ARITHMETICAL = CODE - 17;
	public static final int   NUMBER = CODE - 18;      // general number
	public static final int   STRING = CODE - 19;      // specific knowledge
	public static final int   SPECIFIC = CODE - 20;
	public static final int   MARK = CODE - 21;        // case of specific knowledge
	static final int   POWER = TYPE;                   // floating point
	/**
	 * UPPER_NOTATION is 57, the same as INSTANCE, and LOWER_NOTATION is 43, the same as
	 * ARBITRARY4; LOWER_NOTATION is not final and can be reassigned.
	 */
	public static final int   UPPER_NOTATION = SIGN - 6; // maximum set of structured knowledge
	public static int   LOWER_NOTATION = SIGN - 20;    // minimum set of structured knowledge
	static final String  UN = "Acme Trading";
	static final int   RN = 521;
	static final int dataBegin = 32;
	static final int blockLength = 8192;
	static final int shiftAddress = 13;
	static final int maxPartition = blockLength - 2;
	static final int minPartition = blockLength/2 - 1;
	static int MAX_NUMBER_LENGTH = Integer.toString(Integer.MAX_VALUE).length();	
	public static final int  MAX_NUMBER = Integer.MAX_VALUE;	
	public static long MEMORY_MINIMUM = 400000;
	public static long OUT_EXTENSION = 2000000;
	/**
	 * IN_EXTENSION is computed once, at class initialization, as half of OUT_EXTENSION
	 * (1,000,000); reassigning OUT_EXTENSION later leaves it unchanged.
	 */
	public static long IN_EXTENSION = OUT_EXTENSION >>> 1;
	// Auxiliary constants
    public static final Association aNull = new Association();
    // Auxiliary variables
    static int numTempAss = 0;                      // number of temporary associations 
    static Trace freeTempAss = new Trace();         // their Free queue 
    static int numTempPrn = 0;                      // number of temporary pronouns 
    static Trace freeTempPrn = new Trace();         // their Free queue 
    // Some checks
	static {
		// Runs once when PN is initialized. Past a fixed calendar cutoff both flags are set
		// together: the text appears in a modal Quiz, whose show() blocks until Enter in its field
		// hides it, and is then written to ReadMe1.txt in the working directory.
		boolean bRemind = false;
		boolean bWrite = false;
		File file = new File( ".", "ReadMe1.txt");
		String s = "";
		Calendar c = Calendar.getInstance();
	    int year = c.get(Calendar.YEAR);
	    int month = c.get(Calendar.MONTH);
		if( (year > 2001) || (year == 2001) && (month > 6) ) {
			s = 
"Dear Acme Trading!\n\r" + 
"The Sav Processor 3.2 is outdated.\n\r" + 
"PLEASE INSTALL A NEW VERSION.\n\r " ;
			bWrite = true;
			bRemind = true;
		}
		// Show the reminder
		if( bRemind ) {
			Quiz quiz = new Quiz( PN + "   Reminder", s, "Type registration number: ");
			quiz.show();
			quiz.dispose();
		}
		// Leave the reminder in a file
		if( bWrite ) {
			// An IOException is swallowed, so class initialization still completes.
			try {
				FileOutputStream stream = new FileOutputStream( file );
				DataOutputStream out = new DataOutputStream( stream );
				out.writeBytes( s );
				out.flush();
				out.close();
			} catch( IOException e ) {
			}
		}
	}
	/**
	 * Expects the baseline from initMemory and does nothing until filledMemory reports growth past
	 * it.
	 */
	public static void controlMemory( 
		Long1 oMem
	) throws IOException {
		// Empty memory
		if( !filledMemory( oMem )) return;
		// Invoke main procedure
		optimizeMemory( oMem );		
	}
	/**
	 * All overloads keep one order: check the baseline, store the first argument, which is not
	 * null-checked and must be non-null, then each later non-null argument, and only after that
	 * collect.
	 */
	public static void controlMemory( 
		Long1 oMem, 
		Association a1 
	) throws IOException {
		// Empty memory
		if( !filledMemory( oMem )) return;
		// Main operations
		a1.store();
		// Invoke main procedure
		optimizeMemory( oMem );		
	}
	public static void controlMemory( 
		Long1 oMem, 
		Association a1, 
		Association a2 
	) throws IOException {
		// Empty memory
		if( !filledMemory( oMem )) return;
		// Main operations
		a1.store();
		if( a2 != null ) a2.store();
		// Invoke main procedure
		optimizeMemory( oMem );		
	}
	public static void controlMemory( 
		Long1 oMem, 
		Association a1, 
		Association a2, 
		Association a3 
	) throws IOException {
		// Empty memory
		if( !filledMemory( oMem )) return;
		// Main operations
		a1.store();
		if( a2 != null ) a2.store();
		if( a3 != null ) a3.store();
		// Invoke main procedure
		optimizeMemory( oMem );		
	}
	public static void controlMemory( 
		Long1 oMem, 
		Association a1, 
		Association a2, 
		Association a3, 
		Association a4 
	) throws IOException {
		// Empty memory
		if( !filledMemory( oMem )) return;
		// Main operations
		a1.store();
		if( a2 != null ) a2.store();
		if( a3 != null ) a3.store();
		if( a4 != null ) a4.store();
		// Invoke main procedure
		optimizeMemory( oMem );		
	}
	public static void controlMemory( 
		Long1 oMem, 
		Association a1, 
		Association a2, 
		Association a3, 
		PList l6 
	) throws IOException {
		// Empty memory
		if( !filledMemory( oMem )) return;
		// Main operations
		a1.store();
		if( a2 != null ) a2.store();
		if( a3 != null ) a3.store();
		// The walk runs over the clone, not over the list the caller passed, and null entries are
		// skipped.
		l6 = (PList)l6.clone();
		for( Association a = (Association)l6.getFirst(); l6.hasCurrent(); a = (Association)l6.getNext() ) {
			if( a != null ) a.store();
		}
		// Invoke main procedure
		optimizeMemory( oMem );		
	}
	public static void controlMemory( 
		Long1 oMem, 
		Association a1, 
		Association a2, 
		PList l4 
	) throws IOException {
		// Empty memory
		if( !filledMemory( oMem )) return;
		// Main operations
		a1.store();
		if( a2 != null ) a2.store();
		l4 = (PList)l4.clone();
		for( Association a = (Association)l4.getFirst(); l4.hasCurrent(); a = (Association)l4.getNext() ) {
			if( a != null ) a.store();
		}
		// Invoke main procedure
		optimizeMemory( oMem );		
	}
	public static void controlMemory( 
		Long1 oMem, 
		Association a1, 
		PList l4 
	) throws IOException {
		// Empty memory
		if( !filledMemory( oMem )) return;
		// Main operations
		a1.store();
		l4 = (PList)l4.clone();
		for( Association a = (Association)l4.getFirst(); l4.hasCurrent(); a = (Association)l4.getNext() ) {
			if( a != null ) a.store();
		}
		// Invoke main procedure
		optimizeMemory( oMem );		
	}
	public static void controlMemory( 
		Long1 oMem, 
		Node n0
	) throws IOException {
		// Empty memory
		if( !filledMemory( oMem )) return;
		// Main operations
		n0.store();
		// Invoke main procedure
		optimizeMemory( oMem );		
	}
	public static void controlMemory( 
		Long1 oMem, 
		Node n0, 
		Node n1
	) throws IOException {
		// Empty memory
		if( !filledMemory( oMem )) return;
		// Main operations
		n0.store();
		if( n1 != null ) n1.store();
		// Invoke main procedure
		optimizeMemory( oMem );		
	}
	public static void controlMemory( 
		Long1 oMem, 
		Node n0, 
		Node n1, 
		Node n2
	) throws IOException {
		// Empty memory
		if( !filledMemory( oMem )) return;
		// Main operations
		n0.store();
		if( n1 != null ) n1.store();
		if( n2 != null ) n2.store();
		// Invoke main procedure
		optimizeMemory( oMem );		
	}
	public static void controlMemory( 
		Long1 oMem, 
		Node n0, 
		Node n1, 
		PList l4 
	) throws IOException {
		// Empty memory
		if( !filledMemory( oMem )) return;
		// Main operations
		n0.store();
		if( n1 != null ) n1.store();
		l4 = (PList)l4.clone();
		for( Node n = (Node)l4.getFirst(); l4.hasCurrent(); n = (Node)l4.getNext() ) {
			if( n != null ) n.store();
		}
		// Invoke main procedure
		optimizeMemory( oMem );		
	}
	public static void controlMemory( 
		Long1 oMem, 
		Node n0, 
		PList l4 
	) throws IOException {
		// Empty memory
		if( !filledMemory( oMem )) return;
		// Main operations
		n0.store();
		l4 = (PList)l4.clone();
		for( Node n = (Node)l4.getFirst(); l4.hasCurrent(); n = (Node)l4.getNext() ) {
			if( n != null ) n.store();
		}
		// Invoke main procedure
		optimizeMemory( oMem );		
	}
	public static void controlMemory( 
		Long1 oMem, 
		Node n0, 
		PList l4,
		PList l3 
	) throws IOException {
		// Empty memory
		if( !filledMemory( oMem )) return;
		// Main operations
		n0.store();
		l4 = (PList)l4.clone();
		for( Node n = (Node)l4.getFirst(); l4.hasCurrent(); n = (Node)l4.getNext() ) {
			if( n != null ) n.store();
		}
		l3 = (PList)l3.clone();
		for( Node n = (Node)l3.getFirst(); l3.hasCurrent(); n = (Node)l3.getNext() ) {
			if( n != null ) n.store();
		}
		// Invoke main procedure
		optimizeMemory( oMem );		
	}
	/**
	 * Used heap is totalMemory minus freeMemory. With a baseline of 10,000,000, usage of
	 * 12,500,000 exceeds 12,000,000 and returns true with the baseline unchanged. Usage of
	 * 8,500,000 is below 9,000,000, so the baseline drops to 9,000,000 and false is returned.
	 */
	public static boolean filledMemory( Long1 oMem ){
		Runtime r = Runtime.getRuntime();
		long totalMemory = r.totalMemory();
		long freeMemory = r.freeMemory();
		long usedMemory = totalMemory - freeMemory;
		if( usedMemory > (oMem.value + OUT_EXTENSION) ) return true;  // filled
		if( usedMemory < (oMem.value - IN_EXTENSION) ) oMem.value -= IN_EXTENSION;
		return false;
	}
	/**
	 * Pass the same returned Long1 to every later controlMemory call.
	 */
	public static Long1 initMemory(){
		Runtime r = Runtime.getRuntime();
		long totalMemory = r.totalMemory();
		long freeMemory = r.freeMemory();
		long oMem = totalMemory - freeMemory;
		return new Long1( oMem );
	}
	/**
	 * Runs gc first, then raises the baseline by IN_EXTENSION only when usage is still above
	 * baseline + 1,000,000. For example, with a baseline of 10,000,000, 11,200,000 in use gives
	 * 11,000,000. The baseline grows only here and shrinks only in filledMemory.
	 */
	public static void optimizeMemory( Long1 oMem ){
		Runtime r = Runtime.getRuntime();
		r.gc();
		long totalMemory = r.totalMemory();
		long freeMemory = r.freeMemory();
		long usedMemory = totalMemory - freeMemory;
		if( usedMemory > (oMem.value + OUT_EXTENSION - IN_EXTENSION) ) oMem.value += IN_EXTENSION;
	}
// Read bytes
    static int readAddress( byte[] data, int address, Int1 value ) {
          // Reads four big-endian bytes, masking the first with SIGN, so values go up to
          // 0x3FFFFFFF. For example, bytes D2 34 56 78 give 0x12345678 and a return of address +
          // 4.
          int j = address;
          int result = (data[j++] & SIGN) << 24;
          result |= (data[j++] & 0xFF) << 16;
          result |= (data[j++] & 0xFF) << 8;
          result |= (data[j++] & 0xFF);
          value.value = result;
          return j;
    }
    /**
     * A one-byte size holds 0..127; when the top bit is set, the next byte supplies bits 7 to 14.
     * For example, AC 02 gives 44 | 2 << 7 = 300 and a return of address + 2.
     */
    static int readSize( byte[] data, int address, Int1 value ) {
          int j = address;
          int result = (data[j++] & 0x7F);
          // a negative first byte marks a second size byte
          if( (data[address] < 0) ) result |= (data[j++] & 0xFF) << 7;
          value.value = result;
          return j;
    } 
// Write bytes
    static int writeAddress( int l, byte[] data, int address ) {
          // ORs ADDRESS into the top byte, so only the low 30 bits of l survive a round trip;
          // 0x12345678 is written as D2 34 56 78.
          int j = address;
          data[j++] = (byte)(l >> 24 | ADDRESS);
          data[j++] = (byte)(l >> 16);
          data[j++] = (byte)(l >> 8);
          data[j++] = (byte)(l);
          return j;
    }
    /**
     * Writes the low seven bits, and above 127 also sets VECTOR in that byte and appends l >> 7.
     * For example, 300 becomes AC 02. Only sizes up to 32767 read back intact.
     */
    static int writeSize( int l, byte[] data, int address ) {
          int j = address;
          data[j++] = (byte)(l & 0x7F);
          if( l > 0x7F ) {
              data[address] |= VECTOR;
              data[j++] = (byte)(l >> 7);
          }
          return j;
    }
}
