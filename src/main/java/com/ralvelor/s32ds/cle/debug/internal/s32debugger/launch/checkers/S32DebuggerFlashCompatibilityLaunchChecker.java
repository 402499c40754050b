/*
 * Scans a project's launch files and puts a marker on each flash-programmer launch that still
 * carries one of four older attribute keys. The resource entry point hands off to the inherited
 * checkLaunchConfigurationFiles, and the list-based check then opens each existing launch file
 * through the launch manager. It tests the type id, probes the key list built in the static block,
 * and adds a marker only when none is present yet. The statuses of the created markers are
 * collected into one MultiStatus, and errors on one file are logged without stopping the scan.
 */
package com.ralvelor.s32ds.cle.debug.internal.s32debugger.launch.checkers;

import com.ralvelor.s32ds.cle.debug.s32debugger.S32DebuggerActivator;
import com.ralvelor.s32ds.cle.debug.s32debugger.launch.markers.S32DebuggerFlashCapableLaunchConfigurationMarker;
import com.ralvelor.s32ds.ext.cdt.checkers.core.CdtLaunchConfigurationAbstractChecker;
import com.ralvelor.s32ds.ext.cdt.core.checker.IResourceChecker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;

/**
 * Flash capable workspace checker class
 */
public class S32DebuggerFlashCompatibilityLaunchChecker extends CdtLaunchConfigurationAbstractChecker
		implements IResourceChecker {

	/**
	 * These four attribute keys are the ones whose presence marks a flash launch for the marker;
	 * they are public so other code can refer to the same keys.
	 */
	public static final String ATTR_BINARIES_LIST = "com.ralvelor.s32ds.debug.ide.s32debugger.flash.core.projectBinariesList";
	
	public static final String ATTR_BINARIES_ENABLED_MAP = "com.ralvelor.s32ds.debug.ide.s32debugger.flash.core.binariesEnabledMap";
	
	public static final String ATTR_BINARIES_TO_BASE_ADDRESS_MAP = "com.ralvelor.s32ds.debug.ide.s32debugger.flash.core.binaryToBaseAddressMap";
	
	public static final String ATTR_BINARIES_TO_PROJECT_NAME_MAP = "com.ralvelor.s32ds.debug.ide.s32debugger.flash.core.binaryToProjectNameMap";

	/**
	 * The list is filled once when the class loads and is only read afterwards; its order does not
	 * change the result, because any single match is enough.
	 */
	private static final List<String> deprecatedAttributes = new ArrayList<>();
	static {
		deprecatedAttributes.add(ATTR_BINARIES_LIST);
		deprecatedAttributes.add(ATTR_BINARIES_ENABLED_MAP);
		deprecatedAttributes.add(ATTR_BINARIES_TO_BASE_ADDRESS_MAP);
		deprecatedAttributes.add(ATTR_BINARIES_TO_PROJECT_NAME_MAP);
	}

	@Override
	public IStatus check(IResource resource, IProgressMonitor monitor) {
		// The progress monitor is not passed on; the work is done by the inherited
		// checkLaunchConfigurationFiles.
		return this.checkLaunchConfigurationFiles(resource);
	}

	@Override
	protected IStatus check(List<IFile> listLaunchFiles, IProject project) {
		// The MultiStatus starts as OK with an empty message; each added child status raises its
		// severity to the highest one added.
		MultiStatus ms = new MultiStatus(S32DebuggerActivator.getInstance().getBundleId(), IStatus.OK, "", null);

		ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();

		for (IFile launchFile : listLaunchFiles) {
			// Files in the list that no longer exist are skipped rather than opened.
			if (!launchFile.exists())
				continue;
			ILaunchConfiguration launchConfiguration = launchManager.getLaunchConfiguration(launchFile);
			try {
				String lcType = launchConfiguration.getType().getIdentifier();
				// Launches of other types are never marked, even when they contain the same
				// attribute keys.
				if (("com.ralvelor.s32ds.debug.ide.s32debugger.flash.core.s32DebuggerFlashProgrammerLaunchConfigurationType".equals(lcType))
						&& hasDeprecatedLaunchAttributes(launchConfiguration, project.getName())) {
					
					// Checking for an existing marker first keeps repeated scans of the same file
					// from stacking duplicate markers.
					if (!S32DebuggerFlashCapableLaunchConfigurationMarker.containsMarker(launchFile)) {
						ms.add(S32DebuggerFlashCapableLaunchConfigurationMarker.createMarker(launchFile, project));
					}
				}

			} catch (CoreException ce) {
				// A failure on one file is logged and the loop continues with the next file, so
				// one broken launch does not hide the results for the others.
				S32DebuggerActivator.getInstance().log(ce.getStatus());
			}
		}

		return ms;
	}

	private static boolean hasDeprecatedLaunchAttributes(ILaunchConfiguration launchConfiguration, String validValue)
			throws CoreException {
		// The loop returns on the first key found, so a launch holding all four keys gets the same
		// single marker as one holding one key.
		for (String attributeName : deprecatedAttributes) {
			if (launchConfiguration.hasAttribute(attributeName)) {
				return true;
			}
		}
		return false;
	}

}
