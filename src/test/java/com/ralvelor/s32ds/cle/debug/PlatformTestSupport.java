/*
 * Subclasses get one running platform and a set of fixture helpers. JUnit runs the @BeforeClass
 * hook for every subclass, and the static flag lets only the first run start the platform, on a
 * new temporary workspace. Later test classes share that workspace and the projects already in it.
 * The helpers build projects with an optional device core in their settings, creator attribute
 * maps, launch files saved through the launch manager, and instances of the classes plugin.xml
 * registers.
 */
package com.ralvelor.s32ds.cle.debug;

import com.ralvelor.s32ds.cle.debug.example.S32DebuggerExample;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.junit.BeforeClass;

/**
 * Runs the tests inside the Eclipse platform, started once as the example starts it, on projects that
 * each test makes in the workspace.
 */
public abstract class PlatformTestSupport {

    /**
     * Launch configuration type ids and extension point ids that the tests look up; DEBUG_NAME is
     * the launch attribute that ResolverTest fills with the GDB client variable.
     */
    protected static final String DEBUGGER_TYPE = "com.ralvelor.s32ds.debug.ide.s32debugger.core.s32DebuggerLaunchConfigurationType";
    protected static final String FLASH_TYPE = "com.ralvelor.s32ds.debug.ide.s32debugger.flash.core.s32DebuggerFlashProgrammerLaunchConfigurationType";
    protected static final String DEBUG_NAME = "org.eclipse.cdt.dsf.gdb.DEBUG_NAME";
    protected static final String CREATORS = "com.ralvelor.s32ds.cle.ide.debugger.registry.debuggerLaunchConfigurations";
    protected static final String CHECKERS = "com.ralvelor.s32ds.ext.cdt.core.resourceCheckers";

    /**
     * Static, so it is shared by every subclass loaded in the same JVM.
     */
    private static boolean started;

    @BeforeClass
    public static void startPlatform() throws Exception {
        if (!started) {
            // Each run starts on an empty workspace, so no project left by an earlier run can
            // clash with a test's project name.
            S32DebuggerExample.startPlatform(Files.createTempDirectory("s32ds-test-workspace"));
            started = true;
        }
    }

    /**
     * @return a new open project, with the device core in its settings unless it is null.
     */
    protected static IProject newProject(String name, String deviceCoreId) throws Exception {
        // getProject only makes a handle, and create throws a CoreException when a project of that
        // name already exists, so every test must use a name of its own.
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        project.create(null);
        project.open(null);
        if (deviceCoreId != null) {
            // This is the node and key the device core is read from; flush writes them under the
            // project's .settings so a reader that opens the node afresh sees the value.
            IEclipsePreferences settings = new ProjectScope(project).getNode("com.freescale.s32ds.cross.core");
            settings.put("com.ralvelor.s32ds.cle.runtime.hardware.registry.deviceCore.id", deviceCoreId);
            settings.flush();
        }
        return project;
    }

    protected static void createDebuggerFolder(IProject project) throws CoreException {
        // The parent folder is created first because IFolder.create does not make missing parents.
        project.getFolder("Project_Settings").create(true, true, null);
        project.getFolder("Project_Settings/Debugger").create(true, true, null);
    }

    /**
     * @return the project and the key, value pairs as a creator's attributes.
     */
    protected static Map<String, Object> attributes(IProject project, String... keysAndValues) {
        // The "project" entry is always put first, then the rest go in as pairs:
        // ("configurationName", "Debug", "configurationId", "cfg.debug.1") gives two more entries.
        // An odd count throws ArrayIndexOutOfBoundsException on the last key, and a repeated key
        // keeps its later value.
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("project", project);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            attributes.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return attributes;
    }

    /**
     * @return a new instance of the class registered in plugin.xml at the extension point.
     */
    @SuppressWarnings("unchecked")
    protected static <T> T registered(String extensionPointId, Class<? extends T> type) throws CoreException {
        // The first element whose class attribute equals the class name wins, and the contributing
        // bundle builds the instance as the platform would, rather than the test calling new.
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(extensionPointId)) {
            if (type.getName().equals(element.getAttribute("class"))) {
                return (T) element.createExecutableExtension("class");
            }
        }
        // Fails the test instead of returning null when plugin.xml has no such registration.
        throw new AssertionError(type.getName() + " is not registered at " + extensionPointId);
    }

    protected static IFile newLaunchFile(IContainer container, String name, String typeId, Map<String, Object> attributes)
            throws CoreException {
        // newInstance in a container stores the file in the workspace as <name>.launch,
        // setAttributes replaces every attribute with the map's entries, and doSave writes the
        // file that is returned.
        ILaunchConfigurationWorkingCopy workingCopy = DebugPlugin.getDefault().getLaunchManager()
                .getLaunchConfigurationType(typeId).newInstance(container, name);
        workingCopy.setAttributes(attributes);
        return workingCopy.doSave().getFile();
    }

    protected static IMarker[] problems(IResource resource) throws CoreException {
        // Subtypes of the problem marker are included, but only markers on the resource itself,
        // none from its children.
        return resource.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);
    }
}
