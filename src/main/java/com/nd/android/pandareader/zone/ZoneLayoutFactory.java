/*
 * Maps an action code to a new BookStoreStateListener created by reflection, or to null.
 */
package com.nd.android.pandareader.zone;

import com.nd.android.pandareaderlib.log.Logger;

public final class ZoneLayoutFactory
{

    public ZoneLayoutFactory()
    {
    }

    public static BookStoreStateListener create(int action)
    {
        Class listenerClass;
        // Only the low 8 bits choose the class: 0x101 & 0xff is 1, giving
        // DefaultBookStoreStateListener, while 2 gives no class.
        switch(action & 0xff)
        {
        case 0:
            listenerClass = ZoneDefaultLayout.class;
            break;
        case 1:
            listenerClass = DefaultBookStoreStateListener.class;
            break;
        default:
            listenerClass = null;
            break;
        }
        if(listenerClass != null)
        {
            try
            {
                // newInstance needs an accessible no-argument constructor. Any failure is logged
                // and falls through to null, so callers must handle a null listener.
                return (BookStoreStateListener)listenerClass.newInstance();
            }
            catch(Exception exception)
            {
                Logger.error(exception);
            }
        }
        return null;
    }
}
