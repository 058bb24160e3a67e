/*
 * Stand-in for the outside test utility library (org.alfresco.utility), which can't be had here:
 * only the members that the suites and the AOS client call.
 */
package org.alfresco.utility.model;

public enum FileType
{
    MSEXCEL("xls"),
    MSWORD2007("docx");

    public final String extension;

    FileType(String extension)
    {
        this.extension = extension;
    }
}
