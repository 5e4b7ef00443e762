package org.alrania.integration.client.ui.interchange.entity.transformation.data.db;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.StructureNature;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataInput;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.text.KongaTextArea;

/**
 * Edits a filter for a tree structure and qualifies it with the escaped root table name. The
 * editor is prefilled with the clause last entered for the same structure object. Each call to
 * getInput stores the raw text in a static map shared by all instances, then returns the prefixed
 * clause.
 */
final class TreeStructureFilterDefiner implements FilterDefiner {

	// The last entered WHERE clause per structure instance, used to prefill the editor.
	private static final Map<DatabaseStructure, String> lastWhereClauses = Maps.newIdentityHashMap();
	
	private static final class Layout {
		private final TwoColumnPanel layout;
		
		public Layout() {
			this.layout = new TwoColumnPanel();
			this.layout.withAnchor(TwoColumnPanel.NORTHWEST);
			this.layout.withInsets(5, 5, 15, 5);
			this.layout.withLeftWeights(1d, 0d);
			this.layout.withRightWeights(1d, 0d);
		}

		public void addRow(JComponent component) {
			layout.addRow(component);
		}
		
		/**
		 * The fill and weights set here stay on the panel, so this row stretches to take the free
		 * space.
		 */
		public void addTextArea(JComponent caption, JComponent area) {
			layout.withRightFill(TwoColumnPanel.BOTH);
			layout.withRightWeights(1d, 1d);
			layout.addRow(caption, new JScrollPane(area));
		}
		
		public JComponent getUi() {
			layout.setOpaque(false, true).withBorder(Empty.border(10, 10, 10, 10));
			return layout.invisible();
		}
	}
	
	private final DatabaseStructure dbStructure;
	private final String rootName;
	
	private JLabel captionLabel, rootLabel;
	private JTextArea whereClauseArea;
	private JComponent displayer;
	
	public TreeStructureFilterDefiner(DatabaseStructure dbStructure) {
		Preconditions.checkArgument(dbStructure.getStructureNature() == StructureNature.Tree, "dbStruct must define a Tree structure");
		this.dbStructure = dbStructure;
		rootName = dbStructure.getRelations().getRootName();
		assert rootName != null : "rootName cannot be null";
		// The components must exist before layoutComponents adds them to the panel.
		createComponents();
		layoutComponents();
	}
	
	@Override
	public LoadSourceDataInput getInput() {
		return new LoadDatabaseSourceDataInput(getWhereClause());
	}
	
	/**
	 * Every call records the text, even if the dialog was not confirmed; callers read input only
	 * after OK.
	 */
	private String getWhereClause() {
		String clause = whereClauseArea.getText().trim();
		// The unprefixed text is stored, so the editor shows the next time exactly what the user
		// typed.
		lastWhereClauses.put(dbStructure, clause);
		// An empty clause stays empty instead of becoming just the root name and a dot.
		if (clause.length() == 0) {
			return "";
		}
		// The clause is qualified with the quoted root table name.
		BeginEndQuote quote = dbStructure.getBeginEndQuote();
		// The result is the escaped root name, a dot, then the clause, so "id > 5" is qualified by
		// the root table.
		return quote.escapeName(rootName) + '.' + clause;
	}

	@Override
	public void decorate(UiCanvas dialogContentCanvas) {
		dialogContentCanvas.display(displayer);
	}

	@Override
	public void requestFocus() {
		this.whereClauseArea.requestFocusInWindow();
	}
	
	private void createComponents() {
		captionLabel = new JLabel(Strings.get("TreeFilterDefiner.Caption"));
		rootLabel = TextStyles.AdminHint.makeLabel(getRootLabel(rootName));
		// Null the first time this structure object is edited.
		String lastWhereClause = lastWhereClauses.get(dbStructure);
		whereClauseArea = new KongaTextArea(lastWhereClause, 5, 40).disableTabs();
	}
	
	private void layoutComponents() {
		Layout layout = new Layout();
		layout.addRow(captionLabel);
		layout.addRow(rootLabel);
		layout.addTextArea(TextStyles.DefaultBold.makeLabel(Strings.get("TreeFilterDefiner.Where")), whereClauseArea);
		displayer = layout.getUi();
	}

	private static String getRootLabel(String rootName) {
		// Puts the root name into the localized root caption pattern.
		return Strings.format("TreeFilterDefiner.Root", rootName);
	}
}
