package io.jallario.messenger.api.jpastebin;

import java.net.URL;

/**
 * Representation of a paste link or key
 */
public abstract class AbstractPasteLink
{
	/**
	 * The link associated with this paste link
	 */
	public abstract URL getLink();
}
