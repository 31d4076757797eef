/*
 * Checked exception that PastebinAccount.login throws, carrying the failed post's message.
 */
package io.jallario.messenger.api.jpastebin.pastebin.exceptions;

/**
 * Pastebin refused the account's login.
 */
public class LoginException extends Exception {
	private static final long serialVersionUID = 1L;

	public LoginException(String message) {
		super(message);
	}
}
