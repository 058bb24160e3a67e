/*
 * Stand-in for the outside test utility library (org.alfresco.utility), which can't be had here:
 * only the members that the suites and the AOS client call.
 */
package org.alfresco.utility.model;

import org.alfresco.utility.data.RandomData;

public class FileModel extends ContentModel
{
    private final FileType fileType;
    private final String content;

    public FileModel(String name, FileType fileType, String content)
    {
        super(name);
        this.fileType = fileType;
        this.content = content;
    }

    public static FileModel getRandomFileModel(FileType fileType)
    {
        return new FileModel(RandomData.getRandomFile(fileType), fileType, RandomData.getRandomName("content"));
    }

    public FileType getFileType()
    {
        return fileType;
    }

    public String getContent()
    {
        return content;
    }
}
