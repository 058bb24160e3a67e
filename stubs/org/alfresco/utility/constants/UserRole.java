/*
 * Stand-in for the outside test utility library (org.alfresco.utility), which can't be had here:
 * only the members that the suites call.
 */
package org.alfresco.utility.constants;

/** A member's role in a site, sent to the server by its name. */
public enum UserRole
{
    SiteManager
}
