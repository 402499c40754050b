/*
 * The tests exercise the GDB client resolver and the launch file backup on real workspace
 * projects. The resolver tests build a debugger launch working copy tied to a minimal .cproject
 * build configuration. They check which client variable comes back with a device core in the
 * project settings and without one. The backup test checks where the copy goes, that its bytes
 * match, and that a second call writes nothing.
 */
package com.ralvelor.s32ds.cle.debug.s32debugger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralvelor.s32ds.cle.debug.PlatformTestSupport;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.junit.Test;

public class ResolverTest extends PlatformTestSupport {

    /**
     * The smallest .cproject that declares build configuration cfg.debug.1 with a toolchain, the
     * id the launch names through PROJECT_BUILD_CONFIG_ID_ATTR.
     */
    private static final String CPROJECT = "<cproject><storageModule moduleId=\"cdtBuildSystem\">"
            + "<configuration id=\"cfg.debug.1\" name=\"Debug\"><folderInfo id=\"cfg.debug.1.\">"
            + "<toolChain id=\"gnu.arm.toolchain.1\" superClass=\"gnu.arm.toolchain\"/>"
            + "</folderInfo></configuration></storageModule></cproject>";

    /**
     * @return a debugger launch of the project's Debug build configuration, whose .cproject it writes.
     */
    private static ILaunchConfigurationWorkingCopy debugLaunch(IProject project, String gdbClient) throws Exception {
        // create throws if .cproject already exists, so this helper can run only once per project;
        // the working copy it returns is never saved.
        project.getFile(".cproject").create(new ByteArrayInputStream(CPROJECT.getBytes(StandardCharsets.UTF_8)), true, null);
        ILaunchConfigurationWorkingCopy workingCopy = DebugPlugin.getDefault().getLaunchManager()
                .getLaunchConfigurationType(DEBUGGER_TYPE).newInstance(project, project.getName());
        workingCopy.setAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_ID_ATTR", "cfg.debug.1");
        workingCopy.setAttribute(DEBUG_NAME, gdbClient);
        return workingCopy;
    }

    @Test
    public void resolvesGdbClientOfTheProjectDeviceCore() throws Exception {
        IProject project = newProject("ResolveCore", "S32G274A_A53_0");
        // The A53 core in the settings decides the 64-bit client, whatever older 32-bit variable
        // the launch holds.
        assertEquals("${S32DS_GDB_ARM64_PY}",
                GdbClientPathResolver.resolve(debugLaunch(project, "${S32DS_GDB_CLIENT_ARM32_EXECUTABLE_PATH}"), project));
    }

    @Test
    public void withoutDeviceCoreMapsTheOldGdbClientToTheNewOne() throws Exception {
        IProject project = newProject("ResolveMap", null);
        ILaunchConfigurationWorkingCopy workingCopy = debugLaunch(project, "${S32DS_GDB_CLIENT_ARM32_EXECUTABLE_PATH}");
        // Without a core, the older variable maps to its newer name, and an unknown one gives the
        // empty string rather than null or the value unchanged.
        assertEquals("${S32DS_GDB_ARM32_PY}", GdbClientPathResolver.resolve(workingCopy, project));
        workingCopy.setAttribute(DEBUG_NAME, "${S32DS_UNKNOWN_GDB_CLIENT}");
        assertEquals("", GdbClientPathResolver.resolve(workingCopy, project));
    }

    @Test
    public void backupIsWrittenBesideTheLaunchFileOnlyOnce() throws Exception {
        IProject project = newProject("Backup", null);
        createDebuggerFolder(project);
        IFile launchFile = newLaunchFile(project.getFolder("Project_Settings/Debugger"), "App", FLASH_TYPE,
                Map.of(DEBUG_NAME, "${S32DS_GDB_ARM32_PY}"));
        // Bytes before the backup, used to show that neither the backup nor the second call alters
        // the launch file.
        byte[] original = read(launchFile);

        // The backup is written beside the launch file with "backup_" before its name, and the
        // return value is its workspace path.
        assertEquals(new Path("/Backup/Project_Settings/Debugger/backup_App.launch"), ResolverUtils.createBackUpLaunchFile(launchFile));
        assertArrayEquals(original, read(project.getFile("Project_Settings/Debugger/backup_App.launch")));

        // A second call finds the backup already there and returns null.
        assertNull(ResolverUtils.createBackUpLaunchFile(launchFile));
        assertArrayEquals(original, read(launchFile));
    }

    private static byte[] read(IFile file) throws Exception {
        // try-with-resources closes the stream that getContents opens.
        try (InputStream contents = file.getContents()) {
            return contents.readAllBytes();
        }
    }
}
