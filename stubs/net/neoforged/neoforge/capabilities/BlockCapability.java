// Stand-in for NeoForge's BlockCapability (see README): answers from the providers registered for a block.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> {
    private final ResourceLocation name;
    final Map<Block, IBlockCapabilityProvider<T, C>> providers = new HashMap<>();

    private BlockCapability(ResourceLocation name) { this.name = name; }

    /**
     * Makes a new capability on every call and ignores both classes; NeoForge returns one shared
     * instance per name.
     */
    public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) { return new BlockCapability<>(name); }

    public ResourceLocation name() { return name; }

    public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        IBlockCapabilityProvider<T, C> provider = providers.get(state.getBlock());
        return provider == null ? null : provider.getCapability(level, pos, state, blockEntity, context);
    }
}
