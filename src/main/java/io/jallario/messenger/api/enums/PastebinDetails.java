package io.jallario.messenger.api.enums;

import io.jallario.messenger.plugin.MessengerMain;

/**
 * This enum stores
 * information from the config.yml
 * relevant for the pastebin API.
 */
public enum PastebinDetails {
	/**
	 * Read once from config.yml on first use of this enum. Later config changes are not picked up.
	 */
	ACCOUNT(MessengerMain.getInstance().getConfig().getString("pastebin.username")),
	PASSWORD(MessengerMain.getInstance().getConfig().getString("pastebin.password")),
	DEV_KEY(MessengerMain.getInstance().getConfig().getString("pastebin.key"));
	
	private String text;
	
	private PastebinDetails(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
}
