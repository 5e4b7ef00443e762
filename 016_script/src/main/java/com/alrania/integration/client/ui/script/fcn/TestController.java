/*
 * Runs a tester against an expression while holding a wait lock from the wait service. It hands
 * the returned future to the wait indicator so the user can cancel. Each test gets its own
 * callback, which releases the lock when the test fails, is cancelled, aborts or completes. On
 * completion the callback shows the result or the errors in a dialog.
 */
package com.alrania.integration.client.ui.script.fcn;

import java.awt.EventQueue;
import java.util.concurrent.Future;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.script.builder.FunctionTester;
import org.alrania.integration.client.ui.script.builder.dataelement.ScriptDataElementsModel;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.debug.serverapi.ServerTestCallback;
import org.alrania.ui.Size;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.text.KongaTextArea;

public final class TestController {
	
	private final FunctionTester tester;
	private final ScriptDataElementsModel deModel;
	
	/**
	 * Stays WaitService.NONE until setWaitService supplies another.
	 */
	private WaitService waitService = WaitService.NONE;
	private volatile WaitLock waitLock;
	
	private TestWaitIndicator testWaitIndicator;
	
	public TestController( FunctionTester tester, ScriptDataElementsModel deModel ) {
		this.tester = tester;
		this.deModel = deModel;
	}
	
	public void setWaitService( WaitService waitService ) {
		this.waitService = waitService;
	}
	
	public void setTestWaitIndicator( TestWaitIndicator testWaitIndicator ) {
		this.testWaitIndicator = testWaitIndicator;
	}
	
	public void startTest( Expression expression ) {
		waitLock = waitService.startWait( 250 );
		Future<?> future = expression.test( tester, deModel, new TestCallback( waitLock ) );
		// setTestWaitIndicator must have been called first, since the indicator is used here
		// without a null check.
		testWaitIndicator.setFuture( future );
	}
	
	private static final class TestCallback implements ServerTestCallback {
		
		/**
		 * Each callback keeps its own lock, so it releases its own test's lock even after a later
		 * startTest has replaced the field.
		 */
		private final WaitLock waitLock;
		
		public TestCallback( WaitLock waitLock ) {
			this.waitLock = waitLock;
		}
		
		@Override
		public void caught( Throwable t ) {
			waitLock.release();
			ErrorLog.attention( TestController.class, null, t );
		}
		
		@Override
		public void cancelled() {
			waitLock.release();
		}
		
		/**
		 * Pausing and resuming leave the lock held.
		 */
		@Override
		public void resumed( DebugSession scriptDebugger ) {
			// do nothing
		}
		
		@Override
		public void paused( DebugSession scriptDebugger, TestResult result ) {
			// do nothing
		}
		
		@Override
		public void completed( DebugSession scriptDebugger, final TestResult result ) {
			waitLock.release();
			// The result dialog is built and shown through the event queue.
			EventQueue.invokeLater( new Runnable() {
				
				@Override
				public void run() {
					displayResult( result );
				}
				
			} );
		}
		
		private void displayResult( TestResult result ) {
			KongaTextArea textArea = KongaTextArea.viewer( Size.rows( 4 ), Size.columns( 40 ) );
			// Null or empty errors mean success, and the result is shown as info; otherwise the
			// errors are shown as an error. Caret 0 shows the start of long text.
			if (StringUtils.isEmpty( result.getErrors() )) {
				textArea.setText( result.getResult() );
				textArea.setCaretPosition( 0 );
				Alert.info( textArea.asUiProvider(), "Test Result" );
			} else {
				textArea.setText( result.getErrors() );
				textArea.setCaretPosition( 0 );
				Alert.error( textArea.asUiProvider(), "Error" );
			}
		}
		
		@Override
		public void aborted( DebugSession scriptDebugger ) {
			waitLock.release();
		}
		
	}
	
}
