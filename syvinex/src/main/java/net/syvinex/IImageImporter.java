/*
 * Plugin that reads a file into a caller-supplied Image, reporting progress through the callback.
 */
package net.syvinex;

public interface IImageImporter extends IPlugin, IFileProcessor
{
    int alphaBitsSupport();
    boolean supportsHDR();

    void importImage(String fn, Image imgOut, ProgressCallback cb) throws Throwable;
}
