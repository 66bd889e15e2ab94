/*
 * Runs the imgj plug-in the way its host does: it registers it, finds the importer and exporter
 * that accept "img.imgj", and round-trips a 2x3 image through a temporary file. Before each test,
 * any old plugins are finalized, the settings file is removed, and the plug-in is registered
 * again. The tests cover the plugin information, suffix matching, the file size and header,
 * clamping with HDR off, rejection of bad files without touching the target image, and the HDR
 * choice. That choice is read from the settings file when the plug-in registers and written back
 * when it is finalized. One test drives the options dialog from a separate thread, acting as the
 * user.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import javax.swing.SwingUtilities;

import net.syvinex.Color;
import net.syvinex.HostStandIn;
import net.syvinex.IImageExporter;
import net.syvinex.IImageImporter;
import net.syvinex.IPlugin;
import net.syvinex.Image;
import net.syvinex.ProgressCallback;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plug-in as the host runs it: registered through its own registering method, then used
 * through what registered. No test keeps a plugin in a local, so that the host's shutdown can
 * finalize it.
 */
public class ImgjPluginTest
{
    /**
     * reregister writes this file before start(), so the new registration reads it. Finalization
     * writes it back: a single byte 1 means HDR on, and 0 makes exports clamp.
     */
    private static final Path gs_pathDAT = Paths.get(System.getProperty("host.settingsDir"), "Java_ImageImporterExporter.dat");

    // A 2x3 image, r g b a per pixel, with values above 1 and below 0, and what clamping leaves.
    private static final float[] gs_arrValues = { 1.5f, -0.25f, 0.5f, 1f, 2f, 3f, 4f, 5f, 0f, 0f, 0f, 0f,
            -1f, -2f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 9f, -9f };
    /**
     * Each value is clamped to [0,1]: 1.5 becomes 1, -0.25 becomes 0, 9 becomes 1 and -9 becomes
     * 0, while values already in range stay the same.
     */
    private static final float[] gs_arrClamped = { 1f, 0f, 0.5f, 1f, 1f, 1f, 1f, 1f, 0f, 0f, 0f, 0f,
            0f, 0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 1f, 0f };

    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    private File m_fileImg;

    @Before
    public void registerWithoutSettings() throws Throwable
    {
        // The file is a new, empty file in a temporary folder created for this test.
        m_fileImg = m_tmp.newFile("img.imgj");
        // Removing any settings file gives each test the default of HDR on, which the first
        // round-trip test relies on.
        reregister(null);
    }

    @AfterClass
    public static void stopHost() throws Throwable
    {
        // Finalizes the last registration's plugins, so its settings are written before the JVM
        // exits.
        HostStandIn.shutdown();
    }

    /**
     * Lets the host go of the plugins, leaves the given settings file (none for null) and
     * registers the plug-in again.
     */
    private static void reregister(byte[] settings) throws Throwable
    {
        // The old plugins must be finalized before the file is deleted or replaced. Otherwise
        // their late finalization could write over the settings this test sets up.
        HostStandIn.shutdown();
        Files.deleteIfExists(gs_pathDAT);
        if (settings != null)
        {
            Files.write(gs_pathDAT, settings);
        }
        HostStandIn.start();
    }

    private static IImageImporter importer()
    {
        // The lookup runs at each call, so it always returns a plugin from the current
        // registration. find throws IllegalArgumentException when no plugin accepts the name.
        return HostStandIn.find(HostStandIn.gs_listImporters, "img.imgj");
    }

    private static IImageExporter exporter()
    {
        return HostStandIn.find(HostStandIn.gs_listExporters, "img.imgj");
    }

    private static float[] values(Image img) throws Throwable
    {
        float[] l_arrValues = new float[img.width() * img.height() * 4];
        Color l_col = new Color();
        for (int i = 0; i < l_arrValues.length; i++)
        {
            // Floats come four per pixel in row order, so pixel = i/4, x = pixel % width and y =
            // pixel / width. With width 2, i = 13 gives pixel 3 at (1, 1), channel 1.
            img.getPixel(i / 4 % img.width(), i / 4 / img.width(), l_col);
            l_arrValues[i] = l_col.e(i % 4);
        }
        return l_arrValues;
    }

    /**
     * Exports the 2x3 image through the registered exporter and imports it back.
     */
    private float[] roundTrip() throws Throwable
    {
        exporter().exportImage(m_fileImg.getPath(), HostStandIn.image(2, 3, gs_arrValues), HostStandIn.make(ProgressCallback.class));
        // The import goes into a new image, which the importer must resize to 2x3 itself.
        Image l_img = HostStandIn.make(Image.class);
        importer().importImage(m_fileImg.getPath(), l_img, HostStandIn.make(ProgressCallback.class));
        assertEquals(2, l_img.width());
        assertEquals(3, l_img.height());
        return values(l_img);
    }

    @Test
    public void registersOneImporterAndOneExporterWithTheirInformation() throws Throwable
    {
        assertEquals(1, HostStandIn.gs_listImporters.size());
        assertEquals(1, HostStandIn.gs_listExporters.size());

        ResourceBundle l_res = ResourceBundle.getBundle("i18n");
        // The plugin strings are compared with the bundle that getBundle picks for the default
        // locale, after the plug-in has been told about the current language.
        exporter().changedISOLang();
        assertEquals(l_res.getString("IMGI_PLUG_NAME"), importer().pluginName());
        assertEquals(l_res.getString("IMGI_PLUG_DESC"), importer().pluginDescription());
        assertEquals(l_res.getString("IMGE_PLUG_NAME"), exporter().pluginName());
        assertEquals(l_res.getString("IMGE_PLUG_DESC"), exporter().pluginDescription());

        assertEquals(IPlugin.ePluginType.ImageImporter, importer().pluginType());
        assertEquals(IPlugin.ePluginType.ImageExporter, exporter().pluginType());
        // Only data1 of the two GUIDs is compared, and it must differ.
        assertNotEquals(importer().pluginGUID().data1(), exporter().pluginGUID().data1());
        assertFalse(importer().canBeConfigured());
        // Only the exporter has options, namely the HDR check box.
        assertTrue(exporter().canBeConfigured());
    }

