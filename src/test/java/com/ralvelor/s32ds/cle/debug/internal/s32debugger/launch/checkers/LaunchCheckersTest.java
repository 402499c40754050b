/*
 * The registered launch checkers run over whole projects, and the tests read the problem markers
 * left on each launch file. Each launch file is written through the launch manager with only the
 * attribute under test. That way one file is set up to be marked and the others must stay clean.
 * Checks are run twice to show that markers are neither doubled nor left behind once their cause
 * is gone.
 */
package com.ralvelor.s32ds.cle.debug.internal.s32debugger.launch.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvelor.s32ds.cle.debug.PlatformTestSupport;
import com.ralvelor.s32ds.cle.debug.internal.s32debugger.launch.S32DebuggerFlashProgrammerLaunchConfigurationCreator;
import com.ralvelor.s32ds.cle.debug.s32debugger.ResolverUtils;
import com.ralvelor.s32ds.cle.ide.debugger.registry.LaunchConfigurationCreator;
import com.ralvelor.s32ds.ext.cdt.core.checker.IResourceChecker;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.IValueVariable;
import org.eclipse.core.variables.VariablesPlugin;
import org.junit.Test;

public class LaunchCheckersTest extends PlatformTestSupport {

    /**
     * The checker comes from the registry and gets a null second argument, as in the example.
     */
    private static void check(Class<? extends IResourceChecker> type, IProject project) throws Exception {
        IResourceChecker checker = registered(CHECKERS, type);
        checker.check(project, null);
    }

    /**
     * Asserts the launch file has the one marker, which names it.
     */
    private static void assertMarkedOnce(IFile launchFile) throws Exception {
        // Exactly one problem marker, whose file-name attribute and message both name the file; a
        // message starting with "NLS missing" would mean the text was never resolved from its
        // bundle.
        IMarker[] markers = problems(launchFile);
        assertEquals(1, markers.length);
        assertEquals(launchFile.getName(),
                markers[0].getAttribute(CheckersErrorMessages.S32DebuggerLaunchConfigurationMarker_markerAttFileName));
        String message = (String) markers[0].getAttribute(IMarker.MESSAGE);
        assertTrue(message, message.contains(launchFile.getName()) && !message.startsWith("NLS missing"));
    }

    @Test
    public void flashLaunchWithDeprecatedBinariesIsMarkedOnce() throws Exception {
        IProject project = newProject("FlashCompatibility", "S32G274A_M7_0");
        // An older flash launch that still carries the binaries list attribute is the case to be
        // marked.
        IFile old = newLaunchFile(project, "Old", FLASH_TYPE, Map.of(
                S32DebuggerFlashCompatibilityLaunchChecker.ATTR_BINARIES_LIST, List.of("FlashCompatibility/Debug/app.elf")));
        LaunchConfigurationCreator creator = registered(CREATORS, S32DebuggerFlashProgrammerLaunchConfigurationCreator.class);
        // A launch made by the registered creator from just a component is the case that must stay
        // unmarked.
        IFile created = creator.createLaunchConfigurationWorkingCopy(attributes(project, "component", "New")).doSave().getFile();

        check(S32DebuggerFlashCompatibilityLaunchChecker.class, project);
        // The second check must still leave one marker on the old file, so rerunning a checker may
        // not add a duplicate.
        check(S32DebuggerFlashCompatibilityLaunchChecker.class, project);

        assertMarkedOnce(old);
        assertEquals(0, problems(created).length);
    }

    @Test
    public void gdbClientPathIsMarkedUntilItResolvesToAnExistingFile() throws Exception {
        IProject project = newProject("GdbClient", null);
        // One launch holds no GDB client at all and the other holds a variable not defined yet;
        // the checker is expected to cover both launch types.
        IFile empty = newLaunchFile(project, "Empty", DEBUGGER_TYPE, Map.of());
        IFile unresolved = newLaunchFile(project, "Unresolved", FLASH_TYPE, Map.of(DEBUG_NAME, "${S32DS_TEST_GDB}"));

        check(S32DebuggerLaunchConfigurationGdbClientChecker.class, project);
        assertMarkedOnce(empty);
        assertMarkedOnce(unresolved);

        IStringVariableManager variables = VariablesPlugin.getDefault().getStringVariableManager();
        // Defining the variable as a temporary file that exists makes the client resolve to a real
        // path.
        variables.addVariables(new IValueVariable[] { variables.newValueVariable("S32DS_TEST_GDB", null, true,
                Files.createTempFile("arm-none-eabi-gdb", "").toString()) });
        check(S32DebuggerLaunchConfigurationGdbClientChecker.class, project);
        // After the variable is defined, the empty launch keeps exactly one marker and the other
        // loses its marker, so stale markers are cleared per file.
        assertMarkedOnce(empty);
        assertEquals(0, problems(unresolved).length);
    }

    @Test
    public void onlyOutdatedS32g2ScriptIsMarked() throws Exception {
        IProject project = newProject("ScriptPath", null);
        // Only the s32g2_m7 script counts as outdated; the s32g2xx script and unrelated scripts
        // stay unmarked, whichever launch type holds them.
        IFile outdated = newLaunchFile(project, "Outdated", DEBUGGER_TYPE,
                Map.of(ResolverUtils.INIT_SCRIPT_ATTRIBUTE, "/scripts/s32g2_m7_init.py"));
        IFile current = newLaunchFile(project, "Current", FLASH_TYPE,
                Map.of(ResolverUtils.INIT_SCRIPT_ATTRIBUTE, "/scripts/s32g2xx_m7_init.py"));
        IFile other = newLaunchFile(project, "Other", DEBUGGER_TYPE,
                Map.of(ResolverUtils.INIT_SCRIPT_ATTRIBUTE, "/scripts/s32k3_init.py"));

        check(S32DebuggerLaunchConfigurationScriptPathChecker.class, project);

        assertMarkedOnce(outdated);
        assertEquals(0, problems(current).length);
        assertEquals(0, problems(other).length);
    }
}
