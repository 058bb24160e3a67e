/*
 * Stand-in for the outside test utility library (org.alfresco.utility), which can't be had here:
 * only the members that the suites and the AOS client call.
 */
package org.alfresco.utility.model;

import org.alfresco.utility.data.RandomData;

public class FolderModel extends ContentModel
{
    public FolderModel(String name)
    {
        super(name);
    }

    public static FolderModel getRandomFolderModel()
    {
        return new FolderModel(RandomData.getRandomName("folder"));
    }
}
