/*
 * Re-parses the full text of an installed Swing document once edits pause, and hands each parse
 * result to a list of receivers. install attaches a Worker as document listener and queues a first
 * scan; every content change cancels the pending DelayedJob and schedules a new one, so a burst of
 * edits leads to a single doScan after the last of them. The built-in Publisher is always the
 * first receiver: it pushes the parse status to the script builder model, records global
 * references in the shared store under this scanner's source, and turns the names it finds into
 * DataElements for the debug model.
 */
package org.alrania.integration.client.ui.script.builder;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.alrania.integration.client.ui.script.debug.ScriptDebugModel;
import org.alrania.integration.data.script.ExpressionParser;
import org.alrania.integration.data.script.ExpressionSource;
import org.alrania.integration.data.script.de.DataElementReference;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.integration.debug.client.de.DataElement;
import org.alrania.integration.debug.client.de.DataElementFactory;
import org.alrania.integration.debug.client.de.DataElementScope;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.DocumentContentChangeListener;

/**
 * This scans a expression after an edit and publishes the found data elements to interested parties
 */
public final class ExpressionScanner {

	/**
	 * While false, names the parser reports as local are not turned into data elements; only
	 * global and source ones reach the debug model.
	 */
	private static final boolean PUBLISH_LOCAL_DATA_ELEMENTS = false;

	private final ExpressionSource source;
	private final ExpressionParser parser;
	/**
	 * Receivers are called in insertion order; the publisher is added in the constructor, so it
	 * handles every result before any listener added later.
	 */
	private final List<Receiver<ExpressionParser.Result>> resultReceivers = Lists.newArrayList();

	/**
	 * Starts as DataElementFactory.TRIVIAL so a scanner without a configured factory can still
	 * publish; replacing it affects only later scans.
	 */
	private DataElementFactory dataElementFactory = DataElementFactory.TRIVIAL;
	private final Publisher publisher;
	private Worker worker;
	/**
	 * Wait handed to DelayedJob after each edit; it is read when a job is scheduled, so setDelay
	 * changes only scans scheduled afterwards.
	 */
	private int delay = 750;
	private Document document;

	public ExpressionScanner(ExpressionSource source, GlobalDataElements elements,
			ExpressionParser parser) {
		this.source = Preconditions.checkNotNull(source, "source");
		this.parser = Preconditions.checkNotNull(parser, "parser");
		this.publisher = new Publisher(Preconditions.checkNotNull(elements, "globalDataElementStore"));
		this.resultReceivers.add(this.publisher);
	}

	public void setScriptBuilderModel(ScriptBuilderModel model) {
		this.publisher.setScriptBuilderModel(model);
	}

	public void setDebugModel(ScriptDebugModel model) {
		this.publisher.setDebugModel(model);
	}

	public void setDataElementFactory(DataElementFactory factory) {
		this.dataElementFactory = Preconditions.checkNotNull(factory, "f");
	}

	/**
	 * A second call while installed is ignored, even for another component; uninstall must run
	 * first to move to a different document.
	 */
	public void install(JTextComponent component) {
		if(this.worker != null)
			// Already installed
			return;

		this.worker = new Worker();

		this.document = component.getDocument();
		this.document.addDocumentListener(this.worker);

		// The first scan is queued on the event thread; the null check skips it when uninstall ran
		// before the queued task got its turn.
		UiUtils.runOnEventThread(new Runnable() {
			public void run() {
				if (ExpressionScanner.this.document != null)
					doScan();
			}
		});
	}

