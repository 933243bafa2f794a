package com.ralrivel.drmapi.android;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.ralrivel.drm.internal.JNI;
import com.ralrivel.drm.internal.LocalHostProxy;
import com.ralrivel.drm.internal.LicenseRequestTask2;
import com.ralrivel.drm.internal.LocalMediaProxy;
import com.ralrivel.drm.internal.LocalMediaServer;
import com.ralrivel.drm.internal.DrmContext;
import com.ralrivel.drm.internal.DrmException;
import com.ralrivel.drm.internal.DrmInitializer;
import com.ralrivel.drm.internal.OnlineLicenseTask;
import com.ralrivel.drm.internal.QueryAssetsTask;
import com.ralrivel.drm.internal.QueryStatusTask;
import com.ralrivel.drm.internal.RegisterTask;
import com.ralrivel.drm.internal.TerminateTask;
import com.ralrivel.drm.internal.UnregisterTask;

import java.util.HashMap;

/**
 * <b>WVPlayback</b> is the primary interaction point between the integrating application 
 * and the DRM library. Major functions such as playing streams, requesting licenses
 * and tearing down are executed from this class.
 */
public class WVPlayback {
	/*
	 * State variables
	 */
	private DrmContext controller;    // Primary DRM functions. Also member instance.
	private LocalHostProxy activeSession;  // When streaming, this contains the info the Java Media Player will need 
	
	private String androidId;   // present a copy here so we don't have to keep calling the device every time
	private String wifiMac;     // present a copy here so we don't have to keep calling the device every time
	
	private String assetRootPath;  // Prefix for constructing file paths
	private String assetDbPath;  // Location of asset database
	
	/**
	 * Check whether a new play request can be started. Reports a PlayFailed event
	 * to the listener when it cannot.
	 * 
	 * @param assetPath -- Path of the asset to be played, used in the failure event
	 * 
	 */
	private boolean canPlay(String assetPath) {
		// Without a controller there is no listener to notify, so the refusal is silent.
		if (controller == null) {
			return false;
		}
		if (!controller.isInitialized()) {
			HashMap<String, Object> info = new HashMap<String, Object>();
			info.put("WVStatusKey", WVStatus.NotInitialized);
			info.put("WVAssetPathKey", assetPath);
			info.put("WVErrorKey", "Unable to play. Not initialized (wp:p)");
			controller.getListener().onEvent(WVEvent.PlayFailed, info);
			return false;
		}
		
		// Refuse a new play request while the previous one is still being processed.
		if (activeSession != null) {
			// Only a busy session blocks a new play. A session that is idle is simply replaced by
			// the next play call.
			if (activeSession.isActive()) {
				HashMap<String, Object> info = new HashMap<String, Object>();
				info.put("WVStatusKey", WVStatus.NotPlaying);
				info.put("WVAssetPathKey", assetPath);
				info.put("WVErrorKey", "Unable to play. Previous command still being processed (wp:p)");
				controller.getListener().onEvent(WVEvent.PlayFailed, info);
				return false;
			}
		}	
		return true;
	}
	
	private HashMap<String, Object> buildInitParams(HashMap<String, Object> userParams){
		// Works on a copy, so the caller's map is left as it was. Device values overwrite any
		// caller entries with the same keys. The asset DB path is filled in only when the caller
		// did not supply one.
		HashMap<String, Object> initMap = new HashMap<String, Object> (userParams);
		initMap.put("WVAndroidIDKey", androidId);
		initMap.put("WVWifiMacKey",wifiMac);
		initMap.put("WVHWDeviceKey", stripNonAlphanumeric(android.os.Build.DEVICE));
		initMap.put("WVHWModelKey", stripNonAlphanumeric(android.os.Build.MODEL));
		initMap.put("WVUIDKey", Integer.toString(android.os.Process.myUid()));
		// A caller-supplied WVAssetDBPathKey takes precedence over the files directory read at
		// initialization.
		if (!initMap.containsKey("WVAssetDBPathKey")){
			initMap.put("WVAssetDBPathKey", assetDbPath);
		}
		return initMap;
	}
	
