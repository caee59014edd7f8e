/*
 * Provides the NdStyleFormData parsed from download/pyh_tab/phy_config.cfg, holding it in a static
 * field shared by all callers. loadConfig returns the held value or reads the file, first seeding
 * it from the bundled asset when it is missing or empty, and deletes a file that fails to parse.
 * refreshConfig replaces the file from the "pandapyhurl" server address once it is older than the
 * update span or when the QA setup is in LAN mode, keeping a ".bck" copy to fall back on.
 * clearCache makes the next loadConfig read the file again.
 */
package com.nd.android.pandareader.zone.edit;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.request.CacheFileUtils;
import com.nd.android.pandareader.g.QaConfig;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.netprotocol.NdStyleFormData;
import com.nd.netprotocol.NdZoneConfigData;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;

public final class PyhConfigLoader {

    private static NdStyleFormData cachedConfig = null;

    public static NdStyleFormData loadConfig(final Context context) {
        if (cachedConfig != null) {
            return cachedConfig;
        }
        String configFilePath = StorageUtils.resolvePath("download/pyh_tab/phy_config.cfg");
        if (configFilePath != null) {
            File configFile = new File(configFilePath);
            // The short-circuit means the asset is copied only when the file is missing or empty.
            if ((configFile.exists() && configFile.length() > 0) || downloadConfig(context)) {
                NdStyleFormData config = readConfigFile();
                if (config != null) {
                    cachedConfig = config;
                } else {
                    // Deleting an unreadable file makes the next call seed it again.
                    configFile.delete();
                }
            }
        }
        // Null when the path cannot be resolved or no file yields a config.
        return cachedConfig;
    }

    public static void refreshConfig() {
        //缓存时间
        long cacheTime = 3600;
        // The span is in seconds and never below 3600: the held config's span is used if above
        // 3600, otherwise the zone config's, otherwise 3600; a span of 7200 gives 7,200,000 ms,
        // one of 1800 gives 3,600,000 ms.
        if (cachedConfig != null && cachedConfig.nextUpdateTimeSpan > 3600) {
            cacheTime = cachedConfig.nextUpdateTimeSpan;
        } else {
            NdZoneConfigData config = ZoneStyleManager.getZoneConfig();
            if (config != null && config.nextUpdateTimeSpan > 3600) {
                cacheTime = config.nextUpdateTimeSpan;
            }
        }
        //转为毫秒
        cacheTime = cacheTime * 1000;

        //下载并保存配置文件
        File configFile = new File(StorageUtils.resolvePath("download/pyh_tab/phy_config.cfg"));
        if (!configFile.getParentFile().exists()) {
            configFile.getParentFile().mkdirs();
        }
        // A missing file does not trigger a download here unless the QA LAN mode is on.
        if ((configFile.exists() && System.currentTimeMillis() - configFile.lastModified() > cacheTime)
                || (QaConfig.getInstance().isConfigReady() && QaConfig.getInstance().isPanda3gInLan())) {

            File backupFile = null;
            // The current non-empty file is copied aside before deletion so it can be restored if
            // the new one cannot be fetched or parsed.
            if (configFile.exists() && configFile.length() > 0) {
                backupFile = new File(StorageUtils.resolvePath("download/pyh_tab/phy_config.cfg") + ".bck");
                com.nd.android.pandareader.fileutil.FileUtils.copyFile(configFile.getPath(), backupFile.getPath());
                configFile.delete();
            }
            if (!configFile.exists() || configFile.length() == 0) {
    			//获取远程服务器地址
    			String baseUrl = ZoneStyleManager.getUrl("pandapyhurl");
    			Logger.debug("pyh baseUrl: " + baseUrl);
    			if (TextUtils.isEmpty(baseUrl)) {
    				return;
    			}
    			
    			String url = UrlUtils.appendDefaultParams(ZoneStyleManager.getUrl("pandapyhurl"));
    			// A result code other than 0 counts as failure; the partial file is deleted before
    			// the second attempt.
    			if (NetworkClients.getInstance().requestWithRetry(url, StorageUtils.resolvePath("download/pyh_tab/phy_config.cfg"), true, -1).getCode() != 0) {
    				configFile.delete();
    				// 下载失败时重试一次，仍失败则恢复备份
    				if (NetworkClients.getInstance().requestWithRetry(url, StorageUtils.resolvePath("download/pyh_tab/phy_config.cfg"), true, -1).getCode() != 0) {
    					configFile.delete();
    					if (backupFile != null && backupFile.exists()) {
                            com.nd.android.pandareader.fileutil.FileUtils.copyFile(backupFile.getPath(), configFile.getPath());
                            backupFile.delete();
                        }
    				}
    			}

                // Parses whatever is now in place, the new download or the restored backup; on
                // success the held config is replaced.
                NdStyleFormData config = readConfigFile();
                if (config != null) {
                    cachedConfig = config;
                } else {
                    configFile.delete();
                    if (backupFile != null && backupFile.exists()) {
                        com.nd.android.pandareader.fileutil.FileUtils.copyFile(backupFile.getPath(), configFile.getPath());
                        backupFile.delete();
                    }
                }
                // The backup is removed on every path that reaches here.
                if (backupFile != null && backupFile.exists()) {
                    backupFile.delete();
                }
            }
        }
    }
    
    public static void clearCache() {
        cachedConfig = null;
    }

    /**
     * Fetches nothing over the network: it deletes any existing file and copies the bundled asset
     * over it unless the QA setup is ready and in LAN mode, then returns whether the file exists,
     * so in LAN mode it returns false.
     */
    private static boolean downloadConfig(final Context context) {
    	boolean ret = false;
    	try {
            String configFilePathAll = StorageUtils.resolvePath("download/pyh_tab/phy_config.cfg");
            File configFile = new File(configFilePathAll);
            if (!configFile.getParentFile().exists()) {
                configFile.getParentFile().mkdirs();
            }
            if (configFile.exists()) {
                configFile.delete();
            }
            if (!QaConfig.getInstance().isConfigReady() || !QaConfig.getInstance().isPanda3gInLan()) {
	        	AppUtils.copyAssetToFile(context, "phy_config.cfg", configFilePathAll);
	        }
            ret = new File(configFilePathAll).exists();
        } catch (IOException e) {
            Logger.error(e);
        }
        return ret;
    }

    /**
     * Null when the file cannot be read or is empty.
     */
    private static NdStyleFormData readConfigFile() {
        byte[] configData = CacheFileUtils.readBytes(new File(StorageUtils.resolvePath("download/pyh_tab/phy_config.cfg")));
        if (configData != null && configData.length > 0) {
            return parseConfig(configData);
        }
        return null;
    }

    /**
     * Builds the object through its public byte[] constructor by reflection; any failure,
     * including an exception thrown by that constructor, is logged and yields null.
     */
    private static NdStyleFormData parseConfig(byte[] configData) {
        NdStyleFormData config = null;
        try {
			Constructor<NdStyleFormData> styleFormData = NdStyleFormData.class
					.getConstructor(byte[].class);
			config = styleFormData.newInstance(new Object[] { configData });
        } catch (Exception e) {
            Logger.error(e);
        }
        return config;
    }
}
