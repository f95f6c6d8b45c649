// Stand-in for Minecraft's Language (see README): en_us from every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    public static Language getInstance() {
        if (instance == null) instance = load();
        return instance;
    }

    /**
     * Reads en_us from every namespace in classpath directories, skipping jars and ignoring the
     * chosen language, where Minecraft loads languages through resource packs; a key found twice
     * keeps the later value.
     */
    private static Language load() {
        Language language = new Language();
        try {
            var roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (!"file".equals(root.getProtocol())) continue;
                try (Stream<Path> files = Files.walk(Path.of(root.toURI()), 3)) {
                    for (Path file : (Iterable<Path>) files.filter(p -> p.endsWith(Path.of("lang", "en_us.json")))::iterator) {
                        try (var reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                            json.keySet().forEach(k -> language.table.put(k, json.get(k).getAsString()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Can't read the language files", e);
        }
        return language;
    }

    public String getOrDefault(String key) { return table.getOrDefault(key, key); }
}
