/*
 * Checks that add and sub return new colors without clamping and leave the receiver unchanged,
 * while saturate clamps each channel to [0,1] in place.
 */
package net.syvinex;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ColorTest
{
    private static float[] channels(Color c)
    {
        return new float[] { c.e(0), c.e(1), c.e(2), c.e(3) };
    }

    @Test
    public void addAndSubDoNotClampWhileSaturateClampsInPlace()
    {
        Color l_col = new Color(0.8f, 0.2f, -0.5f, 1f);

        // 0.8+0.5 gives 1.3 and -0.5+0.5 gives 0. The 1e-6 tolerance absorbs float rounding.
        assertArrayEquals(new float[] { 1.3f, 0.7f, 0f, 1.5f }, channels(l_col.add(new Color(0.5f))), 1e-6f);
        assertArrayEquals(new float[] { 0.3f, -0.3f, -1f, 0.5f }, channels(l_col.sub(new Color(0.5f))), 1e-6f);
        assertArrayEquals(new float[] { 0.8f, 0.2f, -0.5f, 1f }, new float[] { l_col.r(), l_col.g(), l_col.b(), l_col.a() }, 0f);

        l_col.saturate();
        // Only b, at -0.5, is out of range, and saturate sets it to 0.
        assertArrayEquals(new float[] { 0.8f, 0.2f, 0f, 1f }, channels(l_col), 0f);
        assertArrayEquals(new float[] { 1f, 1f, 1f, 1f }, channels(Color.WHITE.add(Color.BLACK)), 0f);
    }
}
