package org.alrania.integration.client.ui.interchange.entity.transformation.data.db;

import com.google.common.base.Preconditions;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.database.SqlScript;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataInput;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.text.KongaTextArea;

/**
 * Shows a flat structure's SQL read-only above an editable filter area. For a constructed
 * statement the area is prefilled with the text after the first WHERE; for a manual one it starts
 * empty. getInput wraps the trimmed filter text for loading. The layout is built once, in the
 * constructor, and decorate then displays that same component.
 */
final class FlatStructureFilterDefiner implements FilterDefiner {

	/**
	 * The spaces on both sides mean a WHERE next to a newline or tab is not matched.
	 */
	private static final String FILTER_MARKER = " where ";
	private static final int FILTER_MARKER_LENGTH = FILTER_MARKER.length();
	
	private static final class Layout {
		private final OneColumnPanel layout;
		
		public Layout() {
			this.layout = new OneColumnPanel();
			this.layout.withInsets(new Insets(2,0,2,0));
		}
		
		public void addCaption(String caption) {
			layout.add(caption);
		}
		
		public void addTextComponent(JComponent textComponent, boolean scrollable) {
			JComponent actualTextComponent = scrollable ? new JScrollPane(textComponent) : textComponent;
			layout.add(actualTextComponent);
		}
		
		public void addVerticalSpace() {
			layout.add(" ");
		}
		
		public JComponent getUi() {
			return layout.deeplyNonOpaque().invisible();
		}
	}
	
	private final JTextArea sqlArea, whereClauseArea;
	private JComponent displayer;
	
	public FlatStructureFilterDefiner(DatabaseStructure dbStructure) {
		Preconditions.checkArgument(dbStructure.isFlat(), "dbStruct must define a Flat structure.");
		String sql = getSqlStatement(dbStructure);
		// Read-only view of the statement; only the filter area below it is edited.
		this.sqlArea = KongaTextArea.viewer(sql, Size.rows(4), Size.columns(40));
		this.whereClauseArea = new KongaTextArea(Size.rows(4), Size.columns(40)).disableTabs();
		// A constructed statement carries its filter after the WHERE marker; prefill it.
		if (!dbStructure.hasManualSqlStatement()) {
			String originalFilter = getOriginalFilter(sql);
			this.whereClauseArea.setText(originalFilter);
		}
		layoutComponents();
	}

	/**
	 * A non-null manual statement wins over the constructed one.
	 */
	private static String getSqlStatement(DatabaseStructure dbStructure) {
		SqlScript sqlScript = dbStructure.getSqlScript();
		String sql = sqlScript.getManualSqlStatement();
		return sql != null ? sql : sqlScript.getConstructedSqlStatement();
	}
	
	/**
	 * The search runs on a lowercased copy, so any letter case matches, and it stops at the first
	 * occurrence. Example: "select * from t WHERE a = 1" gives "a = 1". With no marker the result
	 * is an empty string.
	 */
	private static String getOriginalFilter(String sql) {
		int index = sql.toLowerCase().indexOf(FILTER_MARKER);
		return index >= 0 ? sql.substring(index + FILTER_MARKER_LENGTH) : "";
	}
	
	@Override
	public LoadSourceDataInput getInput() {
		return new LoadDatabaseSourceDataInput(getWhereClause());
	}

	private String getWhereClause() {
		// Trimming drops surrounding whitespace and newlines; an empty area gives an empty clause,
		// never null.
		String clause = whereClauseArea.getText().trim();
		return StringUtils.removeStartIgnoreCase(clause, FILTER_MARKER);
	}

	@Override
	public void decorate(UiCanvas dialogContentCanvas) {
		dialogContentCanvas.display(displayer);
	}

	@Override
	public void requestFocus() {
		this.whereClauseArea.requestFocusInWindow();
	}
	
	private void layoutComponents() {
		Layout layout = new Layout();
		layout.addCaption(Strings.get("FlatFilterDefiner.OriginalSQL"));
		JScrollPane sqlScrollPane = new JScrollPane(sqlArea); 
		// Makes the scroll pane see-through so the read-only SQL blends with the panel.
		UiUtils.setOpaqueRecursively(sqlScrollPane, false);
		// Already wrapped in its own scroll pane, so no second one is added.
		layout.addTextComponent(sqlScrollPane, false);
		layout.addVerticalSpace();
		layout.addCaption(Strings.get("FlatFilterDefiner.FilterToTest"));
		layout.addTextComponent(whereClauseArea, true);
		displayer = layout.getUi();
	}
}
