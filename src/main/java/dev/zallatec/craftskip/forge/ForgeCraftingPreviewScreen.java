/*
 * Shows a scrollable text panel for a crafting plan: materials available, leftovers, one line per
 * recipe step, and a maximum-quantity line and a missing-materials line that start as
 * placeholders. The constructor builds a fixed list of text lines. When results arrive, maximum()
 * and diagnosis() overwrite slots 2 and 3; previewBusy() can do this for both at once.
 * previewCalculated() reports when both results have been set. Each render re-wraps every line to
 * the panel width, clamps the scroll offset and draws only the wrapped lines that fit.
 */
package dev.zallatec.craftskip.forge;

import dev.zallatec.craftskip.core.Planner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;

public final class ForgeCraftingPreviewScreen extends Screen {
    private final Screen parent;
    private final Planner.Plan plan;
    /**
     * Slot order is set by the constructor: 0 available, 1 leftovers, 2 maximum, 3 missing, then
     * the steps. Later updates write to slots 2 and 3 by index, so adding a line before them would
     * overwrite the wrong entries.
     */
    private final List<Component> lines = new ArrayList<>();
    /**
     * Counted in wrapped lines, not entries of lines.
     */
    private int scroll;
    private boolean maximumCalculated;
    private boolean diagnosisCalculated;
    private long maximumQuantity;
    private Map<String, Long> missing = Map.of();

    public ForgeCraftingPreviewScreen(Screen parent, Recipe<?> recipe, Planner.Plan plan) {
        super(Component.m_237110_("craftskip.preview.title",
                recipe.m_8043_(Minecraft.m_91087_().f_91073_.m_9598_()).m_41786_()));
        this.parent = parent;
        this.plan = plan;
        // Without a plan, current stock is shown, and leftovers fall back to an empty map, which
        // summarises as no materials.
        lines.add(Component.m_237110_("craftskip.preview.available",
                summary(plan == null ? ForgeRecipePlanner.stock() : plan.initial())));
        lines.add(Component.m_237110_("craftskip.preview.leftovers",
                summary(plan == null ? Map.of() : plan.remaining())));
        lines.add(Component.m_237115_("craftskip.preview.maximum.calculating"));
        lines.add(Component.m_237115_("craftskip.preview.missing.calculating"));
        for (int index = 0; plan != null && index < plan.steps().size(); index++) {
            Planner.Step step = plan.steps().get(index);
            // Falls back to the raw recipe id when the id does not resolve to a recipe.
            String name = Minecraft.m_91087_().f_91073_.m_7465_()
                    .m_44043_(ResourceLocation.parse(step.recipeId()))
                    .map(value -> value.m_8043_(Minecraft.m_91087_().f_91073_.m_9598_()).m_41786_().getString())
                    .orElse(step.recipeId());
            lines.add(Component.m_237110_("craftskip.preview.step", index + 1, name,
                    summary(step.consumed())));
        }
    }

    public void maximum(Planner.Plan maximum, Planner.Candidates candidates) {
        maximumCalculated = true;
        if (maximum != null) {
            maximumQuantity = maximum.produced();
            lines.set(2, Component.m_237110_("craftskip.preview.maximum", maximum.produced()));
            return;
        }
        // Here candidates must be non-null. The checks run in order: search limit, then quantity
        // limit, then plans that exist but do not fit, then no plans at all.
        Planner.Failure failure = candidates.failure();
        if (failure == Planner.Failure.LIMIT) {
            lines.set(2, Component.m_237115_("craftskip.preview.maximum.unknown"));
        } else if (failure == Planner.Failure.QUANTITY_LIMIT) {
            lines.set(2, Component.m_237115_("craftskip.preview.maximum.quantity_limit"));
        } else if (!candidates.plans().isEmpty()) {
            lines.set(2, Component.m_237115_("craftskip.preview.maximum.capacity"));
        } else {
            lines.set(2, Component.m_237115_("craftskip.preview.maximum.none"));
        }
    }

    public void diagnosis(Planner.Diagnosis diagnosis) {
        diagnosisCalculated = true;
        // Stored even when nothing was found, so missing() always reflects the latest diagnosis.
        missing = diagnosis.missing();
        // A limited search that still found missing items is shown as possibly missing. When
        // nothing was found, the message is unknown for a limited search and unsupported
        // otherwise.
        if (diagnosis.found() && !diagnosis.missing().isEmpty()) {
            lines.set(3, Component.m_237110_(diagnosis.limited()
                    ? "craftskip.preview.missing.possible" : "craftskip.preview.missing",
                    summary(diagnosis.missing())));
        } else if (diagnosis.found()) {
            lines.set(3, Component.m_237115_("craftskip.preview.missing.none"));
        } else {
            lines.set(3, Component.m_237115_(diagnosis.limited()
                    ? "craftskip.preview.missing.unknown" : "craftskip.preview.missing.unsupported"));
        }
    }

