package net.syvinex;

public interface IPlugin
{
    // Definition of the different type of plugin that can be registered with the host
    public enum ePluginType
    {
        ImageImporter,
        ImageExporter
    }

    String pluginName() throws Throwable;
    String pluginDescription() throws Throwable;
    String pluginAuthor() throws Throwable;
    String pluginCopyright() throws Throwable;
    ePluginType pluginType();
    Guid pluginGUID() throws Throwable; 
    
    Version pluginVersion() throws Throwable; 
    String pluginFileFilter() throws Throwable;

    boolean canBeConfigured(); 
    void configure() throws Throwable; 
    void changedISOLang() throws Throwable; 
}
