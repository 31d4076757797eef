/*
 * Keeps one shared MySQL connection for the plugin, built from the plugin config's mysql keys, and
 * runs SQL statements on the plugin's thread pool. getManager hands out a single lazily created
 * instance. Each public operation first calls checkConnection, which reconnects on the pool if
 * needed and blocks until that is done. setupTables renames old tables once, tracked by a marker
 * file in the data folder, and then creates the messenger_ tables. update submits writes without
 * waiting, while query blocks until it has a result set, which the caller must close.
 */
package io.jallario.messenger.api.sql;

import io.jallario.messenger.plugin.MessengerMain;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;

public class SQLManager {
	private static SQLManager manager;
	/**
	 * The config is read when the manager is first constructed, so the plugin instance must
	 * already exist by then.
	 */
	private FileConfiguration fc = MessengerMain.getInstance().getConfig();
	private Connection conn;

	/**
	 * The instance is created on the first call, and that same instance is returned on every later
	 * call.
	 */
	public static SQLManager getManager() {
		if (manager != null)
			return manager;
		else
			return manager = new SQLManager();
	}

	/**
	 * The URL is built from mysql.host and mysql.database with the port fixed at 3306. If
	 * connecting fails, conn keeps its previous value and the plugin is disabled.
	 */
	private void connect() {
		Properties connectionProps = new Properties();
		connectionProps.put("user", fc.getString("mysql.user"));
		connectionProps.put("password", fc.getString("mysql.password"));

		try {
			conn = DriverManager.getConnection(
					"jdbc:mysql://" + fc.getString("mysql.host") + ":3306/" + fc.getString("mysql.database"),
					connectionProps);
		} catch (SQLException e) {
			System.out.println("Could not connect to MySQL database, are the connection paramaters correct?");
			e.printStackTrace();
			System.out.println("[Messenger] Disabling plugin.");
			Bukkit.getPluginManager().disablePlugin(MessengerMain.getInstance());
		}
	}

	/**
	 * Reconnects on the thread pool if the connection is no longer valid and waits for it.
	 */
	public boolean checkConnection() {
		final Runnable r = new Runnable() {

			@Override
			public void run() {
				// The connection is only replaced when it fails validation. The old one is closed
				// first, and any error is ignored, including the null conn on the very first call.
				if (!isConnected()) {
					try {
						conn.close();
					} catch (Exception e) {
					}
					connect();
				}
			}
		};

		Future<?> f = MessengerMain.getInstance().getThreadPool().submit(r);
		try {
			// Open unless the reconnect failed.
			f.get();
			return conn != null && !conn.isClosed();
		} catch (InterruptedException | ExecutionException | SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * isValid(0) waits with no timeout. Any exception, such as a null conn, counts as not
	 * connected.
	 */
	private boolean isConnected() {
		try {
			return conn.isValid(0);
		} catch (Exception e) {
			return false;
		}
	}

	public void setupTables() {
		checkConnection();

		renameTables();

		update("CREATE TABLE IF NOT EXISTS messenger_messages(id VARCHAR(255), time VARCHAR(255), sender VARCHAR(255), receiver VARCHAR(255), message VARCHAR(255), deleted BOOLEAN);");
		update("CREATE TABLE IF NOT EXISTS messenger_scores(id VARCHAR(255), score VARCHAR(255), PRIMARY KEY (id));");
		update("CREATE TABLE IF NOT EXISTS messenger_contacts(id VARCHAR(255), contact VARCHAR(255));");
		update("CREATE TABLE IF NOT EXISTS messenger_pref_send(id VARCHAR(255), send BOOLEAN, PRIMARY KEY (id));");
		update("CREATE TABLE IF NOT EXISTS messenger_pref_mute(id VARCHAR(255), user VARCHAR(255));");
		// Each id and command pair is stored once, and value starts at 1 when it is not given.
		update("CREATE TABLE IF NOT EXISTS messenger_cmd_usg(id VARCHAR(255) NOT NULL, command VARCHAR(255) NOT NULL, value INTEGER NOT NULL DEFAULT 1, PRIMARY KEY(id, command));");
	}

	private void renameTables() {
		//1. Check if they have already converted
		String path = MessengerMain.getInstance().getDataFolder() + File.separator + "v3-0-0 Table Rename.txt";
		File f = new File(path);
		// The "%" pattern lists every table in the database, and the result is consumed only when
		// renaming is still pending.
		try (ResultSet rs = conn.getMetaData().getTables(null, null, "%", null);) {
			if (!f.exists()) {
				f.createNewFile();
				Files.write(Paths.get(path), Arrays.asList("false"));
			}

			List<String> lines = Files.readAllLines(Paths.get(path));
			// The marker file holds a single line. "false" means the rename has not run yet, and
			// the file is overwritten with "true" afterwards so later startups skip this block.
			if (lines.get(0).equalsIgnoreCase("false")) {
				//2. They have not. Check if tables need to be renamed.
				System.out.println("[Messenger] Verifying table names...");
				int count = 0;
				List<String> tables = new ArrayList<>();
				tables.add("messages");
				tables.add("scores");
				tables.add("contacts");

				while (rs.next()) {
					String table = rs.getString("TABLE_NAME");
					// Only the exact names messages, scores and contacts match, so for example
					// scores becomes messenger_scores.
					if (tables.contains(table)) {
						//3. Rename tables
						// Run here, not on the pool, so the rename is done before the CREATE statements.
						conn.createStatement().executeUpdate("ALTER TABLE " + table + " RENAME TO " + "messenger_" + table + ";");
						count++;
					}
				}

				if (count > 0)
					System.out.println("[Messenger] Done. " + count + " table" + (count == 1 ? "" : "s") + " renamed.");
				else
					System.out.println("[Messenger] Done. No tables need to be renamed.");

				//4. Write to file because they have converted
				Files.write(Paths.get(path), Arrays.asList("true"), StandardOpenOption.TRUNCATE_EXISTING);
			}
		} catch (SQLException | IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Arguments fill the ? placeholders in order at index i + 1, because JDBC parameters start at
	 * 1. The call returns at once, and SQL errors are only printed on the pool thread.
	 */
	public void update(final String sql, final Object... args) {
		checkConnection();

		final Runnable r = new Runnable() {

			@Override
			public void run() {
				try (PreparedStatement ps = conn.prepareStatement(sql)) {
					for (int i = 0; i < args.length; i++) {
						ps.setObject(i + 1, args[i]);
					}

					ps.executeUpdate();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		};

		MessengerMain.getInstance().getThreadPool().submit(r);
	}

	/**
	 * Blocks until the query has run on the pool. Returns null if it failed, so callers must check
	 * for null and close the result set they get.
	 */
	public ResultSet query(final String sql, final Object... args) {
		checkConnection();

		Callable<ResultSet> c = new Callable<ResultSet>() {

			@Override
			public ResultSet call() throws Exception {
				PreparedStatement ps = conn.prepareStatement(sql);
				for (int i = 0; i < args.length; i++) {
					ps.setObject(i + 1, args[i]);
				}
				// The statement closes with the result set the caller closes.
				ps.closeOnCompletion();

				return ps.executeQuery();
			}
		};

		Future<ResultSet> f = MessengerMain.getInstance().getThreadPool().submit(c);
		try {
			return f.get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
			return null;
		}
	}
}
