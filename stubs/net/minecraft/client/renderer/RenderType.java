// Stand-in for Minecraft's RenderType (see README): a named render type.
package net.minecraft.client.renderer;

public record RenderType(String name) {
    private static final RenderType LIGHTNING = new RenderType("lightning");

    public static RenderType lightning() { return LIGHTNING; }
}
