/*
 * Stand-in for the outside test utility library (org.alfresco.utility), which can't be had here:
 * only the members that the suites call.
 */
package org.alfresco.utility.data;

import org.alfresco.utility.model.FileType;
import org.apache.commons.lang.RandomStringUtils;

public class RandomData
{
    public static String getRandomName(String prefix)
    {
        return prefix + RandomStringUtils.randomAlphanumeric(10);
    }

    public static String getRandomFile(FileType fileType)
    {
        return getRandomName("file") + "." + fileType.extension;
    }
}