    @Test
    public void acceptsTheImgjSuffixInAnyCaseOnly()
    {
        for (String l_strName : new String[] { "a.imgj", "B.IMGJ", "c.ImGj" })
        {
            assertTrue(importer().canProcessFile(l_strName) && exporter().canProcessFile(l_strName));
        }
        // "imgj.txt" contains imgj but not as its suffix, so both plugins must reject it.
        for (String l_strName : new String[] { "a.png", "imgj.txt" })
        {
            assertFalse(importer().canProcessFile(l_strName) || exporter().canProcessFile(l_strName));
        }
    }

    @Test
    public void exportWithHdrKeepsValuesAndImportReadsThemBack() throws Throwable
    {
        assertArrayEquals(gs_arrValues, roundTrip(), 0f);

        // 104 bytes is two 4-byte ints for width and height, plus 2*3 pixels * 4 floats * 4 bytes
        // = 96 bytes. The header is read as big-endian ints.
        assertEquals(104, m_fileImg.length());
        try (DataInputStream l_ifs = new DataInputStream(new FileInputStream(m_fileImg)))
        {
            assertEquals(2, l_ifs.readInt());
            assertEquals(3, l_ifs.readInt());
        }
    }

    @Test
    public void exportWithoutHdrClampsEachChannel() throws Throwable
    {
        // A settings file holding the single byte 0 turns HDR off.
        reregister(new byte[] { 0 });
        assertArrayEquals(gs_arrClamped, roundTrip(), 0f);
    }

    @Test
    public void importRejectsBadSizesAndShortFilesLeavingTheImageUntouched() throws Throwable
    {
        // The 1x1 image is filled with known values, so any change from a failed import shows up.
        Image l_img = HostStandIn.image(1, 1, new float[] { 0.1f, 0.2f, 0.3f, 0.4f });
        // Width, height, and the data bytes that follow them.
        int[][] l_arrCases = { { 0, 3, 96 }, { 2, -1, 96 }, { 2, 3, 95 } };
        // The cases are a zero width, a negative height, and data one byte short of the 96 bytes
        // that 2x3 needs.
        for (int[] l_case : l_arrCases)
        {
            try (DataOutputStream l_ofs = new DataOutputStream(new FileOutputStream(m_fileImg)))
            {
                l_ofs.writeInt(l_case[0]);
                l_ofs.writeInt(l_case[1]);
                l_ofs.write(new byte[l_case[2]]);
            }
            assertThrows(IOException.class, () -> importer().importImage(m_fileImg.getPath(), l_img, HostStandIn.make(ProgressCallback.class)));
            // The image must keep its size and values, so the importer has to reject the file
            // before it resizes or writes the image.
            assertArrayEquals(new float[] { 0.1f, 0.2f, 0.3f, 0.4f }, values(l_img), 0f);
        }
    }

    @Test
    public void emptySettingsMeanHdrAndFinalizationSavesTheChoice() throws Throwable
    {
        // A zero-byte settings file is treated like no file, with HDR on.
        reregister(new byte[0]);
        assertArrayEquals(gs_arrValues, roundTrip(), 0f);

        HostStandIn.shutdown();
        // Finalization writes the HDR choice as the single byte 1.
        assertArrayEquals(new byte[] { 1 }, Files.readAllBytes(gs_pathDAT));
    }

    /**
     * The timeout ends the test if the modal dialog is never closed.
     */
    @Test(timeout = 60000)
    public void configureUntickingHdrMakesLaterExportsClamp() throws Throwable
    {
        // The value is written on the Swing event thread and read on the test thread, so it is
        // held in an AtomicBoolean.
        AtomicBoolean l_bShownTicked = new AtomicBoolean();
        // Plays the user: waits for the dialog, unticks HDR and presses OK.
        Thread l_user = new Thread(() ->
        {
            // Polls every 50 ms (50,000,000 ns) until the options dialog is showing.
            for (;;)
            {
                for (Window l_wnd : Window.getWindows())
                {
                    if (l_wnd instanceof ExportOptionsDlg && l_wnd.isShowing())
                    {
                        ExportOptionsDlg l_dlg = (ExportOptionsDlg) l_wnd;
                        // The dialog's components are only touched on the event thread.
                        SwingUtilities.invokeLater(() ->
                        {
                            // Records whether configure() showed the saved choice, which is HDR on
                            // by default.
                            l_bShownTicked.set(l_dlg.UseHDRChk.isSelected());
                            l_dlg.UseHDRChk.doClick();
                            // OK disposes the dialog, which lets configure() go on and read the
                            // check box back.
                            l_dlg.OkBtn.doClick();
                        });
                        return;
                    }
                }
                LockSupport.parkNanos(50_000_000L);
            }
        });
        // A daemon thread cannot keep the JVM alive if it never finds the dialog.
        l_user.setDaemon(true);
        l_user.start();

        // configure() blocks while the dialog is showing, and the user thread closes it.
        exporter().configure();
        assertTrue(l_bShownTicked.get());
        assertArrayEquals(gs_arrClamped, roundTrip(), 0f);

        // The choice lasts to the host's next run.
        HostStandIn.shutdown();
        // The settings file is not deleted here, so the restarted plug-in reads back the choice
        // written during shutdown.
        HostStandIn.start();
        assertArrayEquals(gs_arrClamped, roundTrip(), 0f);
    }
}
