/*
 * Reads connectivity facts for the device: whether the active network is Wi-Fi, the device's IPv4
 * address as dotted text, and the telephony device ID. The active network is always looked up
 * through the BaseApp singleton rather than the passed context, which getIpAddress uses only for
 * the Wi-Fi service.
 */
package gov.bralabex.IntermediaryStore.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import gov.bralabex.IntermediaryStore.base.BaseApp;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络工具类
 */
public class NetworkUtil {

	/**
	 * 获取当前激活的网络, 可能为空
	 * 
	 * @return the active network info
	 */
	private static NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager conn = (ConnectivityManager) BaseApp.getInstance().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when there is no connectivity service or no active network.
		return conn == null ? null : conn.getActiveNetworkInfo();
	}

	/**
	 * 判断当前激活的网络是否为WIFI
	 */
	public static boolean isWifiConnected() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Convert ip int to string.
	 */
	public static String intToIpString(int ipAddress) {

		StringBuilder result = new StringBuilder();
		result.append((ipAddress & 0xff)).append(".");
		result.append(((ipAddress >> 8) & 0xff)).append(".");
		result.append(((ipAddress >> 16) & 0xff)).append(".");
		result.append(((ipAddress >> 24) & 0xff));

		return result.toString();

	}

	/**
	 * 获取客户端的IP地址, 可能是wifi的IP地址, 也可能是GPRS的IP.
	 */
	public static String getIpAddress(Context context) {
		NetworkInfo activeNetInfo = getActiveNetworkInfo();
		// Returns null when disconnected, for network types other than mobile and Wi-Fi, and when
		// the interface scan fails or finds no address.
		if (activeNetInfo == null || !activeNetInfo.isConnected()) {
			return null;
		}
		if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {// GPRS
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
						.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
							.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						// Takes the first non-loopback IPv4 address across all interfaces, in the
						// order the system lists them, which need not be the mobile interface.
						if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
							return inetAddress.getHostAddress();
						}
					}
				}
			} catch (SocketException ex) {
				ex.printStackTrace();
			}
		} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) { // WIFI
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			return intToIpString(ipAddress);
		}
		return null;
	}

	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getDeviceId needs the phone-state permission and may return null.
        return tm.getDeviceId();
	}
	
}