	/**
	 * Does nothing when not installed; otherwise detaches the listener and cancels a pending job,
	 * so no delayed scan runs on a document that is no longer installed.
	 */
	public void uninstall() {
		if (this.document != null) {
			this.document.removeDocumentListener(this.worker);
			if (this.worker.timer != null)
				this.worker.timer.cancel();
			this.document = null;
			this.worker = null;
		}
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	/**
	 * Reads the installed document, so install must have run first; the same Result object is
	 * passed to every receiver in turn.
	 */
	public void doScan() {
		ExpressionParser.Result result = this.parser.parse(getExpression());

		for (Receiver<ExpressionParser.Result> resultReceiver : this.resultReceivers) {
			resultReceiver.handle(result);
		}
	}

	private String getExpression() {
		try {
			// Takes the text from offset 0 to the current length; on BadLocationException the
			// parser is given an empty expression instead.
			return this.document.getText(0, this.document.getLength());
		} catch (BadLocationException e) {
			return "";
		}
	}

	public void addResultListener(Receiver<ExpressionParser.Result> lst) {
		this.resultReceivers.add(Preconditions.checkNotNull(lst, "lst"));
	}

	public void removeResultListener(Receiver<ExpressionParser.Result> lst) {
		this.resultReceivers.remove(Preconditions.checkNotNull(lst, "lst"));
	}

	private final class Publisher implements Receiver<ExpressionParser.Result> {
		private ScriptBuilderModel scriptBuilderModel;
		private ScriptDebugModel debugModel;
		private final GlobalDataElements globalDataElementStore;
		private List<DataElement> dataElements;

		public Publisher(GlobalDataElements globalDataElementStore) {
			this.globalDataElementStore = globalDataElementStore;
		}

		public void setScriptBuilderModel(ScriptBuilderModel scriptBuilderModel) {
			this.scriptBuilderModel = scriptBuilderModel;
		}

		public void setDebugModel(ScriptDebugModel debugModel) {
			this.debugModel = debugModel;
		}

		@Override
		public void handle(ExpressionParser.Result result) {
			if (this.scriptBuilderModel != null) {
				this.scriptBuilderModel.setStatus(result.getStatus());
			}

			// A fresh list for each scan, so the debug model receives only elements found in this
			// result, global ones first, then source ones.
			this.dataElements = Lists.newArrayList();

			processGlobalDataElements(result);
			processSourceDataElements(result);
			if (PUBLISH_LOCAL_DATA_ELEMENTS) {
				processLocalDataElements(result);
			}

			if (this.debugModel != null) {
				this.debugModel.getDataElementsModel().setDataElementsScannedFromScript(this.dataElements);
			}
		}

		private void processGlobalDataElements(ExpressionParser.Result result) {
			ImmutableSet<DataElementReference> globalDataElements = result.getGlobalDataElementReferences();
			// A null set leaves both the global store and the element list untouched for this
			// scan.
			if(globalDataElements != null) {
				updateProjectGlobalDEStore(globalDataElements);
				updateScriptModelWithGlobalDataElements(globalDataElements);
			}
		}

		private void updateProjectGlobalDEStore(Set<DataElementReference> globalDataElements) {
			this.globalDataElementStore.updateReferences(ExpressionScanner.this.source, globalDataElements);
		}

		private void updateScriptModelWithGlobalDataElements(Set<DataElementReference> globalDataElements) {
			for(DataElementReference dataElement : globalDataElements) {
				DataElement de = ExpressionScanner.this.dataElementFactory.create(dataElement.getDataElement(),
						DataElementScope.GLOBAL);
				// Elements for which the factory returns null are left out, here and for the
				// source and local names below.
				if(de != null)
					this.dataElements.add(de);
			}
		}

		private void processSourceDataElements(ExpressionParser.Result result) {
			ImmutableSet<String> sourceDataElements = result.getSourceDataElements();
			if(sourceDataElements != null) {
				processNonGlobalDataElements(DataElementScope.SOURCE, sourceDataElements);
			}
		}

		private void processNonGlobalDataElements(DataElementScope scope, Iterable<String> elements) {
			for(String element : elements) {
				DataElement de = ExpressionScanner.this.dataElementFactory.create(element, scope);
				if(de != null)
					this.dataElements.add(de);
			}
		}

		private void processLocalDataElements(ExpressionParser.Result result) {
			ImmutableSet<String> localDataElements = result.getLocalDataElements();
			if(localDataElements != null) {
				processNonGlobalDataElements(DataElementScope.LOCAL, localDataElements);
			}
		}
	}

	/**
	 * Serves both as the document listener and as the Runnable that its own DelayedJob runs.
	 */
	private final class Worker extends DocumentContentChangeListener implements Runnable {
		private DelayedJob timer;

		public void contentChanged(DocumentEvent e) {
			scheduleNewScan();
		}

		private void scheduleNewScan() {
			if (this.timer != null)
				this.timer.cancel();

			// Example: with the default delay of 750, three edits each less than 750 apart cancel
			// the earlier jobs in turn, and only the job from the last edit runs a scan.
			this.timer = DelayedJob.createAndSchedule(ExpressionScanner.this.delay, this);
		}

		public void run() {
			doScan();
			// Cleared after the scan so uninstall finds no finished job to cancel.
			this.timer = null;
		}
	}
}
