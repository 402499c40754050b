// Stand-in for CDT's managed build (read by ManagedBuildManager from the project's .cproject).
package org.eclipse.cdt.managedbuilder.core;

/**
 * CDT's IConfiguration declares many more methods than these two.
 */
public interface IConfiguration {

    String getId();

    IToolChain getToolChain();
}
