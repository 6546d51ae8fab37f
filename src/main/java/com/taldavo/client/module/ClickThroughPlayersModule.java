package com.taldavo.client.module;

import java.util.List;
import java.util.Locale;

import com.taldavo.client.module.ModuleSetting.BooleanSetting;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.MovingObjectPosition;
import net.minecraftforge.common.MinecraftForge;

/**
 * Click-Through Players — decides whether an entity-targeted right-click should pass
 * through a configurable subset of entities (players, armor stands).
 */
public class ClickThroughPlayersModule extends Module {

    /**
     * Set by the constructor, so it is null until a module has been constructed, and the most
     * recently constructed one wins.
     */
    private static ClickThroughPlayersModule instance;

    public final BooleanSetting throughArmorStands =
        addSetting(new BooleanSetting("Through Armor Stands", true));
    public final BooleanSetting throughPlayers =
        addSetting(new BooleanSetting("Through Players", true));
    public final BooleanSetting allowNpcInteraction =
        addSetting(new BooleanSetting("Allow NPC Interaction", true));
    public final BooleanSetting debug =
        addSetting(new BooleanSetting("Debug Chat Trace", false));

    public ClickThroughPlayersModule() {
        super("Click Through Players",
              "Right-click eats / places / shoots through other players' hitboxes.",
              ModuleCategory.PVP,
              "click_through.png");
        instance = this;
    }

    public static ClickThroughPlayersModule getInstance() {
        return instance;
    }

    /**
     * Returns true when the supplied entity hit should be clicked through rather than
     * interacted with.
     */
    public boolean shouldClickThrough(MovingObjectPosition mop) {
        if (!isEnabled()) return false;
        // Only entity hits qualify. Block hits and misses always interact normally.
        if (mop == null || mop.field_72313_a != MovingObjectPosition.MovingObjectType.ENTITY) return false;

        Entity hit = mop.field_72308_g;
        if (hit == null) return false;

        Minecraft mc = Minecraft.func_71410_x();
        // The local player is never clicked through.
        if (mc.field_71439_g == null || hit == mc.field_71439_g) return false;

        // Entities that look like NPCs stay clickable
        if (allowNpcInteraction.getValue() && isLikelyNpc(hit)) return false;

        if (hit instanceof EntityPlayer) return throughPlayers.getValue();
        if (hit instanceof EntityArmorStand) return throughArmorStands.getValue();
        return false;
    }

    /**
     * Heuristic NPC detector used only to mark a hit entity as "click me, don't click
     * through me". Returns true if a hologram-style armor stand with a custom name
     * containing one of the NPC keywords stands at the hit's XZ within 3.5 blocks above it.
     */
    private boolean isLikelyNpc(Entity hit) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null) return false;
        double x = hit.field_70165_t, y = hit.field_70163_u, z = hit.field_70161_v;
        // The search box is one block wide, centered on the hit's X and Z, and runs from its feet
        // to 3.5 blocks above them.
        List<EntityArmorStand> holograms = mc.field_71441_e.func_72872_a(
            EntityArmorStand.class,
            new AxisAlignedBB(
                x - 0.5, y, z - 0.5,
                x + 0.5, y + 3.5, z + 0.5));
        for (EntityArmorStand armorStand : holograms) {
            // A stand must pass all three checks to count. Any stand failing one is ignored.
            if (!armorStand.func_145818_k_()) continue;
            if (!armorStand.func_174833_aM()) continue;
            if (!armorStand.func_82150_aj()) continue;
            // Lower-casing with Locale.ROOT makes the match case-insensitive regardless of the
            // system locale. Keywords must therefore be written lowercase.
            String name = armorStand.func_95999_t().toLowerCase(Locale.ROOT);
            for (String keyword : NPC_KEYWORDS) {
                // This is a substring match, so a name such as "reopen" also matches "open".
                if (name.contains(keyword)) return true;
            }
        }
        return false;
    }

    private static final String[] NPC_KEYWORDS = {
        "click", "shop", "buy", "sell", "interact", "open", "menu", "npc"
    };

    public void trace(String msg) {
        // Does nothing unless debug tracing is on and a player exists.
        if (!debug.getValue()) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;
        mc.field_71439_g.func_145747_a(new ChatComponentText("\u00A77[CTP] \u00A7f" + msg));
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }
}
