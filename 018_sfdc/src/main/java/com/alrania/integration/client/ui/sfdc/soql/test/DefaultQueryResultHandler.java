/*
 * Presents the outcome of a query test to the user. reportResult shows an information alert when
 * the result is empty. Otherwise it opens an OK-only "Query Result" dialog on the event thread,
 * holding a tree table for nested results or a grid for flat ones. handleError and
 * reportUnsupportedQuery show error alerts, except that a cancelled request shows nothing. Every
 * alert and dialog takes its parent window from the invoker component. The record limit is passed
 * to the result views so they can decide on their truncation caption.
 */
package com.alrania.integration.client.ui.sfdc.soql.test;

import static org.alrania.application.ui.ApplicationUi.getWindowAncestor;

import com.google.common.base.Optional;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;

import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.integration.salesforce.SalesforceException;
import org.alrania.integration.salesforce.query.QueryResult;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;

public final class DefaultQueryResultHandler
    implements QueryResultHandler
{
    /**
     * Absent until setInvoker is called; passing null to setInvoker also leaves it absent, through
     * fromNullable.
     */
    private Optional<Component> invoker = Optional.absent();
    /**
     * Stays 0 until setRecordLimit is called. The views add an "Only the first ..." caption when
     * the record count equals it, so it should match the LIMIT the tester put on the query.
     */
    private int recordLimit;


    public void setRecordLimit( int recordLimit )
    {
        this.recordLimit = recordLimit;
    }

    public void setInvoker( Component invoker )
    {
        this.invoker = Optional.fromNullable( invoker );
    }

    @Override
    public void reportResult( QueryResult result )
    {
        if ( result.isEmpty() )
        {
            showNoMatchingRowsMessage();
        }
        else
        {
            showRecords( result );
        }
    }

    private void showNoMatchingRowsMessage()
    {
        NonBlockingAlert.info( getWindowAncestor( invoker ),
            "The query is valid, but no matching records were found.", "No Matching Rows" );
    }

    private void showRecords( final QueryResult result )
    {
        // The dialog is built and shown in a later event-thread task, even when this method
        // already runs on the event thread.
        EventQueue.invokeLater( new Runnable()
        {
            @Override public void run()
            {
                UiProvider provider = createResultUi();

                Window windowAncestor = getWindowAncestor( invoker );
                KongaDialog dialog = new KongaDialog( windowAncestor, "Query Result" );
                dialog.standardLayout( provider, KongaDialog.OK_ONLY );
                dialog.setOkButtonAsDefault();
                dialog.setFocusedComponent( provider );
                dialog.manageLocation( DefaultQueryResultHandler.class );
                dialog.setVisible( true );
            }

            private UiProvider createResultUi()
            {
                if ( result.isNested() )
                {
                    return new QueryResultTreeTable( result, recordLimit );
                }
                else
                {
                    return new QueryResultGrid( result, recordLimit );
                }
            }
        } );
    }

    @Override public void handleError( SalesforceException e )
    {
        // A cancelled request is dropped silently. Malformed queries get their own title and
        // prefix, and every other code falls through to the general message.
        switch ( e.getErrorCode() )
        {
            case MALFORMED_QUERY:
                showMalformedQueryMessage( e );
                break;
            case REQUEST_CANCELED:
                break;
            default:
                showGeneralErrorMessage( "The query could not be tested: " + e.getMessage(), "Error" );
                break;
        }
    }

    private void showMalformedQueryMessage( SalesforceException e )
    {
        NonBlockingAlert.error( getWindowAncestor( invoker ), "Invalid query: " + e.getMessage(), "Invalid Query" );
    }

    private void showGeneralErrorMessage( String reason, String title )
    {
        NonBlockingAlert.error( getWindowAncestor( invoker ), reason, title );
    }

    @Override public void reportUnsupportedQuery( String reason )
    {
        showGeneralErrorMessage( reason, "Not Supported" );
    }
}
