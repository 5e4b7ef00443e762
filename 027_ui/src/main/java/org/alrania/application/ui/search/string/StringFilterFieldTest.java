/*
 * Shows a demo window with a two-rule StringFilterField and prints whether "nabokov" matches each
 * new filter predicate; main sets the Nimbus look and feel, then queues run on the event thread.
 */
package org.alrania.application.ui.search.string;

import com.google.common.base.Predicate;

import java.awt.EventQueue;

import javax.swing.UIManager;

import org.alrania.system.callback.Receiver;
import org.alrania.ui.QuickFrame;

public final class StringFilterFieldTest implements Runnable {

	@Override public void run() {
		StringFilterField field = new StringFilterField(
				StringSearchRule.CONTAINS_IGNORE_CASE,
				StringSearchRule.STARTS_WITH_IGNORE_CASE);
		field.setLabel("&Filter");
		// Setting the callback fires it at once; the text is still empty, so the first print is
		// true.
		field.setCallback(new Receiver<Predicate<String>>() {
			@Override public void handle(Predicate<String> pred) {
				boolean b = pred.apply("nabokov");
				System.out.println("Mach: " + b);
			}
		});
		QuickFrame.show(field, null);
	}

	public static void main(String[] args) throws Exception {
		UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
		EventQueue.invokeLater(new StringFilterFieldTest());
	}

}
