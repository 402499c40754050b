/*
 * Each test makes a fresh project, passes attributes through the registered creator and saves the
 * working copy, then asserts where the file lands and which attributes it holds. Together the
 * tests pin down the creators' rules. A device core in the project's settings beats the one in the
 * attributes. The debugger launch goes to Project_Settings/Debugger when that folder exists and to
 * the project's top otherwise, while the flash launch is saved at the top under the project's
 * name. An existing file is never overwritten, and an unknown core or device is refused with a
 * CoreException.
 */
package com.ralvelor.s32ds.cle.debug.internal.s32debugger.launch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvelor.s32ds.cle.debug.PlatformTestSupport;
import com.ralvelor.s32ds.cle.ide.debugger.registry.LaunchConfigurationCreator;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.junit.Test;

public class LaunchConfigurationCreatorsTest extends PlatformTestSupport {

    /**
     * The attribute in which a flash launch holds its device id.
     */
    private static final String FLASH_DEVICE_ID = "com.ralvelor.s32ds.debug.ide.s32debugger.flash.core.deviceId";

    private static ILaunchConfiguration create(Class<? extends LaunchConfigurationCreator> type,
            Map<String, Object> attributes) throws CoreException {
        // The creator comes from the registry, as the host would get it, and doSave writes the
        // file that the path and overwrite assertions inspect.
        LaunchConfigurationCreator creator = registered(CREATORS, type);
        return creator.createLaunchConfigurationWorkingCopy(attributes).doSave();
    }

    @Test
    public void debuggerLaunchIsSavedInDebuggerFolderForTheSettingsDeviceCore() throws Exception {
        IProject project = newProject("DebuggerCreate", "S32G274A_A53_0");
        createDebuggerFolder(project);
        ILaunchConfiguration configuration = create(S32DebuggerLaunchConfigurationCreator.class, attributes(project,
                "configurationName", "Debug", "configurationId", "cfg.debug.1", "projectExecutable", "Debug/app.elf",
                "hardwareDeviceCoreId", "S32K344_M7_0"));

        // The name is <project>_<configurationName>.launch, here DebuggerCreate_Debug.launch,
        // inside the Debugger folder made just before.
        assertEquals("/DebuggerCreate/Project_Settings/Debugger/DebuggerCreate_Debug.launch",
                configuration.getFile().getFullPath().toString());
        // the A53 core of the project's settings wins over the M7 core of the attributes
        assertEquals("${S32DS_GDB_ARM64_PY}", configuration.getAttribute(DEBUG_NAME, ""));
        // The executable and build configuration id are copied from the attributes unchanged, and
        // the project attribute holds the project's name.
        assertEquals("Debug/app.elf", configuration.getAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", ""));
        assertEquals("DebuggerCreate", configuration.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", ""));
        assertEquals("cfg.debug.1", configuration.getAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_ID_ATTR", ""));
    }

    @Test
    public void debuggerLaunchIsSavedInProjectWithoutDebuggerFolderAndNeverOverwritten() throws Exception {
        // With a null core no settings are written, so the attributes' core decides.
        IProject project = newProject("DebuggerExists", null);
        Map<String, Object> attributes = attributes(project, "configurationName", "Release",
                "hardwareDeviceCoreId", "S32K344_M7_0");
        ILaunchConfiguration configuration = create(S32DebuggerLaunchConfigurationCreator.class, attributes);
        // With no Debugger folder the file goes straight under the project, and the M7 core of the
        // attributes gives the ARM32 client, against ARM64 for the A53 core above.
        assertEquals("/DebuggerExists/DebuggerExists_Release.launch", configuration.getFile().getFullPath().toString());
        assertEquals("${S32DS_GDB_ARM32_PY}", configuration.getAttribute(DEBUG_NAME, ""));
        // The same attributes give the same file name, so the second create must throw and its
        // message must name the existing file.
        try {
            create(S32DebuggerLaunchConfigurationCreator.class, attributes);
            fail("an existing launch file was overwritten");
        } catch (CoreException ce) {
            assertTrue(ce.getStatus().getMessage().contains("DebuggerExists_Release.launch"));
        }
    }

    @Test(expected = CoreException.class)
    public void debuggerLaunchIsRefusedForUnknownDeviceCore() throws Exception {
        // Neither the settings nor the attributes name a known core; expected fails the test
        // unless a CoreException is thrown.
        IProject project = newProject("DebuggerUnknownCore", null);
        create(S32DebuggerLaunchConfigurationCreator.class, attributes(project, "configurationName", "Debug",
                "hardwareDeviceCoreId", "NO_SUCH_CORE"));
    }

    @Test
    public void flashLaunchIsSavedForTheDeviceOfTheSettingsCore() throws Exception {
        IProject project = newProject("FlashCreate", "S32G274A_A53_0");
        ILaunchConfiguration configuration = create(S32DebuggerFlashProgrammerLaunchConfigurationCreator.class,
                attributes(project, "component", "FlashCreate_Flash", "projectExecutable", "Debug/app.elf",
                        "hardwareDeviceId", "S32K344"));

        // The flash creator yields a launch of the flash programmer type, mapped to the project
        // alone.
        assertEquals(FLASH_TYPE, configuration.getType().getIdentifier());
        assertEquals("Debug/app.elf", configuration.getAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", ""));
        assertArrayEquals(new IResource[] { project }, configuration.getMappedResources());
        // The settings core S32G274A_A53_0 gives device S32G274A, which wins over S32K344 from
        // hardwareDeviceId.
        assertEquals("S32G274A", configuration.getAttribute(FLASH_DEVICE_ID, ""));
    }

    @Test
    public void flashLaunchTakesTheDeviceAttributeWithoutSettingsCore() throws Exception {
        IProject project = newProject("FlashDevice", null);
        ILaunchConfiguration configuration = create(S32DebuggerFlashProgrammerLaunchConfigurationCreator.class,
                attributes(project, "component", "FlashDevice_Flash", "hardwareDeviceId", "S32K344"));
        // With no settings core, hardwareDeviceId is taken as it is.
        assertEquals("S32K344", configuration.getAttribute(FLASH_DEVICE_ID, ""));
    }

    @Test
    public void flashLaunchIsSavedInProjectAndNeverOverwritten() throws Exception {
        IProject project = newProject("FlashExists", null);
        createDebuggerFolder(project);
        // a launch named after the component is not the one that is created
        newLaunchFile(project.getFolder("Project_Settings/Debugger"), "FlashExists_Flash", FLASH_TYPE, Map.of());
        Map<String, Object> attributes = attributes(project, "component", "FlashExists_Flash",
                "hardwareDeviceId", "S32K344");
        ILaunchConfiguration configuration = create(S32DebuggerFlashProgrammerLaunchConfigurationCreator.class, attributes);
        assertEquals("/FlashExists/FlashExists.launch", configuration.getFile().getFullPath().toString());
        try {
            create(S32DebuggerFlashProgrammerLaunchConfigurationCreator.class, attributes);
            fail("an existing launch file was overwritten");
        } catch (CoreException ce) {
            assertTrue(ce.getStatus().getMessage().contains("FlashExists.launch"));
        }
    }

    @Test(expected = CoreException.class)
    public void flashLaunchIsRefusedForUnknownDevice() throws Exception {
        IProject project = newProject("FlashUnknownDevice", null);
        // An unknown device id must be refused with a CoreException.
        create(S32DebuggerFlashProgrammerLaunchConfigurationCreator.class, attributes(project,
                "component", "FlashUnknownDevice_Flash", "hardwareDeviceId", "NO_SUCH_DEVICE"));
    }
}
