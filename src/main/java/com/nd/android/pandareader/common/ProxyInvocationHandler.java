/*
 * Serves as the handler behind ProxyFactory's proxies: a call reaches the wrapped object only when
 * a check on the object's hash code allows it, and a configured analytics event is logged after
 * each forwarded call.
 */
package com.nd.android.pandareader.common;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.util.AppUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class ProxyInvocationHandler implements InvocationHandler {
    final ProxyFactory owner;
    private Context context;
    private int eventId;
    private String eventKey;
    private int limit;
    private Object target;
    private int targetHash;

    public ProxyInvocationHandler(ProxyFactory owner, Context context, Object origin, int eventId, String eventKey) {
        this.owner = owner;
        this.target = origin;
        // The hash is taken once, so later checks keep using the value the object had when it was
        // wrapped; a null origin gives 0.
        this.targetHash = origin != null ? origin.hashCode() : 0;
        // Set only here, to 1000, so the limit <= 0 bypass in invoke is never taken and forwarding
        // always depends on AppUtils.checkIntPair.
        this.limit = 1000;
        this.context = context;
        this.eventId = eventId;
        this.eventKey = eventKey;
    }

    // Forwards the call only when the check allows it, then logs the configured event.
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object result = null;
        // When the check refuses, the target is not called and null is returned; an exception
        // thrown by the target comes back wrapped in InvocationTargetException.
        if (this.limit <= 0 || AppUtils.checkIntPair(this.targetHash, this.limit)) {
            result = method.invoke(this.target, args);
            // The event needs all three settings: a context, a non-zero id and a non-empty key.
            if (!(this.context == null || this.eventId == 0 || TextUtils.isEmpty(this.eventKey))) {
                AnalyticsHelper.logEvent(this.context, this.eventId, this.eventKey);
            }
        }
        return result;
    }
}
