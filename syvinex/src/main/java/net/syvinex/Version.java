/*
 * Holds a major, minor and revision number; the no-argument constructor gives 0.0.0, and the
 * two-argument one leaves revision at 0.
 */
package net.syvinex;

public class Version
{
    public Version() {}
    
    public Version(int h, int l) { m_iMajor = h; m_iMinor = l; }
    
    public Version(int h, int l, int r) { m_iMajor = h; m_iMinor = l; m_iRev = r; }
    
    int major() { return m_iMajor; }
    /**
     * The setters reject negative values only by assert, and the constructors accept any value.
     */
    void major(int h){ assert(h >= 0); m_iMajor = h; }

    int minor() { return m_iMinor; }
    void minor(int l) { assert(l >= 0); m_iMinor = l; }

    int revision() { return m_iRev; }
    void revision(int r) { assert(r >= 0); m_iRev = r; }
    
    protected int m_iMajor;
    protected int m_iMinor;
    protected int m_iRev;
}
