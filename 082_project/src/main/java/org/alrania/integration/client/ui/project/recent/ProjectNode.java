/*
 * Builds a tree node for one project location, drawn in bold with the project icon and the project
 * name. Its four child nodes show the project directory, last-accessed date, last-modified date
 * and required version as plain text lines. Each child is created with this node passed as its
 * parent and is not kept in a field here, and the constructor creates them in that order.
 */
package org.alrania.integration.client.ui.project.recent;

import java.awt.Font;
import java.io.File;
import java.util.Date;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.ui.project.resources.ProjectUiResources;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.decorator.DateCell;
import org.alrania.ui.util.decorator.TreeNodeDecor;
import org.alrania.ui.util.decorator.TreeNodeDecorator;
import org.alrania.ui.widget.text.TextDecorator;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.util.version.Version;

final class ProjectNode extends DefaultKongaTreeNode implements
        TreeNodeDecorator {

    /**
     * One bold tree-leaf text style is built once and shared by every project node.
     */
    private static final TextDecorator STYLE = getStyle();

    public ProjectNode(final ProjectLocation location) {
        super(location, true);

        addPropertyNode(location);
        addLastAccessedNode(location);
        addLastModifiedNode(location);
        addVersionRequiredNode(location);
    }

    @Override
    public void decorate(final TreeNodeDecor decor) {
        decor.setText(getDisplayName());
        decor.setIcon(ProjectUiResources.PROJECT_16);
        decor.setTextStyle(STYLE);
    }

    /**
     * The name ordering in ProjectNodeComparator compares nodes by this name.
     */
    public String getDisplayName() {
        return getUserObject().getProjectName();
    }

    @Override
    public ProjectLocation getUserObject() {
        // The constructor always stores a ProjectLocation as the user object, so this cast holds.
        return (ProjectLocation) super.getUserObject();
    }

    private void addPropertyNode(final ProjectLocation location) {
        // The parent directory of the project file is shown, as an absolute path, e.g. "Location:
        // /work/demo" for /work/demo/project.xml.
        final File projectDir = location.getLocation().getParentFile();
        final String locationText = Strings.get("Project.Location") + ": "
                + projectDir.getAbsolutePath();
        new PropertyNode(this, locationText);
    }

    private void addLastAccessedNode(final ProjectLocation location) {
        addDateNode(Strings.get("Project.LastAccessed"), location
                .getLastAccessed());
    }

    private void addLastModifiedNode(final ProjectLocation location) {
        addDateNode(Strings.get("Project.LastModified"), location
                .getLastModified());
    }
    
    private void addVersionRequiredNode(final ProjectLocation location) {
        addVersionNode(Strings.get("Project.RequiresVersion"), location
                .getVersionRequired());
    }

    private void addDateNode(final String prefix, final Date date) {
        final DateCell decorator = new DateCell(date);
        // DateCell supplies the formatted date, so the child reads like "Last Accessed: " followed
        // by that formatted text.
        final String text = prefix + ": " + decorator.getDisplayString();
        new PropertyNode(this, text);
    }
    
    private void addVersionNode(final String prefix, final Version version) {
    	// The text is the label, a colon and a space, then the version's own string form.
    	final String text = prefix + ": " + version.toString();
    	new PropertyNode(this, text);
    }

    private static TextDecorator getStyle() {
        return TextStyle.newStyle(TextStyles.TreeLeafText, Font.BOLD).asTextDecorator();
    }

    /**
     * A leaf line that holds its display text as a String user object and is drawn with plain
     * tree-leaf style and no icon.
     */
    private static class PropertyNode extends DefaultKongaTreeNode implements
            TreeNodeDecorator {

        private static final TextDecorator PROPERTY_STYLE = TextStyles.TreeLeafText
                .asTextDecorator();

        public PropertyNode(final KongaTreeNode parent, final String property) {
            super(parent, property, false);
        }

        @Override
        public void decorate(final TreeNodeDecor decor) {
            decor.setText(getUserObject());
            decor.setIcon(null);
            decor.setTextStyle(PROPERTY_STYLE);
        }

        @Override
        public String getUserObject() {
            // The constructor always stores a String, so this cast holds.
            return (String) super.getUserObject();
        }

        public String getDisplayName() {
            return getUserObject();
        }
    }
}
