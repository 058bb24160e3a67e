package org.alfresco.aos;

import org.alfresco.utility.data.DataContent;
import org.alfresco.utility.data.DataSite;
import org.alfresco.utility.data.DataUser;
import org.alfresco.utility.model.SiteModel;

/**
 * Base class of the suites: the repository data helpers and the AOS client, each suite class with
 * its own, and a site that a suite may share between its tests.
 */
public abstract class AOSTest
{
    protected DataSite dataSite = new DataSite();
    protected DataUser dataUser = new DataUser();
    protected DataContent dataContent = new DataContent();
    protected AOSWrapper aosProtocol = new AOSWrapper();
    protected SiteModel testSite;
}
