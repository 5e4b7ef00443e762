/*
 * Highlights every occurrence of a string in a text component in a chosen color, and offers menu
 * actions to mark and clear. markers holds each marked string's color. highlights keeps each
 * string's tags from the component's highlighter, so clearing one string removes only its tags.
 * Marking first clears any earlier mark of the same string and then scans the whole document for
 * matches. A caret listener enables the mark and clear actions only while text is selected.
 */
package org.alrania.ui.widget.text.marker;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.text.DocumentUtils;
import org.alrania.ui.widget.menu.KongaMenu;

/**
 * A text marker allows the user to highlight regions in text.
 */
public final class TextMarker {

    private final JTextComponent textComponent;

    /**
     * One mark action is made per color, in this order.
     */
    private final List<? extends MarkerColor> colors;

    /**
     * The color recorded for each marked string. It is replaced when the same string is marked
     * again.
     */
    private final Map<String, MarkerColor> markers = Maps.newHashMap();

    /**
     * Highlight tags per string, handed back to the highlighter when that string is cleared.
     */
    private final Multimap<String, Object> highlights = HashMultimap.create();

    private List<Action> markActions;

    private Action clearAction;

    private Action clearAllAction;

    /**
     * Constructs a new text marker using default colors.
     * 
     * @param textComponent
     *            the text component
     */
    public TextMarker(JTextComponent textComponent) {
        this(textComponent, getDefaultColors());
    }

    /**
     * Constructs a new text marker using the specified colors.
     * 
     * @param textComponent
     *            the text component
     * @param colors
     *            the displayed colors
     */
    public TextMarker(JTextComponent textComponent, List<? extends MarkerColor> colors) {
        this.textComponent = textComponent;
        // Copied, so later changes to the caller's list do not change the menu.
        this.colors = Lists.newArrayList(colors);
        createActions();

        // The actions start disabled, and this listener turns them on when a selection appears.
        textComponent.addCaretListener(new ActionStateUpdater());
    }

    public void clearAllMarkers() {
        markers.clear();
        highlights.clear();
        // removeAllHighlights drops every highlight in the component, including any added by other
        // code.
        textComponent.getHighlighter().removeAllHighlights();
    }

    public void clearMarker() {
        String selection = textComponent.getSelectedText();
        if (StringUtils.isNotEmpty(selection)) {
            clearMarker(selection);
        }
    }

    public void clearMarker(String content) {
        // Content that was never marked is harmless here: remove and removeAll return nothing.
        markers.remove(content);

        Collection<Object> highlightObjects = highlights.removeAll(content);

        Highlighter highlighter = textComponent.getHighlighter();
        for (Object obj : highlightObjects) {
            highlighter.removeHighlight(obj);
        }
    }

    public void addMarker(MarkerColor marker) {
        String selection = textComponent.getSelectedText();
        if (StringUtils.isNotEmpty(selection)) {
            addMarker(selection, marker);
        }
    }

    public void addMarker(String content, MarkerColor color) {
        if (StringUtils.isEmpty(content)) {
            return;
        }

        // Clearing first keeps one set of tags per string, so re-marking in another color replaces
        // the old highlights instead of stacking on them.
        clearMarker(content);
        markers.put(content, color);

        highlightMark(content, color);
    }

    // =============================

    /*
     * Highlights every occurrence of the content in the document.
     */
    private void highlightMark(String content, MarkerColor color) {
        Highlighter highlighter = textComponent.getHighlighter();
        Document document = textComponent.getDocument();

        // Takes the text once and searches that copy for non-overlapping matches.
        String text = DocumentUtils.getText(document, 0, document.getLength());

        try {
            int start = 0;
            while (start < document.getLength()) {
                int index = text.indexOf(content, start);
                // No further matches, so the scan ends.
                if (index == -1) {
                    return;
                }

                Highlighter.HighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(color.color);
                Object highlight = highlighter.addHighlight(index, index + content.length(), painter);
                highlights.put(content, highlight);

                // The search continues after the match. For example, "aa" in "aaaa" marks offsets
                // 0 and 2 but not 1.
                start = index + content.length();
            }
        }
        catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    // =============================

    public JMenu getMarkerMenu() {
        KongaMenu menu = new KongaMenu(UiResourceBundle.getString("TextMarker.Menu"));
        menu.addActions(markActions);
        menu.addSeparator();
        menu.addActions(clearAction, clearAllAction);

        return menu;
    }

    /**
     * A fixed-size list of four light colors, with names taken from the resource bundle.
     */
    public static List<MarkerColor> getDefaultColors() {
        return Arrays.asList(
            new MarkerColor(UiResourceBundle.getString("Color.Yellow"), new Color(255, 255, 153)),
            new MarkerColor(UiResourceBundle.getString("Color.Blue"), new Color(153, 204, 255)),
            new MarkerColor(UiResourceBundle.getString("Color.Red"), new Color(255, 153, 153)),
            new MarkerColor(UiResourceBundle.getString("Color.Green"), new Color(153, 255, 153))
        );
    }

    /**
     * Called from the constructor after colors is copied, because the mark actions are built from
     * it.
     */
    private void createActions() {
        clearAction = new ClearMarkerAction(this);
        clearAllAction = new ClearAllMarkersAction(this);

        markActions = new ArrayList<Action>();
        for (MarkerColor color : colors) {
            markActions.add(new MarkAction(this, color));
        }
    }

    // =============================

    private class ActionStateUpdater implements CaretListener {

        @Override
        public void caretUpdate(CaretEvent e) {
            // Dot differs from mark only when text is selected, so a bare caret disables the
            // actions.
            boolean enable = e.getDot() != e.getMark();

            clearAction.setEnabled(enable);
            for (Action myAction : markActions) {
                myAction.setEnabled(enable);
            }
        }

    } // End ActionStateUpdater

    // =============================

    private static class MarkAction extends AbstractAction {

        private final TextMarker marker;

        private final MarkerColor color;

        public MarkAction(TextMarker marker, MarkerColor color) {
            super(color.name);
            this.marker = marker;
            this.color = color;

            // Disabled until the caret listener sees a selection.
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent event) {
            marker.addMarker(color);
        }

    } // End MarkAction

    // =============================

    private static class ClearMarkerAction extends AbstractAction {

        private final TextMarker marker;

        public ClearMarkerAction(TextMarker marker) {
            super(UiResourceBundle.getString("Clear"));
            this.marker = marker;

            setEnabled(false);
        }

        public void actionPerformed(ActionEvent event) {
            marker.clearMarker();
        }

    } // End ClearMarkerAction

    // =============================

    private static class ClearAllMarkersAction extends AbstractAction {

        private final TextMarker marker;

        /**
         * Never disabled, and the caret listener never touches it, so clear-all is always
         * available.
         */
        public ClearAllMarkersAction(TextMarker marker) {
            super(UiResourceBundle.getString("ClearAll"));
            this.marker = marker;
        }

        public void actionPerformed(ActionEvent event) {
            marker.clearAllMarkers();
        }

    } // End ClearAllMarkersAction

}
