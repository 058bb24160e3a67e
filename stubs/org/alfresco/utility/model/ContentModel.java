/*
 * Stand-in for the outside test utility library (org.alfresco.utility), which can't be had here:
 * only the members that the suites and the AOS client call.
 */
package org.alfresco.utility.model;

/**
 * A file or folder of the repository: its name and, once created, its path below the root.
 */
public abstract class ContentModel
{
    private final String name;
    private String repositoryPath;

    protected ContentModel(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    /** Path below the repository root, such as Sites/site1/documentLibrary/a.xls. */
    public String getRepositoryPath()
    {
        return repositoryPath;
    }

    public void setRepositoryPath(String repositoryPath)
    {
        this.repositoryPath = repositoryPath;
    }

    @Override
    public String toString()
    {
        return repositoryPath == null ? name : repositoryPath;
    }
}
