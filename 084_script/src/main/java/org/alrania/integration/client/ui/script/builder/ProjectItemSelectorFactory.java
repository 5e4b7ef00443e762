/*
 * Creates script builder sections that show a project item tree for the model's project, built
 * with the shared tree model builder, inside a ProjectItemTreePanel.
 */
package org.alrania.integration.client.ui.script.builder;

public final class ProjectItemSelectorFactory implements ScriptBuilderSectionFactory {

    private final ProjectItemTreeModelBuilder treeModelBuilder;

    public ProjectItemSelectorFactory(ProjectItemTreeModelBuilder treeModelBuilder) {
        this.treeModelBuilder = treeModelBuilder;
    }

    @Override
    public ScriptBuilderSection newSection(ScriptBuilderModel model) {
        ProjectItemTree tree = new ProjectItemTree(model, treeModelBuilder);
        return new ProjectItemTreePanel(tree);
    }
}
