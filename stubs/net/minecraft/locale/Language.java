// Stand-in for Minecraft 1.20.1's net.minecraft.locale.Language: en_us strings of the loaded mods.
package net.minecraft.locale;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Language {
    private static final Map<String, String> STRINGS = new ConcurrentHashMap<>();

    private Language() {}

    public static void load(String modId) throws IOException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // Only en_us is read, from the classpath; Minecraft also loads the selected language.
        try (InputStream in = loader.getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
            if (in == null) return;
            Map<?, ?> strings = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
            strings.forEach((key, value) -> STRINGS.put((String) key, (String) value));
        }
    }

    public static String get(String key) {
        return STRINGS.getOrDefault(key, key);
    }
}
