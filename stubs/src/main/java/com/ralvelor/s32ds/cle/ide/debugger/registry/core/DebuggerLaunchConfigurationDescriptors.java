// Stand-in for S32 Design Studio: the registry of debugger launch configurations, read from the
// contributions to its extension point.
package com.ralvelor.s32ds.cle.ide.debugger.registry.core;

import com.ralvelor.s32ds.cle.ide.debugger.registry.descriptor.DebuggerLaunchConfigurationDescriptor;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.Platform;

public class DebuggerLaunchConfigurationDescriptors {

    private static final String EXTENSION_POINT_ID = "com.ralvelor.s32ds.cle.ide.debugger.registry.debuggerLaunchConfigurations"; //$NON-NLS-1$

    private static final DebuggerLaunchConfigurationDescriptors REGISTRY = new DebuggerLaunchConfigurationDescriptors();

    public static DebuggerLaunchConfigurationDescriptors getDebuggerLaunchConfigurationRegistry() {
        return REGISTRY;
    }

    public List<DebuggerLaunchConfigurationDescriptor> getDebuggerLaunchConfigurationDescriptorsByLaunchId(String launchId) {
        return Arrays.stream(Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID))
                .filter(element -> launchId.equals(element.getAttribute("launchConfigurationTypeId"))) //$NON-NLS-1$
                .map(DebuggerLaunchConfigurationDescriptor::new)
                .collect(Collectors.toList());
    }
}
