/*
 * Runs network loads of book lists and scaled images on a cached thread pool, and reports start,
 * success and failure back through this Handler. LoadCallback methods therefore run on the looper
 * of the thread that created the loader. loadData and loadImage queue a START message, submit a
 * DataFetchTask or ImageFetchTask, and keep a weak reference to each Future in pendingTasks. The
 * tasks post COMPLETE or FAIL with a MessagePayload, which handleMessage unpacks; ImageFetchTask
 * also reads and fills bitmapCache. release cancels the tracked futures, recycles cached bitmaps
 * and shuts the pool down, after which loadData and loadImage report failure at once.
 */
package com.nd.android.pandareader.bookread.text;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.ScreenSize;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 封装了异步图片加载及远程数据请求的类
 * <p>
 * 通过Handler消息回调开始、成功和失败。
 */
public final class AsyncImageLoader extends Handler
{
    /**
     * Message codes shared with the fetch tasks, which post them from pool threads; handleMessage
     * maps them to onStart, onSuccess and onFailure.
     */
    static final int MESSAGE_LOAD_START = 10000;
    static final int MESSAGE_LOAD_COMPLETE = 10001;
    static final int MESSAGE_LOAD_FAIL = 10002;

    /**
     * 线程执行器
     */
    private ThreadPoolExecutor executor;

    /**
     * 已提交的异步任务
     */
    private Map<String, Reference<Future<?>>> pendingTasks;
    
    /**
     * 缓存已加载过的图片
     */
    Map<String, Reference<Bitmap>> bitmapCache;

    /**
     * Handler's no-arg constructor binds to the calling thread's looper, so call this on a thread
     * that has one; callbacks are delivered on that thread.
     */
    public static AsyncImageLoader create()
    {
        return new AsyncImageLoader();
    }

    /**
     * 构造图片加载类实例。请通过@AsyncImageLoader#create创建此类的实例
     * 
     * @see AsyncImageLoader#create()
     */
    private AsyncImageLoader()
    {
        // newCachedThreadPool creates threads on demand and reuses idle ones, so concurrent loads
        // do not wait behind each other.
        this.executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        this.pendingTasks = new HashMap<String, Reference<Future<?>>>();
        bitmapCache = new HashMap<String, Reference<Bitmap>>();
    }
    
    /**
     * 释放资源
     */
    public final void release()
    {
        // Only COMPLETE and FAIL messages are dropped; START messages already queued are still
        // delivered.
        removeMessages(AsyncImageLoader.MESSAGE_LOAD_COMPLETE);
        removeMessages(AsyncImageLoader.MESSAGE_LOAD_FAIL);
        
        if (pendingTasks != null)
        {
            if (! pendingTasks.isEmpty())
            {
                for (Map.Entry<String, Reference<Future<?>>> pendingTask : pendingTasks.entrySet())
                {
                    if (pendingTask != null)
                    {
                        // The weak reference may already be cleared, which yields null and skips
                        // the entry; tracked tasks are cancelled with interruption allowed.
                        Future<?> task = pendingTask.getValue().get();
                        if (task != null && (! task.isCancelled() || ! task.isDone()))
                            task.cancel(true);
                    }
                }
                pendingTasks.clear();
            }
            // Nulling the fields marks the loader as released; loadData, loadImage, submit and
            // ImageFetchTask check these fields for null before using them.
            pendingTasks = null;
        }
        
        if (bitmapCache != null)
        {
            if (! bitmapCache.isEmpty())
            {
                for (Map.Entry<String, Reference<Bitmap>> bitmapReference : bitmapCache.entrySet())
                {
                    if (bitmapReference != null)
                    {
                        // Cached bitmaps are recycled here, so a view still showing one must not
                        // draw it after release.
                        Bitmap bitmap = bitmapReference.getValue().get();
                        if (! BitmapUtils.isBitmapRecycled(bitmap))
                            bitmap.recycle();
                    }
                }
                bitmapCache.clear();
            }
            bitmapCache = null;
        }
        
        if (executor != null)
        {
            // shutdown stops new submissions but does not interrupt tasks that are already
            // running.
            if (! executor.isShutdown())
                executor.shutdown();
            executor = null;
        }
    }

