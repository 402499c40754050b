// Stand-in for S32 Design Studio: what a debugger registers to create its launch configurations.
package com.ralvelor.s32ds.cle.ide.debugger.registry;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public interface LaunchConfigurationCreator {

    ILaunchConfigurationWorkingCopy createLaunchConfigurationWorkingCopy(Map<String, Object> attributes)
            throws CoreException;

    void setupLaunchConfigurationWorkingCopy(ILaunchConfigurationWorkingCopy lcWorkingCopy,
            Map<String, Object> attributes) throws CoreException;
}
