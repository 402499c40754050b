// Stand-in for S32 Design Studio: the default attributes of an S32 Debugger Flash Programmer launch
// configuration (never the deprecated binaries attributes).
package com.ralvelor.s32ds.debug.ide.s32debugger.flash.core;

import com.ralvelor.s32ds.cle.runtime.hardware.registry.DeviceDescriptor;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class S32DebuggerFlashProgrammerLaunchUtils {

    private static final String PREFIX = "com.ralvelor.s32ds.debug.ide.s32debugger.flash.core."; //$NON-NLS-1$

    public static void addDefaultS32DebuggerParametersToLaunch(ILaunchConfigurationWorkingCopy workingCopy,
            DeviceDescriptor device, String deviceRevision) {
        workingCopy.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", device.getGdbClient()); //$NON-NLS-1$
        workingCopy.setAttribute(PREFIX + "deviceId", device.getId()); //$NON-NLS-1$
        workingCopy.setAttribute(PREFIX + "deviceRevision", deviceRevision); //$NON-NLS-1$
    }

    public static void addDefaultExecutableParametersToLaunch(ILaunchConfigurationWorkingCopy workingCopy,
            String executable) {
        workingCopy.setAttribute(PREFIX + "executable", executable); //$NON-NLS-1$
    }

    public static void addDefaultFlashDataParametersToLaunch(ILaunchConfigurationWorkingCopy workingCopy,
            DeviceDescriptor device) {
        workingCopy.setAttribute(PREFIX + "flashDevice", device.getId()); //$NON-NLS-1$
    }
}
