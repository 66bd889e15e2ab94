/*
 * Declares a test of whether an implementation can handle the named file.
 */
package net.syvinex;

public interface IFileProcessor
{
    boolean canProcessFile(String fn);
}
