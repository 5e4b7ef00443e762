package org.alrania.application.ui;

import java.awt.EventQueue;

import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;

/**
* The worker does its thing in an invokeLater, and stops the wait at the
* end, even if the thread throws an exception. The worker can either provide a
* Runnable to execute upon construction or override <code>doWork</code> method
* to contain the work that needs to be done.
*/
public class BusyWorker
{
	private final WaitService waitService;
	private final Runnable job;
	/**
	 * volatile because the lock is set on the calling thread and may be released on the
	 * event-dispatching thread.
	 */
	private volatile WaitLock waitLock;
	/**
	 * Milliseconds passed to startWait; it is read when run starts, so set it before calling run.
	 */
	private int delay;

	public BusyWorker( final WaitService waitService )
	{
		this( waitService, null );
	}

	public BusyWorker( final WaitService waitService, final Runnable job )
	{
		this.waitService = waitService != null ? waitService : WaitService.NONE;
		this.job = job;
	}

	public final void setDelay( final int milliDelay )
	{
		delay = milliDelay;
	}

	public final void run()
	{
		// The wait starts on the calling thread before the work is queued, so the indicator also
		// covers the time spent waiting in the queue.
		startWait();
		EventQueue.invokeLater( new Wrapper() );
	}

	public final void runInCallingThread()
	{
		startWait();
		new Wrapper().run();
	}

	protected void doWork()
	{
		if ( job != null )
		{
			job.run();
		}
	}

	private void startWait()
	{
		waitLock = waitService.startWait( delay );
	}


	private class Wrapper implements Runnable
	{
		public void run()
		{
			try
			{
				doWork();
			}
			finally
			{
				// Released even when doWork throws, so the wait never stays on.
				waitLock.release();
			}
		}
	}
}
