/*
 * Builds AutoCompleter instances in one of two styles, a code-editor completer with a token
 * chooser or a drop-down completer, both set up from the same three settings held in the base
 * class. The settings are read each time createAutoCompleter runs, so a setter affects only
 * completers created afterwards. defaultFactory picks the style from AutoCompletionPreference at
 * call time: drop-down when the mode is automatic, code-editor otherwise. Every factory method
 * returns a new instance.
 */
package org.alrania.application.ui.widget;

import org.alrania.ui.text.contentassist.AutoCompleter;
import org.alrania.ui.text.contentassist.CodeEditorAutoCompleter;
import org.alrania.ui.text.contentassist.CompletionContext;
import org.alrania.ui.text.contentassist.DefaultTokenChooser;
import org.alrania.ui.text.contentassist.DropDownAutoCompleter;
import org.alrania.ui.widget.list.ListFactory;

/**
 * Factory for creating AutoCompleters.
 * <p>
 * <pre>
 * CompletionContext context = ...
 * AutoCompleter completer =
 *     AutoCompleterFactory.codeEditorFactory().createAutoCompleter(context);
 * </pre>
 */
public abstract class AutoCompleterFactory
{
    /**
     * Starts as the shared list factory from ComponentFactories and is passed to the token chooser
     * or drop-down completer.
     */
    private ListFactory listFactory;

    private boolean grabFocus;
    /**
     * The default of -1 is handed unchanged to the created completer or token chooser.
     */
    private int maxCharsWidth;

    /* ------------------------------------------------------------
       Constructors
       ------------------------------------------------------------ */

    public static AutoCompleterFactory codeEditorFactory()
    {
        return new CodeEditorFactory();
    }

    public static AutoCompleterFactory dropDownFactory()
    {
        return new DropDownCompleterFactory();
    }

    public static AutoCompleterFactory defaultFactory()
    {
        // The preference is read on each call, so changing it affects only factories created
        // afterwards.
        return AutoCompletionPreference.isAutomatic() ? dropDownFactory()
                                                      : codeEditorFactory();
    }

    public AutoCompleterFactory()
    {
        this.listFactory = ComponentFactories.listFactory();
        this.grabFocus = true;
        this.maxCharsWidth = -1;
    }

    /* ------------------------------------------------------------
       Abstract methods
       ------------------------------------------------------------ */

    public abstract AutoCompleter createAutoCompleter(CompletionContext context);

    /* ------------------------------------------------------------
       Utility methods
       ------------------------------------------------------------ */

    public final void setListFactory(ListFactory listFactory)
    {
        // The value is passed as is to every completer created afterwards.
        this.listFactory = listFactory;
    }

    protected final ListFactory getListFactory()
    {
        return listFactory;
    }

    /**
     * Defaults to true; applied through setGrabFocusAfterCompletion on each created completer.
     */
    public final void setGrabFocus(boolean grabFocus)
    {
        this.grabFocus = grabFocus;
    }

    protected final boolean getGrabFocus()
    {
        return grabFocus;
    }

    /**
     * Default value is -1.
     */
    public final void setMaxCharsWidth(int maxCharsWidth)
    {
        this.maxCharsWidth = maxCharsWidth;
    }

    protected final int getMaxCharsWidth()
    {
        return maxCharsWidth;
    }

    /* ------------------------------------------------------------
       Private inner types
       ------------------------------------------------------------ */

    /**
     * Concrete implementation that uses the CodeEditor style.
     */
    private static class CodeEditorFactory extends AutoCompleterFactory
    {
            private CodeEditorFactory()
            {
            }

            @Override
            public AutoCompleter createAutoCompleter(CompletionContext context)
            {
                // The code-editor style takes its list factory and width through a separate
                // DefaultTokenChooser, while the focus setting stays on the completer itself.
                final CodeEditorAutoCompleter autoCompleter = new CodeEditorAutoCompleter();
                autoCompleter.setGrabFocusAfterCompletion(getGrabFocus());

                final DefaultTokenChooser tokenChooser = new DefaultTokenChooser();
                tokenChooser.setListFactory(getListFactory());
                tokenChooser.setMaxWidth(getMaxCharsWidth());
                autoCompleter.setTokenChooser(tokenChooser);

                autoCompleter.setCompletionContext(context);
                return autoCompleter;
            }
    }

    /**
     * Concrete implementation that uses the drop-down list popup style.
     */
    private static class DropDownCompleterFactory extends AutoCompleterFactory
    {
            private DropDownCompleterFactory()
            {
            }

            @Override
            public AutoCompleter createAutoCompleter(CompletionContext context)
            {
                // Unlike the code-editor style, the context is given at construction, and the list
                // factory and width go straight onto the completer.
                final DropDownAutoCompleter autoCompleter = new DropDownAutoCompleter(context);
                autoCompleter.setGrabFocusAfterCompletion(getGrabFocus());
                autoCompleter.setListFactory(getListFactory());
                autoCompleter.setMaxWidth(getMaxCharsWidth());
                return autoCompleter;
            }
    }
}
