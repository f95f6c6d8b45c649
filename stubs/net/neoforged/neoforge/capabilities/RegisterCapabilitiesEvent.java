// Stand-in for NeoForge's RegisterCapabilitiesEvent (see README): where capability providers are registered.
package net.neoforged.neoforge.capabilities;

import java.util.function.BiFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider, Block... blocks) {
        // A later provider replaces the block's earlier one; NeoForge keeps all and asks each in
        // turn until one answers.
        for (Block block : blocks) capability.providers.put(block, provider);
    }

    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<BE> type, BiFunction<? super BE, C, T> provider) {
        for (Block block : BuiltInRegistries.BLOCK) {
            if (type.isValid(block.defaultBlockState())) {
                registerBlock(capability, (level, pos, state, be, context) -> be != null && be.getType() == type ? provider.apply((BE) be, context) : null, block);
            }
        }
    }
}
