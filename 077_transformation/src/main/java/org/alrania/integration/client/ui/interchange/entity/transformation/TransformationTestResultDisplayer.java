/*
 * Filters and adjusts debug test results before handing them to a wrapped displayer. Completed
 * runs whose session has no target node are dropped. A result with no current location gets the
 * session's target node path attached. A location that lacks a node path shows a message instead
 * of being passed on.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation;

import org.alrania.integration.client.ui.interchange.debug.TestResultDisplayer;
import org.alrania.integration.debug.client.BreakLocation;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.TargetNode;
import org.alrania.integration.debug.client.TestResult;

public final class TransformationTestResultDisplayer implements TestResultDisplayer
{
    private final DebugService debugService;
    private final TestResultDisplayer impl;

    public TransformationTestResultDisplayer( DebugService debugService, TestResultDisplayer impl )
    {
        this.debugService = debugService;
        this.impl = impl;
    }

    @Override
    public void showTestResult( TestResult result )
    {
        if( isCompletedTestTransformationOrOperation( result ) )
            return;

        BreakLocation location = result.getCurrentLocation();
        if( location == null )
        {
            // The attached path is itself null when the session has no target node.
            result = new MissingTargetNodePathResult( result, getTargetNodePath( result ) );
        }
        else if( location.getTargetNodePath() == null )
        {
            // The message replaces the result, so the wrapped displayer never sees it.
            displayMissingNodePathMessage();
            return;
        }

        impl.showTestResult( result );
    }

    private String getTargetNodePath( TestResult result )
    {
        final TargetNode node = result.getSession().getTargetNode();
        return node == null ? null : node.getPath();
    }

    private boolean isCompletedTestTransformationOrOperation( TestResult result )
    {
        if( result.isDone() )
        {
            // A finished result whose session has a target node is not dropped and goes on to the
            // location checks.
            return getTargetNodePath( result ) == null;
        }
        else
        {
            return false;
        }
    }

    private void displayMissingNodePathMessage()
    {
        new MissingTargetNodePathMessage( debugService ).open();
    }
}