	private void applyAssetRootKey(HashMap<String, Object> settings) {
		// Without WVAssetRootKey the root falls back to the default. This also applies on
		// setCredentials, which can reset an earlier custom root.
		if (settings.containsKey("WVAssetRootKey")) {
			assetRootPath = (String)settings.get("WVAssetRootKey");
		} else {
			assetRootPath = "/sdcard/media/";
		}
	}
	
	private WVStatus initializeInternal(Context cxt, HashMap<String,Object> settings, WVEventListener listener, boolean isAsynch) {
		// The controller is assigned on the calling thread before the initializer runs. A second
		// initialize call therefore gets AlreadyInitialized even while an asynchronous
		// initialization is still in progress.
		if (controller != null){
			return WVStatus.AlreadyInitialized;
		}

		// Read the device IDs and the default asset DB path *once*, and remember them here.
		// They are passed along with the settings on initialization.
		
		androidId = stripNonAlphanumeric(Settings.Secure.getString(cxt.getContentResolver(),Settings.Secure.ANDROID_ID));
		
		WifiManager wifiMan = (WifiManager) cxt.getSystemService( Context.WIFI_SERVICE );
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		// Colons and other separators are removed from the MAC, e.g. "00:11:22:aa:bb:cc" becomes
		// "001122aabbcc".
		wifiMac = stripNonAlphanumeric(wifiInf.getMacAddress());
		 
		// Default database location is the app's files directory.
		assetDbPath = cxt.getFilesDir().getAbsolutePath();
		
		// Remember overall path 
		applyAssetRootKey(settings);
		
		// Initialize Java side of DRM
		controller = new DrmContext(listener, cxt);
		
		DrmInitializer di = new DrmInitializer(controller, buildInitParams(settings));
		// The timeout is applied to the controller before the initializer is started or run.
		if (settings.containsKey("WVInitialMediaplayerConnectionTimeout")){
			// setting is given in seconds
			int init_timeout = 1000 * (Integer)settings.get("WVInitialMediaplayerConnectionTimeout");
			controller.setConnectionTimeout(init_timeout);
		}	
		
		// start() hands the work off and returns at once. run() does it on the calling thread, and
		// the outcome is reported to the listener either way.
		if (isAsynch) {
			di.start();
		} else {
			di.run();
		}

		// The result of the initialization itself goes to the listener
		return WVStatus.OK;
	}
	 
	private String resolvePath(String assetPath) {		
		// http, https and file URLs pass through unchanged. Anything else is taken as relative to
		// assetRootPath.
		if (!assetPath.startsWith("http://") && !assetPath.startsWith("https://") && !assetPath.startsWith("file://"))
		{
			// A root ending in '/' or a path starting with '/' is joined as is. Otherwise a '/' is
			// inserted, so "/data/x" plus "a.wvm" gives "/data/x/a.wvm". An empty root with
			// "a.wvm" gives "/a.wvm".
			if (((assetRootPath.length() != 0) &&
			   (assetRootPath.charAt(assetRootPath.length()-1) == '/'))||
			   (assetPath.charAt(0) == '/')){
				assetPath = assetRootPath + assetPath;
			} else {
				assetPath = assetRootPath + "/" + assetPath;
			}
		}
		return assetPath;
	}
	
	public WVStatus initialize(Context cxt, HashMap<String,Object> settings, WVEventListener callback) {
		return initializeInternal(cxt, settings, callback, true);
	}

