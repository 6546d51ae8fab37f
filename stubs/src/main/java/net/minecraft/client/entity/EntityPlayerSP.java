// Stand-in for Minecraft 1.8.9 net.minecraft.client.entity.EntityPlayerSP (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MovementInput;
import net.minecraft.world.World;

public class EntityPlayerSP extends AbstractClientPlayer {
    public final NetHandlerPlayClient field_71174_a;
    public MovementInput field_71158_b = new MovementInput();
    protected Minecraft field_71159_c;

    public EntityPlayerSP(Minecraft mc, World world, NetHandlerPlayClient netHandler) {
        // The UUID is derived offline-style from the session name; Minecraft takes the session's
        // own profile.
        super(world, new GameProfile(java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + mc.func_110432_I().func_111285_a()).getBytes()),
                mc.func_110432_I().func_111285_a()));
        this.field_71159_c = mc;
        this.field_71174_a = netHandler;
    }

    @Override
    public void func_145747_a(IChatComponent component) {
        field_71159_c.field_71456_v.func_146158_b().func_146227_a(component);
    }

    /** sendChatMessage. */
    public void func_71165_d(String message) { field_71174_a.record("chat " + message); }

    /** dropOneItem: the server does the drop; the stand-in records the request. */
    public EntityItem func_71040_bB(boolean dropAll) {
        field_71174_a.record(dropAll ? "drop stack" : "drop item");
        return null;
    }
}
