/*
 * Chooses the FunctionInserter used to insert a function into a script, based on the builder mode.
 * In developer mode, the default until setMode changes it, every function gets a
 * DefaultFunctionInserter with the shared argument suggestions. In business analyst mode the
 * function registry's inserter is used and configured according to the interfaces it implements,
 * falling back to the default inserter when the registry has none. Tester and parser are plain
 * fields passed on as they stand, so they should be set before business analyst lookups.
 */
package org.alrania.integration.client.ui.script.builder;

import org.alrania.integration.client.ui.script.text.DefaultFunctionInserter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.script.DataElementAwareFunctionInserter;
import org.alrania.integration.data.script.ExpressionParser;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.FunctionInserter;
import org.alrania.integration.data.script.FunctionRegistry;
import org.alrania.integration.data.script.ProjectItemFunctionInserter;

final class RegistryBasedFunctionInserterLookup implements FunctionInserterLookup
{
    private final IntegrationProject project;
    private final FunctionArgumentSuggestions argSuggestions;
    private FunctionTester tester;
    private ExpressionParser parser;
    private ScriptBuilderMode mode;
    
    public RegistryBasedFunctionInserterLookup(IntegrationProject project,
            FunctionArgumentSuggestions argSuggestions)
    {
        this.project = project;
        this.argSuggestions = argSuggestions;
        // Developer mode is the initial state until setMode is called.
        this.mode = ScriptBuilderMode.DEVELOPER;
    }
    
    public void setFunctionTester(FunctionTester tester)
    {
        this.tester = tester;
    }
    
    public void setExpressionParser(ExpressionParser parser)
    {
        this.parser = parser;
    }
    
    public void setMode(ScriptBuilderMode mode)
    {
        this.mode = mode;
    }
    
    public FunctionInserter getInserter(Function f)
    {
        // Any mode other than DEVELOPER takes the business analyst path.
        if (mode == ScriptBuilderMode.DEVELOPER)
        {
            return createDefaultInserter(f);
        }
        return createInserterForBusinessAnalyst(f);
    }

    private FunctionInserter createDefaultInserter(Function f)
    {
        final DefaultFunctionInserter inserter = new DefaultFunctionInserter(f);
        inserter.setArgumentSuggestions(argSuggestions);
        return inserter;
    }

    private FunctionInserter createInserterForBusinessAnalyst(Function f)
    {
        final FunctionInserter inserter = FunctionRegistry.getRegistry()
                .getFunctionInserter(f);
        
        // A function with no registered inserter still gets the developer-style default.
        if (inserter == null)
        {
            return createDefaultInserter(f);
        }
        
        // These checks are independent, so an inserter implementing several interfaces receives
        // each matching setting.
        if (inserter instanceof ProjectItemFunctionInserter)
        {
            ((ProjectItemFunctionInserter) inserter).setProject(project);
        }
        
        if (inserter instanceof DataElementAwareFunctionInserter)
        {
            ((DataElementAwareFunctionInserter) inserter)
                    .setDataElements(project.getGlobalDataElements());
        }
        
        if (inserter instanceof TestableFunctionInserter)
        {
            configureTesting((TestableFunctionInserter) inserter);
        }
        
        return inserter;
    }
    
    private void configureTesting(TestableFunctionInserter inserter)
    {
        // Passes the current values, which are null if setFunctionTester or setExpressionParser
        // has not been called.
        inserter.setFunctionTester(tester);
        inserter.setParser(parser);
    }
}
