/*
 * Holds launch configuration attribute keys and helpers for backing up a launch file and for
 * script prefix updates. A backup is a copy in the same folder whose file name gains PREFIX_BACKUP
 * in front.
 */
package com.ralvelor.s32ds.cle.debug.s32debugger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

public class ResolverUtils {


    public static final String PREFIX_BACKUP = "backup_"; //$NON-NLS-1$
    
    /**
     *  Attribute key into a launch configuration to store the debugger initialization script.
     */
    public static final String INIT_SCRIPT_ATTRIBUTE = "com.ralvelor.s32ds.debug.ide.s32debugger.core.initializationScriptPath";   //$NON-NLS-1$ 

    /**
     *  Attribute key into a launch configuration to store the debugger gdb client name.
     */
    public static final String DEBUG_NAME_ATTRIBUTE = "org.eclipse.cdt.dsf.gdb.DEBUG_NAME";   //$NON-NLS-1$ 
    

    /**
     * Maps an old script name prefix to its replacement; outside this class it is reached only
     * through getResolvingPrefixesMap.
     */
    private static final Map<String, String> SCRIPT_PREFIX_TO_UPDATE = new HashMap<String, String>();
    
        static 
        {
            SCRIPT_PREFIX_TO_UPDATE.put("s32g2", "s32g2xx_"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    
    /**
     * Regex tail that matches any two or three characters followed by an underscore.
     */
    public static final String PREFIX_REGEXP_POSTFIX = ".{2,3}_"; //$NON-NLS-1$

   
    /**
     * Copies the file, with force set, to the backup path and returns that path, or logs the
     * failure and returns null.
     */
    public static Path createBackUpLaunchFile(IFile launchConfigFile) {
        String relativeBackupFilePath = addBackupToPath(launchConfigFile.getFullPath().toString(), launchConfigFile.getName());
        Path backupPath = new Path(relativeBackupFilePath);
        try {
            launchConfigFile.copy(backupPath, true, null);
        } catch (CoreException ce) {
            // log the error
            S32DebuggerActivator.getInstance().log(ce.getStatus());
            backupPath = null;
        }
        return backupPath;
    }


    /**
     * Inserts the prefix before the last occurrence of the name, e.g. "/proj/app.launch" with name
     * "app.launch" gives index 6 and "/proj/backup_app.launch".
     */
    private static String addBackupToPath(String path, String configurationName) {
        int nameIndex = path.lastIndexOf(configurationName);
        return new StringBuilder(path.substring(0, nameIndex)).append(ResolverUtils.PREFIX_BACKUP).append(path.substring(nameIndex))
                .toString();
    }

    /**
     * Returns a read-only view, so callers can read the map but cannot change it.
     */
    public static Map<String, String> getResolvingPrefixesMap() {
    	return Collections.unmodifiableMap(SCRIPT_PREFIX_TO_UPDATE);
	}
}
