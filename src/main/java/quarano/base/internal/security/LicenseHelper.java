package quarano.base.internal.security;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import quarano.base.internal.ServiceFacade;
import quarano.base.util.DateHelper;
import quarano.base.util.FileHelper;

/**
 * Licence check run by ServiceFacade before any service is loaded.<br>
 * The start hands in the licence file ({@link #LICENSE_FILE}, by default
 * "quarano.license" under {@link ServiceFacade#CONFIG_HOME}) and its key ({@link #LICENSE_KEY}).
 * The key is the maker's SHA256withRSA signature of the licence file's bytes, in Base64, checked
 * against the maker's public key ({@link #MAKER_PUBLIC_KEY}). The licence is a
 * properties text with the entries product, ip, expire (yyyyMMdd or "never"), mac and host
 * ("any" for ip, mac and host means unbound). No licence, key or public key ships with this tree:
 * without them every check fails.
 */
public class LicenseHelper {

	public final static String LICENSE_FILE = "quarano.license.file";

	public final static String LICENSE_KEY = "quarano.license.key";

	/**
	 * The maker's X.509 RSA public key in Base64; the maker's key is not in this tree, so no
	 * licence verifies.
	 */
	private final static String MAKER_PUBLIC_KEY = null;

	/**
	 * The key of the verified licence, null until verifyKey succeeds.
	 */
	public static String licensekey = null;

	private static Properties m_license = null;

	private LicenseHelper() {
	}

	/**
	 * Reads the licence named by args and keeps it only when its key matches.
	 * 
	 * @return false when the licence or the key is missing or they do not match
	 */
	public static boolean verifyKey(Hashtable args) throws IOException {
		m_license = null;
		licensekey = null;
		String key = (String) args.get(LICENSE_KEY);
		String fileName = (String) args.get(LICENSE_FILE);
		if (fileName == null && args.get(ServiceFacade.CONFIG_HOME) != null) {
			fileName = args.get(ServiceFacade.CONFIG_HOME) + "/quarano.license";
		}
		if (MAKER_PUBLIC_KEY == null || key == null || fileName == null || !new File(fileName).isFile()) {
			return false;
		}
		byte[] text = FileHelper.getFileContent(fileName);
		try {
			Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(java.util.Base64.getDecoder().decode(MAKER_PUBLIC_KEY))));
			sig.update(text);
			if (!sig.verify(java.util.Base64.getMimeDecoder().decode(key.trim()))) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		Properties pt = new Properties();
		pt.load(new ByteArrayInputStream(text));
		m_license = pt;
		licensekey = key.trim();
		return true;
	}

	/**
	 * An unbound ("any" IP) licence that never expires is refused.
	 */
	public static boolean checkAnyNever() {
		return m_license != null && !("any".equalsIgnoreCase(getIP()) && "never".equalsIgnoreCase(getExpire()));
	}

	public static boolean checkIP() throws IOException {
		String ip = getIP();
		if (ip == null || "any".equalsIgnoreCase(ip)) {
			return ip != null;
		}
		for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en != null && en.hasMoreElements();) {
			for (Enumeration addrs = ((NetworkInterface) en.nextElement()).getInetAddresses(); addrs.hasMoreElements();) {
				if (ip.equals(((InetAddress) addrs.nextElement()).getHostAddress())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Valid through the expire day itself.
	 */
	public static boolean checkExpire() {
		String expire = getExpire();
		if (expire == null || "never".equalsIgnoreCase(expire)) {
			return expire != null;
		}
		return expire.matches("[0-9]{8}") && DateHelper.currentTime("yyyyMMdd").compareTo(expire) <= 0;
	}

	/**
	 * Compares hex digits only, so "00-1A-2B-..." and "00:1a:2b:..." are the same address.
	 */
	public static boolean checkMacAddress() throws IOException {
		String mac = getMAC();
		if (mac == null || "any".equalsIgnoreCase(mac)) {
			return mac != null;
		}
		mac = mac.replaceAll("[^0-9A-Fa-f]", "");
		for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en != null && en.hasMoreElements();) {
			byte[] hw = ((NetworkInterface) en.nextElement()).getHardwareAddress();
			if (hw != null && hw.length > 0 && mac.equalsIgnoreCase(toHex(hw))) {
				return true;
			}
		}
		return false;
	}

	public static boolean checkHostName() throws IOException {
		String host = getHOST();
		if (host == null || "any".equalsIgnoreCase(host)) {
			return host != null;
		}
		return host.equalsIgnoreCase(InetAddress.getLocalHost().getHostName());
	}

	public static String getIP() {
		return get("ip");
	}

	public static String getExpire() {
		return get("expire");
	}

	public static String getMAC() {
		return get("mac");
	}

	public static String getHOST() {
		return get("host");
	}

	/**
	 * The licensed products: "all" or a list of product names such as "composer"; "" without a
	 * licence.
	 */
	public static String getProductElement() {
		String product = get("product");
		return product == null ? "" : product;
	}

	private static String get(String name) {
		if (m_license == null) {
			return null;
		}
		String value = m_license.getProperty(name);
		return value == null ? null : value.trim();
	}

	private static String toHex(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			sb.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16)).append(Character.forDigit(bytes[i] & 0xf, 16));
		}
		return sb.toString();
	}
}
