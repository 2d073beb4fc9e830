/*
 * Signs UTF-8 text with SHA1withRSA using a Base64 PKCS#8 RSA private key and returns the
 * signature as Base64 through Base642. Any exception, including one from a malformed key, is
 * logged and the method returns null.
 */
package com.dormenex.safe.encoding;

import com.dormenex.log.Logger;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					Base642.decode(privateKey));
			KeyFactory keyf = KeyFactory.getInstance("RSA");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);
			Signature signet = Signature
					.getInstance("SHA1WithRSA");
			signet.initSign(priKey);
			signet.update(content.getBytes("UTF-8"));
			byte[] signed = signet.sign();
			return Base642.encode(signed);
		} catch (Exception e) {
			Logger.log(e);
		}
		return null;
	}
}
