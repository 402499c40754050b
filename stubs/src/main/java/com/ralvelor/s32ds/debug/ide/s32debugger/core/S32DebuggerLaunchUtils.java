// Stand-in for S32 Design Studio: the default attributes of an S32 Debugger launch configuration.
package com.ralvelor.s32ds.debug.ide.s32debugger.core;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class S32DebuggerLaunchUtils {

    public static void addDefaultParametersToLaunch(ILaunchConfigurationWorkingCopy workingCopy, String deviceCoreId,
            String deviceRevision, String gdbClient) {
        workingCopy.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", gdbClient); //$NON-NLS-1$
        workingCopy.setAttribute("com.ralvelor.s32ds.debug.ide.s32debugger.core.deviceCoreId", deviceCoreId); //$NON-NLS-1$
        workingCopy.setAttribute("com.ralvelor.s32ds.debug.ide.s32debugger.core.deviceRevision", deviceRevision); //$NON-NLS-1$
    }
}
