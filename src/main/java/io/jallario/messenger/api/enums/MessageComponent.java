/*
 * Loads every user-configured chat message from the message config into enum constants when the
 * enum is first used, so that config must be available by then. Most constants put PREFIX in front
 * of their text. PREFIX is either NAME's text or empty, depending on the "use prefix" flag. The
 * stored string stays raw, and getText converts '&' color codes each time it is read.
 */
package io.jallario.messenger.api.enums;

import io.jallario.messenger.plugin.MessengerMain;

import org.bukkit.ChatColor;

/**
 * Contains all of the messages
 * defined by the user in the messages.yml
 * file.
 */
public enum MessageComponent {
	 //prefixes
	 NAME(MessengerMain.getMessageConfig().getString("name-prefix")),
	 /**
	  * Enum constants are built in declaration order, so NAME is already constructed here. PREFIX
	  * must stay below NAME and above every constant that reads it, or those constants would fail
	  * to initialize. NAME's text is already color-translated when it is read here.
	  */
	 PREFIX(MessengerMain.getMessageConfig().getBoolean("use prefix") ? NAME.getText() : ""),
	 
	 //content frame headers
	 DISPLAY_HEADER_TEXT(MessengerMain.getMessageConfig().getString("message-header-text")),
	 /**
	  * Header entries are stored without PREFIX.
	  */
	 DISPLAY_HEADER(MessengerMain.getMessageConfig().getString("message-header")),
	 
	 //messages
	 MESSAGE_DELETE_NULL_MESSAGE(PREFIX.getText() + MessengerMain.getMessageConfig().getString("message-delete-null-number")),
	 MESSAGE_DELETE_NO_MESSAGE(PREFIX.getText() + MessengerMain.getMessageConfig().getString("message-delete-no-msgs")),
	 MESSAGE_DELETE_SINGLE(PREFIX.getText() + MessengerMain.getMessageConfig().getString("message-delete-single")),
	 MESSAGE_DELETE_ALL(PREFIX.getText() + MessengerMain.getMessageConfig().getString("message-delete-all")),
	 MESSAGE_SEND_SUCCESS(PREFIX.getText() + MessengerMain.getMessageConfig().getString("message-send-success")),
	 MESSAGE_SEND_FAIL(PREFIX.getText() + MessengerMain.getMessageConfig().getString("message-send-fail")),
	 MESSAGE_SEND_PREFERENCE(PREFIX.getText() + MessengerMain.getMessageConfig().getString("message-send-preference")),
	 MESSAGE_RECEIVE_SUCCESS(PREFIX.getText() + MessengerMain.getMessageConfig().getString("message-receive-success")),
	 
	 //contact content
	 CONTACTS_TEXT(MessengerMain.getMessageConfig().getString("contacts-text")),
	 
	 //errors
	 NULL_PLAYER(PREFIX.getText() + MessengerMain.getMessageConfig().getString("null-player")),
	 
	 //command error messages
	 CMD_INVALID(PREFIX.getText() + MessengerMain.getMessageConfig().getString("cmd-invalid")),
	 CMD_CLEAR_NOT_NUM(PREFIX.getText() + MessengerMain.getMessageConfig().getString("cmd-clear-not-number")),
	 CMD_CLEAR_ARGS(PREFIX.getText() + MessengerMain.getMessageConfig().getString("cmd-clear-args")),
	 CMD_CONTACTS_ARGS(PREFIX.getText() + MessengerMain.getMessageConfig().getString("cmd-contacts-args")),
	 CMD_ADD_ARGS(PREFIX.getText() + MessengerMain.getMessageConfig().getString("cmd-add-args")),
	 CMD_REMOVE_ARGS(PREFIX.getText() + MessengerMain.getMessageConfig().getString("cmd-remove-args")),
	 CMD_PREF_INVALID_INPUT(PREFIX.getText() + MessengerMain.getMessageConfig().getString("cmd-pref-invalid")),
	 CMD_ADMIN_NO_PERMS(PREFIX.getText() + MessengerMain.getMessageConfig().getString("cmd-admin-no-perms")),
	 CMD_ADMIN_VIEW_ARGS(PREFIX.getText() + MessengerMain.getMessageConfig().getString("cmd-admin-view-args")),
	 CMD_ADMIN_REPORT_GENERATE(PREFIX.getText() + MessengerMain.getMessageConfig().getString("cmd-admin-report-generate")),
	 CMD_ADMIN_REPORT_DONE(PREFIX.getText() + MessengerMain.getMessageConfig().getString("cmd-admin-report-done")),
	 CMD_ADMIN_REPORT_ARGS(PREFIX.getText() + MessengerMain.getMessageConfig().getString("cmd-admin-report-args")),
	 CMD_ADMIN_SQL(PREFIX.getText() + MessengerMain.getMessageConfig().getString("cmd-admin-sql")),
	 CMD_ADMIN_SQL_ARGS(PREFIX.getText() + MessengerMain.getMessageConfig().getString("cmd-admin-sql-args")),
	 //admin commands
	 ADMIN_VIEW_MSGS(MessengerMain.getMessageConfig().getString("admin-view-msgs")),
	 ADMIN_VIEW_CONTACTS(MessengerMain.getMessageConfig().getString("admin-view-contacts")),
	 
	 //contact messages
	 CONTACT_ADD_SUCCESS(PREFIX.getText() + MessengerMain.getMessageConfig().getString("contact-add-success")),
	 CONTACT_ADD_FAIL(PREFIX.getText() + MessengerMain.getMessageConfig().getString("contact-add-fail")),
	 CONTACT_REMOVE_SUCCESS(PREFIX.getText() + MessengerMain.getMessageConfig().getString("contact-remove-success")),
	 CONTACT_REMOVE_FAIL(PREFIX.getText() + MessengerMain.getMessageConfig().getString("contact-remove-fail")),
	 
	 //printing options (prev/next)
	 CONTENT_PRINT_PGS(MessengerMain.getMessageConfig().getString("content-print-pgs")),
	 CONTENT_PRINT_PGNEXT(MessengerMain.getMessageConfig().getString("content-print-pgnext")),
	 CONTENT_PRINT_NOTHING(MessengerMain.getMessageConfig().getString("content-print-nothing"));
	
	/**
	 * Holds the untranslated text, including any prefix, and is set only by the constructor.
	 */
	private String text;
	
	MessageComponent(String text) {
		this.text = text;
	}
	
	/**
	 * Returns a message
	 * configured by the user.
	 */
	public String getText() {
		// Translation happens on every call. Each '&' followed by a color or format code becomes
		// the section-sign form, so "&aSent" becomes green "Sent". Text with no such codes is
		// returned unchanged.
		return ChatColor.translateAlternateColorCodes('&', text);
	}
}
