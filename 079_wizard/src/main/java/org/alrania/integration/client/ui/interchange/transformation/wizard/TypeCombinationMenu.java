/*
 * Builds a popup listing each pairing of the given input and output types, skipping EDI on either
 * side, and passes the chosen pair to a callback. A fresh menu is built on every show, ordered
 * input first and then output, with keyboard mnemonics numbered in that order.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard;

import com.google.common.collect.ImmutableSet;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

import org.alrania.collections.Pair;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.widget.popup.KongaPopupMenu;

/**
 * Popup menu that shows available source and target structure type
 * combinations.
 */
final class TypeCombinationMenu {

    private final ImmutableSet<WizardType> inputTypes;
    private final ImmutableSet<WizardType> outputTypes;
    /**
     * Starts as a NoReceiver, so selecting an item before setCallback reaches a receiver instead
     * of null.
     */
    private Receiver<Pair<WizardType, WizardType>> callback;

    /**
     * Constructs a type combination menu.
     *
     * @param inputTypes  source structure type options
     * @param outputTypes target structure type options
     */
    public TypeCombinationMenu(List<WizardType> inputTypes,
                               List<WizardType> outputTypes) {

        // ImmutableSet.copyOf drops duplicate types and keeps first-seen order, which fixes the
        // menu order and the mnemonic numbering.
        this.inputTypes = ImmutableSet.copyOf(inputTypes);
        this.outputTypes = ImmutableSet.copyOf(outputTypes);
        this.callback = NoReceiver.create();
    }

    /**
     * Sets the callback to call when the user selects a menu item.
     */
    public void setCallback(Receiver<Pair<WizardType, WizardType>> callback) {
        this.callback = callback;
    }

    /**
     * Shows the popup menu at the given position.
     */
    public void show(JComponent component, int x, int y) {
        createPopup().show(component, x, y);
    }

    private KongaPopupMenu createPopup() {
        KongaPopupMenu menu = new KongaPopupMenu();
        // Counts only the items actually added, so skipped EDI entries leave no gaps in the
        // mnemonics.
        int index = 0;

        for (WizardType in : inputTypes) {
            if (in == WizardTypes.EDI) {
                continue;
            }

            for (WizardType out : outputTypes) {
                if (out == WizardTypes.EDI) {
                    continue;
                }

                menu.add(new Combination(index, in, out));

                ++index;
            }
        }

        return menu;
    }

    private final class Combination extends AbstractAction {

        private final Pair<WizardType, WizardType> pair;

        public Combination(int index, WizardType in, WizardType out) {
            // The label is the mnemonic, a space, then both names joined by " - ". For example,
            // index 3 gives "&3 <in> - <out>".
            super(getMnemonic(index) + " " + in.getName() + " - " + out.getName());

            this.pair = Pair.of(in, out);
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            callback.handle(pair);
        }
    }

    /**
     * Indexes 0 to 9 give &0 to &9, and 10 to 35 give &A to &Z (for example, 12 gives 'A' + 2,
     * which is &C). From index 36 the mnemonic is empty and the label begins with a space.
     */
    private static String getMnemonic(int index) {
        if (index < 10) {
            return "&" + index;
        }

        final char ch = (char)('A' + (index - 10));

        if (ch <= 'Z') {
            return "&" + ch;
        }

        return "";
    }
}
