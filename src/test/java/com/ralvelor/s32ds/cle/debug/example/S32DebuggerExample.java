/*
 * One run plays the host from start to finish. It copies the project folder named by the first
 * argument into a new temporary workspace and opens it there. Every registered launch
 * configuration creator then gets the same attribute map, built from the remaining key=value
 * arguments. Next every registered resource checker runs on the project, and the program prints
 * the problem markers, the resolved GDB client and the backup path for each .launch file. Order
 * matters: files the creators save are among those the checkers mark and the resolver and backup
 * read, and the framework is stopped whatever fails.
 */
package com.ralvelor.s32ds.cle.debug.example;

import com.ralvelor.s32ds.cle.debug.s32debugger.GdbClientPathResolver;
import com.ralvelor.s32ds.cle.debug.s32debugger.ResolverUtils;
import com.ralvelor.s32ds.cle.ide.debugger.registry.LaunchConfigurationCreator;
import com.ralvelor.s32ds.ext.cdt.core.checker.IResourceChecker;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.felix.atomos.Atomos;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.osgi.framework.launch.Framework;

/**
 * The host's part, as S32 Design Studio plays it: imports a project into a new workspace, runs the
 * creators and checkers registered in plugin.xml on it, resolves and backs up its launch files.
 * Arguments: the project folder, then the creators' attributes as key=value.
 */
public class S32DebuggerExample {

    /**
     * Starts the Eclipse platform, with every bundle of the class path, on the workspace folder.
     */
    public static Framework startPlatform(Path workspace) throws Exception {
        Map<String, String> config = new HashMap<>();
        // A new storage folder, cleaned on first init, keeps the bundle cache of one run out of
        // the next; osgi.instance.area takes a URI and names the workspace folder.
        config.put("org.osgi.framework.storage", Files.createTempDirectory("s32ds-osgi").toString()); //$NON-NLS-1$ //$NON-NLS-2$
        config.put("org.osgi.framework.storage.clean", "onFirstInit"); //$NON-NLS-1$ //$NON-NLS-2$
        config.put("osgi.instance.area", workspace.toUri().toString()); //$NON-NLS-1$
        // Atomos builds the framework from the bundles found on the class path, with no separate
        // install step.
        Framework framework = Atomos.newAtomos().newFramework(config);
        framework.start();
        return framework;
    }

    public static void main(String[] args) throws Exception {
        Path source = Paths.get(args[0]);
        Path workspace = Files.createTempDirectory("s32ds-workspace"); //$NON-NLS-1$
        Framework framework = startPlatform(workspace);
        try {
            // File > Import > Existing Projects, with "copy projects into workspace"
            Path target = workspace.resolve(source.getFileName());
            // Files.walk yields the source folder first and every parent before its children, so
            // each target directory exists before the files below it are copied; copying a
            // directory only makes an empty one. For example, /x/app/src/main.c relativizes to
            // src/main.c and lands at <workspace>/app/src/main.c.
            try (Stream<Path> files = Files.walk(source)) {
                // The cast lets the stream's iterator drive an enhanced for, so an IOException
                // from copy can propagate, which a forEach lambda would not allow.
                for (Path file : (Iterable<Path>) files::iterator) {
                    Files.copy(file, target.resolve(source.relativize(file).toString()));
                }
            }
            // The project is named after the copied folder and sits at its location in the
            // workspace, so the copied files become its content.
            IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(target.getFileName().toString());
            project.create(null);
            project.open(null);
            System.out.println("Imported " + project.getName() + " into " + workspace); //$NON-NLS-1$ //$NON-NLS-2$

            Map<String, Object> attributes = new HashMap<>();
            attributes.put("project", project); //$NON-NLS-1$
            // Each argument from index 1 on is split at its first '=' only:
            // "projectExecutable=Debug/app.elf" gives that key and value, and a value may itself
            // hold '='. An argument without '=' gives a one-element array and an
            // ArrayIndexOutOfBoundsException. A repeated key keeps its last value, and a "project"
            // argument would replace the IProject.
            for (int i = 1; i < args.length; i++) {
                String[] keyValue = args[i].split("=", 2); //$NON-NLS-1$
                attributes.put(keyValue[0], keyValue[1]);
            }
            // Every creator gets the same map and its working copy is saved at once; a creator
            // that refuses the attributes with a CoreException is reported and the loop goes on
            // with the next one.
            for (IConfigurationElement element : extensions("com.ralvelor.s32ds.cle.ide.debugger.registry.debuggerLaunchConfigurations")) { //$NON-NLS-1$
                LaunchConfigurationCreator creator = (LaunchConfigurationCreator) element.createExecutableExtension("class"); //$NON-NLS-1$
                try {
                    ILaunchConfiguration configuration = creator.createLaunchConfigurationWorkingCopy(attributes).doSave();
                    System.out.println("Created " + configuration.getFile().getFullPath() + " " + configuration.getAttributes()); //$NON-NLS-1$ //$NON-NLS-2$
                } catch (CoreException ce) {
                    System.out.println(creator.getClass().getSimpleName() + " refused: " + ce.getStatus().getMessage()); //$NON-NLS-1$
                }
            }

            // Checkers get a null second argument, as the tests also pass.
            for (IConfigurationElement element : extensions("com.ralvelor.s32ds.ext.cdt.core.resourceCheckers")) { //$NON-NLS-1$
                ((IResourceChecker) element.createExecutableExtension("class")).check(project, null); //$NON-NLS-1$
            }
            List<IFile> launchFiles = new ArrayList<>();
            // Returning true descends into every folder, so files under Project_Settings/Debugger
            // are found too; the list is filled before any backup is made, so the backups written
            // below are never among the files visited.
            project.accept(resource -> {
                if ("launch".equals(resource.getFileExtension())) { //$NON-NLS-1$
                    launchFiles.add((IFile) resource);
                }
                return true;
            });
            for (IFile launchFile : launchFiles) {
                for (IMarker marker : launchFile.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO)) {
                    System.out.println("Marker on " + launchFile.getFullPath() + " " + marker.getType() + ": " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            + marker.getAttribute(IMarker.MESSAGE));
                }
            }
            for (IFile launchFile : launchFiles) {
                // ResolverTest expects createBackUpLaunchFile to return null once a backup exists,
                // so running the example again on the same files prints null for each backup.
                ILaunchConfiguration configuration = DebugPlugin.getDefault().getLaunchManager().getLaunchConfiguration(launchFile);
                System.out.println("GDB client of " + launchFile.getFullPath() + ": " //$NON-NLS-1$ //$NON-NLS-2$
                        + GdbClientPathResolver.resolve(configuration.getWorkingCopy(), project));
                System.out.println("Backup of " + launchFile.getFullPath() + ": " + ResolverUtils.createBackUpLaunchFile(launchFile)); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } finally {
            // In finally, so the framework stops even when the import, a creator or a checker
            // throws.
            framework.stop();
        }
    }

    /**
     * An id with no contributions gives an empty array, so its loop simply does nothing.
     */
    private static IConfigurationElement[] extensions(String extensionPointId) {
        return Platform.getExtensionRegistry().getConfigurationElementsFor(extensionPointId);
    }
}
