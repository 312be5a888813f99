package GaldeTor;

import java.net.InetAddress;
import java.util.zip.CRC32;

/** Licence checks. No key exists and none is made: every check refuses. */
public final class LicenseManager {
	public static void validate(int product, Class<?> caller, String rtk, int[] warnings) throws Exception {
		throw new Exception(Messages.translate("No valid license was found for this product ({0}).", product));
	}

	public static boolean isValid(String key) { return false; }

	public static String getHostname() throws Exception { return InetAddress.getLocalHost().getHostName(); }

	/** The host name's CRC32 as 8 upper-case hex digits. */
	public static String getNodeId(String hostname) {
		CRC32 crc = new CRC32();
		crc.update(hostname.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		return String.format("%08X", crc.getValue());
	}
}
