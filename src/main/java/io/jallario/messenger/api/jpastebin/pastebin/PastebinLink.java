package io.jallario.messenger.api.jpastebin.pastebin;

import io.jallario.messenger.api.jpastebin.AbstractPasteLink;

import java.net.URL;

/**
 * The address of a paste on pastebin.
 */
public class PastebinLink extends AbstractPasteLink {
	private final URL link;

	public PastebinLink(URL link) {
		this.link = link;
	}

	@Override
	public URL getLink() {
		return link;
	}
}
