/*
 * Holds Salesforce login credentials in serializable form with the password encrypted: the
 * constructor encrypts the password of a LoginCredentials through the nested Crypto helper, and
 * decrypt() reverses it to rebuild a LoginCredentials. Failures in encryption or decryption are
 * swallowed and give a null password instead of an exception. Equality and hashing use the
 * encrypted text, so two instances match only when their encrypted passwords are equal strings.
 */
package com.alrania.integration.salesforce;

import com.google.common.base.Objects;

import java.io.Serializable;

import org.apache.commons.codec.binary.Base64;
import org.alrania.crypto.Providers;
import org.alrania.integration.salesforce.LoginCredentials;
import org.alrania.util.crypto.DefaultPBEStringCryptographer;
import org.alrania.util.crypto.PBEStringCryptographer;

public final class EncryptedCredentials implements Serializable {

	private static final long serialVersionUID = 1109499840825565894L;
	
	public final String username;
	public final String encryptedPassword;
	public final String securityToken;
	public final boolean sandbox;

	public EncryptedCredentials(LoginCredentials credentials) {
		this.username = credentials.username;
		this.encryptedPassword = encrypt(credentials.password);
		this.securityToken = credentials.securityToken;
		this.sandbox = credentials.sandbox;
	}

	/**
	 * Returns null instead of throwing when Crypto fails, so the record can still be built;
	 * decrypt() then yields a null password.
	 */
	private String encrypt(String password) {
		try {
			return Crypto.encrypt(password);
		} catch (Exception e) {
			return null;
		}
	}

	public LoginCredentials decrypt() {
		String password = decryptPassword();
		return new LoginCredentials(username, password, securityToken, sandbox);
	}

	/**
	 * A null encryptedPassword, or any decryption failure, gives a null password.
	 */
	private String decryptPassword() {
		if (encryptedPassword != null) {
			try {
				return Crypto.decrypt(encryptedPassword);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
	
	@Override
	public int hashCode() {
		return Objects.hashCode(username, encryptedPassword, securityToken, sandbox);
	}
	
	/**
	 * Compares username and securityToken with equals, so both must be non-null here; the
	 * encrypted password is compared null-tolerantly because encrypt may have returned null.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o instanceof EncryptedCredentials) {
			EncryptedCredentials c = (EncryptedCredentials) o;
			return username.equals(c.username) &&
					Objects.equal(encryptedPassword, c.encryptedPassword) &&
					securityToken.equals(c.securityToken) &&
					sandbox == c.sandbox;
		}
		return false;
	}
	
	/**
	 * Masks secrets: the password shows as null or ****, and an empty security token shows as an
	 * empty field.
	 */
	@Override
	public String toString() {
		return username + " / " + (encryptedPassword == null ? null : "****") + " / "
				+ (securityToken.isEmpty() ? "" : "****") + " / sandbox=" + sandbox;
	}
	
	
	/**
	 * Each call builds a fresh cryptographer from the shared salt, algorithm and passphrase, and
	 * Base64 wraps the ciphertext so it can be kept as a String; the static block registers the
	 * security provider once, before any encryption.
	 */
	private static class Crypto {
		private static final String algorithm = "PBEWITHMD5AND128BITAES-CBC-OPENSSL";
		private static final String NYCKEL = "PLACEHOLDER_PASSPHRASE";
		private static final byte[] salt;
		private static final Base64 base64 = new Base64();
		
		static {
			// Register security provider
			Providers.registerDefaultProvider();
			salt = "PLACEHOLDER_SALT".getBytes();
		}
		
		public static String encrypt(String text) throws Exception  {
			PBEStringCryptographer crypto = new DefaultPBEStringCryptographer(salt, 1);
			crypto.setAlgorithm(algorithm);
			crypto.setPassphrase(NYCKEL);
			byte[] s = crypto.encrypt(text);
			
			return new String(base64.encode(s));
		}
		
		public static String decrypt(String text) throws Exception {
			PBEStringCryptographer crypto = new DefaultPBEStringCryptographer(salt, 1);
			crypto.setAlgorithm(algorithm);
			crypto.setPassphrase(NYCKEL);
			return crypto.decrypt(base64.decode(text.getBytes()));
		}
	}
}
