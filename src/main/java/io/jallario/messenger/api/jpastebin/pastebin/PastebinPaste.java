package io.jallario.messenger.api.jpastebin.pastebin;

import io.jallario.messenger.api.jpastebin.pastebin.account.PastebinAccount;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A paste to upload to pastebin under an account.
 */
public class PastebinPaste {
	/**
	 * Pastebin's API; the system property pastebin.api points it elsewhere.
	 */
	private static final String API = System.getProperty("pastebin.api", "https://pastebin.com/api");

	private final PastebinAccount account;
	private String contents, title;
	private int visibility;
	private PasteExpireDate expireDate = PasteExpireDate.NEVER;

	public PastebinPaste(PastebinAccount account) {
		this.account = account;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setPasteTitle(String title) {
		this.title = title;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	public void setPasteExpireDate(PasteExpireDate expireDate) {
		this.expireDate = expireDate;
	}

	/**
	 * Uploads the paste through pastebin's post call.
	 *
	 * @return the paste's address.
	 */
	public PastebinLink paste() throws IOException {
		return new PastebinLink(new URL(post("api_post.php", "api_option", "paste", "api_dev_key",
				account.getDevKey(), "api_user_key", account.getUserKey(), "api_paste_code", contents,
				"api_paste_name", title, "api_paste_private", Integer.toString(visibility),
				"api_paste_expire_date", expireDate.getValue())));
	}

	/**
	 * Posts the form (names and values in turn) to one of pastebin's calls.
	 *
	 * @return the answer, unless it is "Bad API request, ...", which is thrown.
	 */
	public static String post(String call, String... form) throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=')
					.append(URLEncoder.encode(form[i + 1] == null ? "" : form[i + 1], StandardCharsets.UTF_8));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(API + "/" + call).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		if (answer.startsWith("Bad API request"))
			throw new IOException(answer);
		return answer;
	}
}
