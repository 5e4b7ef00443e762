package org.alrania.integration.client.ui.script.builder;

import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.alrania.integration.client.ui.script.resources.ScriptResources;
import org.alrania.ui.text.DocumentUtils;
import org.alrania.ui.widget.text.LineMarker;
import org.alrania.ui.widget.text.LineNumberBar;

/**
 * Marks the row it was created for and stays alive only while its document position still sits on
 * that row.
 */
public class BreakLocationMarker implements LineMarker {

	private final int rowNumber;
	private final ExpressionArea expressionArea;
	private final Position position;
	private final Icon icon;
	
	public BreakLocationMarker(int rowNumber, ExpressionArea expressionArea) {
		this.rowNumber = rowNumber;
		this.expressionArea = expressionArea;
		this.position = createPosition(rowNumber, expressionArea);
		
		this.icon = ScriptResources.ICONS.getIcon("BreakLocationMarker");
	}
	
	/**
	 * Renders the {@link BreakLocationMarker}
	 * icon in the LineNumber bar
	 */
	@Override
	public Icon getIcon() { return icon; }

	/**
	 * Returns the position within the {@link ExpressionArea} where this
	 * marker will be positioned.
	 * Will return the last position if the row num specified
	 * is > total row num.
	 */
	@Override
	public Position getPosition() { return position; }

	/**
	 * Ensures that we execute the desired behavior 
	 * (isAlive() == false in this case) if the user adds or removes a 
	 * line of expression text before this line number.
	 */
	@Override
	public boolean isAlive() {
		// The Position moves with document edits, so adding or removing a line above it changes
		// its row and the marker is no longer alive.
		int currRowNumber = DocumentUtils.getRowNumber(expressionArea.getDocument(), position.getOffset());
		return rowNumber == currRowNumber;
	}

	/**
	 * {@link BreakLocationMarker}s do not currently display tooltips.
	 */
	@Override
	public String getToolTip() { return null; }

	/**
	 * {@link BreakLocationMarker}s do not currently act on events.
	 */
	@Override
	public void handleEvent( LineNumberBar bar, MouseEvent event ) { }

	/**
	 * A row that cannot be resolved falls back to the document end position instead of failing, so
	 * position is never left unset.
	 */
	private Position createPosition(int rowNumber, ExpressionArea expressionArea) {
		try {
			int rowStart = DocumentUtils.getRowStart(expressionArea.getDocument(), rowNumber);
			return expressionArea.getDocument().createPosition(rowStart);
		} catch (BadLocationException e) {
			return expressionArea.getDocument().getEndPosition();
		}
	}
	
	public String toString() {
		return "BreakLocationMarker: row " + rowNumber;
	}

}