	/**
	 * Initialize the DRM client.
	 * 
	 * @param cxt -- Android-based context object
	 * @param settings -- Settings information
	 * @param callback -- notification object
	 */
	public WVStatus initializeSynchronous(Context cxt, HashMap<String,Object> settings, WVEventListener callback) {
		return initializeInternal(cxt, settings, callback, false);
	}
	
	
	/**
	 * Check to see whether or not the device is rooted. Rooted devices are *not* secure.
	 * 
	 */
	public boolean isRooted() {
		// Both branches ask the native layer. When uninitialized, the native library is loaded
		// first so the call can be made before initialize.
		if ((controller != null)&&(controller.isInitialized())) {
			return JNI.getInstance().isRooted();
		} else {
			DrmContext.ensureNativeLoaded();
			return JNI.getInstance().isRooted();
		}
	}
	
	/**
	 * Currently does nothing. Use LogCat to get debugging information.
	 */
	public void logDebugInfo() {
	}	

	/**
	 * Execute nowOnline in a background thread.
	 *
	 */
	public WVStatus nowOnline() {
		return goOnlineInternal(true);
	}

	/**
	 * Execute NowOnline in a foreground, synchronous manner
	 *
	 */
	public WVStatus nowOnlineSynchronous() {
		return goOnlineInternal(false);
	}
	
	private WVStatus goOnlineInternal(boolean isAsynch) {
		if ((controller == null)||(!controller.isInitialized())) {
			return WVStatus.NotInitialized;
		}
		
		OnlineLicenseTask olt = new OnlineLicenseTask(controller);
		if (isAsynch) {
			olt.start();
		} else {
			olt.run();
		}
		return WVStatus.OK;
	}
	
	/**
	 * Play a media stream and return the URL for the media player.
	 * 
	 * @param raf -- Chunked file holding the media stream
	 * 
	 */
	public String play(WVChunkedRandomAccessFile raf) {
		// There is no path for a chunked file, so this fixed label stands in as the asset path in
		// any failure event.
		if (canPlay("ChunkedRandomAccessFile")) {

			try {
				activeSession = new LocalMediaServer(controller, raf);
			} catch (DrmException dx) {
				HashMap<String,Object> info = new HashMap<String,Object>();
				info.put("WVStatusKey", WVStatus.NotPlaying);
				info.put("WVAssetPathKey", "ChunkedRandomAccessFile");
				info.put("WVErrorKey", dx.getMessage() + " (wp:p)");
				controller.getListener().onEvent(WVEvent.PlayFailed,info);
				return null;
			}
			
			// The returned URL is what the media player should open. Null means a PlayFailed event
			// was sent, or nothing could be reported.
			return activeSession.getUrl();
		}
		
		return null;
	}
	
	/**
	 * Play a media stream and return the URL for the media player.
	 * 
	 * @param assetPath -- Path or URL of the media stream
	 * 
	 */
	public String play(String assetPath) {
		if (!canPlay(assetPath)){
			return null;
		}
		assetPath = resolvePath(assetPath);
		
		// - Create an HTTP proxy for streams, or a local server for files
		try {
			// Only http and https go through the proxy. file URLs and local paths are served by
			// the local server.
			if (assetPath.startsWith("http://") || assetPath.startsWith("https://")){
				activeSession = new LocalMediaProxy(controller, assetPath);
			} else {
				// Offset 0 starts playback from the beginning of the file.
				activeSession = new LocalMediaServer(controller, assetPath, 0);
			}
		} catch (DrmException dx) {
			HashMap<String, Object> info = new HashMap<String, Object>();
			info.put("WVStatusKey", WVStatus.NotPlaying);
			info.put("WVAssetPathKey", assetPath);
			info.put("WVErrorKey", dx.getMessage() + " (wp:p)");
			controller.getListener().onEvent(WVEvent.PlayFailed,info);
			
			return null;
		}
		
		return activeSession.getUrl();
	}
	
