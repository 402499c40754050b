// Stand-in for S32 Design Studio: reads the attributes the host hands to a launch configuration creator
// (each under the key named after its extract method, e.g. "configurationName"), and the GDB client of
// a device core from the hardware registry.
package com.ralvelor.s32ds.cle.ide.launch.core;

import com.ralvelor.s32ds.cle.runtime.hardware.registry.DeviceCoreDescriptor;
import com.ralvelor.s32ds.cle.runtime.hardware.registry.core.DeviceDescriptors;

import java.util.Map;

import org.eclipse.core.resources.IProject;

public class LaunchConfigurationUtil {

    public static IProject extractProject(Map<String, Object> attributes) {
        return (IProject) attributes.get("project"); //$NON-NLS-1$
    }

    public static String extractConfigurationName(Map<String, Object> attributes) {
        return extract(attributes, "configurationName"); //$NON-NLS-1$
    }

    public static String extractConfigurationId(Map<String, Object> attributes) {
        return extract(attributes, "configurationId"); //$NON-NLS-1$
    }

    public static String extractProjectExecutable(Map<String, Object> attributes) {
        return extract(attributes, "projectExecutable"); //$NON-NLS-1$
    }

    public static String extractHardwareToolchainId(Map<String, Object> attributes) {
        return extract(attributes, "hardwareToolchainId"); //$NON-NLS-1$
    }

    public static String extractHardwareDeviceId(Map<String, Object> attributes) {
        return extract(attributes, "hardwareDeviceId"); //$NON-NLS-1$
    }

    public static String extractHardwareDeviceCoreId(Map<String, Object> attributes) {
        return extract(attributes, "hardwareDeviceCoreId"); //$NON-NLS-1$
    }

    public static String extractHardwareDeviceRevision(Map<String, Object> attributes) {
        return extract(attributes, "hardwareDeviceRevision"); //$NON-NLS-1$
    }

    public static String getGDBClientValue(String deviceCoreId, String debuggerId, String toolchainId) {
        DeviceCoreDescriptor deviceCore = DeviceDescriptors.getDeviceCoreDescriptor(deviceCoreId);
        return deviceCore == null ? "" : deviceCore.getGdbClient(); //$NON-NLS-1$
    }

    private static String extract(Map<String, Object> attributes, String key) {
        return String.valueOf(attributes.getOrDefault(key, "")); //$NON-NLS-1$
    }
}
