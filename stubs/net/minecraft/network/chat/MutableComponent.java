// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.MutableComponent: literal or translated text.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String key;
    private final String literal;
    private final Object[] args;

    MutableComponent(String key, String literal, Object... args) {
        this.key = key;
        this.literal = literal;
        this.args = args;
    }

    /** withStyle: the stand-in keeps plain text, without colours. */
    public MutableComponent m_130940_(ChatFormatting formatting) {
        return this;
    }

    @Override
    public String getString() {
        if (key == null) return literal;
        Object[] resolved = Arrays.stream(args).map(arg -> arg instanceof Component component ? component.getString() : arg).toArray();
        try {
            // String.format stands in for Minecraft's own parser, which accepts only %s, %n$s and
            // %%.
            return String.format(Locale.ROOT, Language.get(key), resolved);
        } catch (IllegalFormatException error) {
            return Language.get(key);
        }
    }
}