	/**
	 * Play a media stream from an offset and return the URL for the media player.
	 * 
	 * @param assetPath -- Path or URL of the media stream
	 * @param offset -- Start offset, used for local files only
	 * 
	 */
	public String play(String assetPath, long offset) {
		if (!canPlay(assetPath)){
			return null;
		}
		assetPath = resolvePath(assetPath);
		
		
		// - Create an HTTP proxy for streams, or a local server for files
		try {
			if (assetPath.startsWith("http://") || assetPath.startsWith("https://")){
				// the offset is ignored for streams
				activeSession = new LocalMediaProxy(controller, assetPath);
			} else {
				activeSession = new LocalMediaServer(controller, assetPath, offset);
			}
		} catch (DrmException dx) {
			HashMap<String, Object> info = new HashMap<String, Object>();
			info.put("WVStatusKey", WVStatus.NotPlaying);
			info.put("WVAssetPathKey", assetPath);
			info.put("WVErrorKey", dx.getMessage() + " (wp:p)");
			controller.getListener().onEvent(WVEvent.PlayFailed,info);
			
			return null;
		}
		
		return activeSession.getUrl();
	}
	
	/**
	 * Asynchronous version of QueryAssetStatus. The result is sent to the listener.
	 */
	public WVStatus queryAssetStatus(
			long request_id, 
			long asset_id, 
			long user_data) {
		return queryAssetStatusInternal(request_id, asset_id, user_data, true);
	}
	
	public WVStatus queryAssetStatus(String asset_name) {
		return queryAssetStatusByNameInternal(asset_name, true);
	}
	
	private WVStatus queryAssetStatusInternal(long request_id, long asset_id, long user_data, boolean isAsynch) {
		if ((controller == null)||(!controller.isInitialized())){
			return WVStatus.NotInitialized;
		}
		// Negative ids are rejected with NotLicensed before any task is created. Zero is accepted.
		if ((asset_id < 0)||(request_id<0)||(user_data<0)) {
			return WVStatus.NotLicensed;
		}

		// - Fire off status query
		QueryStatusTask qts = new QueryStatusTask(controller, request_id, asset_id, user_data);
		if (isAsynch) {
			qts.start();
		} else {
			qts.run();
		}
		return WVStatus.OK;
	}
	
	/**
	 * Synchronous version of QueryAssetStatus. The result is sent to the listener.
	 */
	public WVStatus queryAssetStatusSynchronous(
			long request_id, 
			long asset_id, 
			long user_data) {
		return queryAssetStatusInternal(request_id, asset_id, user_data, false);
	}
	
	public WVStatus queryAssetStatusSynchronous(String asset_name) {
		return queryAssetStatusByNameInternal(asset_name, false);
	}
	
	private WVStatus queryAssetStatusByNameInternal(String asset_name, boolean isAsynch) {
		if ((controller == null)||(!controller.isInitialized())){
			return WVStatus.NotInitialized;
		}
		
		// - Fire off status query
		QueryStatusTask qts = new QueryStatusTask(controller, asset_name);
		if (isAsynch) {
			qts.start();
		} else {
			qts.run();
		}
		return WVStatus.OK;
	}
	
	/**
	 * Query the status of all assets
	 */
	public WVStatus queryAssetsStatus(){
		return queryAllAssetsInternal(true);
	}
	
	public WVStatus queryAssetsStatusSynchronous() {
		return queryAllAssetsInternal(false);
	}

	private WVStatus queryAllAssetsInternal(boolean isAsynch) {
		if ((controller == null)||(!controller.isInitialized())) {
			return WVStatus.NotInitialized;
		}
		
		// - Fire off the task
		QueryAssetsTask qat = new QueryAssetsTask(controller);
		if (isAsynch) {
			qat.start();
		} else {
			qat.run();
		}
		return WVStatus.OK;
	}

	/**
	 * Register the asset in a background thread.
	 * @param assetPath -- Path to the asset
	 * 
	 */
	public WVStatus registerAsset(
			String assetPath
			) {
		return registerAssetInternal(assetPath, true);
	}
	
