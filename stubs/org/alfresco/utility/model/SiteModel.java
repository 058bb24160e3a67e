/*
 * Stand-in for the outside test utility library (org.alfresco.utility), which can't be had here:
 * only the members that the suites and the AOS client call.
 */
package org.alfresco.utility.model;

public class SiteModel
{
    private final String id;

    public SiteModel(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }
}
