/*
 * Stand-in for the outside test utility library (org.alfresco.utility), which can't be had here:
 * creates sites on the server under test through its REST API, as admin.
 */
package org.alfresco.utility.data;

import org.alfresco.utility.RepositoryClient;
import org.alfresco.utility.model.SiteModel;

public class DataSite
{
    public SiteModel createPublicRandomSite()
    {
        return createRandomSite("PUBLIC");
    }

    public SiteModel createModeratedRandomSite()
    {
        return createRandomSite("MODERATED");
    }

    public SiteModel createPrivateRandomSite()
    {
        return createRandomSite("PRIVATE");
    }

    private SiteModel createRandomSite(String visibility)
    {
        String id = RandomData.getRandomName("site");
        RepositoryClient.post(RepositoryClient.admin(), "/sites", "id", id, "title", id, "visibility", visibility);
        return new SiteModel(id);
    }
}
