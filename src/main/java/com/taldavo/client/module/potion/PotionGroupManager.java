/*
 * Keeps the lazily created singleton list of potion groups, each paired with a HUD element keyed
 * by its hudElementId, and decides which group shows each potion. A potion belongs to the first
 * group whose list contains it, otherwise to the default group. Creating or loading a group
 * appends it to the list and then registers a HUD element, but only if the PotionHudModule
 * instance exists and no element is registered under that id. Deleting or clearing groups removes
 * their elements too, and ensureInitialized re-adds elements after the element manager has been
 * reset.
 */
package com.taldavo.client.module.potion;

import com.taldavo.client.hud.HudAnchor;
import com.taldavo.client.hud.HudElement;
import com.taldavo.client.hud.HudElementManager;
import com.taldavo.client.module.PotionHudModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Manages the list of groups and assigns potions to them.
 */
public class PotionGroupManager {

    private static PotionGroupManager instance;

    public static PotionGroupManager getInstance() {
        if (instance == null) instance = new PotionGroupManager();
        return instance;
    }

    private final List<PotionGroup> groups = new ArrayList<PotionGroup>();

    private PotionGroupManager() {}

    public List<PotionGroup> getGroups() {
        // Read-only view; change groups only through this class so the list and the HUD elements
        // stay in step.
        return Collections.unmodifiableList(groups);
    }

    public PotionGroup get(String id) {
        if (id == null) return null;
        for (PotionGroup g : groups) {
            if (g.getId().equals(id)) return g;
        }
        return null;
    }

    public PotionGroup getDefaultGroup() {
        // If several groups are flagged, the earliest in the list wins; only setDefault clears the
        // other flags.
        for (PotionGroup g : groups) {
            if (g.isDefault()) return g;
        }
        // No default set? Treat the first group as default. If none,
        // create one named "Default" and use that.
        if (groups.isEmpty()) {
            // An empty list makes this getter create and register a "Default" group as a side
            // effect.
            PotionGroup def = createGroup("Default");
            if (def != null) {
                def.setDefault(true);
                return def;
            }
        }
        // Reached when groups exist but none is flagged: the first group is flagged, so later
        // calls find it in the loop above.
        if (!groups.isEmpty()) {
            groups.get(0).setDefault(true);
            return groups.get(0);
        }
        return null;
    }

    public PotionGroup getGroupForPotion(int potionId) {
        for (PotionGroup g : groups) {
            if (g.hasPotion(potionId)) return g;
        }
        // Unassigned potions fall back to the default group, which may create or flag one.
        return getDefaultGroup();
    }

    public boolean isPotionAssigned(int potionId) {
        for (PotionGroup g : groups) {
            if (g.hasPotion(potionId)) return true;
        }
        return false;
    }

    public void assignPotion(int potionId, PotionGroup target) {
        // Remove from any other group first
        for (PotionGroup g : groups) g.removePotion(potionId);
        if (target != null) target.addPotion(potionId);
    }

    public PotionGroup createGroup(String name) {
        PotionGroup g = new PotionGroup(name);
        registerInternal(g, true);
        return g;
    }

    /** Registers a restored group; an already existing HudElement is reused. */
    public PotionGroup loadGroup(String id, String name, int displayMode,
                                 PotionGroup.Align align, boolean isDefault,
                                 List<Integer> potionIds) {
        PotionGroup g = new PotionGroup(id, name, displayMode, align, isDefault);
        if (potionIds != null) {
            // Null entries are skipped and repeated ids collapse through addPotion.
            for (Integer p : potionIds) if (p != null) g.addPotion(p);
        }
        registerInternal(g, false);
        return g;
    }

    private void registerInternal(PotionGroup g, boolean newlyCreated) {
        // The group is appended before its element is built, so groups.size() in addElement
        // already counts it.
        groups.add(g);
        addElement(g, newlyCreated);
    }

    private void addElement(PotionGroup g, boolean newlyCreated) {
        // Register a HudElement for it
        PotionHudModule mod = PotionHudModule.getInstance();
        // Without the module instance no element is registered here; ensureInitialized can add it
        // later.
        if (mod != null) {
            HudElement existing = HudElementManager.getInstance().getElement(g.hudElementId());
            if (existing == null) {
                // New groups stack downward 30 per group, so a third group gets 5 + 3*30 = 95,
                // while restored groups start at 5. From ensureInitialized the size is the full
                // count, so every re-added element gets the same y.
                int defaultY = newlyCreated
                        ? (5 + groups.size() * 30)
                        : 5;
                HudElement el = new HudElement(mod, g.hudElementId(),
                        HudAnchor.TOP_RIGHT, 5, defaultY, 110, 50);
                HudElementManager.getInstance().addElement(el);
            }
        }
    }

    public boolean deleteGroup(PotionGroup g) {
        if (g == null) return false;
        // To remove the default group, call setDefault on another group first.
        if (g.isDefault()) return false; // can't delete the default
        groups.remove(g);
        HudElementManager.getInstance().removeElement(g.hudElementId());
        return true;
    }

    public void setDefault(PotionGroup g) {
        if (g == null) return;
        // Clearing every flag first leaves exactly one flagged group; g is flagged even if it is
        // not in the list.
        for (PotionGroup other : groups) other.setDefault(false);
        g.setDefault(true);
    }

    public void clear() {
        // Remove HUD elements for existing groups
        for (PotionGroup g : groups) {
            // Elements are removed while the list still holds the groups, because their element
            // ids come from the groups.
            HudElementManager.getInstance().removeElement(g.hudElementId());
        }
        groups.clear();
    }

    /**
     * Ensures at least one default group exists and every group has its HUD element.
     */
    public void ensureInitialized() {
        // An empty list gets a flagged "Default" group, whose element createGroup has already
        // registered.
        if (groups.isEmpty()) {
            PotionGroup def = createGroup("Default");
            def.setDefault(true);
        } else {
            // Puts back the elements of groups made before HudElementManager.init() cleared them.
            for (PotionGroup g : groups) addElement(g, true);
        }
    }
}
