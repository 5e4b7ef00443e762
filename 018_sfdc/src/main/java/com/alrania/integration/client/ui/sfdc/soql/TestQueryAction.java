/*
 * Swing action that tests the SOQL text held in a shared property. It is enabled only once a
 * tester has been set and the text is not blank, and it re-checks this on every property change.
 * Clicking defers the test to a later event-queue turn, where the text is read again.
 */
package com.alrania.integration.client.ui.sfdc.soql;

import com.google.common.base.Preconditions;
import com.alrania.integration.client.ui.sfdc.soql.test.QueryTester;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.util.Property;

public final class TestQueryAction extends AbstractAction {

	private final Property<String> soqlProperty;
	private final boolean queryAll;

	private QueryTester tester;

	public TestQueryAction(Property<String> soqlModel, boolean queryAll) {
		super("&Test Query", ClientIcons.VALIDATE_16);
		soqlProperty = soqlModel;
		this.queryAll = queryAll;
		bindToModel();
	}

	private void bindToModel() {
		soqlProperty.addListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				updateEnabledState();
			}
		});
	}

	private void updateEnabledState() {
		boolean enabled = false;
		// Without a tester the action stays disabled whatever the text is.
		if (tester != null) {
			enabled = StringUtils.isNotBlank(soqlProperty.get());
		}
		setEnabled(enabled);
	}

	public void setTester(QueryTester tester) {
		// Rejects null, because test calls the tester directly and updateEnabledState relies on it
		// to enable the action.
		this.tester = Preconditions.checkNotNull(tester);
		updateEnabledState();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Runs the test after the current event has finished instead of inside the click handler.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				test();
			}
		});
	}

	private void test() {
		String soqlText = soqlProperty.get();
		// Re-checked here because the text may have changed between the click and the deferred
		// run.
		if (StringUtils.isBlank(soqlText)) {
			return;
		}
		tester.testQuery(soqlText, queryAll);
	}
}
