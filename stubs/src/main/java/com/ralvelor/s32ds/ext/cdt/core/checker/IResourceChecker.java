// Stand-in for S32 Design Studio: a checker the host runs on the resources of imported projects.
package com.ralvelor.s32ds.ext.cdt.core.checker;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public interface IResourceChecker {

    IStatus check(IResource resource, IProgressMonitor monitor);
}
