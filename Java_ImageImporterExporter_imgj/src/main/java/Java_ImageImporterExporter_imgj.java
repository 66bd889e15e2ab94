/*
 * Registers one IMGJ importer, then one IMGJ exporter, with the shared host instance.
 */
import net.syvinex.Host;

public class Java_ImageImporterExporter_imgj
{
    static void RegisterxNormalPlugins() throws Throwable
    {
        Host.instance().registerImageImporter(new ImageImporter_Imgj());
        Host.instance().registerImageExporter(new ImageExporter_Imgj());
    }
}
