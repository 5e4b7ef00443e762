/*
 * Draws a row-number gutter with an optional marker icon per row, placed as the row header of a
 * JScrollPane beside a JTextComponent. install builds the helper and hangs its inner Bar component
 * in the scroll pane, and Bar does the painting. A Listener on the document and on the text
 * component keeps three pieces of shared state current: the marker list, the row-to-marker map
 * built from it, and the cached digit count and pixel width. After each change the map is rebuilt,
 * the width is recomputed and Bar repaints. uninstall detaches the gutter and both listeners.
 */
package org.alrania.ui.widget.text;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.alrania.ui.Empty;
import org.alrania.ui.text.DocumentUtils;
import org.alrania.ui.widget.DocumentContentChangeListener;

public final class LineNumberBar {

    private static final int PREFERRED_ICON_WIDTH = 8;
    /**
     * The icon width also serves as the margin on each side of the numbers.
     */
    private static final int MARGIN = PREFERRED_ICON_WIDTH;
    private static final int ICON_MARGIN = 2;
    private static final Color BACKGROUND = new Color(244, 244, 244);
    private final JTextComponent tc;
    private final JScrollPane scroll;
    private final JComponent bar;
    private final Listener listener;
    /**
     * Digit count of the last row number that width was computed for. Setting it to -1 makes the
     * next updateMaxWidth recompute.
     */
    private int digits;
    /**
     * Full gutter width in pixels, which Bar.getPreferredSize reports.
     */
    private int width;
    private final List<LineMarker> markers;
    /**
     * Built from markers by updateMarkersPerRow, keyed by the row that each marker's position
     * currently falls on. The per-row lists keep the order in which markers were added.
     */
    private ListMultimap<Integer, LineMarker> markersPerRow;

    /**
     * Keep the returned object, because addMarker, removeMarker and uninstall are called on it.
     */
    public static LineNumberBar install(JTextComponent tc, JScrollPane scroll) {
        LineNumberBar bar = new LineNumberBar(tc, scroll);
        scroll.setRowHeaderView(bar.bar);
        return bar;
    }

    private LineNumberBar(JTextComponent tc, JScrollPane scroll) {
        this.tc = tc;
        this.scroll = scroll;

        bar = new Bar();
        markers = new ArrayList<>();
        listener = listenToChanges();

        // The map and width are ready before the first paint. No revalidate is needed because Bar
        // has not yet been placed in the scroll pane.
        updateMarkersPerRow();
        updateMaxWidth(false);
    }

    public void uninstall() {
        scroll.setRowHeaderView(null);
        // The listener is removed from the document that is current at this moment, which the
        // Listener follows across "document" property changes.
        tc.getDocument().removeDocumentListener(listener);
        tc.removePropertyChangeListener(listener);
        markers.clear();
    }

    public void addMarker(LineMarker marker) {
        markers.add(marker);
        forceWidthUpdateAndRepaint();
    }

    private void forceWidthUpdateAndRepaint() {
        // The computed digit count is at least 1 for any row of 1 or more, so -1 never matches it.
        // This forces the width to be recomputed and revalidated even when the row count is
        // unchanged.
        digits = -1;
        updateMarkersPerRow();
        updateMaxWidth(true);
        bar.repaint();
    }

    public void removeMarker(LineMarker marker) {
        // Repaints only when the marker was actually in the list.
        if (markers.remove(marker))
            forceWidthUpdateAndRepaint();
    }

    private Listener listenToChanges() {
        Listener listener = new Listener();
        tc.getDocument().addDocumentListener(listener);
        tc.addPropertyChangeListener(listener);
        return listener;
    }

    private class Listener extends DocumentContentChangeListener
                           implements PropertyChangeListener {

        @Override
        public void contentChanged(DocumentEvent e) {
            // Dead markers are pruned first, so they get no row in the rebuilt map.
            removeDeadMarkers();
            updateMarkersPerRow();
            updateMaxWidth(true);

            bar.repaint();
        }

        private void removeDeadMarkers() {
            Iterator<LineMarker> i = markers.iterator();
            while (i.hasNext()) {
                LineMarker marker = i.next();
                if (!marker.isAlive())
                    i.remove();
            }
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String prop = evt.getPropertyName();
            if ("font".equals(prop)) {
                bar.setFont(tc.getFont());
                // A new font changes glyph widths, so the cached width is invalidated even though
                // the digit count may be unchanged.
                digits = -1;
                updateMaxWidth(true);
                bar.repaint();
            } else if ("document".equals(prop)) {
                ((Document)evt.getOldValue()).removeDocumentListener(this);
                ((Document)evt.getNewValue()).addDocumentListener(this);

                updateMarkersPerRow();
                updateMaxWidth(true);
                bar.repaint();
            }
        }
    }

    private void updateMarkersPerRow() {
        markersPerRow = ArrayListMultimap.create();
        for (LineMarker marker : markers) {
            // Marker offsets move with edits, so each marker's row is looked up again on every
            // rebuild.
            int rowNumber = DocumentUtils.getRowNumber(tc.getDocument(), marker.getPosition().getOffset());
            markersPerRow.put(rowNumber, marker);
        }
    }