    /**
     * 处理Handler消息
     */
    @Override
    public final void handleMessage(Message msg)
    {
        // Each case runs on this handler's looper thread; a payload without a callback is ignored.
        switch (msg.what)
        {
        case MESSAGE_LOAD_START:
            if (msg.obj != null && msg.obj instanceof MessagePayload)
            {
                MessagePayload payload = (MessagePayload) msg.obj;
                if (payload != null && payload.callback != null)
                    payload.callback.onStart();
            }
            break;
            
        case MESSAGE_LOAD_COMPLETE:
            if (msg.obj != null && msg.obj instanceof MessagePayload)
            {
                MessagePayload payload = (MessagePayload) msg.obj;
                // Only COMPLETE carries a result; the fetch tasks send a null result with FAIL.
                if (payload != null && payload.callback != null)
                    payload.callback.onSuccess(payload.result);
            }
            break;
            
        case MESSAGE_LOAD_FAIL:
            if (msg.obj != null && msg.obj instanceof MessagePayload)
            {
                MessagePayload payload = (MessagePayload) msg.obj;
                if (payload != null && payload.callback != null)
                    payload.callback.onFailure();
            }
            break;
            
        default:
            super.handleMessage(msg);
            break;
        }
    }
    
    /**
     * 加载远程数据
     * 
     * @param url 数据远程请求地址
     * @param loadCallback 数据加载消息回调（中转）
     */
    public final Future<?> loadData(String url, LoadCallback loadCallback)
    {
        Future<?> future = null;
        // START is queued before the task is submitted, so onStart reaches the callback before the
        // task's own COMPLETE or FAIL.
        sendMessage(obtainMessage(MESSAGE_LOAD_START, new MessagePayload(null, loadCallback)));
        if (executor != null)
        {
            future = executor.submit(new DataFetchTask(this, url, loadCallback));
            // Futures are keyed by the string form of url.hashCode(), so loading the same url
            // again replaces the earlier entry; url must not be null while the loader is live.
            if (pendingTasks != null)
                pendingTasks.put(String.valueOf(url.hashCode()), new WeakReference<Future<?>>(future));
        }
        else
        {
            // After release there is no pool, so the caller gets FAIL right after START and a null
            // Future.
            sendMessage(obtainMessage(MESSAGE_LOAD_FAIL, new MessagePayload(null, loadCallback)));
        }
        return future;
    }
    
    /**
     * 载入远程图片
     * 
     * @param url 图片远程请求地址
     * @param screenSize 缩放后的宽高
     * @param loadCallback 数据加载消息回调（中转）
     */
    public final Future<?> loadImage(String url, ScreenSize screenSize, LoadCallback loadCallback)
    {
        Future<?> future = null;
        sendMessage(obtainMessage(MESSAGE_LOAD_START, new MessagePayload(null, loadCallback)));
        if (executor != null)
        {
            // The requested size travels with the task; scaling happens on the pool thread inside
            // BookNetworkApi.fetchImage.
            future = executor.submit(new ImageFetchTask(this, url, loadCallback, screenSize));
            if (pendingTasks != null)
                pendingTasks.put(String.valueOf(url.hashCode()), new WeakReference<Future<?>>(future));
        }
        else
        {
            sendMessage(obtainMessage(MESSAGE_LOAD_FAIL, new MessagePayload(null, loadCallback)));
        }
        return future;
    }
    
    /**
     * Runs an arbitrary Runnable on the same pool without any START, COMPLETE or FAIL messages,
     * tracking its future under the runnable's hashCode so release can cancel it. Returns null
     * when the loader is released or runnable is null.
     */
    public final Future<?> submit(Runnable runnable)
    {
        Future<?> future = null;
        if (executor != null && runnable != null)
        {
            future = executor.submit(runnable);
            if (pendingTasks != null)
                pendingTasks.put(String.valueOf(runnable.hashCode()), new WeakReference<Future<?>>(future));
        }
        return future;
    }
    
}
