/*
 * Reads the binary format the exporter writes: two big-endian ints for width and height, then four
 * floats per pixel in r, g, b, a order, row by row. The header is checked first: both dimensions
 * must be positive, and the file must be at least as long as the size they imply. Only then is the
 * target image resized and filled pixel by pixel. Nothing can be configured; the plugin name and
 * description come from the "i18n" resource bundle, which is reloaded when the language changes.
 */
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import net.syvinex.Color;
import net.syvinex.Guid;
import net.syvinex.Host;
import net.syvinex.IImageImporter;
import net.syvinex.IPlugin;
import net.syvinex.Image;
import net.syvinex.ProgressCallback;
import net.syvinex.Version;

public class ImageImporter_Imgj implements IImageImporter
{
    private ResourceBundle m_res;

    /**
     * The bundle is loaded here so that pluginName and pluginDescription work straight after
     * construction.
     */
    ImageImporter_Imgj() throws Throwable
    {
        loadI18N();
    }

    @Override
    public boolean canProcessFile(String fileName)
    {
        // This uses the same suffix rule as the exporter: case-insensitive, with no dot required.
        return fileName.toUpperCase().endsWith("IMGJ");
    }

    @Override
    public String pluginName() throws Throwable
    {
        return m_res.getString("IMGI_PLUG_NAME");
    }

    @Override
    public String pluginDescription() throws Throwable
    {
        return m_res.getString("IMGI_PLUG_DESC");
    }

    @Override
    public String pluginAuthor() throws Throwable
    {
        return "Jordan Vale";
    }

    @Override
    public String pluginCopyright() throws Throwable
    {
        return "(c) 2011. Jordan Vale.";
    }

    @Override
    public IPlugin.ePluginType pluginType()
    {
        return IPlugin.ePluginType.ImageImporter;
    }

    @Override
    public Guid pluginGUID() throws Throwable
    {
        return new Guid(0xC051ED16,
                (short) 0x28AA,
                (short) 0x4B51,
                (byte) 0xBD, (byte) 0x32, (byte) 0xE3, (byte) 0x11, (byte) 0x23, (byte) 0xD5, (byte) 0xD8, (byte) 0x7C);
    }

    @Override
    public Version pluginVersion() throws Throwable
    {
        return new Version(0, 0, 2);
    }

    @Override
    public String pluginFileFilter() throws Throwable
    {
        return "IMGJ|*.imgj;*.IMGJ";
    }

    @Override
    public boolean canBeConfigured()
    {
        return false;
    }

    @Override
    public void configure() throws Throwable
    {
        // Do nothing
    }

    @Override
    public void changedISOLang() throws Throwable
    {
        loadI18N();
    }

    @Override
    public int alphaBitsSupport()
    {
        return 32;
    }

    @Override
    public boolean supportsHDR()
    {
        return true;
    }

    @Override
    public void importImage(String file, Image imgTo, ProgressCallback pc) throws Throwable
    {
        assert file != null && file.length() > 0;
        assert imgTo != null;
        assert pc != null;

        try (DataInputStream l_ifs = new DataInputStream(new BufferedInputStream(new FileInputStream(file))))
        {
            final int lc_iWidth = l_ifs.readInt();
            final int lc_iHeight = l_ifs.readInt();

            // Zero or negative values are rejected before they are used in the size arithmetic or
            // passed to resize.
            if (lc_iWidth <= 0 || lc_iHeight <= 0)
            {
                throw new IOException("Invalid image dimensions: " + lc_iWidth + "x" + lc_iHeight);
            }

            // The size is computed in long so it cannot overflow; for example, 40000x40000 gives 8
            // + 1,600,000,000 * 16 = 25,600,000,008 bytes, which is beyond the int range. Trailing
            // bytes past this size are allowed.
            final long lc_lRequiredBytes = 8L + (long) lc_iWidth * lc_iHeight * 16L;
            if (lc_lRequiredBytes > new File(file).length())
            {
                throw new IOException("Image data is shorter than its declared dimensions: " + lc_iWidth + "x" + lc_iHeight);
            }

            // The resize comes after both checks, so a header rejected above leaves imgTo
            // untouched.
            imgTo.resize(lc_iWidth, lc_iHeight);

            // One Color object is reused and handed to setPixel for every pixel.
            Color l_col = new Color();
            for (int y = 0; y < lc_iHeight; y++)
            {
                for (int x = 0; x < lc_iWidth; x++)
                {
                    // Values are taken as stored, with no clamping, and the read order must match
                    // the exporter's r, g, b, a write order.
                    l_col.r(l_ifs.readFloat());
                    l_col.g(l_ifs.readFloat());
                    l_col.b(l_ifs.readFloat());
                    l_col.a(l_ifs.readFloat());

                    imgTo.setPixel(x, y, l_col);
                }
            }
        }
    }

    private void loadI18N() throws Throwable
    {
        Locale currentLocale = new Locale(Host.instance().isoLang());
        m_res = ResourceBundle.getBundle("i18n", currentLocale);
    }
}
