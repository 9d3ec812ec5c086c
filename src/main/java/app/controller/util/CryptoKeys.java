package app.controller.util;

/**
 * The AES parameters of MenuScene.checkAccountStatus's mail encryption (run only when
 * GameConfig.encryptEnabled). No key or IV is shipped here: iv stays unset.
 */
public class CryptoKeys {
	public static byte[] iv;
}
