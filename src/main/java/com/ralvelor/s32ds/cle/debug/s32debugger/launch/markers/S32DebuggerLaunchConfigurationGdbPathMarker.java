package com.ralvelor.s32ds.cle.debug.s32debugger.launch.markers;

import com.ralvelor.s32ds.cle.debug.internal.s32debugger.launch.checkers.CheckersErrorMessages;
import com.ralvelor.s32ds.cle.debug.s32debugger.S32DebuggerActivator;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * A marker used to identify Debugger Launch Configuration files whose gdb client path is invalid.
 * 
 */
public class S32DebuggerLaunchConfigurationGdbPathMarker {

    private static final String MARKER_ID = "com.ralvelor.s32ds.cle.debug.s32debugger.gdb.path.invalid.launch.marker"; //$NON-NLS-1$

    /**
     * Creates marker of type {@linkplain #MARKER_ID}.
     * 
     * @param launchFile
     *            launch configuration file resource.
     * @param project
     *            The project in which the launch configuration is.
     * @return IStatus based on the the result of the marker creation.
     */
    public static IStatus createMarker(IResource launchFile, IProject project) {
        // Attaches a warning marker saying the launch file's GDB client path is invalid. It
        // records the file name and the project name as its location.
        IMarker marker;
        try {
            // If setting an attribute fails after this call, the marker stays with only the
            // attributes set so far.
            marker = launchFile.createMarker(MARKER_ID);
            if (marker.exists()) {
                // set warning severity
                marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
                // set message
                String msg = NLS.bind(CheckersErrorMessages.S32DebuggerLaunchConfigurationGdbPathMarker_userWarningMessage,
                        launchFile.getName());
                marker.setAttribute(IMarker.MESSAGE, msg);
                marker.setAttribute(IMarker.LOCATION, project.getName());
                marker.setAttribute(CheckersErrorMessages.S32DebuggerLaunchConfigurationMarker_markerAttFileName,
                        launchFile.getName());
            }
        } catch (CoreException ce) {
            // log the error
            S32DebuggerActivator.getInstance().log(ce.getStatus());
            // Returns the error status after logging it. A successful run returns OK_STATUS.
            return ce.getStatus();
        }
        return Status.OK_STATUS;
    }

    /**
     * Checks if the {@link IResource} resource has attached the Debugger Launch Configuration Gdb Path marker.
     * 
     * @param resource
     *            the {@link IResource} resource.
     * @return true if it contains a Debugger Launch Configuration Gdb Path and false otherwise.
     */
    public static boolean containsMarker(IResource resource) {
        try {
            // A lookup failure is logged and treated as "no marker".
            IMarker[] markers = findMarkers(resource);
            if (markers != null && markers.length > 0)
                return true;
        } catch (CoreException ce) {
            // log the error
            S32DebuggerActivator.getInstance().log(ce.getStatus());
        }
        return false;
    }

    /**
     * Checks if the {@link IResource} resource has the Debugger Launch Configuration Gdb Path marker and removes all of them if exists.
     * 
     * @param resource
     *            the {@link IResource} resource.
     */
    public static void removeMarkers(IResource resource) {
        // Removes every marker of this type, including subtypes, from the resource and all its
        // descendants. Errors are logged, not thrown.
        try {
            IMarker[] markers = findMarkers(resource);
            // Deletion runs only when at least one marker was found.
            if (markers != null && markers.length > 0)
                resource.deleteMarkers(MARKER_ID, true, IResource.DEPTH_INFINITE);
        } catch (CoreException ce) {
            // log the error
            S32DebuggerActivator.getInstance().log(ce.getStatus());
        }
    }


    /**
     * Unlike the other methods, this one lets CoreException reach the caller.
     */
    public static IMarker[] findMarkers(IResource resource) throws CoreException {
        return resource.findMarkers(MARKER_ID, true, IResource.DEPTH_INFINITE);
    }
}
