/*
 * Helps get the target browser package downloaded, updated or opened, and reports user-behaviour
 * events along the way. One process-wide instance, built from the first caller's application
 * context, serves all calls. enableQBForSaveDynamicOfflinePage checks the installed version,
 * builds a JSON option string and hands it to enableQB. enableQB turns those options into a Bundle
 * and starts the download, with listeners that report events and answer the caller's callback.
 * startQBToSaveOfflinePage opens a URL in that package and reports the given ID, and every report
 * passes through the userBehaviorStatistics gate.
 */
package com.tencent.mtt.fullscreenframework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.webkit.ValueCallback;

import com.tencent.common.utils.IntentUtils;
import com.tencent.common.utils.SignatureUtil;
import com.tencent.tbs.common.download.qb.QBDownloadListener;
import com.tencent.tbs.common.download.qb.QBDownloadManager;
import com.tencent.tbs.common.download.qb.QBInstallListener;
import com.tencent.tbs.common.resources.TBSResources;
import com.tencent.tbs.common.settings.PublicSettingManager;
import com.tencent.tbs.common.stat.TBSStatManager;

import org.json.JSONObject;

public class QBHelp
{
	/**
	 * volatile so that the double-checked locking in getInstance hands other threads a fully built
	 * instance.
	 */
	private static volatile QBHelp instance = null;
	private Context appContext;
	/**
	 * Value of the "from" option that turns on the BWPS download and install reports in enableQB's
	 * listeners.
	 */
	public static final int ENABLE_QB_FROM_SUSPENSIVE_VIEW=3;
    private QBHelp(Context context)
    {
        // Stores the application context rather than the caller's, so the singleton keeps no
        // reference to an activity.
        appContext=context.getApplicationContext();
    }
    /**
     * The context matters only on the first call; later calls get the same instance whatever
     * context they pass.
     */
    public static QBHelp getInstance( Context context)
    {
        if (instance == null)
        {
            synchronized (QBHelp.class)
            {
                if (instance == null)
                {
                    instance = new QBHelp(context);
                }
            }
        }
        return instance;
    }
    /**
     * Keys copied unchanged from the JSON options into the download Bundle.
     */
    public static final String PARAM_KEY_FEATUREID="param_key_featureid";
    public static final String PARAM_KEY_FUNCTIONID="param_key_functionid";

