/*
 * Names two kinds of stored content: messages and contacts.
 */
package io.jallario.messenger.api.enums;

public enum ContentType {
	MESSAGES, CONTACTS;
}
