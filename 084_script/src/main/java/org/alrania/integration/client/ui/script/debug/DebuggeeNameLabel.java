/*
 * Three labels in a row show what a debug session is testing: the "Now testing:" prefix, the
 * entity drawn with its renderer, and a smaller bold status in brackets. update runs on the Swing
 * event thread, clears all three labels, then fills them from the service's current session when a
 * lookup is present. A paused session shows the ConsoleLabelBuilder text for the top call-stack
 * frame, a running one shows "[running]", and other states show the name alone.
 */
package org.alrania.integration.client.ui.script.debug;

import java.awt.Component;

import javax.swing.JLabel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.debug.client.BreakLocation;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.uidelegate.entity.renderer.RendererUtils;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.UiUtils;

final class DebuggeeNameLabel {
	
	private final JLabel prefix;
	private final JLabel debuggee;
	private final JLabel postfix;

	
	public DebuggeeNameLabel() {
		TextStyle base = TextStyles.DefaultText;
		prefix = base.makeLabel("");
		debuggee = base.makeLabel("");
		// The status label uses the bold default style one size smaller.
		postfix = TextStyle.adjustSize(TextStyles.DefaultBold, -1).makeLabel("");
	}

	public void layout(BoxBuilder layout) {
		layout.addAllWithSpace(5, new Component[] { prefix, debuggee, postfix });
	}

	public void update(final ScriptDebugModel model, final IntegrationEntityLookup itemLookup) {
		UiUtils.runOnEventThread(new Runnable() {
			public void run() {
				// Clearing first means a null lookup, no current session or an unknown debuggee
				// leaves all three labels empty.
				clear();
				if (itemLookup != null) {
					DebugService service = model.getDebugService();
					// The service is locked while the current session is read and its state turned
					// into text.
					synchronized (service) {
						DebugSession session = service.getCurrentSession();
						if (session != null)
							decorateWithSessionInfo(session);
					}
				}
			}

			private void decorateWithSessionInfo(DebugSession session) {
				IntegrationEntity item = itemLookup.getEntity(session.getDebuggeeId());
				if (item != null) {
					setDebuggee(item);
					switch (session.getState()) {
					case PAUSED:
						writePausedInfo(session); break;
					case RUNNING:
						writeRunning(); break;
					// Other states keep the debuggee name but leave the status empty.
					default: break;
					}
				}
			}

			private void writeRunning() {
				postfix.setText("[running]");
			}

			private void writePausedInfo(DebugSession session) {
				String locInfo = "[" + getBreakLocationInfo(session) + "]";
				postfix.setText(locInfo);
			}

			private String getBreakLocationInfo(DebugSession session) {
				return getLabelBuilder(session).build();
			}

			private BreakLocation getBreakLocation(DebugSession session) {
				TestResult result = session.getResult();
				if (result != null) {
					BreakLocation[] stack = result.getCallStack();
					// Only element 0 is used as the break location. A null result, null stack or
					// empty stack returns null, which getBuilder turns into plain "paused".
					if (stack != null && stack.length > 0)
						return stack[0];
				}
				return null;
			}

			private ConsoleLabelBuilder getLabelBuilder(DebugSession session) {
				return ConsoleLabelBuilder.getBuilder(getBreakLocation(session), itemLookup);
			}
		});
	}

	private void clear() {
		prefix.setText("");
		debuggee.setText("");
		debuggee.setIcon(null);
		postfix.setText("");
	}

	/**
	 * This writes the labels directly; within this class it is only called from the event-thread
	 * runnable in update.
	 */
	public void setDebuggee(IntegrationEntity item) {
		prefix.setText("Now testing:");
		RendererUtils.decorateRenderer(debuggee, item, false);
	}
}
