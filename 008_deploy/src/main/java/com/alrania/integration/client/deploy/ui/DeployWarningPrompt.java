/*
 * Base for the yes/no deploy warnings: a subclass gives the title, the message, the
 * do-not-show-again preference and a view of its items, and isGreenlighted builds the dialog and
 * returns the user's answer.
 */
package com.alrania.integration.client.deploy.ui;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.application.prefs.BooleanPreference;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.DoNotShowAgainQuestion;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;

abstract class DeployWarningPrompt<T> {
	private final IntegrationProject project;
	private final List<T> items;
	private final String title, message;
	private final BooleanPreference preference;
	
	protected DeployWarningPrompt(IntegrationProject project, List<T> items, String title, String message, BooleanPreference preference) {
		// An empty list throws IllegalArgumentException; callers build a prompt only when their
		// list has entries.
		Preconditions.checkArgument(!items.isEmpty(), "items may not be empty");
		this.project = Preconditions.checkNotNull(project, "project");
		// Copies the list so later changes by the caller do not reach the dialog.
		this.items = Lists.newArrayList(items);
		this.title = title;
		this.message = message;
		this.preference = preference;
	}
	
	public final boolean isGreenlighted() {
		// The layout and the question both run inside Message.get, which is handed to
		// UiThreadSupplier.call.
		return UiThreadSupplier.call(new Message());
	}
	
	protected abstract UiProvider createUi(IntegrationProject project, List<T> items);

	
	private class Message implements Supplier<Boolean> {
		public Boolean get() {
			UiProvider ui = doLayout();
			return new DoNotShowAgainQuestion(ui, title, preference, Alert.Option.YES_NO, Alert.Option.YES, Alert.Type.WARNING).ask(UiUtils.getActiveFrame());
		}
	
		private UiProvider doLayout() {
			// Stacks the message, the subclass's table and the closing question from top to
			// bottom.
			return new BorderLayoutBuilder(0, 5).northToSouth(message, createUi(project, items), "Do you want to continue?");
		}
	}
}
