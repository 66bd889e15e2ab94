/*
 * Holds a four-channel RGBA color as floats in one array, indexed 0 to 3 as r, g, b, a. Arithmetic
 * returns new objects and leaves channels unclamped, while saturate clamps the receiver in place.
 */
package net.syvinex;

public class Color
{
    public Color() {}
    /**
     * Sets all four channels, alpha included, to k, so Color(0) is transparent black.
     */
    public Color(float k) { m_arrE[0] = m_arrE[1] = m_arrE[2] = m_arrE[3] = k; }
    public Color(float r, float g, float b, float a) { m_arrE[0] = r; m_arrE[1] = g; m_arrE[2] = b; m_arrE[3] = a; }
    
    public float r() { return m_arrE[0]; }
    public void r(float val) { m_arrE[0] = val; }
    public float g() { return m_arrE[1]; }
    public void g(float val) { m_arrE[1] = val; }
    public float b() { return m_arrE[2]; }
    public void b(float val) { m_arrE[2] = val; }
    public float a() { return m_arrE[3]; }
    public void a(float val) { m_arrE[3] = val; }
    
    public float e(int ith) 
    {
        assert(ith >= 0 && ith <= 3);
        return m_arrE[ith];
    }
    
    public void e(int ith, float val)
    {
        assert(ith >= 0 && ith <= 3);
        m_arrE[ith] = val;
    }
    
    public void setRGBA(float r, float g, float b, float a)
    {
        assert(m_arrE != null);
        m_arrE[0] = r; m_arrE[1] = g; m_arrE[2] = b; m_arrE[3] = a;
    }
    
    /**
     * Sums channel by channel without clamping, so 0.8 + 0.5 gives 1.3; call saturate to bring the
     * result back into range.
     */
    public Color add(Color c)
    {
        return new Color(m_arrE[0]+c.m_arrE[0], m_arrE[1]+c.m_arrE[1], m_arrE[2]+c.m_arrE[2], m_arrE[3]+c.m_arrE[3]);
    }
    
    public Color sub(Color c)
    {
        return new Color(m_arrE[0]-c.m_arrE[0], m_arrE[1]-c.m_arrE[1], m_arrE[2]-c.m_arrE[2], m_arrE[3]-c.m_arrE[3]);
    }
    
    /**
     * Clamps each channel to [0, 1] in place, e.g. (1.2, -0.1, 0.5, 1) becomes (1, 0, 0.5, 1).
     */
    public void saturate()
    {
        for (int i=0; i<4; ++i) m_arrE[i] = Math.max(0, Math.min(m_arrE[i], 1));
    }
    
    public static final Color BLACK = new Color(0);
    public static final Color WHITE = new Color(1);
    
    protected float[] m_arrE = new float[4];
}
