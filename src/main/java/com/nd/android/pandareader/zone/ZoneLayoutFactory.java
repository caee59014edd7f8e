package com.nd.android.pandareader.zone;

import com.nd.android.pandareaderlib.log.Logger;

public final class ZoneLayoutFactory
{

    public ZoneLayoutFactory()
    {
    }

    public static BookStoreStateListener create(int i)
    {
        Class class1;
        switch(i & 0xff)
        {
        case 0:
            class1 = ZoneDefaultLayout.class;
            break;
        case 1:
            class1 = DefaultBookStoreStateListener.class;
            break;
        default:
            class1 = null;
            break;
        }
        if(class1 != null)
        {
            try
            {
                return (BookStoreStateListener)class1.newInstance();
            }
            catch(Exception exception)
            {
                Logger.error(exception);
            }
        }
        return null;
    }
}
