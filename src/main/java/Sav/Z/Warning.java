/*
 * Builds positioned warnings for statement or connection errors, adds each one to its connection's
 * warnings list, and renders it as text. Statement-based constructors work out line and column
 * from the statement text, while connection-based ones take them as given. Exception-based
 * constructors split the exception text into a name and a message.
 */
package Sav.Z;

import java.io.File;

public class Warning
    extends RuntimeException
{
    public String name;
    public String message;
    public int pos; // Position of the error in Statement.text
    public int pMedium; // Offset of statement in the medium
    public int pSource; // Offset of error in the source medium
    public int stmBegin; // Beginning of tested statement in text
    public int iLine; // Line
    public int iPos; // Position in line (starts at 1)
    public File fMedium;

    /**
     * Splits e.toString() at its first colon, so "java.io.IOException: disk full" gives the name
     * "java.io.IOException" and the message " disk full", with the leading space kept. With no
     * colon, the whole text becomes the name and the message is null.
     */
    public Warning( Exception e, Statement stm, int pos ) {
        String szMessage = e.toString();
        int index = szMessage.indexOf(':');
        if( index >= 0 )
            equip( szMessage.substring(0,index), szMessage.substring(index+1), stm, pos );
        else
            equip( szMessage, null, stm, pos );
    }

    public Warning( String szName, Statement stm, int pos ) {
        equip( szName, null, stm, pos );
    }

    public Warning( String szName, String szMessage, Statement stm, int pos ) {
        equip( szName, szMessage, stm, pos );
    }

    /**
     * The file and offsets passed on are this object's own fields, which still hold their defaults
     * here, so a null file and zero offsets are recorded.
     */
    public Warning( Exception e, DBConnection dbc, int iLine, int iPos ) {
        String szMessage = e.toString();
        int index = szMessage.indexOf(':');
        if( index >= 0 )
            equip( szMessage.substring(0,index), szMessage.substring(index+1), dbc, iLine, iPos, fMedium, pMedium, pSource );
        else
            equip( szMessage, null, dbc, iLine, iPos, fMedium, pMedium, pSource );
    }

    public Warning( Exception e, DBConnection dbc, int iLine, int iPos, File f, int pMed, int pSource ) {
        String szMessage = e.toString();
        int index = szMessage.indexOf(':');
        if( index >= 0 )
            equip( szMessage.substring(0,index), szMessage.substring(index+1), dbc, iLine, iPos, f, pMed, pSource );
        else
            equip( szMessage, null, dbc, iLine, iPos, f, pMed, pSource );
    }

    public Warning( String szName, String szMessage, DBConnection dbc, int iLine, int iPos ) {
        equip( szName, szMessage, dbc, iLine, iPos, fMedium, pMedium, pSource );
    }

    public Warning( String szName, String szMessage, DBConnection dbc, int iLine, int iPos, File f, int pMed, int pSource ) {
        equip( szName, szMessage, dbc, iLine, iPos, f, pMed, pSource );
    }

    void equip( String szName, String szMessage, Statement stm, int pos ) {
        this.pos = pos;
        this.name = szName;
        this.message = szMessage;
        stmBegin = stm.toBegin();
        fMedium = stm.getFMedium();
        pMedium = stm.getPMedium();
        pSource = stm.pSource;
        iLine = stm.getLineNumber();
        // The line number starts at the statement's first line and gains one for each newline
        // between the statement's beginning and pos.
        for( int p=stm.getBegin(); p<pos; p++ ) {
            if( stm.text.charAt(p) == '\n' )
                iLine ++;
        }
        // The column is 1-based and is counted back from pos to the previous newline or carriage
        // return. For example, text "ab\ncd" with pos 4 stops at index 2 and yields 2.
        iPos = 1;
        for( int p=pos-1; p>=0; p-- ) {
            char t = stm.text.charAt(p);
            if( t == '\n' || t == '\r' )
                break;
            iPos ++;
        }
        stm.dbc.warnings.add(this);
        stm.hasWarning = true;
    }

    public void equip( String szName, String szMessage, DBConnection dbc, int iLine, int iPos, File f, int pMed, int pSource ) {
        this.name = szName;
        this.message = szMessage;
        this.iLine = iLine;
        this.iPos = iPos;
        this.fMedium = f;
        this.pMedium = pMed;
        this.pSource = pSource;
        // With no statement text, stmBegin is -1 and pos is taken from the 1-based column so that
        // getPosition still works.
        stmBegin = -1;
        pos = iPos - 1;
        dbc.warnings.add(this);
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the source offset when a file is known, otherwise the medium offset plus the
     * position within the statement.
     */
    public int getPosition() {
        if( fMedium != null )
            return pSource;
        else
            return pMedium + pos;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(name);
        if( fMedium != null || pMedium != 0 ) {
            sb.append(": ");
            if( fMedium != null )
                sb.append(fMedium.getName());
            if( pMedium != 0 )
                sb.append(", ").append(pMedium);
        }
        if( iLine != 0 || iPos != 0 ) {
            sb.append(": (");
            if( iLine != 0 )
                sb.append(iLine);
            sb.append(", ");
            if( iPos != 0 )
                sb.append(iPos);
            sb.append(")");
        }
        sb.append(": ");
        if( message != null )
            sb.append(message);
        return sb.toString();
    }
}
