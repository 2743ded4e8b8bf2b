package com.fenvovan.dmc.util;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;

/**
 * The MAC address of this machine, the key of machine-specific values.
 */
public class MacAddrReader {
	/**
	 * The hardware address of the first network interface that has one, as hex pairs joined by
	 * '-', or null when there is none.
	 */
	public static String getMacAddress() {
		try {
			for (Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator(); it.hasNext();) {
				byte[] mac = ((NetworkInterface) it.next()).getHardwareAddress();
				if (mac == null || mac.length == 0)
					continue;
				StringBuffer ans = new StringBuffer();
				for (int i = 0; i < mac.length; i++)
					ans.append(i == 0 ? "" : "-").append(String.format("%02X", new Object[] { new Byte(mac[i]) }));
				return ans.toString();
			}
		} catch (Exception e) {
		}
		return null;
	}
}
