package org.alrania.integration.client.ui.interchange.entity.document.validation;

import com.google.common.base.Optional;

import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.structure.text.validation.Operator;
import org.alrania.integration.data.structure.text.validation.OperatorArgument;
import org.alrania.integration.data.structure.text.validation.Range;
import org.alrania.integration.data.structure.text.validation.ScriptArgument;
import org.alrania.integration.data.structure.text.validation.StringArgument;
import org.alrania.integration.data.structure.text.validation.StringList;
import org.alrania.system.Disposable;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.text.contentassist.CompletionContext;
import org.alrania.ui.text.contentassist.TokenListCompletionContext;

/**
 * The UI for entering the argument of the operator selected in a field
 * validation UI. The particular appearance depends on the selected operator.
 */
abstract class ArgumentUi implements UiProvider, Disposable {

    /**
     * Inspects the type of argument required by the selected operator and creates
     * the UI that should be displayed for that type of argument.
     */
    public static final ArgumentUi forSelectedOperator(FieldValidationModel model, Optional<EntityExplorerSupport> explorerSupport) {
        // With no operator selected there is nothing to enter, so a placeholder UI is returned.
        // Otherwise the argument class is matched by exact equality, so a subclass of one of these
        // types gets no branch.
        Optional<Operator> selectedOp = model.getSelectedOperator();
        if (selectedOp.isPresent()) {
            Class<? extends OperatorArgument> clazz = selectedOp.get().getArgumentClass();
            if (clazz.equals(StringArgument.class)) {
                return createStringUi(model);
            }
            else if (clazz.equals(Range.class)) {
                return new RangeUi(model);
            }
            else if (clazz.equals(StringList.class)) {
                return new StringListUi(model);
            }
            else if (clazz.equals(ScriptArgument.class)) {
                return new ScriptSelector(model, explorerSupport);
            }
            else {
                // Every argument class an Operator can report needs a branch above. An operator
                // with any other argument class makes this throw as soon as it is selected.
                throw new IllegalStateException("Unexpected argument class: " + clazz.getName());
            }
        }
        else {
            return new None();
        }
    }

    /**
     * Creates the string argument field UI, setting the autocompletion
     * context if the field is a date field.
     *
     * @param model the model
     * @return the string argument UI
     */
    private static ArgumentUi createStringUi(FieldValidationModel model) {
        // Only date fields get autocompletion. Other string fields get plain text entry.
        StringArgumentUi argumentUi = new StringArgumentUi(model);
        if (model.isDateField()) {
            CompletionContext context = createDateCompletionContext();
            argumentUi.setAutoCompletionContext(context);
        }
        return argumentUi;
    }

    /**
     * Creates context for autocompletion of date expressions, such as LAST_WEEK or THIS_YEAR.
     * Autocompletion is not case sensitive.
     *
     * @return the autocompletion context
     */
    private static CompletionContext createDateCompletionContext() {
        List<String> tokens = Arrays.asList("YESTERDAY", "TODAY", "TOMORROW", "LAST_WEEK", "THIS_WEEK",
            "NEXT_WEEK", "LAST_MONTH", "THIS_MONTH", "NEXT_MONTH", "LAST_90_DAYS", "NEXT_90_DAYS",
            "LAST_N_DAYS:", "NEXT_N_DAYS:", "THIS_QUARTER", "LAST_QUARTER", "NEXT_QUARTER", "NEXT_N_QUARTERS:",
            "LAST_N_QUARTERS:", "THIS_YEAR", "LAST_YEAR", "NEXT_YEAR", "NEXT_N_YEARS:", "LAST_N_YEARS");
        // Autocompletion draws only on this fixed token list.
        final TokenListCompletionContext context = new TokenListCompletionContext(tokens);
        // Case-insensitive, so typing "today" or "last_week" still offers the upper-case tokens.
        context.setCaseSensitive(false);
        return context;
    }

    public abstract void setEnabled(boolean enabled);

    public abstract void registerAsChangeSource(InputPanel inputPanel);

    /**
     * Placeholder shown while no operator is selected. Focus, enabling, change registration and
     * disposal are all no-ops.
     */
    private static class None extends ArgumentUi { // used when no operator is selected, does nothing

        @Override
        public void requestFocus() {
            // ignored
        }

        @Override
        public void setEnabled(boolean enabled) {
            // ignored
        }

        @Override
        public void decorate(UiCanvas canvas) {
            // A single space keeps the label from having zero height.
            JLabel label = new JLabel(" ");
            // The wide empty border reserves space, so the argument area does not collapse while
            // no operator is selected.
            label.setBorder(Empty.border(0, 160, 150, 160));

            canvas.display(label);
        }

        @Override
        public void registerAsChangeSource(InputPanel inputPanel) {
            // ignored
        }

        @Override
        public void dispose() {
            // ignored
        }

    }

}
