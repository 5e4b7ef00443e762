/*
 * Batches text edits in time. A single shared instance tracks one sender at a time and sends that
 * sender's gathered edit 500 ms after its last significant edit. Each new edit restarts a one-shot
 * Swing timer, so steady typing keeps putting the send off. The timer and its task are rebuilt
 * when the registered sender changes, after the previous sender's pending edit is sent. They are
 * dropped when that sender is removed. sendNow forces the pending edit out at once.
 */
package org.alrania.ui.widget.text.undo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;
import javax.swing.event.UndoableEditEvent;

import org.alrania.ui.undo.UndoableEditSender;

// TODO manage multiple senders
/**
 * Limits the frequency at which an {@link UndoableTextEditSender} fire event
 * updates.
 *
 */
public final class UndoableEditTimer
{
	/**
	 * Milliseconds, passed to the Swing Timer as its initial delay.
	 */
	public static final int SEND_DELAY = 500; // 1/2 second

	private static final UndoableEditTimer INSTANCE = new UndoableEditTimer();

	/**
	 * Null while no sender is registered; undoableEditHappened then ignores edits.
	 */
	private SenderTimer timer;
	private EditSenderTask timerTask;
	private UndoableTextEditSender sender;

	private UndoableEditTimer()
	{}

	public static UndoableEditTimer getTimer()
	{
		return INSTANCE;
	}

	public void registerSender(UndoableTextEditSender sender)
	{
		// Gaining focus again on the same component keeps the running timer and its pending edit.
		if (sender == this.sender) {
			return;
		}

		this.sender = sender;

		// Flushes the old sender's edit through the old task before a new timer replaces it.
		if (timer != null) {
			timerTask.sendEdit();
			timer.stop();
		}

		timerTask = new EditSenderTask(this.sender);
		timer = new SenderTimer(timerTask);
	}

	public void removeSender(UndoableEditSender sender)
	{
		// Only the registered sender is removed. A call from any other sender leaves the current
		// one in place.
		if (sender == this.sender) {
			sendNow();
			disposeTimer();
			this.sender = null;
		}
	}

	/**
	 * sendEdit marks the run as sent and stop marks the task stopped, so a later timer tick sends
	 * nothing until start or restart resets both flags.
	 */
	public void sendNow()
	{
		if (timer != null) {
			timerTask.sendEdit();
			timer.stop();
		}
	}

	private void disposeTimer()
	{
		timer = null;
		timerTask = null;
	}

	public void undoableEditHappened(UndoableEditEvent e)
	{
		if (timer == null) {
			return;
		}

		// Example: edits at 0, 300 and 600 ms each restart the delay, so a single send happens
		// near 1100 ms.
		boolean running = timer.isRunning();

		if (running) {
			timer.stop();
		}

		// start/restart...
		if (running) {
			timer.restart();
		} else {
			timer.start();
		}
	}

	private final static class SenderTimer
			extends Timer
	{
		private final EditSenderTask task;

		public SenderTimer(EditSenderTask task)
		{
			super(SEND_DELAY, task);
			setRepeats(false);

			this.task = task;
		}

		@Override
		public void stop()
		{
			super.stop();
			task.stop();
		}

		@Override
		public void start()
		{
			super.start();
			task.restart();
		}

		@Override
		public void restart()
		{
			super.restart();
			task.restart();
		}
	}

	/**
	 * Sends at most once per timer run; restart clears both flags for the next run.
	 */
	private final static class EditSenderTask
			implements ActionListener
	{
		private final UndoableTextEditSender sender;

		private boolean editHasBeenSent;
		private boolean stopped;

		public EditSenderTask(UndoableTextEditSender sender)
		{
			this.sender = sender;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			sendEdit();
		}

		public void sendEdit()
		{
			// A stopped run is still marked as sent, so a tick after stop fires nothing.
			if (!editHasBeenSent) {
				if (!isStopped()) {
					sender.sendEdit();
				}
				editHasBeenSent = true;
			}
		}

		public synchronized boolean isStopped()
		{
			return stopped;
		}

		public synchronized void stop()
		{
			stopped = true;
		}

		public synchronized void restart()
		{
			stopped = false;
			editHasBeenSent = false;
		}
	}
}