	/**
	 * Register the asset synchronously.
	 * @param assetPath -- Path to the asset
	 * 
	 */
	public WVStatus registerAssetSynchronous(
			String assetPath) {
		return registerAssetInternal(assetPath, false);
	}
	
	private WVStatus registerAssetInternal(String assetPath, boolean isAsynch) {
		if ((controller == null)||(!controller.isInitialized())) {
			return WVStatus.NotInitialized;
		}
		
		RegisterTask rt = new RegisterTask(controller, assetPath);
		if (isAsynch) {
			rt.start();
		} else {
			rt.run();
		}
		
		return WVStatus.OK;
	}

	/**
	 * Request (and download) a content license in a background thread.
	 */
	public WVStatus requestLicense(long request_id, long asset_id, long user_data) {
		return requestLicenseInternal(request_id, asset_id, user_data, true);
	}
	
	public WVStatus requestLicense(String asset_name) {
		return requestLicenseByNameInternal(asset_name, true);
	}
	
	private WVStatus requestLicenseInternal(long request_id, long asset_id, long user_data, boolean isAsynch) {
		if ((controller == null)||(!controller.isInitialized())){
			return WVStatus.NotInitialized;
		}
		// Same rule as the status query: negative ids give NotLicensed, and no request is made.
		if ((asset_id < 0)||(request_id<0)||(user_data<0)) {
			return WVStatus.NotLicensed;
		}

		// - Fire off license request
		LicenseRequestTask2 lrt = new LicenseRequestTask2(controller, request_id, asset_id, user_data);
		
		// - Execute the task, or call it synchronously
		if (isAsynch) {
			lrt.start();
		} else {
			lrt.run();
		}
			
		return WVStatus.OK;
	}
	
	/**
	 * Synchronous version of RequestLicense
	 */
	public WVStatus requestLicenseSynchronous(long request_id, long asset_id, long user_data) {
		return requestLicenseInternal(request_id, asset_id, user_data, false);
	}
	
	public WVStatus requestLicenseSynchronous(String asset_name) {
		return requestLicenseByNameInternal(asset_name, false);
	}
	
	private WVStatus requestLicenseByNameInternal(String asset_name, boolean isAsynch) {
		if ((controller == null)||(!controller.isInitialized())){
			return WVStatus.NotInitialized;
		}

		// - Fire off license request
		LicenseRequestTask2 lrt = new LicenseRequestTask2(controller, asset_name);
		
		// - Execute the task, or call it synchronously
		if (isAsynch) {
			lrt.start();
		} else {
			lrt.run();
		}
			
		return WVStatus.OK;
	}

	/**
	 * Retrieve data from the secure store
	 * 
	 * @return the stored data, or null if not initialized
	 */
	public String secureRetrieve() {
		// With no controller this returns null without any event. When not initialized, the event
		// is sent only if a listener is set.
		if (controller == null) {
			return null;
		}
		
		if (!controller.isInitialized()) {
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("WVStatusKey", WVStatus.NotInitialized);
			map.put("WVErrorKey","Not initialized (wp:sr)");
			if (controller.getListener() != null) {
				controller.getListener().onEvent(WVEvent.SecureStore, map);
			}
			return null;
		}
		
		return JNI.getInstance().getSessionString();
	}	
	

	/**
	 * Store data in the secure store
	 * 
	 * @param data
	 */
	public WVStatus secureStore(String data) {
		if ((controller == null)||(!controller.isInitialized())) {
			return WVStatus.NotInitialized;
		}
		
		// The native result code is turned into a WVStatus.
		return WVStatus.fromCode(JNI.getInstance().setSessionString(data));
	}
	
