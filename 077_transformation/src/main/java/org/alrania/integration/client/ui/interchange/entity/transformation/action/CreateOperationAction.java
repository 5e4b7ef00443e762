/*
 * Creates an operation from one transformation through a TransformationToOperationFactory. The
 * action is enabled only when the factory supports the transformation with an absent Optional
 * argument, checked once at construction. The factory's doTransform is deferred onto the event
 * dispatch thread by invokeLater.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import com.google.common.base.Optional;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.integration.client.ui.interchange.entity.TransformationToOperationFactory;
import org.alrania.integration.data.entity.Transformation;

public final class CreateOperationAction extends AbstractApplicationAction
{
    public static final String ID = "action.ic.tx.CreateOperation";
    
    private final Transformation tx;
    private final TransformationToOperationFactory factory;
    
    public CreateOperationAction( final Transformation tx,
                                  final TransformationToOperationFactory factory )
    {
        super( ID, TransformationActionDictionary.DICTIONARY );
        this.tx = tx;
        this.factory = factory;
        setEnabled( factory.isSupported( tx, Optional.absent() ) );
    }
    
    /**
     * Exposes the factory passed to the constructor.
     */
    public TransformationToOperationFactory getFactory()
    {
        return factory;
    }
    
    public void execute( final ActionEvent e )
    {
        EventQueue.invokeLater( new Runnable()
        {
            public void run()
            {
                factory.doTransform( tx );
            }
        } );
    }
}
