/*
 * Bridges the search-option controls and the search model. The constructor builds three checkboxes
 * and a combine-mode control, and attaches one internal listener to all four. Any option change
 * then turns the controls' current state into a new immutable SearchOptions and hands it to the
 * model. Callers can add their own listeners to the same controls with addSearchAction.
 */
package org.alrania.integration.client.ui.entity.search;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.button.ButtonUtils;

final class SearchOptionsUi implements UiProvider {
    
    private final AdvancedEntitySearchModel model;
    
    private final JCheckBox caseSensitive;
    private final JCheckBox regex;
    private final JCheckBox emptyStringMatchesAll;
    private final SearchFieldCombineModeUi fieldCombineModeUi;
    
    public SearchOptionsUi(AdvancedEntitySearchModel model) {
        this.model = model;
        
        caseSensitive = new JCheckBox("Case sensitive");
        regex = new JCheckBox("Regular expressions");
        emptyStringMatchesAll = new JCheckBox("Empty string matches all");
        fieldCombineModeUi = new SearchFieldCombineModeUi();
        
        // One shared listener serves all four controls, so any single toggle rebuilds the whole
        // options snapshot.
        Listener listener = new Listener();
        ButtonUtils.addActionListener(listener, new AbstractButton[] {caseSensitive,
                regex, emptyStringMatchesAll});
        fieldCombineModeUi.addActionListener(listener);
    }
    
    /**
     * Reads the selections on each call and returns a new object. JCheckBox starts unselected, so
     * a fresh panel gives case-insensitive, literal matching, and an empty search string then
     * matches only empty values.
     */
    public SearchOptions getOptions() {
        return new SearchOptions(caseSensitive.isSelected(),
                regex.isSelected(), fieldCombineModeUi.getMode(),
                emptyStringMatchesAll.isSelected());
    }
    
    /**
     * Registers the caller's listener on the same four controls, so it fires on the same events
     * that update the model.
     */
    public void addSearchAction(ActionListener listener) {
        caseSensitive.addActionListener(listener);
        regex.addActionListener(listener);
        emptyStringMatchesAll.addActionListener(listener);
        fieldCombineModeUi.addActionListener(listener);
    }
    
    @Override
    public void decorate(UiCanvas canvas) {
        TwoColumnPanel panel = new TwoColumnPanel();
        
        panel.withLeftInsets(0, 0, 10, 10);
        panel.withRightInsets(0, 0, 10, 0);
        
        panel.addRow(caseSensitive, regex);
        panel.addRow(emptyStringMatchesAll);
        panel.addRow(fieldCombineModeUi);
        
        panel.decorate(canvas);
    }
    
    @Override
    public void requestFocus() {
        caseSensitive.requestFocusInWindow();
    }
    
    private class Listener implements ActionListener {
        @Override public void actionPerformed(ActionEvent event) {
            SearchOptions options = getOptions();
            model.setOptions(options);
        }
    }
    
}
