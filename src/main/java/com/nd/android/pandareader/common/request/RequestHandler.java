/*
 * Runs data requests for one caller and delivers the results on this handler's looper thread. The
 * async methods submit task objects to the shared PriorityScheduler executor. Those tasks call
 * loadFromFile, isExpired and the blocking requestWithCallback or postWithCallback, which parse
 * bytes into the requested class and post message 2101 (success) or 2102 (failure) back here.
 * handleMessage turns these messages into onPulled and onError calls unless cancel() has run.
 * Static helpers build cache file paths, read and parse cache files, test file age and check login
 * and network state.
 */
package com.nd.android.pandareader.common.request;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.priority.PriorityScheduler;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.DownloadUtils;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.download.UrlDownloader;
import com.nd.android.pandareader.sync.RequestBodyBuilder;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.sessionmanage.LoginRequest;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.netprotocol.BaseNdData;
import com.nd.netprotocol.NdResultData;
import com.nd.netprotocol.SuperByteNdData;
import com.nd.netprotocol.SuperTable;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * 封装后台请求的Handler
 */
public final class RequestHandler extends Handler {
    /**
     * Every task this handler submits shares this one id, so cancel() can cancel them together
     * through the scheduler.
     */
    private final int cacheId = PriorityScheduler.getInstance().nextId();
    /**
     * Only cancel() sets this, and it is never cleared; once true, handleMessage makes no more
     * listener calls.
     */
    private boolean cancelled = false;
    
    /** 下载回调传回的值（-1表示无需处理） */
    int progress;
    
    /**
     * Uses the current thread's Looper, as Handler's default constructor does, so that thread must
     * have one.
     */
    public RequestHandler() { }

    public RequestHandler(Looper looper) {
        super(looper);
    }
    
    /**
     * 取消操作
     * 
     */
    public void cancel() {
        // Setting the flag first also drops results that tasks already running post afterwards.
        cancelled = true;
        PriorityScheduler.getInstance().cancel(cacheId);
    }
    
    /**
     * 根据url地址获取指定数据
     * @param type 请求的类型
     * @param url 请求地址
     * @return 不空，则请求成功
     */
    public <T> T requestByUrl(RequestType type, String url, Class<T> clazz) {
        // With tag 7001 and no config, cache path or listener, the result is only returned, and
        // the posted message reaches no listener.
        return requestWithCallback(type, 7001, url, clazz, null, null, null);
    }
    
    /**
     * 马上获取指定数据，该方法仍然会同时更新本地缓存
     * @param type 请求的类型
     * @param tag 请求的tag
     * @param url 请求地址
     * @param clazz 要解析数据的类型
     * @param config 请求配置
     * @param cachePath 缓存文件路径
     * @param listener 获取结果的监听者
     * @return 不空，则表示请求成功
     */
    public <T> T requestWithCallback(RequestType type, int tag, String url, Class<T> clazz, PullResult config, String cachePath, PullListener<T> listener) {
        T data = null;
        int failReason = 0;
        
        // Failure codes used here: -104 bad arguments, -103 not logged in, -100 no network, -102
        // empty download, -108 parse failure. Zero means success.
        if (TextUtils.isEmpty(url) || clazz == null) {
            failReason = -104; // 参数错误
        } else {
            failReason = checkState(type);
        }
        
        if (failReason == 0) {
            // The bytes are used right after this call, so the download runs on the calling
            // thread. The ProgressForwarder writes any reported progress into the progress field.
            final byte[] bytes = NetworkClients.getInstance().downloadBytesBlocking(url, new ProgressForwarder(this));
            if (bytes != null && bytes.length > 0) {
                try {
                    // clazz needs a public constructor taking byte[]; if that constructor is
                    // missing or throws, the catch turns it into -108.
                    data = clazz.getConstructor(byte[].class).newInstance(bytes);
                    
                    // ACT类型的数据未设置更新间隔时不写入缓存
                    if (type == RequestType.ACT && data instanceof SuperByteNdData) {
                        SuperByteNdData superData = (SuperByteNdData) data;
                        if (superData.nextUpdateTimeSpan <= 0) {
                            // Clearing the path stops the write below, so this method never caches
                            // ACT data without an update interval. The cache tasks treat such a
                            // lifetime as expired in any case.
                            cachePath = null;
                        }
                    }
                    
                    // 更新到本地
                    if (!TextUtils.isEmpty(cachePath) && data instanceof BaseNdData && ((BaseNdData) data).resultState == 10000) {
                    	// Only results whose resultState is 10000 are written; other parsed
                    	// results are still delivered but not cached.
                    	CacheFileUtils.writeBytesAsync(bytes, cachePath); 
                    }
                    
                    // 把结果通知前端
                    obtainMessage(2101, new ResultHolder(type, tag, data, config, listener)).sendToTarget();
                } catch (Exception e) {
                    Logger.error(e);
                    failReason = -108; // 数据解析失败
                }
            } else { // 网络没能获取到数据
                failReason = -102;
            }
        }
        
        // 若有错误，则把错误结果通知前端
        if (failReason != 0) {
            // On failure data may be null, or a parsed instance if a later step threw; listeners
            // get the fail reason through onError.
            obtainMessage(2102, failReason, 0, new ResultHolder(type, tag, data, config, listener)).sendToTarget();
        }
        
        return data;
    }
    
