package io.jallario.messenger.api.fanciful;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

/**
 * A chat message made of parts, each with its own text, hover text and click, written in the
 * game's JSON chat format.
 */
public class FancyMessage implements JsonRepresentedObject {

	private final List<MessagePart> parts = new ArrayList<>();

	public FancyMessage(String text) {
		then(text);
	}

	/**
	 * Starts a new part with the given text.
	 */
	public FancyMessage then(String text) {
		parts.add(new MessagePart(text));
		return this;
	}

	/**
	 * Sets the hover text of the latest part, the lines joined by newlines.
	 */
	public FancyMessage tooltip(String... lines) {
		latest().hover = String.join("\n", lines);
		return this;
	}

	/**
	 * A click on the latest part runs the command; null means no click.
	 */
	public FancyMessage command(String command) {
		return onClick("run_command", command);
	}

	/**
	 * A click on the latest part puts the text into the chat box.
	 */
	public FancyMessage suggest(String text) {
		return onClick("suggest_command", text);
	}

	private FancyMessage onClick(String action, String value) {
		latest().clickAction = value == null ? null : action;
		latest().clickValue = value;
		return this;
	}

	private MessagePart latest() {
		return parts.get(parts.size() - 1);
	}

	@Override
	public void writeJson(JsonWriter json) throws IOException {
		json.beginObject().name("text").value("").name("extra").beginArray();
		for (MessagePart part : parts)
			part.writeJson(json);
		json.endArray().endObject();
	}

	private String toJSONString() {
		StringWriter string = new StringWriter();
		try {
			writeJson(new JsonWriter(string));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return string.toString();
	}

	/**
	 * The player gets the message through the game's tellraw command; every caller hands it a player.
	 */
	public void send(CommandSender sender) {
		Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "tellraw " + sender.getName() + " " + toJSONString());
	}

	private static final class MessagePart implements JsonRepresentedObject {
		private final String text;
		private String hover, clickAction, clickValue;

		private MessagePart(String text) {
			this.text = text;
		}

		@Override
		public void writeJson(JsonWriter json) throws IOException {
			json.beginObject().name("text").value(text);
			if (hover != null)
				json.name("hoverEvent").beginObject().name("action").value("show_text").name("value").value(hover).endObject();
			if (clickAction != null)
				json.name("clickEvent").beginObject().name("action").value(clickAction).name("value").value(clickValue).endObject();
			json.endObject();
		}
	}
}
