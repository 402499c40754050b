// Stand-in for CDT's managed build: a project's build configurations, read from its .cproject;
// each configuration's id, and its tool-chain's superClass as the tool-chain's base id.
package org.eclipse.cdt.managedbuilder.core;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ManagedBuildManager {

    public static IManagedBuildInfo getBuildInfo(IResource resource) {
        IFile cproject = resource.getProject().getFile(".cproject"); //$NON-NLS-1$
        if (!cproject.exists()) {
            return null;
        }
        try (InputStream contents = cproject.getContents()) {
            NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(contents)
                    .getElementsByTagName("configuration"); //$NON-NLS-1$
            IConfiguration[] configurations = new IConfiguration[elements.getLength()];
            for (int i = 0; i < configurations.length; i++) {
                Element configuration = (Element) elements.item(i);
                Element toolChain = (Element) configuration.getElementsByTagName("toolChain").item(0); //$NON-NLS-1$
                IToolChain baseId = () -> toolChain == null ? "" : toolChain.getAttribute("superClass"); //$NON-NLS-1$ //$NON-NLS-2$
                configurations[i] = new IConfiguration() {
                    public String getId() {
                        return configuration.getAttribute("id"); //$NON-NLS-1$
                    }

                    public IToolChain getToolChain() {
                        return baseId;
                    }
                };
            }
            IManagedProject managedProject = () -> configurations;
            return () -> managedProject;
        } catch (Exception e) {
            // as CDT does, a project whose build information can't be read has none
            return null;
        }
    }
}
