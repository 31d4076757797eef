package io.jallario.messenger;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import standin.ConsoleServer;

/**
 * The plug-in on the stand-in server, as a server owner runs it, against an empty MariaDB
 * database messenger_test; what is printed (players' messages included) is read back.
 */
final class TestServer {
	static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
	static ConsoleServer server;
	static File root;

	private TestServer() {
	}

	/** Empties messenger_test, writes config.yml with each "old=>new" replacement, enables the plug-in. */
	static void start(String... replacements) throws Exception {
		prepare(replacements);
		server.load(TestServer.class.getClassLoader());
	}

	/** All that start does but the loading of the plug-in. */
	static void prepare(String... replacements) throws Exception {
		sql("DROP DATABASE IF EXISTS messenger_test");
		sql("CREATE DATABASE messenger_test");
		root = Files.createTempDirectory("messenger").toFile();
		File data = new File(root, "plugins/Messenger");
		data.mkdirs();
		String config = new String(TestServer.class.getResourceAsStream("/config.yml").readAllBytes(),
				StandardCharsets.UTF_8).replace("database: messenger", "database: messenger_test");
		for (String r : replacements)
			config = config.replace(r.split("=>")[0], r.split("=>")[1]);
		Files.writeString(new File(data, "config.yml").toPath(), config);
		System.setOut(new PrintStream(OUT, true, StandardCharsets.UTF_8));
		server = new ConsoleServer(root, System.out);
	}

	/** Types a line and waits until what follows it holds every expected text; returns what follows. */
	static String type(String line, String... expected) throws Exception {
		int from = OUT.size();
		server.type(line);
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			String out = new String(OUT.toByteArray(), from, OUT.size() - from, StandardCharsets.UTF_8);
			if (Arrays.stream(expected).allMatch(out::contains))
				return out;
			if (System.currentTimeMillis() > end)
				fail("After '" + line + "' expected " + Arrays.toString(expected) + " in:\n" + out);
			Thread.sleep(50);
		}
	}

	/** A player joins and waits for the join notice, which comes once their data is loaded. */
	static void join(String name) throws Exception {
		type("join " + name, "[" + name + "] ", "You have");
	}

	/** A player who has played before: joined once, quit, and joined again. */
	static void returning(String name) throws Exception {
		join(name);
		type("quit " + name);
		join(name);
	}

	static UUID id(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	/** Runs a statement on messenger_test (on the server for the DROP and CREATE); a query gives its first column. */
	static List<String> sql(String statement) throws Exception {
		String db = statement.contains("DATABASE") ? "" : "messenger_test";
		List<String> rows = new ArrayList<>();
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/" + db, "root", "")) {
			Statement s = c.createStatement();
			if (s.execute(statement)) {
				ResultSet rs = s.getResultSet();
				while (rs.next())
					rows.add(rs.getString(1));
			}
		}
		return rows;
	}

	/** Waits until the query gives these rows, since the plug-in writes to MySQL off the main thread. */
	static void awaitSql(String query, String... rows) throws Exception {
		until(query + " gives " + Arrays.toString(rows), () -> sql(query).equals(List.of(rows)));
	}

	static void until(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				fail("Waited in vain until " + what);
			Thread.sleep(50);
		}
	}
}
