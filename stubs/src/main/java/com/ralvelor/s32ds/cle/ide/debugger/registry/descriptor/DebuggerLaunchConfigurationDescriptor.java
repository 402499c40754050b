// Stand-in for S32 Design Studio: one debugger launch configuration registration.
package com.ralvelor.s32ds.cle.ide.debugger.registry.descriptor;

import org.eclipse.core.runtime.IConfigurationElement;

public class DebuggerLaunchConfigurationDescriptor {

    private final IConfigurationElement element;

    public DebuggerLaunchConfigurationDescriptor(IConfigurationElement element) {
        this.element = element;
    }

    public String getDebuggerId() {
        return element.getAttribute("debuggerId"); //$NON-NLS-1$
    }
}
