/*
 * Scans a project's launch files and flags S32 debugger and flash-programmer launches whose GDB
 * client path is empty, cannot be resolved, or does not point to an existing file. The resource
 * entry point hands off to the inherited checkLaunchConfigurationFiles, and the list-based check
 * opens each existing launch file through the launch manager and filters by type id.
 * hasInvalidGdbClientPath performs string-variable substitution and, on Windows, adds the
 * executable suffix before testing the file system. A marker is added when the path is bad and
 * none exists yet, and markers are removed when the path is good, so fixing the path clears the
 * warning on the next scan.
 */
package com.ralvelor.s32ds.cle.debug.internal.s32debugger.launch.checkers;

import com.ralvelor.s32ds.cle.debug.s32debugger.ResolverUtils;
import com.ralvelor.s32ds.cle.debug.s32debugger.S32DebuggerActivator;
import com.ralvelor.s32ds.cle.debug.s32debugger.launch.markers.S32DebuggerLaunchConfigurationGdbPathMarker;
import com.ralvelor.s32ds.ext.cdt.checkers.core.CdtLaunchConfigurationAbstractChecker;
import com.ralvelor.s32ds.ext.cdt.core.checker.IResourceChecker;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;

/**
 * Invalid GDB client path checker class
 */
public class S32DebuggerLaunchConfigurationGdbClientChecker extends CdtLaunchConfigurationAbstractChecker
		implements IResourceChecker {

	/**
	 * This suffix is appended only on Windows and only when the resolved path does not already end
	 * with it.
	 */
	private static final String DOT_EXE = ".exe";

	@Override
	public IStatus check(IResource resource, IProgressMonitor monitor) {
		// The progress monitor is not passed on; the work is done by the inherited
		// checkLaunchConfigurationFiles.
		return this.checkLaunchConfigurationFiles(resource);
	}

	@Override
	protected IStatus check(List<IFile> listLaunchFiles, IProject project) {
		// The MultiStatus starts as OK; it collects the statuses returned when markers are
		// created.
		MultiStatus ms = new MultiStatus(S32DebuggerActivator.getInstance().getBundleId(), IStatus.OK, "", null);

		ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();

		for (IFile launchFile : listLaunchFiles) {
			if (!launchFile.exists())
				continue;
			ILaunchConfiguration launchConfiguration = launchManager.getLaunchConfiguration(launchFile);
			try {
				String lcType = launchConfiguration.getType().getIdentifier();
				// Both the debugger and the flash-programmer launch types carry a GDB client path,
				// so both are checked; every other type is ignored.
				if ("com.ralvelor.s32ds.debug.ide.s32debugger.core.s32DebuggerLaunchConfigurationType".equals(lcType)
						|| "com.ralvelor.s32ds.debug.ide.s32debugger.flash.core.s32DebuggerFlashProgrammerLaunchConfigurationType".equals(lcType)) {

					if (hasInvalidGdbClientPath(launchConfiguration)) { //check GDB client path is valid
						
						// An existing marker is kept and not added again, so repeated scans do not
						// stack duplicates.
						if (!S32DebuggerLaunchConfigurationGdbPathMarker.containsMarker(launchFile)) {
							ms.add(S32DebuggerLaunchConfigurationGdbPathMarker.createMarker(launchFile, project));
						}
					} else {
						// Clearing the markers when the path is valid makes a corrected launch
						// lose its warning on the next scan.
						S32DebuggerLaunchConfigurationGdbPathMarker.removeMarkers(launchFile);
					}
				}
			} catch (CoreException ce) {
				// A failure on one file is logged and the loop moves on to the next file.
				S32DebuggerActivator.getInstance().log(ce.getStatus());
			}
		}

		return ms;
	}

	private static boolean hasInvalidGdbClientPath(ILaunchConfiguration launchConfiguration) {
		try {
			// A missing attribute yields the empty default, so absent and empty paths are treated
			// the same.
			String gdbPath = launchConfiguration.getAttribute(ResolverUtils.DEBUG_NAME_ATTRIBUTE, "");

			// an empty gdb client path is invalid
			if (gdbPath.isEmpty()) {
				return true;
			} else {
				// check that the resolved gdb client path exists
				String gdbPathResolved = VariablesPlugin.getDefault().getStringVariableManager()
						.performStringSubstitution(gdbPath);

				// add windows executable type
				if (Platform.OS_WIN32.equals(Platform.getOS()) && !gdbPathResolved.endsWith(DOT_EXE)) {
					// For example, a value resolving to "C:/tools/bin/gdb" is tested as
					// "C:/tools/bin/gdb.exe", while "C:/tools/bin/gdb.exe" is left unchanged.
					gdbPathResolved = gdbPathResolved.concat(DOT_EXE);
				}

				// check that resolved path represent a valid file
				if (Files.exists(Paths.get(gdbPathResolved))) {
					// The path counts as valid only when Files.exists finds it after substitution
					// and suffix handling.
					return false;
				} else {
					return true;
				}
			}
		} catch (CoreException ce) {
			S32DebuggerActivator.getInstance().log(ce.getStatus());
			// When substitution fails, for instance on an undefined variable, the error is logged
			// and the path is reported as invalid so the launch still gets a marker.
			return true;
		}
	}
}
