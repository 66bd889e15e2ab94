/*
 * Wraps an image held by native code and identified by the long given to the private constructor.
 * Each public method checks its arguments with asserts, which run only when assertions are
 * enabled, and then calls a private native method that does the work.
 */
package net.syvinex;

/**
 * 
 * Represents the internal image object used by the engine.
 */
public class Image
{
    public native int width(); 
    public native int height();
    
    public void resize(int width, int height) throws Throwable
    {
        assert(width > 0);
        assert(height > 0);
        resizeP(width, height);
    }
    
    /**
     * Fills c, which the caller supplies and owns, rather than returning a new Color.
     */
    public void getPixel(int x, int y, Color c) throws Throwable
    { 
        assert(x >= 0 && x < width());
        assert(y >= 0 && y < height());
        assert(c != null);
        getPixelP(x, y, c);
    }
    
    public void setPixel(int x, int y, Color c) throws Throwable
    {
        assert(x >= 0 && x < width());
        assert(y >= 0 && y < height());
        assert(c != null);
        setPixelP(x, y, c);
    }
    
    public void clear(Color c) 
    {
        assert(c != null);
        clearP(c);
    }
    
    private Image(long peer) { m_lPeer = peer; }
    
    private native void resizeP(int width, int height) throws Throwable; 
    private native void getPixelP(int x, int y, Color c) throws Throwable; 
    private native void setPixelP(int x, int y, Color c) throws Throwable;
    private native void clearP(Color c);
    
    private long m_lPeer;
    
    static
    {
        System.loadLibrary("xNormal_sdk_java");
    }
}
