package org.alrania.ui.widget.text;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

import javax.swing.text.JTextComponent;

/**
 * <p>Binds a JavaBeans {@link java.lang.String String} property to a Swing
 * {@link JTextComponent}. It is possible to update the text of the component
 * from the current value of the property as given by the "getter" method, and
 * to update the property's value in a bean&mdash;i.e., call its "setter"
 * method&mdash;from the current text of the component. The binding uses the
 * JavaBeans introspection mechanism to find the property's "getter" and
 * "setter" methods, using the {@link PropertyDescriptor} API.</p> 
 * 
 *  <p>To create a {@code BeanStringPropertyBinding} you need to pass the class
 *  that defines the property, the property's name, and the
 *  {@link JTextComponent} to bind it to, to the
 *  {@linkplain #BeanStringPropertyBinding(Class, String, JTextComponent)
 *  constructor}. A suitable instance of {@code PropertyDescriptor} will be
 *  looked up using the indicated property name. Note that indexed properties
 *  are <strong>not</strong> supported. Only properties of type {@code String}
 *  are allowed.</p>
 *  
 *  <p>Operations are then provided to update the UI (GUI) or to update the
 *  bean. Updating the UI sets the text of the supplied text component to the
 *  current value of the property, as returned by bean's "getter" method
 *  (see {@link #updateUi(Object)}). The inverse operation consists in calling
 *  the bean's "setter" method with the current value of the text component
 *  (see {@link #updateBean(Object)}).</p>
 *  
 *  <p>By default, a {@code BeanStringPropertyBinding} is created in a state
 *  where, when property values are read from text components, they are trimmed
 *  of leading and trailing white space. You can change this behavior by calling
 *  the {@link #setAutoTrim(boolean)} method.</p>
 *  
 *  <p>{@code BeanStringPropertyBinding} is not thread-safe.</p>
 */
public final class BeanStringPropertyBinding
{
  //- PRIVATE ATTRIBUTES -----------------------------------------------------------------------------------------------
  
  private final Class<?>            beanClass;
  private final PropertyDescriptor  property;
  private final JTextComponent      textComponent;
  /**
   * Trimming is on by default; it affects only updateBean, never what updateUi writes into the
   * component.
   */
  private boolean                   autoTrim    = true;
  
  //- PUBLIC CONSTRUCTORS ----------------------------------------------------------------------------------------------
  
  /**
   * Creates a {@code BeanStringPropertyBinding} that binds the specified
   * {@link java.lang.String String} property with the specified
   * {@link JTextComponent}.
   *  
   * @param beanClass the class{@code Class} containing the property to bind.
   * @param property the name of the property to bind.
   * @param textComponent the {@code JTextComponent} to use.
   * @throws NullPointerException if either parameter is {@code null}.
   * @throws IllegalArgumentException if the bean class doesn't contain a
   *         property with the indicated name, or if the property is not of
   *         type {@link java.lang.String String}.
   */
  public BeanStringPropertyBinding(Class<?> beanClass, String property, JTextComponent textComponent)
  {
    // The field is assigned before the property lookup on the next line, because
    // getPropertyDescriptor introspects beanClass; swapping the two lines would make it read a
    // null field.
    this.beanClass = Preconditions.checkNotNull(beanClass);
    // The lookup runs once here, so an unknown or non-String property fails at construction rather
    // than on the first update.
    this.property = getPropertyDescriptor(Preconditions.checkNotNull(property));
    this.textComponent = Preconditions.checkNotNull(textComponent);
  }
  
  //- PUBLIC OPERATIONS ------------------------------------------------------------------------------------------------

  /**
   * Sets whether read text is automatically trimmed, removing leading and
   * trailing white space. This is the default. If {@code false} is passed,
   * the value of the property is always taken as-is from the text component.
   * 
   * @param autoTrim whether the value should be automatically trimmed
   *        before being written with the "setter".
   */
  public void setAutoTrim(boolean autoTrim)
  {
    this.autoTrim = autoTrim;
  }
  
  /**
   * Updates the value of the text component from the value of the property in
   * the supplied bean, as returned by the property's "getter" method.
   * 
   * @param bean the bean to read the property value from.
   * @throws IllegalArgumentException if {@code bean} is not of type
   *         {@link #beanClass}.
   */
  public void updateUi(Object bean)
  {
    // A null bean fails isInstance, so it raises IllegalArgumentException rather than
    // NullPointerException.
    Preconditions.checkArgument(beanClass.isInstance(bean), "Not of type "+beanClass.getName());
    try 
    {
      // The getter is called through reflection, so an exception it throws arrives wrapped in
      // InvocationTargetException and ends up wrapped again below.
      String value = (String)property.getReadMethod().invoke(bean);
      textComponent.setText(value);
    }
    catch (Exception e) 
    {
      // Unchecked exceptions from the reflective call pass through as they are; checked ones such
      // as IllegalAccessException are wrapped, so callers never need a throws clause.
      Throwables.propagateIfInstanceOf(e, RuntimeException.class);
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Updates the value of the property in the supplied bean by invoking its
   * "setter" method with the text of the property's text component.
   * 
   * @param bean the bean to write the property value to.
   * @throws IllegalArgumentException if {@code bean} is not of type
   *         {@link #beanClass}.
   */
  public void updateBean(Object bean) throws IllegalArgumentException
  {
    // The bean type is checked before the text is read, so a wrong bean leaves it untouched.
    Preconditions.checkArgument(beanClass.isInstance(bean), "Not of type "+beanClass.getName());
    try 
    {
      String value = textComponent.getText();
      // With trimming on, text "  abc " is written as "abc"; with it off, the setter receives the
      // surrounding spaces too.
      value = autoTrim ? value.trim() : value;
      property.getWriteMethod().invoke(bean, value);
    }
    catch (Exception e) 
    {
      Throwables.propagateIfInstanceOf(e, IllegalArgumentException.class);
      Throwables.propagateIfInstanceOf(e, RuntimeException.class);
      throw new RuntimeException(e);
    }
  }
  
  //- PRIVATE OPERATIONS -----------------------------------------------------------------------------------------------
  
  // Retrieves a property descriptor for the specified property name, failing
  // if no such property exists.
  private PropertyDescriptor getPropertyDescriptor(String property)
  {
    try
    {
      BeanInfo info = Introspector.getBeanInfo(beanClass);
      for (PropertyDescriptor desc : info.getPropertyDescriptors())
      {
        // The name must match the introspected property name exactly, e.g. "name" for
        // getName/setName; the first matching descriptor wins.
        if (property.equals(desc.getName()))
        {
          // We found a descriptor for the property. It must be of type String.
          Class<?> type = desc.getPropertyType();
          // Only the exact type String is accepted; a property declared as Object or CharSequence
          // is rejected.
          if (! type.equals(String.class))
          {
            throw new IllegalArgumentException(String.format(
              "%s is a %s property. Only java.lang.String properties are supported.", property, type.getName()));
          }
          return desc;
        }
      }
    }
    catch (IntrospectionException e) 
    {
      // Introspection failures are turned into IllegalArgumentException to match the constructor's
      // documented contract.
      throw new IllegalArgumentException("Not a valid bean class.", e);
    }
    
    // We didn't find a descriptor
    throw new IllegalArgumentException("No such property: "+property);
  }
}
