/*
 * Creates and fills in launch configurations of the S32 debugger launch type, one per project and
 * build configuration. createLaunchConfigurationWorkingCopy resolves the launch type and a storage
 * container, builds the name from the project and build configuration, refuses to overwrite an
 * existing launch file there, and delegates to setupLaunchConfigurationWorkingCopy. Setup resolves
 * a device core id from the project settings or the attributes map, checks it against the device
 * registry, derives the GDB client from the core and toolchain, and writes the default debugger
 * parameters and the CDT program, project and build-configuration attributes. The working copy is
 * returned unsaved, so saving is up to the caller.
 */
package com.ralvelor.s32ds.cle.debug.internal.s32debugger.launch;

import com.freescale.s32ds.cross.core.ProjectContextSettings;
import com.ralvelor.s32ds.cle.ide.debugger.registry.LaunchConfigurationCreator;
import com.ralvelor.s32ds.cle.ide.launch.core.LaunchConfigurationUtil;
import com.ralvelor.s32ds.cle.runtime.hardware.registry.DeviceCoreDescriptor;
import com.ralvelor.s32ds.cle.runtime.hardware.registry.core.DeviceDescriptors;
import com.ralvelor.s32ds.debug.ide.core.S32DebuggerErrorStatuses;
import com.ralvelor.s32ds.debug.ide.s32debugger.core.S32DebuggerLaunchUtils;

import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class S32DebuggerLaunchConfigurationCreator implements LaunchConfigurationCreator {

    @Override
    public ILaunchConfigurationWorkingCopy createLaunchConfigurationWorkingCopy(Map<String, Object> attributes)
            throws CoreException {
        IProject hostProject = LaunchConfigurationUtil.extractProject(attributes);
        // The lookup gives null when no launch type with this id is registered, and then no
        // container or name is computed.
        ILaunchConfigurationType debuggerLaunchType = DebugPlugin.getDefault().getLaunchManager()
                .getLaunchConfigurationType("com.ralvelor.s32ds.debug.ide.s32debugger.core.s32DebuggerLaunchConfigurationType");
        if (debuggerLaunchType == null) {
            throw new CoreException(S32DebuggerErrorStatuses.getLaunchConfigurationTypeUndefinedStatus());
        }

        ILaunchConfigurationWorkingCopy workingCopy = null;

        // The Debugger folder is used only when it exists and is accessible; otherwise the launch
        // is stored in the project root.
        IContainer container = hostProject.getFolder("Project_Settings/Debugger");
        if (container == null || !container.isAccessible()) {
            container = hostProject;
        }

        // The launch is named after the project and the build configuration name;
        // an existing launch file with that name is not overwritten.

        String configurationName = hostProject.getName() + "_"
                + LaunchConfigurationUtil.extractConfigurationName(attributes);
        // For project "Blinky" and build configuration "Debug", the name is "Blinky_Debug" and the
        // file looked up is "Blinky_Debug.launch".
        String configurationFileName = configurationName + ".launch";
        // The lookup runs in the chosen container, which is the same place newInstance will store
        // the new configuration.
        IResource configurationResource = container.findMember(configurationFileName);
        if (configurationResource != null && configurationResource.isAccessible()) {
            throw new CoreException(S32DebuggerErrorStatuses.getLaunchConfigurationExistsStatus(configurationResource.getLocation()));
        }

        // The working copy is not saved here; if setup throws, no file has been created.
        workingCopy = debuggerLaunchType.newInstance(container, configurationName);
        setupLaunchConfigurationWorkingCopy(workingCopy, attributes);
        return workingCopy;
    }

    @Override
    public void setupLaunchConfigurationWorkingCopy(ILaunchConfigurationWorkingCopy lcWorkingCopy,
            Map<String, Object> attributes) throws CoreException {
        IProject hostProject = LaunchConfigurationUtil.extractProject(attributes);
        // The toolchain id is only used further down to choose the GDB client.
        String toolchainId = LaunchConfigurationUtil.extractHardwareToolchainId(attributes);
        
        ProjectContextSettings pc =  new ProjectContextSettings(hostProject);
        // A device core id stored in the project settings wins; the attributes map is consulted
        // only when that setting is null or empty.
        String deviceCoreId = pc.getAttributeByKey("com.ralvelor.s32ds.cle.runtime.hardware.registry.deviceCore.id");
        
        if(deviceCoreId == null || deviceCoreId.isEmpty()) {
        	deviceCoreId = LaunchConfigurationUtil.extractHardwareDeviceCoreId(attributes);
        }
        
        // An id unknown to the device registry, including one missing from both sources, ends the
        // setup with a CoreException before any attribute is written.
        DeviceCoreDescriptor deviceCoreDescriptor = DeviceDescriptors.getDeviceCoreDescriptor(deviceCoreId);
        if (deviceCoreDescriptor == null) {
            throw new CoreException(S32DebuggerErrorStatuses.getLaunchConfigurationTypeUndefinedStatus());
        }
        
        
        // The GDB client value depends on the core, the fixed debugger key "s32debugger" and the
        // toolchain, so different toolchains can yield different clients for the same core.
        String gdbClient = LaunchConfigurationUtil.getGDBClientValue(deviceCoreId, "s32debugger", toolchainId);
        String devRevision = LaunchConfigurationUtil.extractHardwareDeviceRevision(attributes);
                
        // The default debugger parameters are written first, and the CDT attributes below are set
        // after them.
        S32DebuggerLaunchUtils.addDefaultParametersToLaunch(lcWorkingCopy, deviceCoreId, devRevision, gdbClient);

        String buildArtifact = LaunchConfigurationUtil.extractProjectExecutable(attributes);

        lcWorkingCopy.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", buildArtifact);
        // The project and build-configuration id tie the launch to the same build configuration
        // whose name went into the launch name.
        lcWorkingCopy.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", hostProject.getName());
        lcWorkingCopy.setAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_ID_ATTR",
                LaunchConfigurationUtil.extractConfigurationId(attributes));

        // Mapping the launch to the project lets the launch framework associate it with that
        // project.
        lcWorkingCopy.setMappedResources(new IResource[] { hostProject });
    }
}
