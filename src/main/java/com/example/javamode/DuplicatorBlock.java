/*
 * Defines a horizontally facing block that owns a duplicator block entity, ticks that block entity
 * on the server, and opens one of two menus on right-click depending on whether the player is
 * sneaking. Holding the wrench in the main hand changes two things here: right-click opens
 * nothing, and mining takes one tick. Removing the block passes the position recorded by its block
 * entity's getConnectedGenerator to WrenchItem.removeFromSource, together with this block's
 * position.
 */
package com.example.javamode;

import com.example.javamode.registration.ModBlockEntities;
import com.example.javamode.registration.ModItems;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class DuplicatorBlock extends BaseEntityBlock {
    /**
     * Codec that BaseEntityBlock requires; simpleCodec rebuilds the block from its Properties
     * alone.
     */
    public static final MapCodec<DuplicatorBlock> CODEC = simpleCodec(DuplicatorBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public DuplicatorBlock(Properties properties) {
        super(properties);
        // North is only the default; placement overrides it through getStateForPlacement.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Uses the opposite of the placer's horizontal look direction, so the front faces the
        // player: a player looking north gets FACING south.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape; MODEL makes the block draw its
        // baked model.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return ModBlockEntities.DUPLICATOR_BE.get().create(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // With the wrench in the main hand no menu opens, and PASS leaves the click unhandled by
        // this block.
        if (player.getMainHandItem().is(ModItems.WRENCH.get())) {
            return InteractionResult.PASS;
        }
        // Menus open only on the server, while the client still returns SUCCESS so the hand
        // swings. The pos given to openMenu is written into the open packet for the client-side
        // menu.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof DuplicatorBlockEntity duplicatorBlockEntity) {
            // Sneak-use opens the upgrade menu; plain use opens the block entity's own menu.
            if (player.isSecondaryUseActive()) {
                player.openMenu(duplicatorBlockEntity.getUpgradeMenuProvider(), pos);
            } else {
                player.openMenu(duplicatorBlockEntity, pos);
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Skips state-only changes such as a new FACING, so only replacing the block with a
        // different one triggers the unlink.
        if (!state.is(newState.getBlock())) {
            if (level.getBlockEntity(pos) instanceof DuplicatorBlockEntity duplicatorBlockEntity) {
                WrenchItem.removeFromSource(level, duplicatorBlockEntity.getConnectedGenerator(), pos);
            }
        }
        // Super runs last so the block entity is still readable above.
        super.onRemove(state, level, pos, newState, isMoving);
    }

    @Override
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        if (player.getMainHandItem().is(ModItems.WRENCH.get())) {
            // A progress of 1.0 per tick breaks the block in a single tick.
            return 1.0F;
        }
        return super.getDestroyProgress(state, player, level, pos);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // Returns a ticker only when the requested type is the duplicator block entity type,
        // otherwise null.
        return createTickerHelper(blockEntityType, ModBlockEntities.DUPLICATOR_BE.get(), DuplicatorBlockEntity::tick);
    }
}
