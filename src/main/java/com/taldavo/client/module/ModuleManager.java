/*
 * Singleton registry holding one instance of each client module in a fixed list that init fills.
 * The query methods read that list and return new lists, filtered by hidden flag, category, name
 * text or enabled state. getByCategory sorts its result by name, while search and getModules keep
 * registration order. init must run before any query returns modules, because the list starts
 * empty.
 */
package com.taldavo.client.module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ModuleManager {

    /**
     * Created by the first getInstance call; the private constructor means no other code can make
     * a second manager.
     */
    private static ModuleManager instance;
    /**
     * Kept in registration order, which getModules and search expose directly; only getByCategory
     * re-sorts.
     */
    private final List<Module> modules = new ArrayList<>();

    /**
     * Lazily creates the manager on first call and returns the same object afterwards.
     */
    public static ModuleManager getInstance() {
        if (instance == null) instance = new ModuleManager();
        return instance;
    }

    private ModuleManager() {}

    /**
     * Appends one instance of each module without clearing the list first, so a second call would
     * register every module twice. The grouping comments do not set categories; getByCategory
     * reads each module's own getCategory().
     */
    public void init() {
        // PvP
        modules.add(new ComboDisplayModule());
        modules.add(new CooldownV2Module());
        modules.add(new ClickThroughPlayersModule());
        modules.add(new CustomCrosshairModule());
        modules.add(new DamageIndicatorsModule());
        modules.add(new ItemLockModule());
        modules.add(new LowHPTintModule());
        modules.add(new NoFireModule());
        modules.add(new NoHurtCamModule());
        modules.add(new NoPumpkinModule());
        modules.add(new OldAnimationsModule());
        modules.add(new OldHitsModule());
        modules.add(new ReachDisplayModule());
        modules.add(new ToggleSprintModule());

        // Trial
        modules.add(new BreadCrumbsModule());
        modules.add(new CannonViewModule());
        modules.add(new ChestSearchModule());
        modules.add(new ExplosionBoxModule());
        modules.add(new FloatFinderModule());
        modules.add(new FocusPlayerModule());
        modules.add(new PatchCrumbsModule());
        modules.add(new PathModule());
        modules.add(new TrajectoriesModule());
        modules.add(new TrialHudModule());
        modules.add(new TrialModifiersModule());
        modules.add(new TrialTrinketsModule());

        // Events
        modules.add(new EventTimerModule());

        // General
        modules.add(new ArmorSetModule());
        modules.add(new WaypointsModule());

        // Visual
        modules.add(new HudSettingsModule());
        modules.add(new BlockOverlayModule());
        modules.add(new ChunkBordersModule());
        modules.add(new ClearWaterModule());
        modules.add(new FreelookModule());
        modules.add(new FullBrightModule());
        modules.add(new LightOverlayModule());

        // Cosmetics
        modules.add(new BossCosmeticModule());

        // Macro
        modules.add(new AutoYLevelModule());
        modules.add(new MissingBlockModule());
        modules.add(new PrinterModule());
        modules.add(new SchemKeybindsModule());
        modules.add(new SchemLoadModule());
        modules.add(new SchematicaModule());

        // HUD
        modules.add(new ArmorHudModule());
        modules.add(new CoordinatesModule());
        modules.add(new CPSModule());
        modules.add(new DirectionModule());
        modules.add(new FPSModule());
        modules.add(new KeystrokesModule());
        modules.add(new ObsidianCounterModule());
        modules.add(new PingModule());
        modules.add(new PotionCounterModule());
        modules.add(new PotionHudModule());
        modules.add(new ScoreboardModule());
        modules.add(new ServerIPModule());
        modules.add(new StopwatchModule());
    }

    /**
     * Read-only view over the live list, so callers see later additions but cannot add or remove
     * modules themselves.
     */
    public List<Module> getModules() {
        return Collections.unmodifiableList(modules);
    }

    /**
     * ALL matches every non-hidden module; any other category also requires an exact category
     * match. The result is sorted case-insensitively, so "1.7 Animations" comes before "Armor Hud"
     * because '1' orders before letters.
     */
    public List<Module> getByCategory(ModuleCategory category) {
        List<Module> result = new ArrayList<>();
        if (category == ModuleCategory.ALL) {
            for (Module m : modules) {
                if (!m.isHidden()) result.add(m);
            }
        } else {
            for (Module m : modules) {
                if (!m.isHidden() && m.getCategory() == category) result.add(m);
            }
        }
        Collections.sort(result, new Comparator<Module>() {
            @Override
            public int compare(Module a, Module b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return result;
    }

    /**
     * A null or blank query returns all non-hidden modules in registration order. Otherwise spaces
     * are stripped from both sides before a lowercase substring test, so "nofire" or "No F" both
     * match "No Fire"; tabs and other whitespace are not stripped.
     */
    public List<Module> search(String query) {
        if (query == null || query.trim().isEmpty()) {
            List<Module> visible = new ArrayList<>();
            for (Module m : modules) {
                if (!m.isHidden()) visible.add(m);
            }
            return visible;
        }
        String lower = query.toLowerCase().replace(" ", "");
        List<Module> result = new ArrayList<>();
        for (Module m : modules) {
            if (m.isHidden()) continue;
            String name = m.getName().toLowerCase().replace(" ", "");
            if (name.contains(lower)) result.add(m);
        }
        return result;
    }

    /**
     * Unlike the other queries, this one does not skip hidden modules.
     */
    public List<Module> getEnabled() {
        List<Module> result = new ArrayList<>();
        for (Module m : modules) {
            if (m.isEnabled()) result.add(m);
        }
        return result;
    }

    /**
     * Turns off only modules whose isEnabledLocal() is true, then resets every setting of every
     * module to its default, whether or not that module was on.
     */
    public void resetAll() {
        for (Module m : modules) {
            if (m.isEnabledLocal()) m.setEnabled(false);
            for (ModuleSetting<?> s : m.getSettings()) {
                s.reset();
            }
        }
    }
}
