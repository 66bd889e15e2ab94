/*
 * Reads and writes nothing itself but exports images to a raw binary format: two big-endian ints
 * for width and height, then four floats per pixel in r, g, b, a order, row by row. A single flag,
 * read from a settings file at construction and written back in finalize, decides whether each
 * pixel goes through saturate before it is written. configure lets the user change that flag
 * through a dialog. The plugin name and description come from the "i18n" resource bundle for the
 * host's language, which is reloaded when the language changes.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.ResourceBundle;

import net.syvinex.Color;
import net.syvinex.Guid;
import net.syvinex.Host;
import net.syvinex.IImageExporter;
import net.syvinex.IPlugin;
import net.syvinex.Image;
import net.syvinex.ProgressCallback;
import net.syvinex.Version;

public class ImageExporter_Imgj implements IImageExporter
{
    private ResourceBundle m_res;

    /**
     * When false, exportImage calls saturate on each pixel before writing it; it is stored in the
     * settings file as a single boolean.
     */
    private boolean m_bAllowHDR;

    /**
     * Field initializers run before the constructor body, so this path is already set when
     * loadSettings runs.
     */
    private String m_strDATFile = Host.instance().settingsDir() + "Java_ImageImporterExporter.dat";

    ImageExporter_Imgj() throws Throwable
    {
        // A missing or unreadable settings file does not stop construction because loadSettings
        // falls back to defaults, but a failure in loadI18N propagates out of the constructor.
        loadSettings();
        loadI18N();
    }

    @Override
    public void finalize() throws Throwable
    {
        // The setting is written only here, so a choice made in configure reaches the file only
        // when the garbage collector finalizes this object.
        saveSettings();

        super.finalize();
    }

    @Override
    public boolean canProcessFile(String fileName)
    {
        // This is a case-insensitive suffix test with no dot required, so both "a.imgj" and
        // "aimgj" pass.
        return fileName.toUpperCase().endsWith("IMGJ");
    }

    @Override
    public String pluginName() throws Throwable
    {
        return m_res.getString("IMGE_PLUG_NAME");
    }

    @Override
    public String pluginDescription() throws Throwable
    {
        return m_res.getString("IMGE_PLUG_DESC");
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
        return IPlugin.ePluginType.ImageExporter;
    }

    @Override
    public Guid pluginGUID() throws Throwable
    {
        return new Guid(0x79700258,
                (short) 0x69BC,
                (short) 0x41FA,
                (byte) 0x88, (byte) 0xC9, (byte) 0x43, (byte) 0x22, (byte) 0x53, (byte) 0xE0, (byte) 0x95, (byte) 0x27);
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
        return true;
    }

    @Override
    public void configure() throws Throwable
    {
        // The checkbox is filled from the current flag, and its state after setVisible returns
        // becomes the new setting.
        ExportOptionsDlg l_optDlg = new ExportOptionsDlg(null, true);

        l_optDlg.UseHDRChk.setSelected(m_bAllowHDR);

        l_optDlg.setVisible(true);

        m_bAllowHDR = l_optDlg.UseHDRChk.isSelected();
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
    public void exportImage(String file, Image imgFrom, ProgressCallback pc) throws Throwable
    {
        assert file != null && file.length() > 0;
        assert imgFrom != null;
        assert imgFrom.width() > 0;
        assert imgFrom.height() > 0;
        assert pc != null;

        // Layout: width, height, then RGBA floats per pixel, row by row
        try (DataOutputStream l_ofs = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file))))
        {
            // The output is 8 bytes plus 16 per pixel; for example, a 2x3 image gives 8 + 6 * 16 =
            // 104 bytes.
            final int lc_iWidth = imgFrom.width();
            final int lc_iHeight = imgFrom.height();

            l_ofs.writeInt(lc_iWidth);
            l_ofs.writeInt(lc_iHeight);

            // One Color object is reused and passed to getPixel for every pixel.
            Color l_col = new Color();
            // The flag is tested once, outside the loops; both branches write the same layout and
            // differ only in the saturate call.
            if (m_bAllowHDR)
            {
                for (int y = 0; y < lc_iHeight; y++)
                {
                    for (int x = 0; x < lc_iWidth; x++)
                    {
                        imgFrom.getPixel(x, y, l_col);

                        l_ofs.writeFloat(l_col.r());
                        l_ofs.writeFloat(l_col.g());
                        l_ofs.writeFloat(l_col.b());
                        l_ofs.writeFloat(l_col.a());
                    }
                }
            }
            else
            {
                for (int y = 0; y < lc_iHeight; y++)
                {
                    for (int x = 0; x < lc_iWidth; x++)
                    {
                        imgFrom.getPixel(x, y, l_col);
                        // The floats written are whatever saturate leaves in the reused color.
                        l_col.saturate();

                        l_ofs.writeFloat(l_col.r());
                        l_ofs.writeFloat(l_col.g());
                        l_ofs.writeFloat(l_col.b());
                        l_ofs.writeFloat(l_col.a());
                    }
                }
            }
        }
    }

    private void loadI18N() throws Throwable
    {
        // The Locale is built from the host's ISO language code, and getBundle applies the
        // standard fallback when no exact match exists.
        Locale currentLocale = new Locale(Host.instance().isoLang());
        m_res = ResourceBundle.getBundle("i18n", currentLocale);
    }

    private void loadSettings()
    {
        // The file is expected to hold one boolean; any throwable, such as a missing file or an
        // early end of file, sends control to setDefaults.
        try (DataInputStream l_ifs = new DataInputStream(new BufferedInputStream(new FileInputStream(m_strDATFile))))
        {
            m_bAllowHDR = l_ifs.readBoolean();
        }
        catch (Throwable ex)
        {
            setDefaults();
        }
    }

    private void saveSettings() throws Throwable
    {
        // This overwrites the settings file with the single byte that writeBoolean produces.
        try (DataOutputStream l_ofs = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(m_strDATFile))))
        {
            l_ofs.writeBoolean(m_bAllowHDR);
        }
    }

    private void setDefaults()
    {
        // HDR is on by default, so pixels are written without saturate until the user turns it
        // off.
        m_bAllowHDR = true;
    }
}
