/*
 * Creates QueryTesters that share one application frame and one record limit. Each tester gets a
 * fresh DefaultQueryResultHandler with the same limit and with the frame as invoker. The
 * truncation caption in the result views then appears when the record count matches the LIMIT the
 * tester applied. The frame may be null, which leaves the handler with no invoker.
 */
package com.alrania.integration.client.ui.sfdc.soql.test;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import javax.annotation.Nullable;
import javax.swing.JFrame;

import org.alrania.integration.salesforce.parser.SupportedQueryPolicy;
import org.alrania.integration.salesforce.query.QueryRunner;
import org.alrania.system.ArgCheck;

public final class QueryTesterFactory
{
    private final JFrame applicationFrame;
    private int recordLimit = 10;


    public QueryTesterFactory( @Nullable JFrame applicationFrame )
    {
        this.applicationFrame = applicationFrame;
    }

    public void setRecordLimit( int recordLimit )
    {
        this.recordLimit = ArgCheck.checkPositive( recordLimit );
    }

    public QueryTester newTester( QueryRunner queryRunner, SupportedQueryPolicy supportedQueryPolicy )
    {
        // The single runner is wrapped so the supplier returns that same instance on every test
        // run.
        return newTester( Suppliers.ofInstance( queryRunner ), supportedQueryPolicy );
    }

    public QueryTester newTester( Supplier<QueryRunner> queryRunnerFactory, SupportedQueryPolicy supportedQueryPolicy )
    {
        DefaultQueryResultHandler resultHandler = new DefaultQueryResultHandler();
        resultHandler.setRecordLimit( recordLimit );
        resultHandler.setInvoker( applicationFrame );

        QueryTester tester = new QueryTester( queryRunnerFactory, resultHandler );
        tester.setRecordLimit( recordLimit );
        tester.setSupportedQueryPolicy( supportedQueryPolicy );
        return tester;
    }
}