    private void updateMaxWidth(boolean revalidate) {
        // The row at the document's end offset is the last row. For example, a last row of 120
        // needs 3 digits.
        int lastRowNumber = DocumentUtils.getRowNumber(tc.getDocument(), tc.getDocument().getLength());
        int calculated = getDigitsForRow(lastRowNumber);

        // Only a change in digit count changes the width and triggers a revalidate.
        if (calculated != digits) {
            digits = calculated;
            width = getWidthOfDigits(digits);
            // Example with 3 digits: 2*8 + stringWidth("888") + 8 + 2.
            width += PREFERRED_ICON_WIDTH + ICON_MARGIN; // room for the marker icon

            if (revalidate)
                bar.revalidate();
        }
    }

    private int getWidthOfDigits(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++)
            sb.append("8");
        
        String digits8 = sb.toString();
        FontMetrics metrics = bar.getFontMetrics(bar.getFont());
        // A string of 8s is measured to give the text width for that many digits.
        return 2*MARGIN + metrics.stringWidth(digits8);
    }

    private static int getDigitsForRow(int rowNumber) {
        // For example, 99 gives 1 + (int) 1.99 = 2, and 100 gives 1 + 2 = 3.
        return 1 + (int) Math.log10(rowNumber);
    }


    private class Bar extends JComponent {

        public Bar() {
            setFont(tc.getFont());
            setOpaque(true);
        }

        @Override
        protected void paintComponent(Graphics g) {
            Color oldColor = g.getColor();

            drawBackground(g);

            Rectangle clipBounds = g.getClipBounds();
            FontMetrics metrics = getFontMetrics(getFont());

            int ascent = metrics.getAscent();
            int lastRowNumber = DocumentUtils.getRowNumber(tc.getDocument(), tc.getDocument().getLength());
            // Only rows near the clip area are painted, not the whole document.
            int startRow = getStartRow(clipBounds);
            int endRow = getEndRow(clipBounds, lastRowNumber);

            for (int row = startRow; row <= endRow; row++) {
                try {
                    String rowNumberString = String.valueOf(row);
                    int rowStart = DocumentUtils.getRowStart(tc.getDocument(), row);
                    Rectangle rowRectangle = tc.modelToView(rowStart);

                    int textWidth = metrics.stringWidth(rowNumberString);
                    // The number is right-aligned, leaving 2*MARGIN + ICON_MARGIN = 18 pixels on
                    // its right for the marker icon.
                    int textX = getWidth() - MARGIN - textWidth - ICON_MARGIN - MARGIN;
                    // This computes the baseline. For example, with y 0, height 16 and ascent 12,
                    // the baseline is 16 - 2 - (16 - 12)/2 = 12.
                    int textY = rowRectangle.y + rowRectangle.height - ICON_MARGIN - (rowRectangle.height - ascent)/2;

                    g.drawString(rowNumberString, textX, textY);

                    Icon marker = getMarkerIconForRow(row);

                    // The icon sits ICON_MARGIN pixels from the right edge, with its bottom on the
                    // text baseline.
                    marker.paintIcon(this, g, getWidth() - marker.getIconWidth() - ICON_MARGIN,
                            textY - marker.getIconHeight());
                } catch (BadLocationException e) {
                    // A row that fails is skipped, and the remaining rows are still painted.
                    e.printStackTrace();
                }
            }

            g.setColor(oldColor);
        }

        private Icon getMarkerIconForRow(int row) {
            // Only the first marker added for a row shows its icon. When a row has no marker, a 0
            // by 0 icon is returned, so the paint code needs no null check.
            for (LineMarker marker : markersPerRow.get(row))
                return marker.getIcon();
            return Empty.icon(0, 0);
        }

        @Override
        public String getToolTipText(MouseEvent event) {
            return super.getToolTipText(event);
        }

        private void drawBackground(Graphics g) {
            g.setColor(BACKGROUND);
            g.fillRect(0, 0, getWidth(), getHeight());

            // This draws the dividing line along the right edge.
            g.setColor(Color.BLACK);
            g.drawLine(getWidth()-1, 0, getWidth()-1, getHeight());
        }

        private int getEndRow(Rectangle rect, int lastRowNumber) {
            int lastRowEnd = tc.viewToModel(new Point(0, rect.y + rect.height));
            // One row past the visible bottom is included, capped at the last row.
            return Math.min(DocumentUtils.getRowNumber(tc.getDocument(), lastRowEnd) + 1, lastRowNumber);
        }

        private int getStartRow(Rectangle rect) {
            int firstRowStart = tc.viewToModel(new Point(0, rect.y));
            // One row above the visible top is included, never below row 1.
            return Math.max(DocumentUtils.getRowNumber(tc.getDocument(), firstRowStart) - 1, 1);
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension base = tc.getPreferredSize();
            // The height matches the text component so the header scrolls in step with it.
            return new Dimension(width, base.height);
        }
    }
}
