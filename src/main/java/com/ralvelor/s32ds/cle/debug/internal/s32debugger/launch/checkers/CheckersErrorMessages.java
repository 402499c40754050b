package com.ralvelor.s32ds.cle.debug.internal.s32debugger.launch.checkers;

import org.eclipse.osgi.util.NLS;

/**
 * Message holder in which each public static String is filled from the checkers_error_messages
 * bundle by matching field name.
 */
public class CheckersErrorMessages extends NLS {

	private final static String BUNDLE_NAME = "com.ralvelor.s32ds.cle.debug.internal.s32debugger.launch.checkers.checkers_error_messages"; //$NON-NLS-1$

    /**
     * Error message for Flash capable workspace import
     */
    public static String S32DebuggerFlashCapableLaunchConfigurationMarker_userWarningMessage;
    /**
     * Error message for GDB script path
     */
    public static String S32DebuggerLaunchConfigurationScriptMarker_userWarningMessage;
    /**
     * Error message for GDB client path
     */
    public static String S32DebuggerLaunchConfigurationGdbPathMarker_userWarningMessage;
    /**
     * Launch configuration file name marker attribute
     */
    public static String S32DebuggerLaunchConfigurationMarker_markerAttFileName;

	static {
		// This runs once when the class loads and binds the bundle keys to the fields above.
		NLS.initializeMessages(BUNDLE_NAME, CheckersErrorMessages.class);
	}

	/**
	 * Private constructor.
	 */
	private CheckersErrorMessages() {
		
	}
}
