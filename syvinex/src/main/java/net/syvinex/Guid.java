/*
 * Holds a 128-bit identifier split into a 32-bit field, two 16-bit fields and eight bytes, the
 * form plugins return from pluginGUID.
 */
package net.syvinex;

public class Guid
{
    public Guid(int d1, short d2, short d3, byte d4_1, byte d4_2, byte d4_3, byte d4_4, byte d4_5, byte d4_6, byte d4_7, byte d4_8)
    {
        m_d1 = d1; 
        m_d2 = d2; 
        m_d3 = d3; 
        m_arrD4 = new byte[8];
        m_arrD4[0] = d4_1; m_arrD4[1] = d4_2; m_arrD4[2] = d4_3; m_arrD4[3] = d4_4; m_arrD4[4] = d4_5; m_arrD4[5] = d4_6; m_arrD4[6] = d4_7; m_arrD4[7] = d4_8;
    }
    
    public int data1() { return m_d1; }
    public void data1(int val) { m_d1 = val; }
    
    /**
     * Widens the stored short to int with sign extension, so (short)0xFFFF reads back as -1, not
     * 65535.
     */
    public int data2() { return m_d2; }
    public void data2(short val) { m_d2 = val; }
    
    public int data3() { return m_d3; }
    public void data3(short val) { m_d3 = val; }
    
    /**
     * The index must be 0 to 7, but the assert runs only with assertions enabled; otherwise a bad
     * index throws ArrayIndexOutOfBoundsException.
     */
    public byte data4(int ith)
    {
        assert(ith>= 0 && ith <= 7);
        return m_arrD4[ith];
    }

    public void data4(int ith, byte val)
    {
        assert(ith>= 0 && ith <= 7);
        m_arrD4[ith] = val;
    }
    
    protected int m_d1;
    protected short m_d2;
    protected short m_d3;
    protected byte[] m_arrD4;
}
