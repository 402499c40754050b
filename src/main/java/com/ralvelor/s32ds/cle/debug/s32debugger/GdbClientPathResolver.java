/*
 * Works out the GDB client path value for a debugger launch configuration. resolve gathers three
 * ids: the project's device core id, the base id of the tool chain in the build configuration the
 * launch names, and the debugger id registered for the launch type. With all three present, it
 * asks LaunchConfigurationUtil for the value. Otherwise it translates the stored GDB client name
 * through a shared table of old path variables to new ones.
 */
package com.ralvelor.s32ds.cle.debug.s32debugger;

import com.freescale.s32ds.cross.core.ProjectContextSettings;
import com.ralvelor.s32ds.cle.ide.debugger.registry.core.DebuggerLaunchConfigurationDescriptors;
import com.ralvelor.s32ds.cle.ide.debugger.registry.descriptor.DebuggerLaunchConfigurationDescriptor;
import com.ralvelor.s32ds.cle.ide.launch.core.LaunchConfigurationUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class GdbClientPathResolver {

    private static final String CONFIG_ID_ATTR = "org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_ID_ATTR"; //$NON-NLS-1$
    /**
     * Maps each old GDB client path variable to its replacement; it is shared by all calls, and
     * resolveFromMap can add entries to it.
     */
    private static Map<String, String> oldGdbPathToNew = new HashMap<String, String>();

    static {
        oldGdbPathToNew.put("${S32DS_GDB_CLIENT_ARM32_EXECUTABLE_PATH}", "${S32DS_GDB_ARM32_PY}");
        oldGdbPathToNew.put("${S32DS_GDB_CLIENT_ARM64_EXECUTABLE_PATH}", "${S32DS_GDB_ARM64_PY}");
    }


    public static String resolve(ILaunchConfigurationWorkingCopy workingCopy, IProject project) throws CoreException {
        ProjectContextSettings projectContextSettings = new ProjectContextSettings(project);
        String deviceCoreId = projectContextSettings.getAttributeByKey(
                "com.ralvelor.s32ds.cle.runtime.hardware.registry.deviceCore.id"); //$NON-NLS-1$
        // A launch with no build config id reads as "", which matches no configuration below and
        // so forces the fallback.
        String configId = workingCopy.getAttribute(CONFIG_ID_ATTR, ""); //$NON-NLS-1$
        String toolchainId = extractToolchainId(project, configId);
        String debuggerId = extractDebuggerId(workingCopy.getType());
        // One empty id is enough to skip the lookup by core, debugger and tool chain.
        if(deviceCoreId.isEmpty() || toolchainId.isEmpty() || debuggerId.isEmpty()) {
            // fall back to mapping the old GDB client path of the launch config to the new one
            return resolveFromMap(workingCopy);
        }
        return LaunchConfigurationUtil.getGDBClientValue(deviceCoreId, debuggerId, toolchainId);
    }


	/**
	 * Returns the base id of the tool chain of the configuration whose id equals configId, or ""
	 * when the project has no managed build info or no configuration matches.
	 */
	private static String extractToolchainId(IProject project, String configId) {
        IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
        if (buildInfo == null) {
            return ""; //$NON-NLS-1$
        }
        IConfiguration[] configurations = buildInfo.getManagedProject().getConfigurations();
        return Arrays.stream(configurations)
                .filter(cfg -> cfg.getId().equals(configId))
                .map(cfg -> cfg.getToolChain().getBaseId())
                .findFirst()
                .orElse("");
    }


    /**
     * Takes the debugger id of the first descriptor registered for this launch type id, or "" when
     * none is registered.
     */
    private static String extractDebuggerId(ILaunchConfigurationType type) {
        String lcTypeId = type.getIdentifier();
        return DebuggerLaunchConfigurationDescriptors.getDebuggerLaunchConfigurationRegistry()
                .getDebuggerLaunchConfigurationDescriptorsByLaunchId(lcTypeId).stream()
                .map(DebuggerLaunchConfigurationDescriptor::getDebuggerId)
                .findFirst()
                .orElse("");
    }


    /**
     * Returns "" as it stands when the launch stores no client name, so nothing is added to the
     * map for it.
     */
    private static String resolveFromMap(ILaunchConfigurationWorkingCopy workingCopy) throws CoreException {
        String gdbOldValue = workingCopy.getAttribute(ResolverUtils.DEBUG_NAME_ATTRIBUTE, ""); //$NON-NLS-1$
        if(gdbOldValue.isEmpty()){
           return gdbOldValue;
        }
        // A known old variable maps to its new one, e.g. ${S32DS_GDB_CLIENT_ARM64_EXECUTABLE_PATH}
        // gives ${S32DS_GDB_ARM64_PY}; any other value yields "" and is also stored in the shared
        // map with that empty value.
        return oldGdbPathToNew.computeIfAbsent(gdbOldValue, k -> ""); //$NON-NLS-1$
    }
}
