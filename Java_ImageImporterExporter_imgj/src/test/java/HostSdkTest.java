/*
 * Checks the calls a plug-in makes into its host: the Host's language, folder and render-size
 * queries, Image resizing and pixel access, and ProgressCallback. The host is started once before
 * any test, so every test can rely on Host.instance() being set. Some expected values are built
 * from the default locale and from "host." system properties.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Locale;

import net.syvinex.Color;
import net.syvinex.Host;
import net.syvinex.HostStandIn;
import net.syvinex.Image;
import net.syvinex.ProgressCallback;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SDK's calls into its host, as a plug-in makes them.
 */
public class HostSdkTest
{
    @BeforeClass
    public static void startHost() throws Throwable
    {
        // start() sets the Host singleton when it is still null, so every Host.instance() call
        // below depends on this running first.
        HostStandIn.start();
    }

    @Test
    public void hostAnswersLanguageFoldersAndRenderSize() throws Throwable
    {
        Locale l_loc = Locale.getDefault();
        // The expected value joins the default locale's language and country with an underscore,
        // so a language en with country US gives en_US.
        assertEquals(l_loc.getLanguage() + "_" + l_loc.getCountry(), Host.instance().isoLang());
        // This needs the host.settingsDir system property: with it unset, new File(null) throws
        // NullPointerException before the comparison.
        assertEquals(new File(System.getProperty("host.settingsDir")).getAbsolutePath() + File.separator, Host.instance().settingsDir());
        // Each folder ends with a separator, so a caller can append a file name without adding
        // one.
        assertTrue(Host.instance().appDir().endsWith(File.separator) && Host.instance().installDir().endsWith(File.separator));

        // These properties are set before the queries because the sizes are expected to follow
        // them. They stay set for the rest of the JVM run.
        System.setProperty("host.outputRenderWidth", "640");
        System.setProperty("host.outputRenderHeight", "480");
        assertEquals(640, Host.instance().outputRenderWidth());
        assertEquals(480, Host.instance().outputRenderHeight());
    }

    @Test
    public void imageResizesAndKeepsItsPixels() throws Throwable
    {
        Image l_img = HostStandIn.make(Image.class);
        l_img.resize(3, 2);
        assertEquals(3, l_img.width());
        assertEquals(2, l_img.height());

        Color l_col = new Color();
        // The one-argument Color sets all four channels, alpha included, to 0.25, as the check on
        // pixel (1, 1) shows.
        l_img.clear(new Color(0.25f));
        // A negative value and values above 1 are stored as given and are not clamped.
        l_img.setPixel(2, 1, new Color(1f, -2f, 3f, 4f));
        l_img.getPixel(2, 1, l_col);
        assertArrayEquals(new float[] { 1f, -2f, 3f, 4f }, new float[] { l_col.r(), l_col.g(), l_col.b(), l_col.a() }, 0f);
        l_img.getPixel(1, 1, l_col);
        assertArrayEquals(new float[] { 0.25f, 0.25f, 0.25f, 0.25f }, new float[] { l_col.r(), l_col.g(), l_col.b(), l_col.a() }, 0f);

        // The width and height are one past the last column and row.
        assertThrows(AssertionError.class, () -> l_img.getPixel(3, 0, l_col));
        // A 2-row image has rows 0 and 1 only, so row 2 must fail in the same way as column 3
        // above.
        assertThrows(AssertionError.class, () -> l_img.setPixel(0, 2, l_col));
    }

    @Test
    public void progressReachesTheHostAndReturnsItsAnswer() throws Throwable
    {
        // notify returns the host's answer to the report, and this host answers true.
        assertTrue(HostStandIn.make(ProgressCallback.class).notify("Saving", 50));
    }
}
