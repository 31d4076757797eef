package io.jallario.messenger.api.jpastebin.pastebin.account;

import io.jallario.messenger.api.jpastebin.pastebin.PastebinPaste;
import io.jallario.messenger.api.jpastebin.pastebin.exceptions.LoginException;

import java.io.IOException;

/**
 * A pastebin account: the developer key, and the user key that logging in gets.
 */
public class PastebinAccount {
	private final String devKey, userName, password;
	private String userKey = "";

	public PastebinAccount(String devKey, String userName, String password) {
		this.devKey = devKey;
		this.userName = userName;
		this.password = password;
	}

	/**
	 * Asks pastebin's login call for the user key.
	 */
	public void login() throws LoginException {
		try {
			userKey = PastebinPaste.post("api_login.php", "api_dev_key", devKey, "api_user_name", userName,
					"api_user_password", password);
		} catch (IOException e) {
			throw new LoginException(e.getMessage());
		}
	}

	public String getDevKey() {
		return devKey;
	}

	public String getUserKey() {
		return userKey;
	}
}
