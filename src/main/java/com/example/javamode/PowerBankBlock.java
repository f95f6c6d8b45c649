/*
 * Defines a horizontally facing block backed by a power bank block entity: placing it turns its
 * front toward the placer, using it with an upgrade item raises its tier, and using it otherwise
 * prints its energy and links. When replaced by a different block it detaches itself from the
 * linked generator and duplicators before the entity goes away. A wrench in the main hand breaks
 * it instantly, and a ticker hands each tick to PowerBankBlockEntity.tick.
 */
package com.example.javamode;

import com.example.javamode.registration.ModBlockEntities;
import com.example.javamode.registration.ModItems;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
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

import org.jetbrains.annotations.Nullable;

public class PowerBankBlock extends BaseEntityBlock {
    /**
     * simpleCodec builds the codec from the Properties constructor; codec() returns it.
     */
    public static final MapCodec<PowerBankBlock> CODEC = simpleCodec(PowerBankBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public PowerBankBlock(Properties properties) {
        super(properties);
        // North is only the default; getStateForPlacement replaces it whenever the block is
        // placed.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The opposite of the placer's horizontal look direction, so a player facing north places
        // a bank whose front faces south, toward them.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock otherwise renders nothing, so MODEL is needed for the block model to
        // draw.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return ModBlockEntities.POWER_BANK_BE.get().create(pos, state);
    }

    @Override
    protected net.minecraft.world.InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, net.minecraft.world.phys.BlockHitResult hitResult) {
        // Without a power bank entity at pos the click passes.
        if (level.getBlockEntity(pos) instanceof PowerBankBlockEntity powerBankBlockEntity) {
            net.minecraft.world.item.ItemStack heldItem = player.getItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND);
            // A wrench in the main hand makes this block ignore the click by returning PASS.
            if (heldItem.is(ModItems.WRENCH.get())) {
                return net.minecraft.world.InteractionResult.PASS;
            }
            
            // Upgrade items act only on a sneaking use; a plain use shows a hint on the client and
            // still returns SUCCESS so the click is consumed.
            if (heldItem.getItem() instanceof PowerBankUpgradeItem upgradeItem) {
                if (player.isSecondaryUseActive()) {
                    if (!level.isClientSide()) {
                        // Tiers go strictly 0 to 1 to 2: a tier 1 upgrade needs tier 0 and a tier
                        // 2 upgrade needs tier 1, e.g. a tier 2 item on a tier 0 bank only prints
                        // a message. An item of any other tier changes nothing. One item is used
                        // per upgrade unless the player is in creative mode.
                        int tier = powerBankBlockEntity.getUpgradeTier();
                        int upgradeTier = upgradeItem.getTier();

                        if (upgradeTier == 1) {
                            if (tier == 0) {
                                powerBankBlockEntity.setUpgradeTier(1);
                                if (!player.isCreative()) heldItem.shrink(1);
                                player.displayClientMessage(net.minecraft.network.chat.Component.literal("§e[Advanced Research] §aPower Bank upgraded to Tier 1!"), false);
                                // A null player makes the sound reach every nearby player,
                                // including the one upgrading.
                                level.playSound(null, pos, net.minecraft.sounds.SoundEvents.ANVIL_PLACE, net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 1.0F);
                            } else {
                                player.displayClientMessage(net.minecraft.network.chat.Component.literal("§e[Advanced Research] §cThis Power Bank is already Tier 1 or higher."), false);
                            }
                        } else if (upgradeTier == 2) {
                            if (tier == 1) {
                                powerBankBlockEntity.setUpgradeTier(2);
                                if (!player.isCreative()) heldItem.shrink(1);
                                player.displayClientMessage(net.minecraft.network.chat.Component.literal("§e[Advanced Research] §aPower Bank upgraded to Tier 2!"), false);
                                level.playSound(null, pos, net.minecraft.sounds.SoundEvents.ANVIL_PLACE, net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 1.0F);
                            } else if (tier == 0) {
                                player.displayClientMessage(net.minecraft.network.chat.Component.literal("§e[Advanced Research] §cYou must apply a Tier 1 upgrade first!"), false);
                            } else {
                                player.displayClientMessage(net.minecraft.network.chat.Component.literal("§e[Advanced Research] §cThis Power Bank is already Tier 2."), false);
                            }
                        }
                    }
                    // SUCCESS on both sides, while the tier change itself runs only on the server.
                    return net.minecraft.world.InteractionResult.SUCCESS;
                } else {
                    if (level.isClientSide()) {
                        player.displayClientMessage(net.minecraft.network.chat.Component.literal("§e[Advanced Research] §7Sneak (Shift) + Right-click to apply this upgrade."), false);
                    }
                    return net.minecraft.world.InteractionResult.SUCCESS;
                }
            }

            // Status is sent only from the server, so each line appears once.
            if (!level.isClientSide()) {
                int tier = powerBankBlockEntity.getUpgradeTier();
                int energy = powerBankBlockEntity.getEnergyStorage().getEnergyStored();
                int maxEnergy = powerBankBlockEntity.getEnergyStorage().getMaxEnergyStored();

                var posGen = powerBankBlockEntity.getConnectedGenerator();
                int dupCount = powerBankBlockEntity.getConnectedDuplicators().size();

                player.displayClientMessage(net.minecraft.network.chat.Component.literal("§e[Advanced Research] §aPower Bank Status (Tier " + tier + "):"), false);
                // The %,d format groups digits, e.g. 1234567 prints as 1,234,567 using the default
                // locale's separator.
                player.displayClientMessage(net.minecraft.network.chat.Component.literal("§e[Advanced Research] §7Energy: §e" + String.format("%,d", energy) + " / " + String.format("%,d", maxEnergy) + " FE"), false);
                if (posGen != null) {
                    player.displayClientMessage(net.minecraft.network.chat.Component.literal("§e[Advanced Research] §7Connected Generator: §a" + posGen.toShortString()), false);
                } else {
                    player.displayClientMessage(net.minecraft.network.chat.Component.literal("§e[Advanced Research] §7Connected Generator: §cNone"), false);
                }
                // The "/ 4" is fixed text; nothing in this method limits the list's size.
                player.displayClientMessage(net.minecraft.network.chat.Component.literal("§e[Advanced Research] §7Connected Duplicators: §b" + dupCount + " / 4"), false);
            }
            return net.minecraft.world.InteractionResult.SUCCESS;
        }
        return net.minecraft.world.InteractionResult.PASS;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Skips pure state changes such as a new facing; only replacement by another block
        // detaches the links.
        if (!state.is(newState.getBlock())) {
            if (level.getBlockEntity(pos) instanceof PowerBankBlockEntity powerBankBlockEntity) {
                BlockPos posGen = powerBankBlockEntity.getConnectedGenerator();
                if (posGen != null) {
                    if (level.getBlockEntity(posGen) instanceof GeneratorBlockEntity generatorBlockEntity) {
                        // The generator keeps this bank's position in its duplicator list, so it
                        // is taken out there.
                        generatorBlockEntity.removeDuplicator(pos);
                    }
                }
                // Loops over a copy so changes to the bank's own list during the loop cannot
                // disturb iteration.
                java.util.List<BlockPos> copy = new java.util.ArrayList<>(powerBankBlockEntity.getConnectedDuplicators());
                for (BlockPos posDup : copy) {
                    if (level.getBlockEntity(posDup) instanceof DuplicatorBlockEntity duplicatorBlockEntity) {
                        duplicatorBlockEntity.setConnectedGenerator(null);
                    }
                }
                // Clears this bank's own links before super.onRemove removes the block entity.
                powerBankBlockEntity.setConnectedGenerator(null);
                powerBankBlockEntity.getConnectedDuplicators().clear();
            }
            super.onRemove(state, level, pos, newState, isMoving);
        }
    }

    @Override
    protected float getDestroyProgress(BlockState state, Player player, net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        // With a wrench, progress 1.0 breaks the block in a single tick regardless of hardness or
        // tool.
        if (player.getMainHandItem().is(ModItems.WRENCH.get())) {
            return 1.0F;
        }
        return super.getDestroyProgress(state, player, level, pos);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // createTickerHelper returns a ticker only when the requested type is the power bank
        // entity type; no side check is made here, so tick runs on client and server levels alike.
        return createTickerHelper(blockEntityType, ModBlockEntities.POWER_BANK_BE.get(), (powerLevel, powerPos, powerState, powerBlockEntity) -> PowerBankBlockEntity.tick(powerLevel, powerPos, powerState, powerBlockEntity));
    }
}
