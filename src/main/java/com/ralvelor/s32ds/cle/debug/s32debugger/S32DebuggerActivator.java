package com.ralvelor.s32ds.cle.debug.s32debugger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the S32 Debugger plug-in.
 */
public class S32DebuggerActivator extends Plugin {

    private static S32DebuggerActivator instance;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        instance = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        instance = null;
        super.stop(context);
    }

    /**
     * @return the started plug-in.
     */
    public static S32DebuggerActivator getInstance() {
        return instance;
    }

    /**
     * @return the symbolic name of the plug-in's bundle.
     */
    public String getBundleId() {
        return getBundle().getSymbolicName();
    }

    /**
     * Logs the status to the platform log.
     * 
     * @param status
     *            the status to log.
     */
    public void log(IStatus status) {
        getLog().log(status);
    }
}