    /**
     * Parses param as a JSON object, copies the recognised options into a Bundle with defaults for
     * missing keys, and starts the download. Returns startDownload's result, or -5 if parsing or
     * starting throws. The callback receives null when the download fails and "" once installation
     * finishes.
     */
    public int enableQB(Context context, String param,ValueCallback<String> callback) {
    	int res=-5;
    	try{
    		JSONObject obj=new JSONObject(param);
            Bundle bundle=new Bundle();
            bundle.putBoolean("key_show_progress", obj.optBoolean("key_show_progress", false));
            bundle.putString("key_show_message", obj.optString("key_show_message", ""));
            bundle.putString(PARAM_KEY_FEATUREID, obj.optString(PARAM_KEY_FEATUREID, ""));
            bundle.putString(PARAM_KEY_FUNCTIONID, obj.optString(PARAM_KEY_FUNCTIONID, ""));
            
            // The bitmap option names a resource. key_show_type is copied only when a bitmap name
            // is given, so a show type on its own is dropped.
            if(!obj.optString("key_show_bitmap", "").isEmpty()) {
            	bundle.putParcelable("key_show_bitmap", TBSResources.getBitmap(obj.optString("key_show_bitmap", "")));
            	bundle.putInt("key_show_type", obj.optInt("key_show_type", 0));
            }
            
            // The four custom progress texts are copied only when this flag is true; otherwise
            // they are ignored even if present.
            if(obj.optBoolean("key_is_progress_text_custom",false))
            {
	            bundle.putBoolean("key_is_progress_text_custom",true);
	            bundle.putString("key_custom_progress_init_text",obj.optString("key_custom_progress_init_text",""));
	            bundle.putString("key_custom_progress_downloading_text",obj.optString("key_custom_progress_downloading_text",""));
	            bundle.putString("key_custom_progress_download_succ_text",obj.optString("key_custom_progress_download_succ_text",""));
	            bundle.putString("key_custom_progress_download_fail_text",obj.optString("key_custom_progress_download_fail_text",""));
            }
            
            bundle.putBoolean("key_skip_network_check",obj.optBoolean("key_skip_network_check",false));
            
          // optInt defaults to 0, so without a "from" key the BWPS events below are not reported.
          // These values are final so the anonymous listeners can read them.
          final int from=obj.optInt("from");
            final boolean isUpdate=obj.optBoolean("isupdate",false);
            
            
            res = QBDownloadManager.getInstance().startDownload(context, true, "", "", "", new QBDownloadListener()
                    {
                        @Override
                        public void onDownloadPause(boolean backgroundMode, int received)
                        {
                        }

                        @Override
                        public void onDownloadProgress(boolean backgroundMode, int received)
                        {
                        }

                        @Override
                        public void onDownloadResume(boolean backgroundMode,  int received)
                        {

                        }

                        @Override
                        public void onDownloadStart( boolean backgroundMode)
                        {    
                        	// Reported on every download start, whatever the from value.
                        	userBehaviorStatistics("PAGESAVE9");
                        	if(from==ENABLE_QB_FROM_SUSPENSIVE_VIEW) {
                        		if(isUpdate) {
                        			userBehaviorStatistics("BWPS9");
                        		}
                        		else {
                        			userBehaviorStatistics("BWPS5");
                        		}
                        	}
                        }

                        @Override
                        public void onDownloadSucess(boolean backgroundMode, String path, Bundle arg2)
                        {
                        	if(from==ENABLE_QB_FROM_SUSPENSIVE_VIEW) {
                        		if(isUpdate) {
                        			userBehaviorStatistics("BWPS10");
                        		}
                        		else {
                        			userBehaviorStatistics("BWPS6");
                        		}
                        	}
                        }

                        @Override
                        public void onDownloadFailed(boolean backgroundMode, Bundle arg2)
                        {
                        	// Only a failed download calls back here; a successful download alone
                        	// does not, and the caller hears again only when install finishes.
                        	callback.onReceiveValue(null);
                        }

                    }, new QBInstallListener()
                    {

                        @Override
                        public boolean onInstalling()
                        {
                        	return false;
                        }

                        @Override
                        public boolean onUninstallFinished()
                        {
                            return false;
                        }
                        @Override
                        public boolean onInstallFinished()
                        {
                        	callback.onReceiveValue("");
                        	if(from==ENABLE_QB_FROM_SUSPENSIVE_VIEW) {
	                    		if(isUpdate) {
	                    			userBehaviorStatistics("BWPS11");
	                    		}
	                    		else {
	                    			userBehaviorStatistics("BWPS7");
	                    		}
	                    	}
                            return false;
                        }
                    },bundle);
    	}catch(Exception e){}
        // -5 remains the result when parsing or startDownload throws, because the exception is
        // caught and dropped.
        return res;
    }

