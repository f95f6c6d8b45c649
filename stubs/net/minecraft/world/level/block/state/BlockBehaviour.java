// Stand-in for Minecraft's BlockBehaviour (see README): block properties and the default block hooks.
package net.minecraft.world.level.block.state;

import java.util.function.Function;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public static class Properties {
        float hardness;
        boolean requiresTool;

        public static Properties of() { return new Properties(); }
        public Properties strength(float strength) { hardness = strength; return this; }
        public Properties requiresCorrectToolForDrops() { requiresTool = true; return this; }
    }

    /**
     * The factory is ignored and a bare codec comes back, unlike Minecraft, whose codec builds
     * blocks from properties.
     */
    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) { return new MapCodec<>(); }

    protected abstract MapCodec<? extends Block> codec();

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) level.removeBlockEntity(pos);
    }

    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float hardness = state.getDestroySpeed();
        if (hardness < 0) return 0;
        // Leaves out the player's dig-speed factor that Minecraft multiplies in, so tool tier,
        // enchantments and effects change nothing; hardness 1.5 with the right tool gives 1 / 1.5
        // / 30 ≈ 0.022.
        return 1.0F / hardness / (player.hasCorrectToolForDrops(state) ? 30 : 100);
    }

    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
}
