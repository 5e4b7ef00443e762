/*
 * Swing action that, when fired, pops up a menu offering every pairing of text structure type and
 * segment type. Picking an entry writes both values into the shared NewTextDocumentModel, then
 * fires the create-manually action with the menu's event. The constructor sets Ctrl+Q as the
 * accelerator key. Showing the menu and applying a choice are each deferred with
 * EventQueue.invokeLater, so they run after the event that triggered them has been dispatched. The
 * menu is shown over the component passed in as invoker.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.data.structure.text.SegmentType;
import org.alrania.integration.data.structure.text.TextStructureType;
import org.alrania.ui.widget.popup.KongaPopupMenu;

/**
 * An action for popping up the structuring type selector.
 *
 */
final class NewDocumentTypeQuickSelector extends AbstractAction {

    private final JComponent invoker;
    private final NewTextDocumentModel textDocumentModel;
    private final Action createManuallyAction;

    public NewDocumentTypeQuickSelector(
            NewTextDocumentModel model,
            JComponent invoker,
            Action createManuallyAction) {
        this.textDocumentModel = model;
        this.invoker = invoker;
        this.createManuallyAction = createManuallyAction;

        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl Q"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Deferring lets the event that fired this action finish being dispatched before the popup
        // appears.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                showPopupMenu();
            }
        });
    }

    private void showPopupMenu() {
        KongaPopupMenu popupMenu = new KongaPopupMenu();

        // Numbering continues across the nested loops instead of restarting for each structure
        // type, so each entry gets a distinct number; for example, if each enum had two constants,
        // the entries would be numbered 1 to 4, with the structure type changing slowest.
        int menuItemNumber = 1;
        for (TextStructureType type : TextStructureType.values()) {
            for (SegmentType segType : SegmentType.values()) {
                popupMenu.add(new Combination(menuItemNumber++, type,
                        segType));
            }
        }

        // The menu is rebuilt on every invocation, so it reflects the current enum constants and
        // resource labels, and is shown over the invoker at (50, 50).
        popupMenu.show(this.invoker, 50, 50);
    }

    /**
     * A menu entry that selects one combination of structure type and
     * segment type and then triggers the "create manually" action.
     */
    private class Combination extends AbstractAction {

        private final TextStructureType structureType;
        private final SegmentType segmentType;

        public Combination(int menuItemNumber, TextStructureType structureType,
                SegmentType segmentType) {
            this.structureType = structureType;
            this.segmentType = segmentType;
            String name = createName(menuItemNumber, structureType,
                    segmentType);
            putValue(NAME, name);
        }

        private String createName(int menuItemNumber, TextStructureType structureType,
                SegmentType segmentType) {
            StringBuilder buffer = new StringBuilder();

            // The '&' goes only before the item number, while the resource labels have their own
            // mnemonic markup stripped. Any structure type other than SIMPLE gets the complex
            // label, and any segment type other than DELIMITED gets the fixed-width label.
            // Example: item 1 for SIMPLE and DELIMITED becomes '&1 ', the simple label, ' - ',
            // then the character label.
            buffer.append("&").append(menuItemNumber).append(" ");
            if (structureType == TextStructureType.SIMPLE) {
                buffer.append(stripMnemonicFromResource("Label.SimpleTextOption"));
            } else {
                buffer.append(stripMnemonicFromResource("Label.ComplexTextOption"));
            }

            buffer.append(" - ");
            if (segmentType == SegmentType.DELIMITED) {
                buffer.append(stripMnemonicFromResource("Label.CharacterOption"));
            } else {
                buffer.append(
                        stripMnemonicFromResource("Label.FixedWidthOption"));
            }

            return buffer.toString();
        }

        /**
         * @param textKey the key of a localized string resource
         * @return the contents of the string resource without the mnemonic markup
         */
        private String stripMnemonicFromResource(String textKey) {
            // Resources are fetched again on every call; a missing key makes
            // ResourceBundle.getString throw MissingResourceException.
            ResourceBundle resources = TextDocumentPage.getResources();
            String simpleText = resources.getString(textKey);
            return ApplicationResources.MNEMONIC_FACTORY.asText(simpleText);
        }

        @Override public void actionPerformed(final ActionEvent e) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Both model setters run before the create-manually action, so that action and
                    // any listeners on the model already see the chosen types; each setter fires
                    // its own property change event, and the original menu event is passed on
                    // unchanged.
                    textDocumentModel.setTextStructureType(structureType);
                    textDocumentModel.setSegmentType(segmentType);
                    createManuallyAction.actionPerformed(e);
                }
            });
        }
    }
}
