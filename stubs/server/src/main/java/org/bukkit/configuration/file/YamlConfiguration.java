// Stand-in for the Bukkit server API, which no registry here serves (see README).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's YAML configuration, on SnakeYAML.
 */
public class YamlConfiguration extends FileConfiguration {

	/** Reads a file; a missing or unreadable file gives an empty configuration, as on a server. */
	public static YamlConfiguration loadConfiguration(File file) {
		try (InputStream in = Files.newInputStream(file.toPath())) {
			return load(in);
		} catch (IOException | RuntimeException e) {
			System.out.println("[Server] Cannot load " + file + ": " + e);
			return new YamlConfiguration();
		}
	}

	@SuppressWarnings("unchecked")
	public static YamlConfiguration load(InputStream in) {
		YamlConfiguration config = new YamlConfiguration();
		Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
		Object data = new Yaml().load(reader);
		if (data instanceof Map)
			config.root = (Map<String, Object>) data;
		return config;
	}

	@Override
	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.writeString(file.toPath(), new Yaml(options).dump(root), StandardCharsets.UTF_8);
	}
}
