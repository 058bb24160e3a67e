/*
 * Stand-in for the outside test utility library (org.alfresco.utility), which can't be had here:
 * only the members that the suites call.
 */
package org.alfresco.utility.testrail;

public enum ExecutionType
{
    REGRESSION,
    SANITY
}