    public void previewBusy() {
        // Both flags are set so previewCalculated() turns true without maximum() or diagnosis()
        // being called.
        maximumCalculated = true;
        diagnosisCalculated = true;
        lines.set(2, Component.m_237115_("craftskip.preview.maximum.busy"));
        lines.set(3, Component.m_237115_("craftskip.preview.missing.unknown"));
    }

    public boolean previewCalculated() {
        return maximumCalculated && diagnosisCalculated;
    }

    public boolean hasPlan() {
        return plan != null;
    }

    public long maximumQuantity() {
        return maximumQuantity;
    }

    public Map<String, Long> missing() {
        return missing;
    }

    private static Component summary(Map<String, Long> resources) {
        // The TreeMap copy orders entries by item id, and counts of zero or less are dropped. For
        // {b=2, a=1, c=0} the result lists a, then b.
        List<Component> entries = new TreeMap<>(resources).entrySet().stream()
                .filter(entry -> entry.getValue() > 0)
                .<Component>map(entry -> Component.m_237110_("craftskip.preview.item_count",
                        entry.getValue(), BuiltInRegistries.f_257033_
                        .m_7745_(ResourceLocation.parse(entry.getKey())).m_7626_(ItemStack.f_41583_)))
                .toList();
        if (entries.isEmpty()) {
            return Component.m_237115_("craftskip.preview.no_materials");
        }
        // Folds left: a, b, c become item_list(item_list(a, b), c). orElseThrow cannot fire,
        // because an empty list returned above.
        return entries.stream().reduce((left, right) -> Component.m_237110_(
                "craftskip.preview.item_list", left, right)).orElseThrow();
    }

    private int textWidth() {
        // Clamped to 0..420: f_96543_ of 300 gives 268, and 600 gives 420.
        return Math.max(0, Math.min(420, f_96543_ - 32));
    }

    private List<FormattedCharSequence> wrappedLines() {
        List<FormattedCharSequence> wrapped = new ArrayList<>();
        for (Component line : lines) {
            wrapped.addAll(f_96547_.m_92923_(line, textWidth()));
        }
        return wrapped;
    }

    private int visibleLines() {
        // Content starts 64 pixels below the top (24 + 40), and 38 pixels are kept below it (24 +
        // 14). Each line takes 12 pixels, so f_96544_ of 240 gives (240 - 102) / 12 = 11 lines.
        return Math.max(0, (f_96544_ - 102) / 12);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int panelWidth = textWidth() + 16;
        int left = (f_96543_ - panelWidth) / 2;
        int top = 24;
        int bottom = f_96544_ - 24;
        graphics.m_280509_(left, top, left + panelWidth, bottom, 0xE0101010);
        graphics.m_280509_(left, top, left + panelWidth, top + 1, 0xFFFFD45C);
        graphics.m_280509_(left, bottom - 1, left + panelWidth, bottom, 0xFFFFD45C);
        graphics.m_280614_(f_96547_, f_96539_, left + 8, top + 8, 0xFFFFD45C, true);
        Component summary = plan == null ? Component.m_237115_("craftskip.preview.unavailable.summary") :
                Component.m_237110_("craftskip.preview.summary", plan.requested(), plan.produced(),
                        plan.steps().size());
        graphics.m_280614_(f_96547_, summary, left + 8, top + 22, 0xFFE0E0E0, true);
        List<FormattedCharSequence> content = wrappedLines();
        int maxScroll = Math.max(0, content.size() - visibleLines());
        // Re-clamped every frame, because the wrapped line count shrinks when slots 2 and 3 change
        // or the width changes.
        scroll = Math.min(scroll, maxScroll);
        int y = top + 40;
        for (int index = scroll; index < Math.min(content.size(), scroll + visibleLines()); index++) {
            graphics.m_280649_(f_96547_, content.get(index), left + 8, y, 0xFFF5F0E0, true);
            y += 12;
        }
        graphics.m_280614_(f_96547_, Component.m_237115_("craftskip.preview.close"),
                left + 8, bottom - 14, 0xFFB8B7B8, true);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double deltaY) {
        int maxScroll = Math.max(0, wrappedLines().size() - visibleLines());
        // Only the sign of deltaY counts: a positive value moves three lines up, a negative value
        // three lines down, and the result is clamped to 0..maxScroll. From scroll 1, a positive
        // value gives max(0, -2) = 0.
        scroll = Math.max(0, Math.min(maxScroll, scroll - (int) Math.signum(deltaY) * 3));
        return true;
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }

}
