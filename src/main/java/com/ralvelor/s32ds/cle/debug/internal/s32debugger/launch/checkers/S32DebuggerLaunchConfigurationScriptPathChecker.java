/*
 * Scans a project's launch files and marks S32 debugger and flash-programmer launches whose init
 * script name uses an outdated prefix. The resource entry point hands off to the inherited
 * checkLaunchConfigurationFiles, and the list-based check opens each existing launch file and
 * filters by type id. hasDeprecatedScriptPath takes the file name of the configured script and
 * compares it with the prefix map from ResolverUtils. A marker is added only when none exists yet,
 * and markers are never removed here.
 */
package com.ralvelor.s32ds.cle.debug.internal.s32debugger.launch.checkers;

import com.ralvelor.s32ds.cle.debug.s32debugger.ResolverUtils;
import com.ralvelor.s32ds.cle.debug.s32debugger.S32DebuggerActivator;
import com.ralvelor.s32ds.cle.debug.s32debugger.launch.markers.S32DebuggerLaunchConfigurationScriptMarker;
import com.ralvelor.s32ds.ext.cdt.checkers.core.CdtLaunchConfigurationAbstractChecker;
import com.ralvelor.s32ds.ext.cdt.core.checker.IResourceChecker;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;

/**
 * Deprecated GDB script path checker class
 */
public class S32DebuggerLaunchConfigurationScriptPathChecker extends CdtLaunchConfigurationAbstractChecker
		implements IResourceChecker {

	@Override
	public IStatus check(IResource resource, IProgressMonitor monitor) {
		// The progress monitor is not passed on; the work is done by the inherited
		// checkLaunchConfigurationFiles.
		return this.checkLaunchConfigurationFiles(resource);
	}

	@Override
	protected IStatus check(List<IFile> listLaunchFiles, IProject project) {

		// The MultiStatus starts as OK and collects the statuses of newly created markers.
		MultiStatus ms = new MultiStatus(S32DebuggerActivator.getInstance().getBundleId(), IStatus.OK, "", null);

		ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();

		for (IFile launchFile : listLaunchFiles) {
			// Files that no longer exist are skipped rather than opened.
			if (!launchFile.exists())
				continue;
			ILaunchConfiguration launchConfiguration = launchManager.getLaunchConfiguration(launchFile);
			try {
				String lcType = launchConfiguration.getType().getIdentifier();
				// Only the debugger and flash-programmer launch types are examined; others are
				// never marked.
				if ("com.ralvelor.s32ds.debug.ide.s32debugger.core.s32DebuggerLaunchConfigurationType".equals(lcType)
						|| "com.ralvelor.s32ds.debug.ide.s32debugger.flash.core.s32DebuggerFlashProgrammerLaunchConfigurationType"
								.equals(lcType)) {
					
					if (hasDeprecatedScriptPath(launchConfiguration)) {
						// if there is marker for this launch, skip adding it
						if (!S32DebuggerLaunchConfigurationScriptMarker.containsMarker(launchFile)) {
							ms.add(S32DebuggerLaunchConfigurationScriptMarker.createMarker(launchFile, project));
						}
					}
				}
			} catch (CoreException ce) {
				// A failure on one file is logged and the loop continues with the remaining files.
				S32DebuggerActivator.getInstance().log(ce.getStatus());
			}
		}
		return ms;
	}

	private static boolean hasDeprecatedScriptPath(ILaunchConfiguration launchConfiguration) throws CoreException {

        // A launch without the init script attribute, or with an empty value, is never reported.
        if (launchConfiguration.hasAttribute(ResolverUtils.INIT_SCRIPT_ATTRIBUTE)){
	        String scriptValue = launchConfiguration.getAttribute(ResolverUtils.INIT_SCRIPT_ATTRIBUTE, "");
	        if (scriptValue.isEmpty()){
	            return false;
	        }
	        // extract the name of the script from the absolute path
	        String scriptName = new Path(scriptValue).toFile().getName();

	        // Each key in this map is a prefix to look for, and its value is the prefix that a
	        // current script name is expected to start with.
	        Map<String, String> prefixesToResolve = ResolverUtils.getResolvingPrefixesMap();
	        // If more than one key matches the name, the code does not fix which one findAny
	        // picks.
	        Optional<String> prefix = prefixesToResolve.keySet().stream().filter(p -> scriptName.startsWith(p)).findAny();
	        if (prefix.isPresent()){
	        	// The name is reported only when it starts with a key but not with that key's
	        	// mapped value; a name that matches no key at all is not reported.
	        	return !scriptName.startsWith(prefixesToResolve.get(prefix.get()));
	        }
        }

        return false;
	}
}
