/*
 * Provides the common base for panels that edit one integration entity, and owns a name text field
 * that the constructor fills from the entity's current name and registers as an input field.
 * Callers may switch the name field off with setIncludeNameField, which getDefaultLayout,
 * getNameFieldLayout and apply all read when they run. apply calls validate first, then writes the
 * field's text into the entity as its name, and then hands all other properties to the subclass
 * hook, so a validation failure stops before anything is written. Subclasses can queue extra
 * components with addComponentAfterNameField to share the name field's row.
 */
package org.alrania.integration.client.ui.interchange.component.page.entity;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.application.ui.widget.InputFieldLayoutUtils;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanel;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.client.ui.interchange.util.InterchangeViewUtils;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.binding.ui.BoundPropertyFactory;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.input.InputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.util.name.IllegalNameException;

/**
 * 統合エンティティを表示・編集するパネルの抽象基底クラスです。
 *
 */
public abstract class IntegrationEntityPanel extends IntegrationDataPanel {
    
    private final IntegrationEntity entity;
    private final ApplicationWindow window;

    private final TextInputField2 nameField;
    /**
     * Components shown on the same row after the name input, added by subclasses through
     * addComponentAfterNameField; the list is read when the default layout is built, so only
     * components added before getDefaultLayout runs appear in it.
     */
    private final List<JComponent> componentsAfterNameField;

    /**
     * Defaults to true; when false, apply leaves the entity's name as it is and both layout
     * methods leave the field out.
     */
    private boolean includeNameField = true;

    protected IntegrationEntityPanel(ApplicationWindow window, IntegrationEntity entity) {
        this.entity = entity;
        this.window = window;

        // The field is built inside this constructor, before any subclass constructor body runs,
        // so subclasses can rely on getNameField returning a ready field.
        nameField = createNameField(entity);

        componentsAfterNameField = Lists.newArrayList();

        setSendInputChangeEvents(true);
        setSendUndoEvents(true);
    }

    @Override
    public IntegrationEntity getDisplayedObject() {
        // Returns the same entity object passed to the constructor, which apply writes into.
        return entity;
    }

    /**
     * <code>includes</code>が{@code false}の場合、パネルは名前フィールドを含
     * みません。
     * 
     * @param includes
     *            フィールドの包含
     */
    public final void setIncludeNameField(boolean includes) {
        // Read only while layouts are built and while apply runs, so it must be set before the
        // layout is requested to affect it.
        this.includeNameField = includes;
    }

    /**
     * パネルが名前フィールドを含む場合、{@code true}を返します。
     * 
     * @return 名前フィールドを含む場合は{@code true}
     */
    public final boolean isNameFieldIncluded() {
        return includeNameField;
    }

    @Override
    public final void apply() throws IntegrationDataPanelException {
        validate();

        // If applyName throws, applyOtherPropertiesThanTheName is not reached and the other
        // properties keep their old values.
        applyName();
        applyOtherPropertiesThanTheName();
    }

    /**
     * パネルの値を適用する前に呼び出される検証メソッドです。既定では何もしません。
     * 
     * @throws IntegrationDataPanelException
     *             検証エラーの場合
     */
    protected void validate() throws IntegrationDataPanelException {}

    private void applyName() throws IntegrationDataPanelException {
        if (!includeNameField) {
            return;
        }

        // A rejected name comes back from setName as IllegalNameException and is rewrapped, so
        // callers of apply handle only IntegrationDataPanelException.
        try {
            entity.setName(nameField.getValue());
        } catch (IllegalNameException e) {
            throw new IntegrationDataPanelException(e);
        }
    }

    /**
     * この抽象メソッドは、パネルの名前以外のアスペクトを適用する
     * のに使用しなければなりません。
     * 
     * @throws IntegrationDataPanelException
     *             名前以外のフィールドに設定エラーがある場合
     */
    protected abstract void applyOtherPropertiesThanTheName()
            throws IntegrationDataPanelException;

    @Override
    public void setInitialFocus() {
        nameField.requestFocus();
    }

    public final BoundProperty getNameFieldProperty() {
        return BoundPropertyFactory.nameProperty(nameField);
    }

    public final ApplicationWindow getWindow() {
        return window;
    }

    /**
     * {@link #getDefaultLayout() デフォルトのレイアウト}では、
     * <code>component</code>は名前フィールドのとなりに配置されます。
     * 
     * @param component
     */
    protected final void addComponentAfterNameField(JComponent component) {
        componentsAfterNameField.add(component);
    }

    /**
     * 既定のレイアウトは、名前フィールドが含まれる場合、名前フィールドを含みます。
     * {@inheritDoc}
     */
    @Override
    protected IntegrationDataPanel.Layout getDefaultLayout() {
        // Starts from the parent's layout and adds the name row to its top grid only while the
        // field is included.
        Layout layout = super.getDefaultLayout();

        if (includeNameField) {
            addNameFieldToDefaultLayout(layout);
        }

        return layout;
    }

    /**
     * 名前フィールドなしで派生したパネルの既定のレイアウトを生成します。
     * 
     * @see #getDefaultLayout()
     */
    protected final Layout getDefaultLayoutWithoutNameField() {
        // Calls the parent's layout directly, skipping this class's override, so a subclass can
        // get a base layout without the name row even after overriding getDefaultLayout.
        return super.getDefaultLayout();
    }

    private void addNameFieldToDefaultLayout(Layout layout) {

        // With nothing queued, the whole field goes into the top grid; otherwise its label is
        // taken apart from its input so the input and the extra components can share one
        // horizontal row.
        if (componentsAfterNameField.isEmpty()) {
            if (includeNameField) {
                layout.addToTopGrid(nameField);
            }
        } else {
            JLabel label = nameField.getLabel();

            BoxBuilder hb = BoxBuilder.horizontal().nonOpaque();
            // A strut of 10 separates the input from the first extra component, and
            // addAllWithSpace is given the same 10 for the extras.
            hb.add(nameField.getInputComponent()).strut(10).addAllWithSpace(10, componentsAfterNameField);

            layout.addToTopGrid(label, hb.container());
        }

    }

    protected final TextInputField2 getNameField() {
        return nameField;
    }

    protected final JComponent getNameFieldLayout() {
        // When the field is excluded, an empty invisible panel is returned instead of null, so
        // callers can add the result without checking.
        if ( !includeNameField) {
            return InvisiblePanel.newPanel();
        }

        InputPanel panel = new InputPanel();
        panel.setOpaque(false);
        InputFieldLayoutUtils.layoutOneColumn(panel, new InputField[] { nameField }, true, false);
        return InvisiblePanel.of(panel.getUi());
    }

    private TextInputField2 createNameField(IntegrationEntity entity) {
        TextInputField2 nameField = InterchangeViewUtils.getIntegrationEntityNameInputField(entity, Strings
                .get("EntityPage.NameField.Name"), KongaLabel.withMnemonic(Strings
                        .get("EntityPage.NameField.Label")), 30);

        // Seeds the field with the entity's current name, so applying an unchanged panel writes
        // the same name back.
        nameField.setValue(entity.getName());

        // Registers the field with the parent panel, passing the same object for all three
        // parameters.
        addInputField(nameField, nameField, nameField);
        return nameField;
    }

    public final String getDisplayedName() {
        // Returns the text as currently typed, which can differ from the entity's name until apply
        // runs.
        return getNameField().getValue();
    }
}
