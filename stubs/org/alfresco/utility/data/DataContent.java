/*
 * Stand-in for the outside test utility library (org.alfresco.utility), which can't be had here:
 * checks content on the server under test through its REST API.
 */
package org.alfresco.utility.data;

import org.alfresco.utility.RepositoryClient;
import org.alfresco.utility.model.ContentModel;
import org.alfresco.utility.model.UserModel;

public class DataContent
{
    private UserModel user;
    private ContentModel resource;

    public DataContent usingAdmin()
    {
        user = RepositoryClient.admin();
        return this;
    }

    public DataContent usingResource(ContentModel resource)
    {
        this.resource = resource;
        return this;
    }

    public void assertContentVersionIs(String versionLabel)
    {
        String node = RepositoryClient.lookup(user, resource.getRepositoryPath());
        String found = node == null ? "missing from the repository" : RepositoryClient.field(node, "cm:versionLabel");
        if (!versionLabel.equals(found))
        {
            throw new AssertionError(resource + ": version is " + found + ", expected " + versionLabel);
        }
    }
}
