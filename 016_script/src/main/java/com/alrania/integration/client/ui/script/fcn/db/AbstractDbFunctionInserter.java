/*
 * Builds the wizard that composes a database function expression, using collaborators injected
 * through setters beforehand. createWizard looks up the databases the function applies to in the
 * project. With none, it shows an info alert, disposes and returns null instead of a wizard.
 * Otherwise it asks the subclass for the concrete wizard, adds testing tools only when both tester
 * and parser were set, and registers a listener that disposes the source trees made for that
 * wizard once it completes, fails or is cancelled.
 */
package com.alrania.integration.client.ui.script.fcn.db;

import com.google.common.base.Supplier;
import com.google.common.collect.Lists;
import com.alrania.integration.client.ui.script.WizardBasedFunctionInserter;
import com.alrania.integration.client.ui.script.fcn.Expression;

import java.util.List;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardListener;
import org.alrania.collections.KongaListUtils;
import org.alrania.functors.function.KongaFunctions;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaBuilderSourceTree;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.SourceTreeAwareFunctionInserter;
import org.alrania.integration.client.ui.script.builder.FunctionTester;
import org.alrania.integration.client.ui.script.builder.TestableFunctionInserter;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.script.DataElementAwareFunctionInserter;
import org.alrania.integration.data.script.ExpressionParser;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.ProjectItemFunction;
import org.alrania.integration.data.script.ProjectItemFunctionInserter;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.system.DisposableCollection;

public abstract class AbstractDbFunctionInserter extends WizardBasedFunctionInserter implements 
    ProjectItemFunctionInserter, DataElementAwareFunctionInserter,
    SourceTreeAwareFunctionInserter, TestableFunctionInserter {

    /**
     * Called once per createWizard to make a fresh tree, which is then tracked in disposables.
     */
    private Supplier<FormulaBuilderSourceTree> sourceTreeFactory;
    protected IntegrationProject project;
    protected GlobalDataElements deStore;
    /**
     * Holds the source trees handed out by getSourceTree until the wizard ends.
     */
    private final DisposableCollection disposables = new DisposableCollection();

    protected FunctionTester tester;
    protected ExpressionParser parser;
    
    protected AbstractDbFunctionInserter(Function function) {
        super(function);
    }

    @Override
    public final void setDataElements(GlobalDataElements deStore) {
        this.deStore = deStore;
    }

    @Override
    public final void setProject(IntegrationProject value) {
        project = value;
    }


    @Override
    public void setSourceTree(Supplier<FormulaBuilderSourceTree> value) {
        sourceTreeFactory = value;
    }

    @Override
    public void setFunctionTester(FunctionTester tester) {
        this.tester = tester;
    }

    @Override
    public void setParser(ExpressionParser parser) {
        this.parser = parser;
    }

    @Override
    protected final Wizard<Expression> createWizard() {
        List<Locatable> availableDatabases = getAvailableDatabases();
        // An empty list also results when no project was set.
        if (availableDatabases.isEmpty()) {
            showNoDatabasesMessage();
            dispose();
            // Callers must handle a null wizard here, which signals that the user was only shown
            // the message.
            return null;
        }

        AbstractDbFunctionWizard wizard = createWizard(availableDatabases, getSourceTree());
        
        // Both are needed; if either is missing the wizard is built without test tools.
        if (tester != null && parser != null) 
            wizard.installTestingTools(tester, parser);
              
        wizard.addWizardListener(new CleanupHandler());
        return wizard;
    }

    private List<Locatable> getAvailableDatabases() {
        if (project == null) return Lists.newArrayList();
        // The wrapped function must be a ProjectItemFunction; any other type fails here with a
        // ClassCastException.
        List<IntegrationEntity> projectItems =
            ((ProjectItemFunction)function).getApplicableProjectItems(project);
        return translate(projectItems);
    }

    private static List<Locatable> translate(List<IntegrationEntity> in) {
        // Applies a cast to Locatable to each entity through KongaListUtils.transform.
        return KongaListUtils.transform(in, KongaFunctions.cast(Locatable.class));
    }

    private void showNoDatabasesMessage() {
        String title = "No Databases Available";
        String message = "The project has no database sources or targets that can be queried.";
        Alert.info(message, title);
    }

    /**
     * Subclass hook; sourceTree is null when no factory was set.
     */
    protected abstract AbstractDbFunctionWizard createWizard(List<Locatable> availableDatabases,
        FormulaBuilderSourceTree sourceTree);

    private void dispose() {
        disposables.dispose();
    }

    private FormulaBuilderSourceTree getSourceTree() {
        // With no factory, null goes to the subclass and nothing is tracked for disposal.
        if (sourceTreeFactory == null) return null;
        FormulaBuilderSourceTree tree = sourceTreeFactory.get();
        disposables.add(tree);
        return tree;
    }

    /**
     * All three outcomes release the same resources, so every way the wizard ends frees the source
     * tree.
     */
    private class CleanupHandler implements WizardListener<Expression> {
        @Override
        public void wizardCompleted(Expression e) { dispose(); }
        @Override
        public void wizardFailed(Throwable t) { dispose(); }
        @Override
        public void wizardCancelled() { dispose(); }
    }
}