    /**
     * 马上获取指定数据，该方法仍然会同时更新本地缓存
     * @param type 请求的类型
     * @param tag 请求的tag
     * @param url 请求地址
     * @param clazz 要解析数据的类型
     * @param config 请求配置
     * @param cachePath 缓存文件路径
     * @param listener 获取结果的监听者
     * @param postBody POST请求的Entity实体数据
     * @return 不空，则表示请求成功
     */
    public <T> T postWithCallback(RequestType type, int tag, String url, Class<T> clazz, PullResult config, String cachePath, PullListener<T> listener, byte[] postBody) {
        T data = null;
        int failReason = 0;
        
        if (TextUtils.isEmpty(url) || clazz == null) {
            failReason = -104; // 参数错误
        } else {
            failReason = checkState(type);
        }
        
        if (failReason == 0) {
            // Each call creates a new POST client, cast to UrlDownloader so the body and headers
            // can be set.
            UrlDownloader dldr = (UrlDownloader) NetworkClients.create(HttpMethod.post);
            dldr.setBody(postBody);
            dldr.setHeaders(RequestBodyBuilder.headers());
            final byte[] bytes = dldr.loadBytes(url, -1, new PostProgressForwarder(this));
            if (bytes != null && bytes.length > 0) {
                try {
                    data = clazz.getConstructor(byte[].class).newInstance(bytes);
                    
                    // 更新到本地
                    if (!TextUtils.isEmpty(cachePath) && data instanceof BaseNdData && ((BaseNdData) data).resultState == 10000) {
                    	// Unlike the GET path, there is no ACT update-interval check here, so any
                    	// non-empty cachePath with resultState 10000 is written.
                    	CacheFileUtils.writeBytesAsync(bytes, cachePath); // 本地缓存结果数据
                    }
                    
                    // 把结果通知前端
                    obtainMessage(2101, new ResultHolder(type, tag, data, config, listener)).sendToTarget();
                } catch (Exception e) {
                    Logger.error(e);
                    failReason = -108; // 数据解析失败
                }
            } else { // 网络没能获取到数据
                failReason = -102;
            }
        }
        
        // 若有错误，则把错误结果通知前端
        if (failReason != 0) {
            // arg1 carries the failure code, so handleMessage passes it straight to onError.
            obtainMessage(2102, failReason, 0, new ResultHolder(type, tag, data, config, listener)).sendToTarget();
        }
        
        return data;
    }
    
    /**
     * 在子线程中获取指定数据
     * @param type 请求的类型
     * @param tag 请求的tag
     * @param url 请求地址
     * @param clazz 要解析数据的类型
     * @param config 请求配置
     * @param urlToPostMessage 缓存文件路径
     * @param listener 获取结果的监听者
     * @param ignoreCache 是否忽略缓存，直接强制从网络获取
     * @return Future对象，用于计算结果，一般情况下无需关心Future对象里的数据
     */
    public <T> Future<?> requestAsync(RequestType type, int tag, String url, Class<T> clazz, PullResult config, String urlToPostMessage, PullListener<T> listener, boolean ignoreCache) {
        Logger.debug("tag: " + tag + "; url: " + url + "; dataFilePath: " + urlToPostMessage);
        // The URL reaches CachedLoadTask as dataFilePath and urlToPostMessage becomes its cache
        // path, filePathName; the task later passes them back as requestWithCallback's url and
        // cachePath.
        return PriorityScheduler.getInstance().getExecutor().submit(new CachedLoadTask(this, cacheId, type, clazz, urlToPostMessage, ignoreCache, tag, config, listener, url));
    }
    
    /**
     * 在子线程中POST一次Http请求并获取指定数据
     * @param type 请求的类型
     * @param url 请求地址
     * @param clazz 要解析数据的类型
     * @param listener 获取结果的监听者
     * @param postBody POST请求的Entity实体数据
     * @return Future对象，用于计算结果，一般情况下无需关心Future对象里的数据
     */
    public <T> Future<?> postAsync(RequestType type, String url, Class<T> clazz, PullListener<T> listener, byte[] postBody) {
        // The POST goes out without any cache step.
        return PriorityScheduler.getInstance().getExecutor().submit(new NetworkLoadTask(this, cacheId, type, url, clazz, listener, postBody));
    }
    
