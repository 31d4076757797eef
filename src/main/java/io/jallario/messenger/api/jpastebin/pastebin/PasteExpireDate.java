package io.jallario.messenger.api.jpastebin.pastebin;

/**
 * How long pastebin keeps a paste.
 */
public enum PasteExpireDate {
	NEVER("N"), TEN_MINUTES("10M"), ONE_HOUR("1H"), ONE_DAY("1D"), ONE_WEEK("1W"), TWO_WEEKS("2W"), ONE_MONTH("1M");

	private final String value;

	PasteExpireDate(String value) {
		this.value = value;
	}

	/**
	 * The value pastebin's API takes.
	 */
	public String getValue() {
		return value;
	}
}
