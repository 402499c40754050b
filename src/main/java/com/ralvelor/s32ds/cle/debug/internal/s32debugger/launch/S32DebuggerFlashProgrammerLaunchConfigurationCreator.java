/*
 * Creates and fills in launch configurations of the flash-programmer launch type for a project
 * that is read from an attributes map. createLaunchConfigurationWorkingCopy looks up the launch
 * type, picks a storage container, refuses when a launch named after the project already exists,
 * and then passes the new working copy to setupLaunchConfigurationWorkingCopy. Setup resolves a
 * device descriptor from the project's device core setting or from the attributes, then writes
 * debugger, executable and flash-data defaults plus the program name, container and mapped
 * resource. Both methods read the project and device data from the same map, so the caller passes
 * one map to both.
 */
package com.ralvelor.s32ds.cle.debug.internal.s32debugger.launch;

import com.freescale.s32ds.cross.core.ProjectContextSettings;
import com.ralvelor.s32ds.cle.ide.debugger.registry.LaunchConfigurationCreator;
import com.ralvelor.s32ds.cle.ide.launch.core.LaunchConfigurationUtil;
import com.ralvelor.s32ds.cle.runtime.hardware.registry.DeviceCoreDescriptor;
import com.ralvelor.s32ds.cle.runtime.hardware.registry.DeviceDescriptor;
import com.ralvelor.s32ds.cle.runtime.hardware.registry.core.DeviceDescriptors;
import com.ralvelor.s32ds.debug.ide.core.S32DebuggerErrorStatuses;
import com.ralvelor.s32ds.debug.ide.s32debugger.flash.core.S32DebuggerFlashProgrammerLaunchUtils;

import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class S32DebuggerFlashProgrammerLaunchConfigurationCreator implements LaunchConfigurationCreator {

	@Override
	public ILaunchConfigurationWorkingCopy createLaunchConfigurationWorkingCopy(Map<String, Object> attributes)
			throws CoreException {
		
		IProject hostProject = LaunchConfigurationUtil.extractProject(attributes);
    	
    	// The lookup gives null when no launch type with this id is registered; the method then
    	// fails before it touches the project.
    	ILaunchConfigurationType debuggerLaunchType = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("com.ralvelor.s32ds.debug.ide.s32debugger.flash.core.s32DebuggerFlashProgrammerLaunchConfigurationType");
    	if (debuggerLaunchType == null) {
    		throw new CoreException(S32DebuggerErrorStatuses.getLaunchConfigurationTypeUndefinedStatus());
    	}
    	
    	ILaunchConfigurationWorkingCopy workingCopy = null;
    	
    	// The folder is only a handle and may not exist; isAccessible is false for a missing
    	// folder or a closed project, and in that case the project root becomes the container.
    	IContainer container = hostProject.getFolder("Project_Settings/Debugger");
    	if (container == null || !container.isAccessible())
    	{
    		container = hostProject;
    	}
    	// The name is the project name alone, so project "Blinky" gives "Blinky" and the file
    	// "Blinky.launch"; there is one such name per project.
    	String configurationName = hostProject.getName();
    	// This existence check looks for the file directly in the project root, whichever
    	// container was chosen above.
    	IResource launchResource =  hostProject.findMember(configurationName + ".launch");
    	if (launchResource != null && launchResource.isAccessible()) {
    		throw new CoreException(S32DebuggerErrorStatuses.getLaunchConfigurationExistsStatus(launchResource.getLocation()));
    	}
    	
        // newInstance returns an unsaved working copy; nothing is written to disk until the caller
        // saves it, so a failure in setup leaves no file behind.
        workingCopy = debuggerLaunchType.newInstance(container, configurationName);
        
        setupLaunchConfigurationWorkingCopy(workingCopy, attributes);
        return workingCopy;    
		
	}

	@Override
	public void setupLaunchConfigurationWorkingCopy(ILaunchConfigurationWorkingCopy lcWorkingCopy,
			Map<String, Object> attributes) throws CoreException {
		
		IProject hostProject = LaunchConfigurationUtil.extractProject(attributes);
		
        ProjectContextSettings pc =  new ProjectContextSettings(hostProject);
        // A device core id stored in the project settings takes precedence over any device id in
        // the attributes map.
        String deviceCoreId = pc.getAttributeByKey("com.ralvelor.s32ds.cle.runtime.hardware.registry.deviceCore.id");
        
        DeviceDescriptor deviceDescriptor;
        
        // A non-empty core id is mapped to its core descriptor and then to the parent device
        // through getDeviceId; an unknown core id leaves the descriptor null.
        if(deviceCoreId != null && !deviceCoreId.isEmpty()) {
        	DeviceCoreDescriptor deviceCoreDescriptor = DeviceDescriptors.getDeviceCoreDescriptor(deviceCoreId);
        	deviceDescriptor = deviceCoreDescriptor == null ? null : DeviceDescriptors.getDeviceDescriptor(deviceCoreDescriptor.getDeviceId());
        } else {
        	// Without a project setting, the id taken from the attributes is used directly as the
        	// key for a device descriptor.
        	deviceCoreId = LaunchConfigurationUtil.extractHardwareDeviceId(attributes);
    		deviceDescriptor = DeviceDescriptors.getDeviceDescriptor(deviceCoreId);
        }
        
        // Either branch above can end with null; the method then throws before it writes any
        // attribute.
        if (deviceDescriptor == null) {
    		throw new CoreException(S32DebuggerErrorStatuses.getLaunchConfigurationTypeUndefinedStatus());
    	}
        
        String executable = LaunchConfigurationUtil.extractProjectExecutable(attributes);
        String devRevision = LaunchConfigurationUtil.extractHardwareDeviceRevision(attributes);
        S32DebuggerFlashProgrammerLaunchUtils.addDefaultS32DebuggerParametersToLaunch(lcWorkingCopy, deviceDescriptor,
        		devRevision);
        S32DebuggerFlashProgrammerLaunchUtils.addDefaultExecutableParametersToLaunch(lcWorkingCopy, executable);        
        S32DebuggerFlashProgrammerLaunchUtils.addDefaultFlashDataParametersToLaunch(lcWorkingCopy, deviceDescriptor);
        
        // The same executable string passed to the executable defaults is also stored as the CDT
        // program name.
        lcWorkingCopy.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", executable);
        
        // Setting the container here means the configuration is saved in the project root, even
        // when createLaunchConfigurationWorkingCopy chose the Debugger folder.
        lcWorkingCopy.setContainer( hostProject);
        
        // Mapping the launch to the project lets the launch framework associate it with that
        // project, for example when filtering launches by the selected resource.
        lcWorkingCopy.setMappedResources(new IResource[] { hostProject });
		
	}	

}
