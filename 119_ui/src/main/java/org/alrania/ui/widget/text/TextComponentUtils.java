/*
 * Static helpers for Swing text components. They cover select-all on focus, loading and saving
 * text files, converting a Font into attributes, and selecting ranges or rows.
 */
package org.alrania.ui.widget.text;

import com.google.common.base.Charsets;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.Utilities;

import org.alrania.io.KongaIoUtils;
import org.alrania.lang.exception.ExceptionHandler;
import org.alrania.lang.exception.ExceptionUtils;
import org.alrania.util.Interval;

public final class TextComponentUtils {

    private static final class SelectAllFocusListener extends FocusAdapter {

        private final JTextComponent component;

        private SelectAllFocusListener(JTextComponent component) {
            this.component = component;
        }

        public static void install(JTextComponent component) {
            component.addFocusListener(new SelectAllFocusListener(component));
        }

        @Override
        public void focusGained(FocusEvent e) {
            // Only focus events for the component this listener was built for trigger a
            // select-all.
            if (e.getSource() == component) {
                component.selectAll();
            }
        }

        public void uninstall() {
            component.removeFocusListener(this);
        }
    }

    public static void selectAllWhenFocused(JTextComponent component) {
        // Each call adds another listener, and disableSelectAllWhenFocused removes all of them.
        SelectAllFocusListener.install(component);
    }

    public static void disableSelectAllWhenFocused(JTextComponent component) {
        // This removes every installed SelectAllFocusListener. Components without one are
        // unaffected.
        for (FocusListener focusListener : component.getFocusListeners()) {
            if (focusListener instanceof SelectAllFocusListener) {
                ((SelectAllFocusListener)focusListener).uninstall();
            }
        }
    }

    public static void loadFile(File file, JTextComponent target, Object attributes,
            ExceptionHandler<? super IOException> exceptionHandler) {
        // Uses the platform default charset.
        loadFile(file, Charset.defaultCharset(), target, attributes, exceptionHandler);
    }

    public static void loadFile(File file, Charset charset, JTextComponent target,
            Object attributes, ExceptionHandler<? super IOException> exceptionHandler) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file),
                    charset != null ? charset : Charset.defaultCharset());
            // JTextComponent.read replaces the component's content with the text read.
            target.read(reader, attributes);
        } catch (FileNotFoundException e) {
            // Both exception kinds are passed to the handler instead of being thrown.
            ExceptionUtils.handle(e, exceptionHandler);
        } catch (IOException e) {
            ExceptionUtils.handle(e, exceptionHandler);
        } finally {
            KongaIoUtils.close(reader);
        }
    }

    public static void saveFile(File file, JTextComponent source)
            throws IOException {
        // Always writes UTF-8. If the file cannot be opened, the exception propagates before the
        // try block.
        Writer writer = new OutputStreamWriter(new FileOutputStream(file),
                                               Charsets.UTF_8);
        try {
            source.write(writer);
        } finally {
            writer.close();
        }
    }

    public static MutableAttributeSet fromFont(Font font, Color textColor,
                                               Color backgroundColor) {
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setFontSize(attributes, font.getSize());
        StyleConstants.setFontFamily(attributes, font.getFamily());

        int style = font.getStyle();
        // The style bit mask is tested per flag. For example, BOLD|ITALIC sets both attributes to
        // true.
        StyleConstants.setBold(attributes, (style & Font.BOLD)   != 0);
        StyleConstants.setItalic(attributes, (style & Font.ITALIC) != 0);

        StyleConstants.setBackground(attributes, backgroundColor);
        StyleConstants.setForeground(attributes, textColor);

        return attributes;
    }

    public static void select(JTextComponent component, Interval interval) {
        int startsAt = interval.startsAt();
        // The end is exclusive. For example, a start of 4 and a length of 3 select offsets 4 to 7.
        int endsAt = startsAt + interval.length();
        // When the selection already matches, the caret is left untouched.
        if (startsAt != component.getSelectionStart() || endsAt != component.getSelectionEnd()) {
            component.setCaretPosition(startsAt);
            // Setting and then moving the caret makes the start the anchor and the end the caret.
            component.moveCaretPosition(endsAt);
        }
    }

    public static void selectLine(JTextComponent component, int pos) {
        try {
            // Utilities row bounds are view rows, so with wrapping this selects the visible row
            // rather than the whole logical line.
            int rowStart = Utilities.getRowStart(component, pos);
            int rowEnd = Utilities.getRowEnd(component, pos);

            component.setCaretPosition(rowStart);
            component.moveCaretPosition(rowEnd);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    public static boolean isStartOfLine(JTextComponent component, int pos) {
        try {
            return Utilities.getRowStart(component, pos) == pos;
        } catch (BadLocationException e) {
            e.printStackTrace();
            // An invalid position yields false.
            return false;
        }
    }

    private TextComponentUtils() { }
}
