/*
 * Passes progress reports to a native callback; notify asserts that the percentage lies within 0
 * to 100 and returns whatever the native side returns.
 */
package net.syvinex;

public final class ProgressCallback
{
    public boolean notify(String txt, int pct0to100) throws Throwable
    {
        assert(pct0to100 >= 0 && pct0to100 <= 100);
        return notifyP(txt, pct0to100);
    }
    
    private ProgressCallback(long peer) { m_lPeer = peer; }
    
    public native boolean notifyP(String txt, int pct0to100) throws Throwable;
    
    private long m_lPeer;
    
    static
    {
        System.loadLibrary("xNormal_sdk_java");
    }
}
