package quarano.base.util;

import java.util.Arrays;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SEED block cipher (BouncyCastle SEEDEngine) in ECB mode with PKCS#5 padding on 16-byte blocks.
 * The key is cut or zero-padded to 16 bytes.
 */
public class SEED {

	/**
	 * Block and key size in bytes
	 */
	private static final int BLOCK_SIZE = 16;

	/**
	 * 16-byte key
	 */
	private byte[] m_key = null;

	/**
	 * @param key cipher key, cut or zero-padded to 16 bytes
	 */
	public SEED(byte[] key) {
		m_key = Arrays.copyOf(key, BLOCK_SIZE);
	}

	/**
	 * Pads data to whole blocks and encrypts it.
	 */
	public byte[] Encrypt(byte[] data) {
		int pad = BLOCK_SIZE - data.length % BLOCK_SIZE;
		byte[] buf = Arrays.copyOf(data, data.length + pad);
		Arrays.fill(buf, data.length, buf.length, (byte)pad);
		return process(true, buf);
	}

	/**
	 * Decrypts data (whole blocks) and strips the padding.
	 */
	public byte[] Decrypt(byte[] data) {
		byte[] buf = process(false, data);
		return Arrays.copyOf(buf, buf.length - (buf[buf.length - 1] & 0xff));
	}

	/**
	 * Runs every block of data through the engine.
	 */
	private byte[] process(boolean isEncrypt, byte[] data) {
		SEEDEngine engine = new SEEDEngine();
		engine.init(isEncrypt, new KeyParameter(m_key));
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i += BLOCK_SIZE) {
			engine.processBlock(data, i, out, i);
		}
		return out;
	}
}