    /**
     * Chooses between download, update and doing nothing from the installed version, then runs
     * enableQB with options for that case. Always returns true; the outcome arrives only through
     * callback.
     */
    public boolean enableQBForSaveDynamicOfflinePage(Context context, final ValueCallback<String> callback) {
		boolean canHandle=false;
		boolean toUpdate=false;
		PackageInfo pi = SignatureUtil.getInstalledPKGInfo("com.tencent.mtt", context, 0);
		// 未安装时下载，版本低于 7.5 时更新
		if (pi == null) {
			canHandle = true;
			toUpdate=false;
		} else {
			// Only the first two dot-separated parts are compared. "7.4.1" gives 7 and 4, which is
			// below 7.5, so the package is updated; "7.5.0" or "8.0" leave both flags false.
			String[] versionParts = pi.versionName.split("\\.");
			int major = Integer.parseInt(versionParts[0]);
			int minor = Integer.parseInt(versionParts[1]);
			if (major < QBVERSION_MAIN || (major == QBVERSION_MAIN && minor < QBVERSION_MINOR)) {
				canHandle = true;
				toUpdate=true;
			}
		}
		// toUpdate is set only together with canHandle, so this holds exactly when the package is
		// missing or older than 7.5.
		if (canHandle || toUpdate) {
			try {
	        	// Reports an update or a fresh download before anything starts.
	        	if(toUpdate) {
	    			userBehaviorStatistics("BWPS8");
	    		}
	    		else {
	    			userBehaviorStatistics("BWPS4");
	    		}
	            // These options are read back by enableQB. from is
	            // ENABLE_QB_FROM_SUSPENSIVE_VIEW, so the BWPS download and install events are
	            // reported for this flow.
	            JSONObject obj = new JSONObject();
	            obj.put("key_show_progress", true);
	            obj.put("key_show_type", 5);
	            // Bitmap and text resource names are picked by toUpdate; enableQB resolves the
	            // bitmap name itself, while the texts are resolved here.
	            obj.put("key_show_bitmap", toUpdate ? "x5_qb_update_image" : "x5_qb_download_image");
	            obj.put("key_is_progress_text_custom", true);
	            obj.put("key_custom_progress_init_text", TBSResources.getString(toUpdate ? 
	        			"x5_dynamic_offline_page_qb_update_init_text" : "x5_dynamic_offline_page_qb_download_init_text", "string"));
	            obj.put("key_custom_progress_downloading_text", TBSResources.getString(toUpdate ? 
	        			"x5_dynamic_offline_page_qb_updating_text" : "x5_dynamic_offline_page_qb_downloading_text", "string"));
	            obj.put("key_custom_progress_download_succ_text", TBSResources.getString(toUpdate ? 
	        			"x5_dynamic_offline_page_qb_update_succ_text" : "x5_dynamic_offline_page_qb_download_succ_text", "string"));
	            obj.put("key_custom_progress_download_fail_text", TBSResources.getString(toUpdate ? 
	        			"x5_dynamic_offline_page_qb_update_fail_text" : "x5_dynamic_offline_page_qb_download_fail_text", "string"));
	            obj.put("key_skip_network_check", true);
	            obj.put(QBHelp.PARAM_KEY_FEATUREID, "webview");
	            if(toUpdate) {
	            	obj.put(QBHelp.PARAM_KEY_FUNCTIONID, "3005");
	            }
	            else {
	            	obj.put(QBHelp.PARAM_KEY_FUNCTIONID, "3004");
	            }
	            obj.put("from", ENABLE_QB_FROM_SUSPENSIVE_VIEW);
	            obj.put("isupdate", toUpdate);
	            // The result is passed straight through: null on a failed download, "" after
	            // install.
	            // A download that cannot start answers null, as a failed download does.
	            if (enableQB(context, obj.toString(), new ValueCallback<String>() {

					@Override
					public void onReceiveValue(String value) {
						callback.onReceiveValue(value);
					}
				}) < 0)
	            	callback.onReceiveValue(null);
	    	}catch(Exception e){
	    		callback.onReceiveValue(null);
	    	}
			return true;
		} else {
			// The package is already 7.5 or newer, so nothing is downloaded and the caller gets ""
			// at once, the same value as a finished install.
			callback.onReceiveValue("");
		}
		return true;
    }
    
    
    
    /**
     * Returns IntentUtils' result unchanged.
     */
    public boolean openUrlInQQBrowserWithReport(Context context,String url,String id,String pkgName,String ext,String ext1)
    {
    	return IntentUtils.openUrlInQQBrowserWithReport(context, url, id, pkgName, ext, ext1);
    }

    /**
     * Passes this app's own package name as pkgName. The id is also reported as the event ID, and
     * only when the open succeeds; any Throwable yields false.
     */
    public boolean startQBToSaveOfflinePage(Context context,String url,String id,String ext,String ext1)
    {
        try{
            if(openUrlInQQBrowserWithReport(context, url, id, context.getApplicationInfo().packageName, ext, ext1))
            {
                userBehaviorStatistics(id);
                return true;
            }
        }catch(Throwable t)
        {
        }
        return false;
    }

    /**
     * Minimum version 7.5 for enableQBForSaveDynamicOfflinePage; an installed version below it is
     * updated.
     */
    private static final int QBVERSION_MAIN=7;
    private static final int QBVERSION_MINOR=5;

    /**
     * Reports only when PublicSettingManager.getIsUploadPvinWup() is true; otherwise the event is
     * dropped.
     */
    public void userBehaviorStatistics(String eventID){
    	if (PublicSettingManager.getInstance().getIsUploadPvinWup())
    		TBSStatManager.getInstance().userBehaviorStatistics(eventID, 1, true, false);
    }
}
