package org.alrania.integration.client.ui.script.text;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.BadLocationException;

import org.alrania.integration.client.ui.script.builder.ExpressionArea;
import org.alrania.ui.text.DocumentUtils;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.util.Interval;

/**
 * Highlights blank sections in the {@code ExpressionArea} document.
 *
 */
public class WhitespaceDecorator implements ComponentPainter {

    /**
     * Yellow at alpha 75 of 255, so text under the highlight stays readable.
     */
    private static final Color COLOR = new Color(0xFF, 0xFF, 0, 75);

    private ExpressionArea area;

    public void install(ExpressionArea area) {
        this.area = area;
        area.setPainter(this);
    }

    @Override
    public Dimension getPreferredSize(Dimension textPaneSize) {
        return textPaneSize;
    }

    @Override
    public boolean preRendering(Component component, Graphics2D g) {
        return false;
    }

    @Override
    public void postRendering(Component component, Graphics2D g) {
        if (area.getDocument().getLength() == 0) {
            return; // Don't paint on empty document
        }

        Set<Rectangle> rowsToHighlight = collectRowsToHighlight(g);
        if (!rowsToHighlight.isEmpty()) {
            Color previousColor = g.getColor();
            g.setColor(COLOR);

            for (Rectangle rowBounds : rowsToHighlight) {
                // Spans the full pane width rather than just the row's text.
                Rectangle rect = new Rectangle(0, (int) rowBounds.getY(), area.getTextPane().getWidth(),
                        (int) rowBounds.getHeight());
                g.fill(rect);
            }

            g.setColor(previousColor);
        }
    }

    private Set<Rectangle> collectRowsToHighlight(Graphics2D g2d) {
        // Rectangles compare by value, so a row added twice is painted once.
        Set<Rectangle> rowsToHighlight = new HashSet<Rectangle>();
        ScriptDocument document = area.getDocument();

        int numberOfRows = DocumentUtils.getNumberOfRows(document);

        // Loop over lines from the beginning until there is text.
        // If there is never text then this loop will cover all lines.
        //
        int threshold = 1;
        // Rows are numbered from 1 to numberOfRows inclusive. If every row is blank, the loop ends
        // with threshold at numberOfRows + 1.
        while (threshold <= numberOfRows) {
            if (!checkRow(document, threshold, rowsToHighlight)) {
                break;
            }
            ++threshold;
        }

        // There was a line with text. Check the remaining lines, but, in reverse, i.e., from the end up.
        // Nothing to do if we already highlighted all the lines.
        //
        if (threshold < numberOfRows) {
            int row = numberOfRows;
            while (row > threshold) {
                if (!checkRow(document, row, rowsToHighlight)) {
                    break;
                }
                --row;
            }
        }

        return rowsToHighlight;
    }

    private boolean checkRow(ScriptDocument document, int row, Set<Rectangle> rowsToHighlight) {
        try {
            Interval rowInterval = DocumentUtils.rowAsInterval(document, row);
            // A BadLocationException here counts as a row with text and ends the current scan.
            Rectangle rowBounds = area.getTextPane().modelToView(rowInterval.startsAt());
            if (!shouldRowBeHighlighted(document, rowInterval)) {
                return false;
            }
            rowsToHighlight.add(rowBounds);
            return true;
        }
        catch (BadLocationException ble) {
            ble.printStackTrace();
            return false;
        }
    }

    /**
     * Returns whether highlighting should be applied to the given row.
     * 
     * @pre rowInterval is valid (within bounds)
     */
    private boolean shouldRowBeHighlighted(ScriptDocument document, Interval rowInterval) {
        // Only rows starting in a whitespace decorating region are highlighted.
        if (!area.getPartitioner().isWhitespaceDecoratingRegion(rowInterval.startsAt())) {
            return false;
        }

        // If the line contains only white-space, then highlight.
        String rowText = DocumentUtils.getText(document, rowInterval);
        // Empty rows also count as whitespace-only.
        return rowText != null && rowText.trim().isEmpty();
    }
}
