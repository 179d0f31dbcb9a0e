// Stand-in for the Bukkit API, not part of the plugin's jar: only the members that are called.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {

	Map<String, Object> root = new LinkedHashMap<>();

	// The section that holds the last key of a dotted path, made on the way when create is true
	@SuppressWarnings("unchecked")
	private Map<String, Object> section(String[] keys, boolean create) {
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1 && section != null; i++) {
			Object child = section.get(keys[i]);
			if (!(child instanceof Map) && create) {
				section.put(keys[i], child = new LinkedHashMap<String, Object>());
			}
			section = child instanceof Map ? (Map<String, Object>) child : null;
		}
		return section;
	}

	private Object get(String path) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = section(keys, false);
		return section == null ? null : section.get(keys[keys.length - 1]);
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		// This stub turns every element into a string with String.valueOf. Bukkit keeps only
		// strings and primitive wrappers such as numbers, booleans and characters, and skips other
		// entries.
		if (get(path) instanceof List<?> values) {
			for (Object value : values) {
				list.add(String.valueOf(value));
			}
		}
		return list;
	}

	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = section(keys, value != null);
		if (value != null) {
			section.put(keys[keys.length - 1], value);
		} else if (section != null) {
			section.remove(keys[keys.length - 1]);
		}
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.writeString(file.toPath(), new Yaml(options).dump(root));
	}
}
