/*
 * Groups the stop, resume and step actions so callers can fetch each one by name or iterate over
 * all of them.
 */
package org.alrania.integration.client.ui.debug.action;

import com.google.common.collect.ImmutableList;

import javax.swing.Action;

public final class DebugActions {

	private final Action stop;
	private final Action resume;
	private final Action step;

	public DebugActions(Action stop, Action resume, Action step) {
		this.stop = stop;
		this.resume = resume;
		this.step = step;
	}

	public Action getStopAction() {
		return stop;
	}

	public Action getResumeAction() {
		return resume;
	}

	public Action getStepAction() {
		return step;
	}

	/**
	 * Order is resume, step, stop, not constructor order; Guava's ImmutableList.of throws
	 * NullPointerException if any of the three is null.
	 */
	public Iterable<Action> all() {
		return ImmutableList.of(resume, step, stop);
	}
}
