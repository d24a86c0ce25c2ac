/*
 * Hosts the Cocos2d-x Lua game on Android and connects Lua script calls to a platform SDK, a share
 * SDK, crash reporting and device queries. Lua calls the public static methods and passes integer
 * Lua function handles, which are kept in static fields. Each SDK request is posted to the main
 * thread through mainHandler. The SDK listeners route result codes to private callback methods,
 * which queue work on the GL thread and call the stored handles with a string. onCreate must run
 * before any static method, because it creates mainHandler, sets mySelf and fills confNative, and
 * the static methods read all three.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.s.xx.permissions.OnPermission;
import com.s.xx.permissions.Permission;
import com.s.xx.permissions.XXPermissions;
import com.sy.framework.SPluginWrapper;
import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;
import com.sy.framework.platform.SYSDKPlatform;
import com.sy.framework.share.SYSDKShare;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Count the results and grants reported to onRequestPermissionsResult during one request
     * round. checkAndRequestPermissions resets both to 0 before it asks.
     */
    private static int toReqPermissionResultNum = 0;
    private static int toReqPermissionGrantedNum = 0;
    /**
     * Permissions still waiting for an answer. This list stays null when nothing needs asking, and
     * onRequestPermissionsResult removes one entry for each result it receives.
     */
    protected static ArrayList<String> toReqPermissionList;
	/**
	 * Request code that ties onRequestPermissionsResult to the request made in
	 * checkAndRequestPermissions. The settings screen opened from the denial dialog uses the
	 * second code.
	 */
	private static final int PERMISSION_REQUEST_CODE = 4444;
    private static final int PERMISSION_SETTING_REQUEST_CODE = 6666;

    private static final String TAG = "AppActivity";
    /**
     * Compile-time switch for showLogSDK; when it is false, the SDK trace lines are dropped.
     */
    private static final boolean isShowLogSDK = true;

    /**
     * Set in onCreate and used by the static methods whenever they need a Context or the SDK needs
     * the activity. Before onCreate it is null.
     */
    private static AppActivity mySelf;
    /**
     * Handler bound to the main looper and created first in onCreate. Static methods called from
     * other threads post through it so that SDK and view calls run on the UI thread.
     */
    private static Handler mainHandler;
    /**
     * Key/value settings filled by initConfigNative and read through the getConf* methods. It is
     * null until onCreate has run.
     */
    private static HashMap<String, String> confNative;

    /**
     * Values for Message.what that are sent to mainHandler. handleMessage acts only on OPEN_URL
     * and FULL_SCREEN, and the voice codes break without doing anything.
     */
    public static final int MAINHANDLER_START_VOICE_RECORD = 1;   //执行voice对象的开始录音
	public static final int MAINHANDLER_STOP_VOICE_RECORD = 2;    //执行voice对象的结束录音
    public static final int MAINHANDLER_OPEN_URL = 3;
    public static final int MAINHANDLER_FULL_SCREEN = 4;
    public static final int MAINHANDLER_LOGOUT_TEST = 5;

    /**
     * Lua function handles passed in from scripts. A value of 0 means no handle is stored, and
     * each callback checks for it before calling into Lua.
     */
    private static int luaCallback_initSuccess = 0;
    private static int luaCallback_initFail = 0;
    private static int luaCallback_loginSuccess = 0;
    private static int luaCallback_loginFail = 0;
    private static int luaCallback_logoutSuccess = 0;
    private static int luaCallback_logoutFail = 0;
    private static int luaCallback_rechargeSuccess = 0;
    private static int luaCallback_rechargeFail = 0;
    private static int luaCallback_antiSuccess = 0;
    private static int luaCallback_antiFail = 0;
    private static int luaCallback_ShareSuccess = 0;
    private static int luaCallback_ShareFail = 0;
    private static int luaCallback_ExitPlatform = 0;
    private static int luaCallback_ExitGame = 0;

	/**
	 * Device fields that setPhoneMsg fills and getPhoneMsgForLua joins into one string.
	 */
	private static String devUID = "";
	private static String devName = "";         //设备型号
	private static String devOsVer = "";        //Android版本
	private static String devRes = "";          //分辨率
	private static String netOper = "";
	private static int netInfo = 0;

	/**
	 * Fills confNative with the app's version name and version code, then adds key=value lines
	 * from a bundled asset file. Duplicate keys keep the value read last. It needs mySelf set
	 * first, which onCreate does before calling it.
	 */
	private void initConfigNative() {
        InputStreamReader inputReader;
        BufferedReader bufReader = null;
        String line;
        confNative = new HashMap<String, String>();

		String pkgName = mySelf.getPackageName();
		try {
			// A NameNotFoundException here only skips the two version keys. Reading the asset file
			// below still goes ahead.
			String versionName = mySelf.getPackageManager().getPackageInfo(pkgName, 0).versionName;
			confNative.put("versionApp", versionName);

			int versionCode = mySelf.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
			confNative.put("versionBuild", String.valueOf(versionCode));

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

        try {
            inputReader = new InputStreamReader( getResources().getAssets().open("WushuangDefaultMsg.txt"));
            bufReader = new BufferedReader(inputReader);
            while ((line = bufReader.readLine()) != null) {
                // Each line is split on '=' and both halves are trimmed, so "BuglyId = abc" stores
                // key "BuglyId" with value "abc". For "a=b=c", only "b" is kept. A blank line or a
                // line with no '=' gives a one-element array, so strs[1] throws, and the catch
                // below stops reading the rest of the file.
                String[] strs = line.split("[=]");
                confNative.put(strs[0].trim(), strs[1].trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the BufferedReader also closes the wrapped InputStreamReader and the
                // asset stream.
                if (bufReader != null) bufReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the stored value, or "" when the key is absent, so Lua never receives null for a
     * missing key.
     */
    public static String getConfNative(String key) {
        if (confNative.get(key) != null) {
            return confNative.get(key);
        } else {
            return "";
        }
    }

    public static String getConfNativeV() {
        if (confNative.get("versionNative") != null) {
            return confNative.get("versionNative");
        } else {
            return "";
        }
    }
    public static String getConfBuglyId() {
        if (confNative.get("BuglyId") != null) {
            return confNative.get("BuglyId");
        } else {
            return "";
        }
    }

	/**
	 * Adds four Debug.MemoryInfo fields, each in kilobytes, and divides by 1024 to give whole
	 * megabytes. For example, a 150000 kB total returns 146 because the integer division
	 * truncates.
	 */
	public static int getUseMem() {
        final Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        int mem = memoryInfo.nativePss + memoryInfo.otherPss + memoryInfo.nativePrivateDirty + memoryInfo.nativeSharedDirty;
		return mem / 1024;
	}

	/**
	 * availMem is in bytes, so two divisions by 1024 give megabytes. For example, 2147483648 bytes
	 * returns 2048.
	 */
	public static int getAvailableMem() {
		//读取可用内存
		final ActivityManager activityManager = (ActivityManager) mySelf.getSystemService(Context.ACTIVITY_SERVICE);
		final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return (int)(memoryInfo.availMem/1024/1024);
	}

    public static void showLog(String strLog) {
        Log.d(TAG, strLog);
    }

	private static void showLogSDK(String strLog) {
		if (isShowLogSDK) {
			Log.d(TAG, strLog);
		}
	}

	/**
	 * Returns "false" when there is no active network or when the active network is not Wi-Fi. The
	 * answer is a string rather than a boolean.
	 */
	public static String isWifi() {
		boolean wifi = false;
        ConnectivityManager connectivity = (ConnectivityManager) mySelf.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
 			wifi = true;
		}
        if (wifi) {
            return "true";
        } else {
            return "false";
        }
	}

	/**
	 * devUID is always reset to "". devOsVer holds the API level as a string. devRes is the
	 * display size in pixels as width "x" height, for example "1080x1920", and its order follows
	 * the current rotation.
	 */
	public void setPhoneMsg() {
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		Display display = getWindowManager().getDefaultDisplay();
		devUID = "";
		devName = Build.MODEL;
		devOsVer = Build.VERSION.SDK;
		devRes = display.getWidth() + "x" + display.getHeight();

		// getNetworkOperator may return an empty string, and getPhoneMsgForLua also maps null to
		// "".
		netOper = telephonyManager.getNetworkOperator();
		netInfo = telephonyManager.getNetworkType();
	}

	/**
	 * Replaces any null field with "" so that the text "null" never appears, then joins six fields
	 * with commas. For example, an empty ID, model ModelX, API 28, 1080x1920, an empty operator
	 * and type 0 give ",ModelX,28,1080x1920,,0". netInfo is an int and always prints. A model name
	 * that contains a comma would shift the fields for anyone splitting the string.
	 */
	public static String getPhoneMsgForLua() {
		if (devUID == null) {
			devUID = "";
		}
		if (devName == null) {
			devName = "";
		}
		if (devOsVer == null) {
			devOsVer = "";
		}
		if (devRes == null) {
			devRes = "";
		}
		if (netOper == null) {
			netOper = "";
		}
		return devUID + "," + devName + "," + devOsVer + "," + devRes + "," + netOper + "," + netInfo;
	}

	/**
	 * Can be called from any thread. It hands the URL to the main thread and returns "true" at
	 * once, before the browser opens and whatever happens there.
	 */
	public static String sendMsgToOpenURL(String msg) {
        Message message = new Message();
        message.what = MAINHANDLER_OPEN_URL;
        message.obj = msg;
        mainHandler.sendMessage(message);
        return "true";
	}

    /**
     * Opens the URL through an ACTION_VIEW intent. startActivity throws ActivityNotFoundException
     * when no app handles the URI.
     */
    private void openURLByBrowser(final String url) {
        System.out.println(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

	/**
	 * Window flag changes must happen on the UI thread, so the request is posted to mainHandler,
	 * which calls hideBottomUIMenu.
	 */
	public static void showFullScreen() {
        Message message = new Message();
        message.what = MAINHANDLER_FULL_SCREEN;
        mainHandler.sendMessage(message);
	}

    /**
     * API levels 12 to 18 only hide the navigation bar. API 19 and later use immersive fullscreen
     * flags plus a translucent navigation bar. API 11 and below are left unchanged. The system
     * clears these flags after user interaction, which is why onCreate and onWindowFocusChanged
     * both call this method again.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// AppActivity should use stencil
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
		
	}
			
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
        // Created before anything else so that static methods called during setup already have a
        // handler to post to. Its looper is the main looper, so every message runs on the UI
        // thread.
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MAINHANDLER_START_VOICE_RECORD:
						break;
					case MAINHANDLER_STOP_VOICE_RECORD:
						break;
                    case MAINHANDLER_OPEN_URL:
                        // msg.obj carries the URL string set by sendMsgToOpenURL.
                        openURLByBrowser((String)msg.obj);
                        break;
                    case MAINHANDLER_FULL_SCREEN:
                        hideBottomUIMenu();
                        break;
                    default:
                        break;
                }
            }
        };

        // Must come before initConfigNative and setPhoneMsg, because both read mySelf or use it
        // for context.
        mySelf = this;

        // 加载公共配置
        initConfigNative();
        // 加载手机信息
		setPhoneMsg();

		//SDK监听接口
		SYSDKPlatform.getInstance().setListener(new SYSDKListener(){
			@Override
			public void onCallBack(int code, Map<String, String> result) {
				String msg = null;
				switch(code){
				case 1:
					msg = "初始化成功回调";
					callbackInitSuccess();
					break;
				case 2:
					msg = "初始化失败回调";
					callbackInitFail(result.get("code"), result.get("message"));
					break;
				case 3:
					msg = "登录成功回调";
					callbackLoginSuccess(result.get("userId"), result.get("token"), result.get("platformId"));
					break;
				case 4:
					msg = "登录失败回调";
					callbackLoginFail(result.get("code"), result.get("message"));
					break;
				case 5:
					msg = "账号注销成功回调";
					callbackLogoutSuccess();
				break;
				case 6:
					msg = "帐号切换失败回调";
					callbackLogoutFail(result.get("code"), result.get("message"));
				break;
				case 7:
					msg = "支付成功回调";
					callbackRechargeSuccess();
				break;
				case 8:
					msg = "支付失败回调";
					callbackRechargeFail(result.get("code"), result.get("message"));
				break;
				case 9:
					msg = "第三方平台退出，请直接退出游戏";
					callbackExitPlatform();
				break;
				case 10:
					msg = "游戏自己退出，请调起自己的退出框";
					callbackExitGame();
				break;
				case 13:
					msg = "防成谜查询成功回调";
					callbackAntiSuccess(result.get("result"));
				break;
				case 14:
					msg = "防成谜查询失败回调";
					callbackAntiFail();
					break;
				default:
					break;
				}
				
				Log.d(TAG, "msg:" + msg + 
						"\t result:" + (result!=null ? result.toString() : null));
			}
		});

		// Share results: code 0 is success and code 1 is failure. Other codes are ignored.
		SYSDKShare.getInstance().setListener(new SYSDKListener() {
			@Override
			public void onCallBack(int code, Map<String, String> result) {
				switch (code) {
					case 0:
						// Integer.parseInt throws NumberFormatException when "social_id" is
						// missing or not numeric, and the success callback is then never reached.
						int socialId = Integer.parseInt(result.get("social_id"));
                        Log.d(TAG, "social_id:"+ socialId + "\t" + result.toString());
                        callbackShareSuccess(socialId, result.toString());
						break;

					case 1:
						Log.e(TAG, result.toString());
                        callbackShareFail(result.toString());
						break;
				}
			}
		});


		super.setEnableVirtualButton(false);

		super.onCreate(savedInstanceState);

		// FATE_OBB_PATH comes from the parent activity. Here it is only checked and logged.
		boolean isObbPathEmpty = FATE_OBB_PATH.isEmpty();
		boolean isObbFileExist = Cocos2dxHelper.fileIsExists(FATE_OBB_PATH);
		Log.e("isObbPathEmpty", String.valueOf(isObbPathEmpty));
		Log.e("isObbFileExist", String.valueOf(isObbFileExist));

        CrashReport.UserStrategy strategy= new CrashReport.UserStrategy(this);
        // When a crash is reported, the current Lua error stack from native code is attached under
        // the key "Key" and sent with the report.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback(){
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                String lsStack = getErrorLuaStack();

                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                map.put("Key", lsStack);
                return map;
            }
        });
        // The app ID comes from the asset config, so initConfigNative must have run. If the key is
        // missing, "" is passed.
        CrashReport.initCrashReport(this, getConfBuglyId(), false, strategy);

        // Keeps the screen on for as long as this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        hideBottomUIMenu();
         requestPermission();
    }


	@Override 
	protected void onPause() {
		super.onPause();
		// Each lifecycle override calls the parent first, then forwards the same event to
		// SPluginWrapper so the plugin layer sees every lifecycle step.
		SPluginWrapper.onPause();
	}
	
	@Override 
	protected void onResume() {
		super.onResume();
		SPluginWrapper.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		SPluginWrapper.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		SPluginWrapper.onStart();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		SPluginWrapper.onRestart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		SPluginWrapper.onStop();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SPluginWrapper.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SPluginWrapper.onWindowFocusChanged(hasFocus);
        // Window focus returning, for example after a dialog or system panel, is the point at
        // which the hidden bars are reapplied.
        hideBottomUIMenu();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SPluginWrapper.onSaveInstanceState(outState);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SPluginWrapper.onBackPressed();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SPluginWrapper.onNewIntent(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The app-settings screen opened from the permission dialog also returns here with
		// PERMISSION_SETTING_REQUEST_CODE. That result is only forwarded, and permissions are not
		// checked again.
		SPluginWrapper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
			case PERMISSION_REQUEST_CODE: {
				// Each result increases the result count, and each grant also increases the
				// granted count. The last pending entry is then removed, so the list shrinks by
				// count and not by matching names. If Android delivers an empty grantResults
				// array, nothing is removed and no decision is made.
				for (int i = 0; i<grantResults.length; i++){
					toReqPermissionResultNum++;
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						toReqPermissionGrantedNum++;
					}
					toReqPermissionList.remove(toReqPermissionList.size() - 1);
				}
				// The decision waits until every pending permission has a result. For example,
				// with two requested and one denied, the result count is 2 and the granted count
				// is 1, so the settings dialog is shown instead of initSdkEx.
				if (toReqPermissionList.size() <= 0) {
					if (toReqPermissionGrantedNum >= toReqPermissionResultNum) {
                        initSdkEx();
					} else {
						Log.e(TAG, "onRequestPermissionsResult Fail");

                        final AlertDialog.Builder normalDialog =
                                new AlertDialog.Builder(AppActivity.this);
                        normalDialog.setTitle("权限设置");
                        normalDialog.setMessage("请在设置中打开权限");

                        normalDialog.setPositiveButton("前往应用设置",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    // 跳转到应用设置界面
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri =  Uri.fromParts("package",getPackageName(),null);
                                        intent.setData(uri);
                                        // The settings screen is opened for this package only. Its
                                        // result arrives in onActivityResult under the settings
                                        // request code.
                                        startActivityForResult(intent,PERMISSION_SETTING_REQUEST_CODE);
                                    }
                                });
                        normalDialog.show();
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Checks phone-state and external-storage permissions and collects only the ones not yet
	 * granted. If nothing is missing, the list stays null and the method goes straight to
	 * initSdkEx. Otherwise it starts a request and returns, and onRequestPermissionsResult
	 * finishes the flow.
	 */
	private void checkAndRequestPermissions(){
		List<String> toCheckPermissionList = new ArrayList<String>();
		toCheckPermissionList.add(Manifest.permission.READ_PHONE_STATE);
		toCheckPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		toReqPermissionList = null;
		for (int i = 0; i < toCheckPermissionList.size(); i++) {
			String permission = toCheckPermissionList.get(i);
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				if (toReqPermissionList == null) {
					toReqPermissionList = new ArrayList<String>();
				}
				toReqPermissionList.add(permission);
			}
		}

		try {
			if (toReqPermissionList != null) {
				// The counters are reset just before asking so that totals from an earlier round
				// do not mix into this one.
				toReqPermissionResultNum = 0;
				toReqPermissionGrantedNum = 0;
				String[] requestPermission = toReqPermissionList.toArray(new String[toReqPermissionList.size()]);
				ActivityCompat.requestPermissions(this, requestPermission, PERMISSION_REQUEST_CODE);
				return;
			}
		} catch (Exception e) {
			String EText = e.getMessage();
			if (EText == null) {
				EText = "ContextCompat.checkSelfPermission failed";
			}
			Log.e(TAG, AppActivity.class.toString() + EText);
		}
        initSdkEx();
	}
	
	/**
	 * Asks for the storage permission group through XXPermissions. If every permission is granted,
	 * nothing happens. If any is denied, the app's permission settings open and this activity
	 * finishes, so the game stops until the user comes back.
	 */
	private void requestPermission() {
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {

                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        XXPermissions.gotoPermissionSettings(AppActivity.this);
                        // 关闭页面
                        finish();
                    }
                });
	}
	
	@SuppressLint("NewApi")
	private void checkAndRequestPermissionForOverLayWindow() {
		//6.0以上处理设置悬浮窗权限
    	if(Build.VERSION.SDK_INT >= 23) {  
        	if(!Settings.canDrawOverlays(this)) {
        		Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        		startActivity(intent);
        	}
		}
	}
	
	/**
	 * Returns true only when the active network is Wi-Fi or Ethernet. It returns false when
	 * ConnectivityManager is unavailable or no network is active.
	 */
	private boolean isNetworkConnected() {
		boolean result = false;
		
		final ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != cm) {
			final NetworkInfo info = cm.getActiveNetworkInfo();
			final ArrayList<Integer> networkTypes = new ArrayList<Integer>();
	        networkTypes.add(ConnectivityManager.TYPE_WIFI);
	        
	        try {
	            // The Ethernet type constant is read by reflection. If the field does not exist,
	            // the list keeps only Wi-Fi. getInt(null) works because the field is static.
	            final Field TYPE_ETHERNET = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET");
	            networkTypes.add(TYPE_ETHERNET.getInt(null));
	        } catch (NoSuchFieldException nsfe) {
	             
	        } catch (IllegalAccessException iae) {
	            throw new RuntimeException(iae);
	        }
	        
	        if (null != info && networkTypes.contains(info.getType())) {
	        	result = true;
	        }
	        
			return result;
		}
		
		return result;
	}
	
	public String getHostIpAddress() {

    	WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
		
		return (ipAddress & 0xFF) + "." + 
		((ipAddress >> 8 ) & 0xFF) + "." + 
		((ipAddress >> 16 ) & 0xFF) + "." + 
		((ipAddress >> 24 ) & 0xFF) ;
	}

    static String hostIPAdress = "0.0.0.0";
    public static String getLocalIpAddress() {
	    return hostIPAdress;
	}

    /**
     * Stores the Lua handles for the init result, then runs the SDK setup on the main thread. The
     * short-lived thread only posts sendRun to mainHandler, so setup happens on the UI thread even
     * though Lua calls this from its own thread. The result arrives as listener code 1 or 2.
     */
    public static void initSDK(int initSuccess, int initFail) {
        luaCallback_initSuccess = initSuccess;
        luaCallback_initFail = initFail;

	    Runnable sendRun = new Runnable() {
	    	@Override
	    	public void run() {
	        Map<String, String> game = new HashMap<String, String>();
	        game.put("name", "海贼英文版");          //游戏名称
	        game.put("shortName", "hzxjy");   //游戏名称缩写
	        game.put("direction", "0");       //游戏支持的屏幕方向
	        game.put("marketingArea", "4");   //市场区域标志
	        game.put("language", "2");        //游戏语言
	        
	        SYSDK.getInstance().setOverseas(true); //设置国内外环境，true为国际环境
	        SYSDK.getInstance().setDebug(false);    //设置是否开启调试
	        SYSDK.getInstance().setApiURL("http://api.sdk.example/");
	        // mySelf is the activity passed to the SDK, so onCreate must have run before Lua calls
	        // initSDK.
	        SYSDK.getInstance().init(mySelf, game); //初始化SDK
	      }
	    };

	    new Thread(new Runnable() { 
            @Override 
            public void run() { 
                mainHandler.post(sendRun);
            } 
        }).start(); 
	}

    /**
     * Listener callbacks arrive on an SDK thread. queueEvent moves the work to the GL thread,
     * where the Lua bridge calls run.
     */
    private void callbackInitSuccess() {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                showLogSDK("=======================>SDK Init Success!");
                if (luaCallback_initSuccess != 0) {
                    String lsRet = "success";
                    // Calls Lua once, releases both init handles and zeroes them, so a second init
                    // result only logs.
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback_initSuccess, lsRet);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback_initSuccess);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback_initFail);
                    luaCallback_initSuccess = 0;
                    luaCallback_initFail = 0;
                }
            }
        });

    }

    private void callbackInitFail(final String code, final String message) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                showLogSDK("=======================>SDK Init Fail!");
                if (luaCallback_initFail != 0) {
                    // Builds "code=<code>, message=<message>", for example "code=-1,
                    // message=timeout". A null code or message appears as the text "null".
                    String lsRet = "code=" + code + ", message=" + message;
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback_initFail, lsRet);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback_initSuccess);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback_initFail);
                    luaCallback_initSuccess = 0;
                    luaCallback_initFail = 0;
                }
            }
        });

    }

    /**
     * Unlike most SDK calls here, this runs directly on the caller's thread without posting to
     * mainHandler.
     */
    public static void sdkRelease() {
        SYSDK.getInstance().release();
    }

    /**
     * Stores the login and logout handles, then posts doLogin to the main thread. The login
     * callbacks and the logout callbacks call these handles without releasing them, so each later
     * login or logout event reaches the same Lua functions until sdkLogin stores new ones.
     */
    public static void sdkLogin(int loginSuccess, int loginFail, int logoutSuccess , int logoutFail) {
        luaCallback_loginSuccess = loginSuccess;
        luaCallback_loginFail = loginFail;
        luaCallback_logoutSuccess = logoutSuccess;
        luaCallback_logoutFail = logoutFail;
        
        Runnable sendRun = new Runnable() {
            @Override
            public void run() {
                showLogSDK("=======================>SDK Login!");
                //调用登录接口
                SYSDKPlatform.getInstance().doLogin();
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(sendRun);
            }
        }).start();
    }

    private void callbackLoginSuccess(final String userId, final String token, final String platformId) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                showLogSDK("=======================>SDK Login Success!");
                if (luaCallback_loginSuccess != 0) {
                    showLogSDK("userId = " + userId);
                    showLogSDK("platformId = " + platformId);
                    // Lua receives "userId,token,platformId", for example "1001,abc,7". A null
                    // field appears as "null".
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback_loginSuccess, userId + "," + token + "," + platformId);
                }
            }
        });
    }

    private void callbackLoginFail(final String code, final String message) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                showLogSDK("=======================>Callback Login Fail!");
                if (luaCallback_loginFail != 0) {
                    String lsRet = "code=" + code + ", message=" + message;
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback_loginFail, lsRet);
                }
            }
        });

    }

    public static void sdkSetRoleInfo(final String roleId, //角色id
                                      final String roleName, //角色名称
                                      final String zoneId, //区服id
                                      final String zoneName, //区服名称
                                      final String partyName, //帮派
                                      final String roleLevel, //玩家等级
                                      final String roleVipLevel, //VIP等级
                                      final String balance, //余额
                                      final String isNewRole) { //是否新角色,true为新角色 false为老角色
        Runnable sendRun = new Runnable() {
                @Override
                public void run() {
                    showLogSDK("=======================>SDK sdkSetRoleInfo!");
                    //创建角色信息
                    Map<String, String> role = new HashMap<String, String>();
                    role.put("roleId", roleId);
                    role.put("roleName", roleName);
                    role.put("zoneId", zoneId);
                    role.put("zoneName", zoneName);
                    role.put("partyName", partyName);
                    role.put("roleLevel", roleLevel);
                    role.put("roleVipLevel", roleVipLevel);
                    role.put("balance", balance);
                    role.put("isNewRole", isNewRole);

                    SYSDKPlatform.getInstance().setRoleInfo(role);
                }
            };

        new Thread(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(sendRun);
            }
        }).start();
    }

    public static void logoutTest() {
        Message message = new Message();
        message.what = MAINHANDLER_LOGOUT_TEST;
        mainHandler.sendMessage(message);

    }
    /**
     * Asks the SDK to switch account. The outcome arrives as listener code 5 or 6 and uses the
     * logout handles stored by sdkLogin.
     */
    public static void sdkLogout() {
        Runnable sendRun = new Runnable() {
            @Override
            public void run() {
                showLogSDK("=======================>SDK sdkLogout!");
                SYSDKPlatform.getInstance().doAccountSwitch();
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(sendRun);
            }
        }).start();
    }
    private void callbackLogoutSuccess() {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                showLogSDK("=======================>Callback Logout Success!");
                if (luaCallback_logoutSuccess != 0) {
                    String lsRet = "success";
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback_logoutSuccess, lsRet);
                }
            }
        });
    }

    private void callbackLogoutFail(final String code, final String message) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                showLogSDK("=======================>Callback Recharge Fail!");
                if (luaCallback_logoutFail != 0) {
                    String lsRet = "code=" + code + ", message=" + message;
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback_logoutFail, lsRet);
                }
            }
        });
    }

  /**
   * Stores the recharge handles, then builds one map with both product fields and role fields and
   * passes it to doPay on the main thread. The result arrives as listener code 7 or 8.
   */
  public static void sdkRecharge(int rechargeSuccess, int rechargeFail, final String productId, //商品id
                                 final String productName, //商品名字
                                 final String productDesc, //商品描述
                                 final String productPrice, //商品价格
                                 final String productCount, //商品数量
                                 final String productType, //商品类型
                                 final String coinName, //游戏内货币单位
										 final String coinRate, //元宝数
										 final String extendInfo, //自定义字段
										 final String roleId, //角色id
										 final String roleName, //角色名称
										 final String zoneId, //区服id
										 final String zoneName, //区服名称
										 final String partyName, //帮派
										 final String roleLevel, //玩家等级
										 final String roleVipLevel, //VIP等级
										 final String balance //余额
	) {
      luaCallback_rechargeSuccess = rechargeSuccess;
      luaCallback_rechargeFail = rechargeFail;

        Runnable sendRun = new Runnable() {
        @Override
        public void run() {
            //进入充值界面
            showLogSDK("=======================>SDK Recharge! ");
            Map<String, String> product = new HashMap<String, String>();
				//1：创建商品信息
            product.put("productId", productId);
            product.put("productName", productName);
            product.put("productDesc", productDesc);
            product.put("productPrice", productPrice);
            product.put("productCount", productCount);
            product.put("productType", productType);
            product.put("coinName", coinName);
            product.put("coinRate", coinRate);
				product.put("extendInfo", extendInfo);
				//2：创建角色信息
				product.put("roleId", roleId);
				product.put("roleName", roleName);
				product.put("zoneId", zoneId);
				product.put("zoneName", zoneName);
				product.put("partyName", partyName);
				product.put("roleLevel", roleLevel);
				product.put("roleVipLevel", roleVipLevel);
				product.put("balance", balance);
				//3：调用支付接口
            SYSDKPlatform.getInstance().doPay(product);
        }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(sendRun);
            }
        }).start();
  }

    private void callbackRechargeSuccess() {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                showLogSDK("=======================>Callback Recharge Success!");
                // After one result, both recharge handles are released and zeroed, so the next
                // purchase needs a new sdkRecharge call with fresh handles.
                if (luaCallback_rechargeSuccess != 0) {
                    String lsRet = "success";
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback_rechargeSuccess, lsRet);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback_rechargeSuccess);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback_rechargeFail);
                    luaCallback_rechargeSuccess = 0;
                    luaCallback_rechargeFail = 0;
                }
            }
        });

    }

    private void callbackRechargeFail(final String code, final String message) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                showLogSDK("=======================>Callback Recharge Fail!");
                if (luaCallback_rechargeFail != 0) {
                    String lsRet = "code=" + code + ", message=" + message;
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback_rechargeFail, lsRet);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback_rechargeSuccess);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback_rechargeFail);
                    luaCallback_rechargeSuccess = 0;
                    luaCallback_rechargeFail = 0;
                }
            }
        });

    }

    /**
     * Reports the role level without any Lua callback. The posting pattern matches initSDK.
     */
    public static void sdkRoleLVUpgrade(final int lv) {
        //上报角色等级
        Runnable sendRun = new Runnable() {
            @Override
            public void run() {
                showLogSDK("=======================>SDK sdkRoleLVUpgrade!");
                SYSDKPlatform.getInstance().onRoleLevelUpgrade(lv);
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(sendRun);
            }
        }).start();
    }

    public static void sdkRoleNameUpdate(final String roleName) {
        Runnable sendRun = new Runnable() {
            @Override
            public void run() {
                showLogSDK("=======================>SDK sdkRoleNameUpdate!");
                SYSDKPlatform.getInstance().onRoleNameUpdate(roleName);
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(sendRun);
            }
        }).start();
    }

    /**
     * Stores the handles for the query result. Listener code 13 passes the SDK's "result" value to
     * Lua unchanged, and code 14 passes "fail".
     */
    public static void sdkAntiAddictionQuery(int antiSuccess, int antiFail) {
        luaCallback_antiSuccess = antiSuccess;
        luaCallback_antiFail = antiFail;

        Runnable sendRun = new Runnable() {
            @Override
            public void run() {
                //防成谜查询
                showLogSDK("=======================>SDK AntiAddictionQuery! ");
                SYSDKPlatform.getInstance().doAntiAddictionQuery();
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(sendRun);
            }
        }).start();
    }

    private void callbackAntiSuccess(final String result) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                showLogSDK("=======================>Callback AntiAddictionQuery Success!");
                if (luaCallback_antiSuccess != 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback_antiSuccess, result);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback_antiSuccess);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback_antiFail);
                    luaCallback_antiSuccess = 0;
                    luaCallback_antiFail = 0;
                }
            }
        });

    }

    private void callbackAntiFail() {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                showLogSDK("=======================>Callback AntiAddictionQuery Fail!");
                if (luaCallback_antiFail != 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback_antiFail, "fail");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback_antiSuccess);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback_antiFail);
                    luaCallback_antiSuccess = 0;
                    luaCallback_antiFail = 0;
                }
            }
        });

    }
    /**
     * Queries the SDK directly on the caller's thread and returns "true" or "false" as a string.
     */
    public static String sdkIsExistUserCenter() {
        if (SYSDKPlatform.getInstance().hasPlatformUserEnter()) {
            return "true";
        } else {
            return "false";
        }
    }

    public static void sdkUserCenter() {
        Runnable sendRun = new Runnable() {
            @Override
            public void run() {
                //进入用户中心
                showLogSDK("=======================>SDK sdkUserCenter! ");
                SYSDKPlatform.getInstance().doEnterPlatform();
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(sendRun);
            }
        }).start();
    }

    public static String sdkIslogined() {
        if (SYSDKPlatform.getInstance().isLogined()) {
            return "true";
        } else {
            return "false";
        }
    }

    /**
     * Returns "" when the SDK has no user. Otherwise it returns "userId,token,platformId", in
     * which any missing key appears as "null".
     */
    public static String sdkGetUserMsg() {
        String result = "";
        Map<String, String> user = SYSDKPlatform.getInstance().getUser();
        if (user != null) {
            result = user.get("userId") + "," + user.get("token") + "," + user.get("platformId");
        }
        return result;
    }

    /**
     * Stores the share handles and posts a share request. Only non-empty strings are added to the
     * data map, so passing "" leaves that key out entirely. The outcome comes back through the
     * share listener.
     */
    public static void sdkFBShare(int shareSuccess, int shareFail, int social_id,
                                  final String title, //标题
                                  final String text, //文本内容
                                  final String description, //描述
                                  final String imageData, //分享图片本地二进制信息
                                  final String imageURL, //分享图片远程地址信息
                                  final String imageLocalPath, //分享图片本地Path
                                  final String thumbImageData, //缩略图片本地二进制信息
                                  final String thumbImageURL, //缩略图片远程地址信息
                                  final String thumbImageLocalPath, //缩略本地Path
                                  final String linkURL, //分享链接
                                  final String extend) //扩展参数
                                {
        luaCallback_ShareSuccess = shareSuccess;
        luaCallback_ShareFail = shareFail;

        Runnable sendRun = new Runnable() {
            @Override
            public void run() {
                showLogSDK("=======================>SDK FB Share! ");
                Map<String, Object> data = new HashMap<String, Object>();
                if (!title.equals("")) {
                    data.put("title", title);
                }
                if (!text.equals("")) {
                    data.put("text", text);
                }
                if (!description.equals("")) {
                    data.put("description", description);
                }
                if (!imageData.equals("")) {
                    data.put("imageData", imageData);
                }
                if (!imageURL.equals("")) {
                    data.put("imageURL", imageURL);
                }
                if (!imageLocalPath.equals("")) {
                    data.put("imageLocalPath", imageLocalPath);
                }
                if (!thumbImageData.equals("")) {
                    data.put("thumbImageData", thumbImageData);
                }
                if (!thumbImageURL.equals("")) {
                    data.put("thumbImageURL", thumbImageURL);
                }
                if (!thumbImageLocalPath.equals("")) {
                    data.put("thumbImageLocalPath", thumbImageLocalPath);
                }
                if (!linkURL.equals("")) {
                    data.put("linkURL", linkURL);
                }
                if (!extend.equals("")) {
                    data.put("extend", extend);
                }
                //分享
                SYSDKShare.getInstance().doShare(data, social_id);
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(sendRun);
            }
        }).start();
    }

    private static void callbackShareSuccess(int social_id, final String result) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                showLogSDK("=======================>Callback Share Success!");
                if (luaCallback_ShareSuccess != 0) {
                    // Lua receives "<social_id>,<map text>", for example "1,{social_id=1}". The
                    // second part is the result map's toString, so any further commas belong to
                    // the map text.
                    String lsRet = social_id + "," + result;
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback_ShareSuccess, lsRet);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback_ShareSuccess);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback_ShareFail);
                    luaCallback_ShareSuccess = 0;
                    luaCallback_ShareFail = 0;
                }
            }
        });
    }

    private static void callbackShareFail(final String result) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                showLogSDK("=======================>Callback Share Fail!");
                if (luaCallback_ShareFail != 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback_ShareFail, result);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback_ShareSuccess);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback_ShareFail);
                    luaCallback_ShareSuccess = 0;
                    luaCallback_ShareFail = 0;
                }
            }
        });
    }

    //退出回调注册
    public static void sdkExit(int exitPlatform, int exitGame) {
        // Stores the exit handles, then posts doExit to the main thread. Listener code 9 means the
        // platform handles exiting, and code 10 means the game must show its own exit prompt.
        luaCallback_ExitPlatform = exitPlatform;
        luaCallback_ExitGame = exitGame;
        Runnable sendRun = new Runnable() {
            @Override
            public void run() {
                SYSDKPlatform.getInstance().doExit();
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(sendRun);
            }
        }).start();
    }


    private static void callbackExitPlatform() {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                showLogSDK("=======================>Callback callbackExitPlatform!");
                if (luaCallback_ExitPlatform != 0) {
                    // The SDK is released before Lua is told "exitPlatform", and only when an exit
                    // handle is stored. The exitGame path does not release the SDK.
                    SYSDK.getInstance().release();
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback_ExitPlatform, "exitPlatform");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback_ExitPlatform);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback_ExitGame);
                    luaCallback_ExitPlatform = 0;
                    luaCallback_ExitGame = 0;
                }
            }
        });
    }

    private static void callbackExitGame() {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                showLogSDK("=======================>Callback callbackExitGame!");
                if (luaCallback_ExitGame != 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback_ExitGame, "exitGame");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback_ExitPlatform);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback_ExitGame);
                    luaCallback_ExitPlatform = 0;
                    luaCallback_ExitGame = 0;
                }
            }
        });

    }


    private static native boolean nativeIsLandScape(); // 检查游戏横竖屏
    private static native boolean nativeIsDebug(); // 游戏是否是调试状态
    private static native String getErrorLuaStack(); // bugly使用，显示错误堆栈

	private void initSdkEx() {
	}

}
