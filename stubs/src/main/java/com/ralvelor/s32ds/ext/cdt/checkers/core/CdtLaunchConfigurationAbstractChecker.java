// Stand-in for S32 Design Studio: the base of the checkers of a project's launch configuration files.
package com.ralvelor.s32ds.ext.cdt.checkers.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

public abstract class CdtLaunchConfigurationAbstractChecker {

    protected IStatus checkLaunchConfigurationFiles(IResource resource) {
        IProject project = resource.getProject();
        List<IFile> launchFiles = new ArrayList<>();
        try {
            project.accept(member -> {
                if (member.getType() == IResource.FILE && "launch".equals(member.getFileExtension())) { //$NON-NLS-1$
                    launchFiles.add((IFile) member);
                }
                return true;
            });
        } catch (CoreException ce) {
            return ce.getStatus();
        }
        return check(launchFiles, project);
    }

    protected abstract IStatus check(List<IFile> listLaunchFiles, IProject project);
}
