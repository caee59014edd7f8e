/*
 * Wraps an object in a java.lang.reflect dynamic proxy whose calls pass through
 * ProxyInvocationHandler, which may forward them and log an analytics event. The proxy implements
 * only the interfaces declared directly on the object's class, so callers must cast it to one of
 * those. A null object, or a failure while building, gives null.
 */
package com.nd.android.pandareader.common;

import android.content.Context;

import com.nd.android.pandareaderlib.log.Logger;

import java.lang.reflect.Proxy;

public final class ProxyFactory<O> {
    private O buildProxy(Context context, O origin, int eventId, String eventKey) {
        O proxy = null;
        if (origin != null) {
            try {
                proxy = (O) Proxy.newProxyInstance(origin.getClass().getClassLoader(), origin.getClass().getInterfaces(), new ProxyInvocationHandler(this, context, origin, eventId, eventKey));
            } catch (Throwable th) {
                Logger.error(th);
            }
        }
        return proxy;
    }

    public final O createProxy(O origin) {
        // With no context, an event id of 0 and no key, the handler never logs an event for this
        // proxy.
        return buildProxy(null, origin, 0, null);
    }

    public final O createProxy(Context context, O origin, int eventId, String eventKey) {
        return buildProxy(context, origin, eventId, eventKey);
    }
}