    /**
     * 在子线程中获取指定话题的相关信息
     * @param tag 请求的tag
     * @param url 请求地址
     * @param config 请求配置
     * @param listener 获取结果的监听者
     * @return Future对象，用于计算结果，一般情况下无需关心Future对象里的数据
     */
    public Future<?> requestQt(int tag, String url, PullResult config, PullListener<NdResultData> listener) {
        // With a null cache path and ignoreCache set to true, CachedLoadTask finds no cache, posts
        // no cache message and always requests from the network, and nothing is cached afterwards.
        return requestAsync(RequestType.QT, tag, url, NdResultData.class, config, null, listener, true);
    }
    
    /**
     * 构建缓存文件的路径
     * @param type 请求的类型
     * @param tag 请求的tag
     * @param config 请求配置
     * @param postData ND协议数据
     * @param nddata 要解析数据的类型
     * @return 缓存文件的路径
     */
    public static String buildCacheKey(RequestType type, int tag, PullResult config, ContentValues postData, Class<?> nddata) {
        // Stays null if any step throws, and callers then have no cache path.
        String dataName = null;
        
        try {
            LoginRequest session = SessionManager.getSession();
            StringBuilder builder = new StringBuilder();
            // The key starts with the account, or __ when there is no session, followed by the
            // session key, the type name and the tag; for example, QT with tag 5 adds QT5.
            builder.append(session == null ? "__" : session.getAccount()).append(ApplicationInit.sessionKey).append(type.name()).append(tag);
            
            // 1. 加入版本信息
            builder.append("ver=26");
            int superVer = 1;
            // A SuperTable version on the data class enters the key, so raising it makes earlier
            // cache files unreachable; without the annotation the value is 1.
            if (nddata != null && nddata.isAnnotationPresent(SuperTable.class)) {
            	superVer = nddata.getAnnotation(SuperTable.class).version();
            }
            builder.append("superver=").append(superVer);
            
            // 2. 加入配置信息
            if (config != null) {
                builder.append(config.flag);
                // getFields also returns inherited public fields, so flag appears again as
                // flag=value after the raw value above.
                Field[] fields = config.getClass().getFields();
                if (fields != null && fields.length > 0) {
                    for (Field field : fields) {
                        builder.append(field.getName()).append("=");
                        Class<?> fieldClass = field.getType();
                        if (fieldClass == int.class) {
                            builder.append(field.getInt(config));
                        } else if (fieldClass == long.class) {
                            builder.append(field.getLong(config));
                        } else if (fieldClass == float.class) {
                            builder.append(field.getFloat(config));
                        } else if (fieldClass == char.class) {
                            builder.append(field.getChar(config));
                        } else if (fieldClass == boolean.class) {
                            builder.append(field.getBoolean(config));
                        } else {
                            // Any other type, String included, goes through field.get, and a null
                            // value appears as the text null.
                            builder.append(field.get(config));
                        }
                    }
                }
            }
            
            // 3. 加入ND协议数据（不加昵称）
            if (postData != null && postData.size() > 0) {
                // Each kept entry adds key=value followed by a comma and a space. Empty keys, null
                // values and nickname are skipped, so a nickname change keeps the same cache file.
                for (Map.Entry<String, Object> entry : postData.valueSet()) {
                    if (entry == null) {
                        continue;
                    }
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && !key.equals("nickname") && (value != null)) {
                        builder.append(key).append("=").append(value).append(", ");
                    }
                }
            }
            
            Logger.debug("$$ NdData Name: " + builder);
            
            // 4. 转换成实际文件路径
            dataName = StorageUtils.resolvePath(String.format("temp/%1$s.dat", AppUtils.getStringValue(builder.toString())));
        } catch (Exception e) {
            Logger.error(e);
        }
        
