// Stand-in for S32 Design Studio: the project's context settings, read from its own project-scope
// preferences (.settings/com.freescale.s32ds.cross.core.prefs).
package com.freescale.s32ds.cross.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class ProjectContextSettings {

    private final IEclipsePreferences preferences;

    public ProjectContextSettings(IProject project) {
        preferences = new ProjectScope(project).getNode("com.freescale.s32ds.cross.core"); //$NON-NLS-1$
    }

    public String getAttributeByKey(String key) {
        return preferences.get(key, ""); //$NON-NLS-1$
    }
}
