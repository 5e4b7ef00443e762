package org.alrania.ui.widget.text;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.text.JTextComponent;

/**
 * Composes several {@link BeanStringPropertyBinding BeanStringPropertyBinding}
 * instances for operating on a single JavaBeans object. For more details about
 * what property bindings are, see {@link BeanStringPropertyBinding}.
 * 
 * <p>Once created, operations are provided for updating all text components
 * in the same operation.</p>
 */
public final class BeanStringPropertyBindings
{
  //- PRIVATE ATTRIBUTES -----------------------------------------------------------------------------------------------
  
  private final ImmutableList<BeanStringPropertyBinding> bindings;
  
  //- PUBLIC CONSTRUCTORS ----------------------------------------------------------------------------------------------
  
  /**
   * Creates a set of property bindings for the specified bean class, based
   * on the provided collections of property names and text components.
   * 
   * @param beanClass the class of the bean this {@code BeanStringPropertyBindings}
   *        instance will operate on.
   * @param propertyNames the names of the properties to bind.
   * @param textComponents the text components to be used as bindings.
   * @throws NullPointerException if any parameter is {@code null}.
   * @throws IllegalArgumentException if the {@code propertyNames} and
   *         {@code textComponents} lists are not of the same size.
   * @throws IllegalArgumentException if the {@code beanClass} doesn't have a
   *         property with the indicated name provided in the {@code propertyNames}
   *         list, or if said property is not of type
   *         {@link java.lang.String String}.
   */
  public BeanStringPropertyBindings(Class<?> beanClass, Collection<String> propertyNames,
                                    Collection<? extends JTextComponent> textComponents)
  {
    Preconditions.checkNotNull(beanClass);
    Preconditions.checkNotNull(propertyNames);
    Preconditions.checkNotNull(textComponents);
    // The sizes are checked up front so the two iterators below advance in lockstep and
    // componentIterator.next() never runs past its end.
    Preconditions.checkArgument(propertyNames.size() == textComponents.size(),
      "propertyNames and textComponents must contain the same number of elements.");
    
    ImmutableList.Builder<BeanStringPropertyBinding> builder = ImmutableList.builder();
    // Properties and components are paired by iteration order, so both collections need a
    // predictable order; a HashSet would pair them arbitrarily.
    Iterator<String> propertyIterator = propertyNames.iterator();
    Iterator<? extends JTextComponent> componentIterator = textComponents.iterator();
    while (propertyIterator.hasNext())
    {
      String property = propertyIterator.next();
      JTextComponent component = componentIterator.next();
      
      // Each binding checks its own property, so one bad name aborts the whole constructor and no
      // partial set of bindings is kept.
      builder.add(new BeanStringPropertyBinding(beanClass, property, component));
    }
    // The list is immutable; every binding keeps the default auto-trim setting, since nothing here
    // changes it.
    this.bindings = builder.build();
  }
  
  //- PUBLIC OPERATIONS ------------------------------------------------------------------------------------------------

  /**
    * Updates the values of all text components from the values of the
    * properties in the supplied bean, as returned by the properties' "getter"
    * methods.
    * 
    * @param bean the bean to read the property values from.
    * @throws IllegalArgumentException if {@code bean} is not of the
    *         proper JavaBeans class.
    */
  public void updateUi(Object bean)
  {
    // All bindings share beanClass, so a wrong bean is rejected by the first binding before any
    // component changes. With no bindings, nothing is checked or updated. A failure partway leaves
    // earlier components already updated.
    for (BeanStringPropertyBinding binding : bindings)
      binding.updateUi(bean);
  }
  
  /**
   * Updates the values of the properties in the supplied bean by invoking
   * their "setter" methods with the text of the properties' respective
   * text components.
   * 
   * @param bean the bean to write the property values to.
   * @throws IllegalArgumentException if {@code bean} is not of the
   *         proper JavaBeans class.
   */
  public void updateBean(Object bean) throws IllegalArgumentException
  {
    // Bindings run in construction order; if one setter fails, the properties written before it
    // keep their new values.
    for (BeanStringPropertyBinding binding : bindings)
      binding.updateBean(bean);
  }
}
