// Stand-in for S32 Design Studio: the error statuses of the S32 Debugger.
package com.ralvelor.s32ds.debug.ide.core;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class S32DebuggerErrorStatuses {

    private static final String PLUGIN_ID = "com.ralvelor.s32ds.debug.ide"; //$NON-NLS-1$

    public static IStatus getLaunchConfigurationTypeUndefinedStatus() {
        return new Status(IStatus.ERROR, PLUGIN_ID, "The launch configuration type or its device is undefined"); //$NON-NLS-1$
    }

    public static IStatus getLaunchConfigurationExistsStatus(IPath path) {
        return new Status(IStatus.ERROR, PLUGIN_ID, "The launch configuration already exists: " + path); //$NON-NLS-1$
    }
}