	public WVStatus setCredentials(HashMap<String, Object> settings) {
		if ((controller == null)||(!controller.isInitialized())) {
			return WVStatus.NotInitialized;
		}
		
		applyAssetRootKey(settings);
		
		if (settings.containsKey("WVInitialMediaplayerConnectionTimeout")) {
			// setting is given in seconds
			int new_timeout = 1000 * (Integer)settings.get("WVInitialMediaplayerConnectionTimeout");
			controller.setConnectionTimeout(new_timeout);
		}

		// The init parameters are rebuilt so the stored device IDs travel with the new
		// credentials.
		DrmInitializer di = new DrmInitializer(controller, buildInitParams(settings));
		try {
			// A failure here comes back as the exception's status rather than through the
			// listener.
			di.initWithRandomToken();
		} catch (DrmException dx) {
			// Any timeout or asset root set above stays in effect even when this step fails.
			return dx.getStatus();
		}
		
		return WVStatus.OK;
	}

	/**
	 * Stop playing media.
	 */
	public WVStatus stop() {
		if (activeSession == null) {
			return WVStatus.NotPlaying;
		}
		
		// Clearing the session after shutdown lets the next play call go through canPlay.
		activeSession.setError(WVStatus.OK, "Stop command received");
		activeSession = null;
		

		return WVStatus.OK;
	}

	/**
	 * The inverse of Initialize(). This stops any open session (asynch version)
	 */
	public WVStatus terminate() {
		return terminateInternal(true);
	}
	
	public WVStatus terminateSynchronous() {
		return terminateInternal(false);
	}
	
	private WVStatus terminateInternal(boolean isAsynch) {
		// The session is shut down even when there is no initialized controller. The caller then
		// still gets NotInitialized.
		if (activeSession != null) {
			activeSession.setError(WVStatus.OK, "Terminate command received");
			activeSession = null;
		}
		if ((controller == null)||(!controller.isInitialized())){
			return WVStatus.NotInitialized;
		}
		
		TerminateTask tt = new TerminateTask(controller);
		if (isAsynch) {
			tt.start();
		} else {
			tt.run();
		}
		// The controller is cleared as soon as the terminate task is handed off, so initialize can
		// be called again at once. In the asynchronous case the terminate task may still be
		// running at that point.
		controller = null;
		
		return WVStatus.OK;
	}
	
	/**
	 * Unregister an asset
	 * 
	 * @param assetPath
	 */
	public WVStatus unregisterAsset(String assetPath) {
		return unregisterAssetInternal(assetPath, true);
	}
	
	public WVStatus unregisterAssetSynchronous(String assetPath) {
		return unregisterAssetInternal(assetPath, false);
	}
	
	private WVStatus unregisterAssetInternal(String assetPath, boolean isAsynch) {
		// - Controller check
		if ((controller == null)||(!controller.isInitialized())){
			return WVStatus.NotInitialized;
		}

		UnregisterTask task = new UnregisterTask(controller, assetPath);
		if (isAsynch) {
			task.start();
		} else {
			task.run();
		}

		return WVStatus.OK;
	}
	
	// static helpers

	/**
	 * Delete the asset database in the app's files directory -- caution.
	 */
	public static WVStatus deleteAssetDB(Context cxt) {
		String assetPath = cxt.getFilesDir().getAbsolutePath();
		return deleteAssetDB(assetPath);
	}

	public static WVStatus deleteAssetDB(String asset_path) {
		// - Path check
		if ((asset_path == null)||(asset_path.length() == 0)) {
			return WVStatus.FileSystemError;
		}
		
		// The native call's own result is not checked, so OK means only that the path was
		// non-empty.
		DrmContext.ensureNativeLoaded();
		JNI.getInstance().deleteAsset(asset_path);		
		
		return WVStatus.OK;
	}
	
	private static String stripNonAlphanumeric(String input){
		// A missing value becomes an empty string, so callers always get a non-null result.
		if (input == null) {
			return "";
		}
		// Keeps only ASCII letters and digits, e.g. "Nexus-5 (x)" becomes "Nexus5x".
		return input.replaceAll("[^a-zA-Z0-9]", "");
	}
}
