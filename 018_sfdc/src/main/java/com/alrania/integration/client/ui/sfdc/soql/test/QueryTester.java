/*
 * Runs a SOQL query with its record count capped and reports the outcome. testQuery resolves
 * default data-element values in the query, parses it and checks it against the supported query
 * policy. An unsupported query has its reason posted to the result handler and goes no further.
 * Otherwise a Worker job, submitted to the wait service, rewrites the query to return at most
 * recordLimit records. It runs the query on a runner taken from the supplier and posts the result,
 * or the SalesforceException, to the handler on the event thread.
 */
package com.alrania.integration.client.ui.sfdc.soql.test;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import java.awt.EventQueue;

import javax.annotation.Nullable;

import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.dataelement.DataElementResolver;
import org.alrania.integration.salesforce.SalesforceException;
import org.alrania.integration.salesforce.parser.ParsedQuery;
import org.alrania.integration.salesforce.parser.SoqlParserFactory;
import org.alrania.integration.salesforce.parser.SupportedQueryPolicy;
import org.alrania.integration.salesforce.query.QueryResult;
import org.alrania.integration.salesforce.query.QueryRunner;
import org.alrania.system.ArgCheck;
import org.alrania.ui.wait.WaitService;

public final class QueryTester
{
    /**
     * Read once per test run on the worker thread. A supplier built with ofInstance gives every
     * run the same runner, whose include-deleted flag is set again each time.
     */
    private final Supplier<QueryRunner> queryRunnerFactory;
    private final QueryResultHandler resultHandler;
    /**
     * Defaults: every query accepted, no wait service, and a cap of 10 records.
     */
    private SupportedQueryPolicy supportedQueryPolicy = SupportedQueryPolicy.NO_RESTRICTIONS;
    private WaitService waitService = WaitService.NONE;
    private int recordLimit = 10;


    public QueryTester( QueryRunner queryRunner, QueryResultHandler resultHandler )
    {
        this( Suppliers.ofInstance( Preconditions.checkNotNull( queryRunner, "runner" ) ), resultHandler );
    }

    public QueryTester( Supplier<QueryRunner> queryRunnerFactory, QueryResultHandler resultHandler )
    {
        this.queryRunnerFactory = Preconditions.checkNotNull( queryRunnerFactory, "queryRunnerFactory" );
        this.resultHandler = Preconditions.checkNotNull( resultHandler, "resultHandler" );
    }

    public void setRecordLimit( int recordLimit )
    {
        this.recordLimit = ArgCheck.checkPositive( recordLimit );
    }

    public void setSupportedQueryPolicy( SupportedQueryPolicy policy )
    {
        this.supportedQueryPolicy = Preconditions.checkNotNull( policy );
    }

    public void setWaitService( WaitService waitService )
    {
        this.waitService = Preconditions.checkNotNull( waitService );
    }

    /**
     * Tests the given SOQL query by running a version of it that returns a limited number of records (10 by
     * default). Does nothing if the query is unsupported by the current supported query policy, in which case the
     * reason is reported to the result handler. The query runs in a worker thread and the result is reported to the
     * result handler in the UI thread.
     *
     * @param queryString          The query to test.
     * @param includeDeletedRows   Whether to include deleted rows in the test.
     */
    public void testQuery( String queryString, boolean includeDeletedRows )
    {
        String fullQueryString = checkQuery( queryString );
        if ( fullQueryString == null )
        {
            return;
        }

        Worker worker = new Worker( fullQueryString, includeDeletedRows, recordLimit );
        worker.setUseProgressDialog( false );
        worker.submit( waitService, 0 );
    }

    /**
     * @return The resolved query, or {@code null} if the query is unsupported.
     */
    @Nullable private String checkQuery( String queryString )
    {
        ArgCheck.checkNotBlank( queryString );

        // The policy check and the run both see the query after default values are resolved, not
        // the string passed in.
        String out = DataElementResolver.resolveDefaultValues( queryString );

        return isSupported( out ) ? out : null;
    }

    private boolean isSupported( String queryString )
    {
        ParsedQuery parsedQuery = SoqlParserFactory.newParser().parse( queryString );
        boolean result = supportedQueryPolicy.isSupported( parsedQuery );
        if ( ! result )
        {
            // The reason is read from the policy right after the failed check, on the calling
            // thread, and only the string is carried to the event thread.
            reportUnsupportedQuery( supportedQueryPolicy.whyNot() );
        }
        return result;
    }

    private void reportUnsupportedQuery( final String reason )
    {
        EventQueue.invokeLater( new Runnable()
        {
            @Override public void run()
            {
                resultHandler.reportUnsupportedQuery( reason );
            }
        } );
    }

    private class Worker
        extends UiJob
    {
        private final String queryString;
        private final boolean includeDeletedRows;
        private final int recordLimit;


        /**
         * recordLimit is copied at creation, so a later change to the tester's limit does not
         * affect a job already submitted.
         */
        public Worker( String queryString, boolean includeDeletedRows, int recordLimit )
        {
            super( "Testing the query" );

            this.queryString = queryString;
            this.includeDeletedRows = includeDeletedRows;
            this.recordLimit = recordLimit;
            setBlockUntilDone( true );
            // Exceptions other than the SalesforceException caught in runImpl go to this handler.
            setUncaughtExceptionHandler( LoggingExceptionHandler.attention( QueryTester.class ) );
            setMessage( getName() );
        }

        @Override protected void runImpl() throws InterruptedException
        {
            try
            {
                // The cap is applied here on the worker thread, after the policy check has already
                // passed on the caller's thread.
                String testQuery = constructTestQuery();
                QueryRunner queryRunner = queryRunnerFactory.get();
                queryRunner.setIncludeDeletedRows( includeDeletedRows );
                final QueryResult result = queryRunner.query( testQuery );
                showResult( result );
            }
            catch ( final SalesforceException e )
            {
                // The error is posted through invokeLater, so handleError always runs on the event
                // thread.
                handleQueryError( e );
            }
        }

        private String constructTestQuery()
        {
            TestQueryConstructor queryConstructor = new TestQueryConstructor();
            queryConstructor.setLimit( recordLimit );
            return queryConstructor.getTestableQuery( queryString );
        }

        private void handleQueryError( final SalesforceException e )
        {
            EventQueue.invokeLater( new Runnable()
            {
                @Override public void run()
                {
                    resultHandler.handleError( e );
                }
            } );
        }

        private void showResult( final QueryResult result )
        {
            // A cancelled job drops its result. Otherwise cancelling is turned off before the
            // result is posted to the handler.
            if ( isCancelled() )
            {
                return;
            }
            else
            {
                setCanBeCancelled( false );
            }

            EventQueue.invokeLater( new Runnable()
            {
                @Override public void run()
                {
                    resultHandler.reportResult( result );
                }
            } );
        }
    }
}
