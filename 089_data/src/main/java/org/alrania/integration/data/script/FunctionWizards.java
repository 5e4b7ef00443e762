package org.alrania.integration.data.script;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.application.errorlog.ErrorLog;

/*
 * Class that manages the creation and caching of FunctionInserterDescriptors.
 *
 * This is thread safe.
 */
final class
    FunctionWizards
{
    /**
     * Guards inserters. Lookup and creation run together under it, so locate runs at most once per
     * function key.
     */
    private final Object
        lock =
        new Object();

    private final Map<Function, FunctionInserterDescriptor>
        inserters =
        Maps.newHashMap();

    public FunctionWizards()
    {
    }

    /*
     * Creates a FunctionInserter for the specified function, using the
     * cached FunctionInserterDescriptor (which is located and cached
     * first if needed).
     *
     * Returns null if the FunctionInserter could not be created.
     */
    public FunctionInserter
        getFunctionWizard(final Function function)
    {
        try
        {
            // instantiate runs outside the lock. Any exception here, including one from locate, is
            // logged and yields null.
            return getFunctionInserterDescriptor(function).instantiate(function);
        }
        catch (Exception exception)
        {
            ErrorLog.log(
                getClass(),
                "Failed to create a FunctionInserter for the function \"" + function.getName() + "\".",
                exception);

            return null;
        }
    }

    private FunctionInserterDescriptor
        getFunctionInserterDescriptor(final Function function)
    {
        synchronized (this.lock)
        {
            FunctionInserterDescriptor
                descriptor =
                this.inserters.get(function);

            if (descriptor == null)
            {
                descriptor = createFunctionInserter(function);
            }

            return descriptor;
        }
    }

    /*
     * Checks whether a wizard exists for the specified function,
     * locating and caching its FunctionInserterDescriptor if needed.
     */

    public boolean hasFunctionWizard(final Function function)
    {
        synchronized (this.lock)
        {
            FunctionInserterDescriptor
                descriptor =
                this.inserters.get(function);

            if (descriptor == null)
            {
                descriptor =
                    createFunctionInserter(function);
            }

            // NONE is cached like any other descriptor, so a function without a wizard is not
            // located again.
            return descriptor != FunctionInserterDescriptor.NONE;
        }
        
    }

    /**
     * Callers must hold lock, since inserters is a plain HashMap.
     */
    private FunctionInserterDescriptor createFunctionInserter(
        final Function function)
    {
        final FunctionInserterDescriptor
            descriptor =
            FunctionInserterDescriptor.locate(function);

        this.inserters.put(function, descriptor);

        return descriptor;
    }
    

}
