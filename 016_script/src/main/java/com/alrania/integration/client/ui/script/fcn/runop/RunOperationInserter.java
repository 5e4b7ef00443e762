/*
 * Starts a wizard that inserts a run-operation call into a script. setProject must be called
 * before createWizard. The function then lists its applicable project items, only Operation
 * instances are kept, and the wizard is built from them. With no project or no matching
 * operations, an information alert is shown and no wizard is returned.
 */
package com.alrania.integration.client.ui.script.fcn.runop;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.alrania.integration.client.ui.script.WizardBasedFunctionInserter;
import com.alrania.integration.client.ui.script.fcn.Expression;

import java.util.List;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.ProjectItemFunction;
import org.alrania.integration.data.script.ProjectItemFunctionInserter;

public final class RunOperationInserter extends WizardBasedFunctionInserter
    implements ProjectItemFunctionInserter
{
    /**
     * Null until setProject is called; while it is null, no operations are offered.
     */
    private IntegrationProject project;

    public RunOperationInserter(Function function)
    {
        super(function);
        // The check ignores case, so any casing of runoperation passes, and any other name throws
        // IllegalArgumentException.
        Preconditions.checkArgument(function.getName().toLowerCase().equals("runoperation"),
                "Unexpected function: " + function.getName());
    }

    @Override
    public void setProject(IntegrationProject project)
    {
        this.project = project;
    }

    @Override
    protected Wizard<Expression> createWizard()
    {
        List<Operation> operations = getApplicableOperations();
        if (operations.isEmpty())
        {
            showNoOperationsMessage();
            return null;
        }

        return new RunOperationWizard(function, operations);
    }

    private List<Operation> getApplicableOperations()
    {
        if (project != null) {
            // The cast requires the function given to the constructor to be a ProjectItemFunction;
            // if it is not, a ClassCastException is thrown here.
            return translate(((ProjectItemFunction)function).getApplicableProjectItems(project));
        }
        else {
            return Lists.newArrayList();
        }
    }

    private void showNoOperationsMessage()
    {
        Alert.info("The project has no operations that can be started.", "No Operations Available");
    }

    private static List<Operation> translate(List<IntegrationEntity> input)
    {
        // Filtering by class keeps only the elements that are instances of Operation, in their
        // original order, and copies them into a new mutable list.
        return Lists.newArrayList(Iterables.filter(input, Operation.class));
    }
}
