// Stand-in for FML 1.8.9 net.minecraftforge.fml.relauncher.FMLLaunchHandler: the host is a client (Mixin's FML agent asks side() to apply "client" mixins). Not the real FML.
package net.minecraftforge.fml.relauncher;

public class FMLLaunchHandler
{
    /**
     * This stub always returns CLIENT; real FML reports the side it launched.
     */
    public static Side side()
    {
        return Side.CLIENT;
    }
}
