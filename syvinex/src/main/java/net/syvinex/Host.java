/*
 * Exposes the native host to Java: language codes, directory paths, output render size, and
 * registration of image importers and exporters. Every method except isoLang is native, and the
 * private constructor means code outside the class cannot create a Host.
 */
package net.syvinex;

public final class Host
{
    static private Host gs_inst;
    public static Host instance() { return gs_inst;}
    
    public native String isoLang1() throws Throwable;
    public native String isoLang2() throws Throwable;
    //! Returns the 2 parts ISO language code, joined with "_".
    public String isoLang() throws Throwable { return isoLang1() + "_" + isoLang2(); }
    
    public native String appDir() throws Throwable;
    public native String installDir() throws Throwable;
    public native String settingsDir() throws Throwable;
    
    public native int outputRenderWidth() throws Throwable;
    public native int outputRenderHeight() throws Throwable;
    
    public native void registerImageImporter(IImageImporter importer) throws Throwable;
    public native void registerImageExporter(IImageExporter exporter) throws Throwable;
    
    /**
     * Loads the native library before any native method of this class can be called.
     */
    static
    {
        System.loadLibrary("xNormal_sdk_java");
    }
    
    private Host(long peer) { m_lPeer = peer; }
    
    private long m_lPeer;
}
