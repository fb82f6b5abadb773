/*
 * Holds one process-wide Config in an eagerly created singleton. LoginActivity reads loginUrl and
 * HmUtils signs with secretAccessKey, so both must be set before a login.
 */
package com.jay.sdk.hm.constant;

/**
 * Settings of the Hm SDK, set by the library's caller before startLogin.
 */
public class ConfigManager {
	private static final ConfigManager instance = new ConfigManager();
	private final Config config = new Config();

	public static class Config {
		/** The sign-in address. */
		public String loginUrl;
		/** The key that signs each request. */
		public String secretAccessKey;
	}

	public static ConfigManager getInstance() {
		return instance;
	}

	public Config getConfig() {
		return config;
	}
}
