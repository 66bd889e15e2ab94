/*
 * Checked exception type for host errors, with an optional message.
 */
package net.syvinex;

public class xNormaHostException extends Exception
{ 
    public xNormaHostException() { super(); }
    
    public xNormaHostException(String s) { super(s); } 
}
