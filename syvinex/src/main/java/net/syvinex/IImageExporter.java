/*
 * Plugin that writes an Image to a file, reporting progress through the callback.
 */
package net.syvinex;

public interface IImageExporter extends IPlugin, IFileProcessor
{
    int alphaBitsSupport();
    boolean supportsHDR();

    void exportImage(String fn, Image img, ProgressCallback cb) throws Throwable;
}
