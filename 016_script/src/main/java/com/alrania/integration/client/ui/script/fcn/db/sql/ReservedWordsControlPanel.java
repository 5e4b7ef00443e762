/*
 * Shows a horizontal row of buttons, one per reserved word, and passes a clicked button's label to
 * a Receiver. The SqlStringArea constructor adapts the area so clicks call its insertReservedWord.
 */
package com.alrania.integration.client.ui.script.fcn.db.sql;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.Lists;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;

import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;

public final class ReservedWordsControlPanel implements UiProvider {

    private final Receiver<String> receiver;
    private final List<JButton> buttons;

    /**
     * Convenience form that routes clicks straight into the given SQL area.
     */
    public ReservedWordsControlPanel(SqlStringArea sqlArea, String... reservedWords) {
        this(asReceiver(sqlArea), reservedWords);
    }

    private static Receiver<String> asReceiver(final SqlStringArea sqlArea) {
        return new Receiver<String>() {
            @Override public void handle(String source) {
                sqlArea.insertReservedWord(source);
            }
        };
    }

    public ReservedWordsControlPanel(Receiver<String> receiver, String... reservedWords) {
        checkNotNull(receiver, "receiver");
        // At least one word is required because requestFocus focuses the first button.
        checkArgument(reservedWords.length > 0, "At least one word must be provided");
        this.receiver = receiver;
        this.buttons = Lists.newArrayList();
        // One shared listener serves all buttons; it identifies the word from the clicked button.
        ActionListener listener = new ButtonListener();
        for (String source: reservedWords) {
            JButton button = new JButton(source);
            button.addActionListener(listener);
            buttons.add(button);
        }
    }

    @Override
    public void decorate(UiCanvas canvas) {
        BoxBuilder box = BoxBuilder.horizontal();
        // Buttons are laid out left to right with 10 pixels between them.
        box.addAllWithSpace(10, buttons);
        box.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        buttons.get(0).requestFocusInWindow();
    }

    private final class ButtonListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            // The button label is the word itself, so labels and inserted words always match.
            String reservedWord = ((JButton) event.getSource()).getText();
            receiver.handle(reservedWord);
        }

    }

}
