/*
 * Options for unpacking a jitterpak: an optional password, whether to assign new GUIDs, and an
 * optional new project name.
 */
package org.alrania.integration.client.project.jitterpack;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;

public final class ImportParameters extends JitterPackParameters {

    public static final ImportParameters DEFAULT = new ImportParameters(null, false);

    private final boolean createNewGUIDsWhenImporting;
    private final String newProjectName;


    public ImportParameters(char[] password) {
        this(password, false, null);
    }

    public ImportParameters(char[] password, boolean createNewGUIDs) {
        this(password, createNewGUIDs, null);
    }

    public ImportParameters(char[] password, boolean createNewGUIDs,
                            String newProjectName) {
        super(password);
        createNewGUIDsWhenImporting = createNewGUIDs;
        // Blank names become null and other names are trimmed; for example, "  Orders " becomes
        // "Orders".
        this.newProjectName = StringUtils.isBlank(newProjectName) ? null : newProjectName.trim();
        // A rename without new GUIDs is rejected with IllegalArgumentException:
        // ImportParameters(null, false, "x") throws, while ImportParameters(null, true, "x") does
        // not.
        Preconditions.checkArgument(this.newProjectName == null || createNewGUIDs,
                            "The project can be given a new name only if it is also given new GUIDs");
    }

    public boolean createNewGUIDsWhenImporting() {
        return createNewGUIDsWhenImporting;
    }

    public String getNewProjectName() {
        return newProjectName;
    }
}
