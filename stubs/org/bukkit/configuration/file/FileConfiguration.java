// Stand-in for the Bukkit API: YAML settings read by SnakeYAML, with dotted paths.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<?, ?> root;

    public FileConfiguration(InputStream in) {
        Object data = new Yaml().load(in);
        root = data instanceof Map ? (Map<?, ?>) data : Collections.emptyMap();
    }

    /** The value at a path such as flags.pvp, or null when there is none. */
    public Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map))
                return null;
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public int getInt(String path, int def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    /** The whole numbers listed at the path; empty when there is no list. */
    public List<Integer> getIntegerList(String path) {
        List<Integer> list = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List)
            for (Object entry : (List<?>) value)
                if (entry instanceof Number)
                    list.add(((Number) entry).intValue());
        return list;
    }
}
