/*
 * Process-wide helper for starting, binding, unbinding and stopping Android services by class.
 * Whether a service runs is decided by scanning ActivityManager's running-service list for its
 * class name, and that check gates both stopping and the extra start before a bind. Binds and
 * unbinds always go through the application context, so a connection bound here must be unbound
 * here too. The passed context is only used to start or stop the service.
 */
package com.nd.android.pandareader.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.nd.android.pandareader.ApplicationInit;

import java.util.List;

public class ServiceController {

    /**
     * Created once, on the first getInstance, and kept for the lifetime of the process.
     */
    private static ServiceController instance;

    /**
     * Taken from the application context, so the singleton holds no reference to any activity.
     */
    private ActivityManager activityManager;

    private ServiceController() {
        activityManager = (ActivityManager) ApplicationInit.appContext.getSystemService(
                Context.ACTIVITY_SERVICE);
    }

    public static ServiceController getInstance() {
        if(instance == null) {
            synchronized (ServiceController.class) {
                if(instance == null) {
                    instance = new ServiceController();
                }
            }
        }

        return instance;
    }

    /**
     * 如果服务正在运行则执行关闭
     */
    public boolean stopService(Context context, Class<?> service) {
        return stopService(context, service, false);
    }

    /**
     * 停止服务
     * @param forceClose 是否强制关闭
     */
    public boolean stopService(Context context, Class<?> service, boolean forceClose) {
        checkArguments(context, service);

        boolean result = false;
        // Without forceClose, a service that does not appear running is left alone and false is
        // returned; with forceClose, stopService is issued regardless.
        if(isServiceRunning(service) || forceClose) {
            Intent intent = new Intent(ApplicationInit.appContext, service);
            // The result is Context.stopService's, which is true only if a running service was
            // stopped.
            result = context.stopService(intent);
        }
        return result;
    }

    /**
     * 绑定服务，服务未运行时先启动服务。
     * @param context 上下文
     */
    public boolean bindService(Context context, Class<?> service, ServiceConnection connection) {
        checkArguments(context, service);

        checkArguments(context, service);

        // Starting before binding makes it a started service, so it keeps running after the last
        // unbind until stopService is called.
        if(!isServiceRunning(service)) {
            Intent serviceIntent = new Intent(ApplicationInit.appContext, service);
            context.startService(serviceIntent);
        }

        Intent serviceIntent = new Intent(ApplicationInit.appContext, service);
        // The return value reports whether the bind request was accepted.
        return ApplicationInit.appContext.bindService(serviceIntent, connection,
                Context.BIND_AUTO_CREATE);
    }


    /**
     * 解绑服务
     *
     * @param closeService 解绑的同时是否关闭服务
     */
    public boolean unbindService(Context context, Class<?> service, ServiceConnection connection, boolean closeService) {
        checkArguments(context, service);
        // Unbinds before the optional stop; when closeService is false the result is always false.
        ApplicationInit.appContext.unbindService(connection);
        boolean result = false;
        if(closeService) {
            result = stopService(context, service, false);
        }
        return result;
    }

    /**
     * 检测服务是否运行
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        if(serviceClass == null) {
            throw new NullPointerException("service is null");
        }
        if(serviceClass == null) {
            throw new NullPointerException("service is null");
        }

        //getRunningServices()返回的最大值可以修改
        List<ActivityManager.RunningServiceInfo> serviceInfos =
                activityManager.getRunningServices(64);

        // Only the first 64 entries returned are examined, so a matching service beyond them reads
        // as not running; a null or empty list also means not running.
        if(serviceInfos == null || serviceInfos.isEmpty()) {
            return false;
        }

        // A service matches by its exact fully qualified class name.
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfos) {
            //判断该服务是否运行
            if(serviceInfo.service.getClassName().equals(serviceClass.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fails fast with a NullPointerException on a null context or service class, before any system
     * call is made.
     */
    private static void checkArguments(Context context, Class<?> service) {
        if(context == null) {
            throw new NullPointerException("Context is null");
        }

        if(service == null) {
            throw new NullPointerException("service is null");
        }
    }
}
