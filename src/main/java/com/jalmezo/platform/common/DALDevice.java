/*
 * Reads device and connection details (Wi-Fi MAC and IPv4 address, screen size, network generation
 * and Android ID) plus a random per-install identifier, all through one static Context taken from
 * DALDataCenter when the class is first loaded. That field is captured only once, so DALDataCenter
 * must already hold its context before any method here first runs. Several readers swallow
 * failures and return null, "" or "unknown" instead of throwing. getResolution and getGuid use the
 * context without a catch.
 */
package com.jalmezo.platform.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;

import java.util.UUID;

/**
 * 设备
 */
public class DALDevice
{
    /**
     * This is read once during class initialisation, so a context that DALDataCenter sets or
     * replaces later is not seen here.
     */
    private static Context mContext = DALDataCenter.getInstance().mContext;

    /**
     * 获取手机MAC
     * @return 获取失败时返回null
     */
    public static String getMacAddress()
    {
    	String macAddress = null;
    	try
		{
			// Any failure, including a null context, lands in the empty catch, so the caller gets
			// null.
			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();
		}
		catch (Exception e)
		{
		}
        return macAddress;
    }
    
    /**
     * 获取IP地址
     * @return 获取失败时返回null
     */
    public static String getIPAddress()
    {
    	String ipAddress = null;
    	try
		{
			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			ipAddress = intToIp(wifiInfo.getIpAddress());
		}
		catch (Exception e)
		{
		}
        return ipAddress;
    }

    private static String intToIp(int i)
    {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }
    
    /**
     * 获取设备屏幕尺寸
     * @return 返回宽*高
     */
    public static String getResolution()
    {
    	if(mContext == null)
    	{
    		DALLog.e("获取设备屏幕尺寸 Context为空");
    		return "";
    	}
    	else
    	{
        	// The shared context must be an Activity here, or the cast throws ClassCastException.
        	// The result looks like "1080*1920".
        	Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
        	
        	return display.getWidth()+"*"+display.getHeight();
    	}   	
    }
    
    public static String getNetworkType()
    {
    	String networkType = "unknown";
    	ConnectivityManager connectivityManager;
    	try
    	{
    		connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    	}
    	catch(Exception e)
    	{
    		return "unknown";
    	}
    	// Only the system-service lookup is guarded. With no active or no connected network, the
    	// method falls through and returns "unknown".
    	NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

    	if (netInfo != null && netInfo.isConnected())
    	{
    		// Connected types other than Wi-Fi and mobile keep "unknown".
    		if (netInfo.getType() == ConnectivityManager.TYPE_WIFI)
    		{
    			networkType = "wifi";
    		}
    		else if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE)
    		{
    			// This starts from the subtype name, so any subtype not mapped below returns that
    			// name unchanged unless the default case renames it.
    			networkType = netInfo.getSubtypeName();	
    			switch (netInfo.getSubtype())
    			{
    			case  TelephonyManager.NETWORK_TYPE_CDMA:
    			case  TelephonyManager.NETWORK_TYPE_1xRTT:
    			case  TelephonyManager.NETWORK_TYPE_EDGE:
    			case  TelephonyManager.NETWORK_TYPE_IDEN:
    			case  TelephonyManager.NETWORK_TYPE_GPRS:
    				networkType = "2g";
    				break;
    			case TelephonyManager.NETWORK_TYPE_EVDO_0:
    			case TelephonyManager.NETWORK_TYPE_EVDO_A:
    			case TelephonyManager.NETWORK_TYPE_UMTS:
    			case TelephonyManager.NETWORK_TYPE_EVDO_B:
    			case TelephonyManager.NETWORK_TYPE_HSPAP:
    			case TelephonyManager.NETWORK_TYPE_HSUPA:
    			case TelephonyManager.NETWORK_TYPE_HSDPA:
    			case TelephonyManager.NETWORK_TYPE_HSPA:
    			case TelephonyManager.NETWORK_TYPE_EHRPD:
    				networkType = "3g";
    				break;
    			case  TelephonyManager.NETWORK_TYPE_LTE:
    				networkType = "4g";
    				break;
    			default:
    				// 未知子类型时按名称识别3g制式
    				if(networkType.equalsIgnoreCase("TD-SCDMA") || networkType.equalsIgnoreCase("WCDMA") || networkType.equalsIgnoreCase("CDMA2000"))
    				{
    					networkType = "3g";
    				}
    				break;
    			}  				
    		}
    		
    	}
    	
    	return networkType;
    }

    public static String getAndroidId()
    {
        String androidId = "";
        try
        {
            // The value stays "" when this lookup throws, for example on a null context.
            androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        catch (Exception ex)
        {}
        return androidId;
    }
    
    /**
     * 获取手机号
     * @return 始终返回空字符串
     */
    public static String getPhoneNumber()
    {
        return "";
    }

    public static String getGuid()
    {
        SharedPreferences prefs = mContext.getSharedPreferences("tw_sdk_data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // The first call creates a random UUID and stores it under "guid" in the private
        // "tw_sdk_data" preferences, and later calls read that same value back. commit writes
        // synchronously, so the value is saved before it is returned.
        String uuid = prefs.getString("guid", "");
        if (uuid.equals(""))
        {
            uuid = UUID.randomUUID().toString();
            edit.putString("guid", uuid);
            edit.commit();
        }
        return uuid;
    }
    
}
