/*
 * Keeps two configurable lists of item selectors, which are plain item IDs or tag IDs written with
 * a leading "#", and validates each entry when the Forge config is loaded. Callers can read the
 * lists as raw selector strings, or resolve them against an item registry into item ID strings
 * with tags expanded to their members. When this spec is reloaded, the recipe planner is notified
 * and any running crafting job is asked to cancel.
 */
package dev.zallatec.craftskip.forge;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = "craftskip", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ForgeCraftingConfig {
    /**
     * Validator shared by both lists: a non-String entry fails, a leading "#" is stripped before
     * parsing so "#minecraft:planks" and "minecraft:planks" are checked the same way, and a null
     * parse result fails.
     */
    private static final Predicate<Object> VALID_SELECTOR = value ->
            value instanceof String selector &&
                    ResourceLocation.m_135820_(selector.startsWith("#") ? selector.substring(1) : selector) != null;
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> PREFERRED_ITEMS = BUILDER
            .comment("Preferred ingredient item IDs or tags, for example minecraft:oak_planks or #minecraft:planks")
            .defineList("preferredItems", List.of(), VALID_SELECTOR);
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> PROTECTED_ITEMS = BUILDER
            .comment("Item IDs or tags CraftSkip must never consume, for example minecraft:diamond or #minecraft:logs")
            .defineList("protectedItems", List.of(), VALID_SELECTOR);
    /**
     * Built only after both lists are defined on the shared builder, so both values belong to this
     * spec.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private ForgeCraftingConfig() {
    }

    /**
     * Returns the selectors as configured, with tags still carrying their "#"; Set.copyOf drops
     * duplicate entries and returns an unmodifiable set.
     */
    public static Set<String> preferredSelectors() {
        return Set.copyOf(PREFERRED_ITEMS.get());
    }

    public static Set<String> protectedSelectors() {
        return Set.copyOf(PROTECTED_ITEMS.get());
    }

    public static Set<String> preferredItems(Registry<Item> registry) {
        return resolve(PREFERRED_ITEMS.get(), registry);
    }

    public static Set<String> protectedItems(Registry<Item> registry) {
        return resolve(PROTECTED_ITEMS.get(), registry);
    }

    /**
     * A tag selector adds the ID of every item in that tag, and an absent tag adds nothing. A
     * plain ID is added only if the registry check passes. An unparseable entry is skipped without
     * error. The TreeSet collapses duplicates from overlapping tags and IDs before the
     * unmodifiable copy is returned.
     */
    private static Set<String> resolve(List<? extends String> selectors, Registry<Item> registry) {
        Set<String> result = new TreeSet<>();
        for (String selector : selectors) {
            boolean tag = selector.startsWith("#");
            ResourceLocation id = ResourceLocation.m_135820_(tag ? selector.substring(1) : selector);
            if (id == null) {
                continue;
            }
            if (tag) {
                registry.m_203431_(TagKey.m_203882_(Registries.f_256913_, id))
                        .ifPresent(items -> items.m_203614_().map(holder ->
                                registry.m_7981_(holder.m_203334_()).toString()).forEach(result::add));
            } else if (registry.m_7804_(id)) {
                result.add(id.toString());
            }
        }
        return Set.copyOf(result);
    }

    @SubscribeEvent
    public static void onConfigReload(ModConfigEvent.Reloading event) {
        // Every config from this mod's bus reaches this handler, so only reloads of this spec
        // trigger a refresh.
        if (event.getConfig().getSpec() == SPEC) {
            preferencesChanged();
        }
    }

    /**
     * The planner is notified first and then the running job is asked to cancel, because that job
     * follows a plan that was made under the old settings.
     */
    static void preferencesChanged() {
        ForgeRecipePlanner.recipeBookChanged();
        ForgeCraftingJob.requestCancel();
    }
}
