/*
 * Unchecked exception that can carry an optional message.
 */
package Sav.Z;

public class ZException
    extends RuntimeException
{
    public ZException()
    {
        super();
    }

    public ZException( String szMessage )
    {
        super(szMessage);
    }
}
