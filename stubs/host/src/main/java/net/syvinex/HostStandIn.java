/*
 * Stand-in for the host program, which can't be had here: the host's start and the Java side of
 * its native SDK library (src/main/c), which hands the Host's queries, registrations and progress
 * reports to this class. It does the host's part for the plug-in and no more.
 */
package net.syvinex;

import java.io.File;
import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class HostStandIn
{
    public static final List<IImageImporter> gs_listImporters = new ArrayList<>();
    public static final List<IImageExporter> gs_listExporters = new ArrayList<>();

    private static final String gs_strUsage = "usage: plugins | export FILE WIDTH HEIGHT r g b a ... | import FILE | configure";

    public static void main(String[] args) throws Throwable
    {
        int l_iExit = 0;
        try
        {
            start();
            run(args);
        }
        catch (Throwable ex)
        {
            System.err.println((ex.getMessage() != null ? ex.getMessage() : ex.toString()).replace('\n', ' ').trim());
            l_iExit = 1;
        }
        shutdown();
        System.exit(l_iExit);
    }

    /**
     * Creates the Host once, then calls the plug-in's registering method, as the host does after
     * loading the plug-in's jar.
     */
    public static void start() throws Throwable
    {
        if (Host.instance() == null)
        {
            Field l_inst = Host.class.getDeclaredField("gs_inst");
            l_inst.setAccessible(true);
            l_inst.set(null, make(Host.class));
        }
        Method l_register = Class.forName("Java_ImageImporterExporter_imgj").getDeclaredMethod("RegisterxNormalPlugins");
        l_register.setAccessible(true);
        try
        {
            l_register.invoke(null);
        }
        catch (InvocationTargetException ex)
        {
            throw ex.getCause();
        }
    }

    /**
     * Lets go of the plugins and runs finalization, where the exporter saves its settings; it
     * waits until each plugin is gone, so that no finalize() is cut short by the exit.
     */
    public static void shutdown() throws Throwable
    {
        ReferenceQueue<Object> l_queue = new ReferenceQueue<>();
        List<Reference<?>> l_refs = new ArrayList<>();
        for (IPlugin l_plugin : plugins())
        {
            l_refs.add(new PhantomReference<>(l_plugin, l_queue));
        }
        gs_listImporters.clear();
        gs_listExporters.clear();
        // A plugin's reference is queued only once its finalize() has returned.
        for (int i = 0; i < 100 && !l_refs.isEmpty(); i++)
        {
            System.gc();
            System.runFinalization();
            l_refs.remove(l_queue.remove(50));
        }
    }

    /**
     * Makes a Host, Image or ProgressCallback with peer 0, as the host's native side does; their
     * constructors are private to Java code.
     */
    public static <T> T make(Class<T> cls) throws Throwable
    {
        Constructor<T> l_ctor = cls.getDeclaredConstructor(long.class);
        l_ctor.setAccessible(true);
        return l_ctor.newInstance(0L);
    }

    /**
     * Makes an Image of the given size from r g b a values per pixel, row by row.
     */
    public static Image image(int width, int height, float[] values) throws Throwable
    {
        Image l_img = make(Image.class);
        l_img.resize(width, height);
        Color l_col = new Color();
        for (int i = 0; i < width * height; i++)
        {
            l_col.setRGBA(values[i * 4], values[i * 4 + 1], values[i * 4 + 2], values[i * 4 + 3]);
            l_img.setPixel(i % width, i / width, l_col);
        }
        return l_img;
    }

    public static <T extends IFileProcessor> T find(List<T> plugins, String file)
    {
        for (T l_plugin : plugins)
        {
            if (l_plugin.canProcessFile(file))
            {
                return l_plugin;
            }
        }
        throw new IllegalArgumentException("No plugin accepts " + file);
    }

    private static List<IPlugin> plugins()
    {
        List<IPlugin> l_list = new ArrayList<>(gs_listImporters);
        l_list.addAll(gs_listExporters);
        return l_list;
    }

    static void registerImageImporter(IImageImporter importer)
    {
        gs_listImporters.add(importer);
    }

    static void registerImageExporter(IImageExporter exporter)
    {
        gs_listExporters.add(exporter);
    }

    /**
     * The host's language and folders; a folder comes from the system property "host." + name.
     */
    static String hostString(String name)
    {
        switch (name)
        {
            case "isoLang1":
                return Locale.getDefault().getLanguage();
            case "isoLang2":
                return Locale.getDefault().getCountry();
            case "settingsDir":
                File l_dir = new File(System.getProperty("host.settingsDir", System.getProperty("user.home") + "/.imgj-host"));
                l_dir.mkdirs();
                return l_dir.getAbsolutePath() + File.separator;
            default:
                return new File(System.getProperty("host." + name, System.getProperty("user.dir"))).getAbsolutePath() + File.separator;
        }
    }

    static int hostInt(String name)
    {
        return Integer.getInteger("host." + name, 512);
    }

    static boolean progress(String text, int pct0to100)
    {
        System.out.println(text + " " + pct0to100 + "%");
        return true;
    }

    private static void run(String[] args) throws Throwable
    {
        switch (args.length > 0 ? args[0] : "")
        {
            case "plugins":
                for (IImageImporter l_imp : gs_listImporters)
                {
                    printPlugin(l_imp, l_imp.alphaBitsSupport(), l_imp.supportsHDR());
                }
                for (IImageExporter l_exp : gs_listExporters)
                {
                    printPlugin(l_exp, l_exp.alphaBitsSupport(), l_exp.supportsHDR());
                }
                break;
            case "export":
                exportImage(args);
                break;
            case "import":
                importImage(args);
                break;
            case "configure":
                for (IPlugin l_plugin : plugins())
                {
                    if (l_plugin.canBeConfigured())
                    {
                        l_plugin.configure();
                        System.out.println("Configured " + l_plugin.pluginName());
                    }
                }
                break;
            default:
                throw new IllegalArgumentException(gs_strUsage);
        }
    }

    private static void printPlugin(IPlugin plugin, int alphaBits, boolean hdr) throws Throwable
    {
        Guid l_guid = plugin.pluginGUID();
        StringBuilder l_strGuid = new StringBuilder(String.format("%08X-%04X-%04X", l_guid.data1(), l_guid.data2() & 0xFFFF, l_guid.data3() & 0xFFFF));
        for (int i = 0; i < 8; i++)
        {
            l_strGuid.append(i == 0 || i == 2 ? "-" : "").append(String.format("%02X", l_guid.data4(i)));
        }
        Version l_ver = plugin.pluginVersion();
        System.out.println(plugin.pluginType() + ": " + plugin.pluginName()
                + "\n  description: " + plugin.pluginDescription()
                + "\n  author: " + plugin.pluginAuthor()
                + "\n  copyright: " + plugin.pluginCopyright()
                + "\n  GUID: {" + l_strGuid + "}"
                + "\n  version: " + l_ver.major() + "." + l_ver.minor() + "." + l_ver.revision()
                + "\n  file filter: " + plugin.pluginFileFilter()
                + "\n  can be configured: " + plugin.canBeConfigured()
                + "\n  alpha bits: " + alphaBits
                + "\n  HDR: " + hdr);
    }

    private static void exportImage(String[] args) throws Throwable
    {
        if (args.length < 4)
        {
            throw new IllegalArgumentException("usage: export FILE WIDTH HEIGHT r g b a ...");
        }
        final int lc_iWidth = Integer.parseInt(args[2]);
        final int lc_iHeight = Integer.parseInt(args[3]);
        if ((long) lc_iWidth * lc_iHeight * 4 != args.length - 4)
        {
            throw new IllegalArgumentException("export needs WIDTH*HEIGHT*4 numbers, r g b a per pixel, row by row");
        }
        float[] l_arrValues = new float[args.length - 4];
        for (int i = 0; i < l_arrValues.length; i++)
        {
            l_arrValues[i] = Float.parseFloat(args[4 + i]);
        }
        find(gs_listExporters, args[1]).exportImage(args[1], image(lc_iWidth, lc_iHeight, l_arrValues), make(ProgressCallback.class));
        System.out.println("Exported " + lc_iWidth + "x" + lc_iHeight + " to " + args[1]);
    }

    private static void importImage(String[] args) throws Throwable
    {
        if (args.length != 2)
        {
            throw new IllegalArgumentException("usage: import FILE");
        }
        Image l_img = make(Image.class);
        find(gs_listImporters, args[1]).importImage(args[1], l_img, make(ProgressCallback.class));
        System.out.println("Imported " + l_img.width() + "x" + l_img.height() + " from " + args[1]);
        Color l_col = new Color();
        for (int y = 0; y < l_img.height(); y++)
        {
            for (int x = 0; x < l_img.width(); x++)
            {
                l_img.getPixel(x, y, l_col);
                System.out.println("(" + x + ", " + y + "): " + l_col.r() + " " + l_col.g() + " " + l_col.b() + " " + l_col.a());
            }
        }
    }
}
