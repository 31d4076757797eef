/*
 * Names two sections of a user's data: messages and contacts.
 */
package io.jallario.messenger.api.enums;

public enum UserSection {
	MESSAGES, CONTACTS;
}