        return dataName;
    }
    
    /**
     * 从本地文件加载数据至内存
     * @param type 请求的类型
     * @param clazz 缓存的数据类型
     * @param filePathName 缓存文件路径
     * @return 若读取成功，则返回缓存结果实例，否则返回null
     */
    public static <T> T loadFromFile(RequestType type, Class<T> clazz, String filePathName) {
        T data = null;
        // Returns null for a null type or class, an empty path, an unreadable or empty file, or
        // bytes that fail to parse.
        if (type != null && clazz != null) {
            byte[] cacheBuffer = null;
            
            // 加载缓存数据
            if (!TextUtils.isEmpty(filePathName)) {
            	cacheBuffer = CacheFileUtils.readBytes(new File(filePathName));
            }
            
            // 加载成功，则解析数据
            if (cacheBuffer != null && cacheBuffer.length > 0) {
                data = parseBytes(type, clazz, cacheBuffer);
            }
        }
        return data;
    }
    
    /**
     * 获取本地缓存（只读取本地，不会从网络获取最新的数据）
     * @param type 下载类型
     * @param tag 数据tag
     * @param clazz 本地缓存数据类型
     * @param cachePath 缓存文件名
     * @param ignoreCache 是否忽略缓存过期
     * @param callback 最终数据通知回调
     * @return Future对象，一般情况下无需关心Future对象里的数据
     */
    public final <T> Future<?> requestCachedAsync(RequestType type, int tag, Class<T> clazz, String cachePath, boolean ignoreCache, PullListener<T> callback) {
        // Cache only: CacheCheckTask never calls the network, even when the file is missing or
        // stale.
        return PriorityScheduler.getInstance().getExecutor().submit(new CacheCheckTask(this, cacheId, type, clazz, cachePath, ignoreCache, tag, callback));
    }
    
    /**
     * 根据不同的协议类型，解析数据
     * @param type 协议的类型
     * @param clazz 目标实例的数据类型
     * @param bytes 要解析的字节数据
     * @return 目标实例对象
     */
    private static <T> T parseBytes(RequestType type, Class<T> clazz, byte[] bytes) {
        T data = null;
        
        if (type != null && clazz != null) {
            try {
                // Only QT and ACT are parsed; DOM falls through and yields null, so DOM cache
                // files never load.
                switch (type) {
                case QT:
                case ACT:
                	data = clazz.getConstructor(byte[].class).newInstance(bytes);
                    break;
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        
        return data;
    }
    
    /**
     * 处理消息
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2101) {
            if (msg.obj != null && msg.obj instanceof ResultHolder) {
                ResultHolder holder = (ResultHolder) msg.obj;
                if (holder.listener != null && !cancelled) {
                    // data is cast to BaseNdData, so a success message must carry a BaseNdData or
                    // null.
                    holder.listener.onPulled(holder.requestCode, (BaseNdData) holder.data, holder.pullResult); // 把结果通知前端
                }
            } 
            // Setting -1 after any result, delivered or dropped, tells cancelAll there is no
            // download state to reset.
            progress = -1;
        } else if (msg.what == 2102) {
            if (msg.obj != null && msg.obj instanceof ResultHolder) {
                ResultHolder holder = (ResultHolder) msg.obj;
                if (holder.listener != null && !cancelled) {
                    // A nonzero arg1 is the failure code. When arg1 is 0, as in CacheCheckTask's
                    // messages, the type's ordinal is sent instead: 0 for QT and 1 for ACT.
                    holder.listener.onError(holder.requestCode, msg.arg1 != 0 ? msg.arg1 : holder.type.ordinal(), holder.pullResult); // 把结果通知前端
                }
            }
            progress = -1;
        }
    }
    
    /** 取消下载 */
    public void cancelAll() {
        // Any value except -1, including the initial 0, is passed to
        // DownloadUtils.resetDownloadState.
        if (progress != -1) {
            DownloadUtils.resetDownloadState(progress);
        }
        // Removes queued result messages but neither sets cancelled nor stops tasks, so tasks
        // still running can post new results.
        removeMessages(2100);
        removeMessages(2101);
        removeMessages(2102);
    }
    
    /** 清理任务队列的方法 */
    public void clear() {
        cancelAll();
    }
    
    // /////////////////////////////////////////// 以下是与请求无关的功能

    /**
     * 迅速判断文件是否过期
     * 
     * @param filePathName
     *            文件名称
     */
    public static boolean isExpired(String filePathName) {
        // The default lifetime is 600000 ms, ten minutes.
        return isExpired(filePathName, 10 * 60 * 1000);
    }

    /**
     * 迅速判断文件是否过期
     * 
     * @param filePathName
     *            文件名称
     * @param expired
     *            过期时间（该值小于等于0，也将被判断为过期）
     */
    public static boolean isExpired(String filePathName, long expired) {
        boolean result = true;
        
        if (!TextUtils.isEmpty(filePathName)) {
            File file = new File(filePathName);
            if (file.exists()) {
                long lastUpdated = file.lastModified();
                // A file is fresh only when younger than expired. A file written 5 minutes ago
                // with expired at 600000 gives 300000 < 600000, so it is not expired; with expired
                // at 0 or less, no age qualifies.
                if ((System.currentTimeMillis() - lastUpdated) < expired) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * 检查当前网络下载数据的环境（包括登陆检查）
     * @param type 请求协议的类型
     * @return 错误码
     */
    public static int checkState(RequestType type) {
        int result = 0;
        
        // Login is checked before the network, so a logged-out non-ACT request reports -103 even
        // when offline.
        if (!SessionManager.isLoggedIn() && type != RequestType.ACT) {
            result = -103; // 未登录
        } else if (!NetworkClients.isNetworkAvailable()) {
            result = -100; // 网络不可用
        } 
        return result;
    }
}
