/*
 * Portable item that stores its own energy and opens a replication menu. Energy is an int under
 * the Energy key in the stack's custom data, read as zero when absent and capped at MAX_ENERGY.
 * Sneak-clicking a power bank block entity pulls only the missing amount from the bank's energy
 * storage into that tag. Using the item opens WirelessTerminalMenu for the hand it was used from,
 * and the tooltip shows the stored amount.
 */
package com.example.javamode;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class WirelessTerminalItem extends Item {
    /**
     * Capacity in FE; both charging and the tooltip measure against it.
     */
    public static final int MAX_ENERGY = 500000;

    public WirelessTerminalItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        if (player == null) {
            return InteractionResult.PASS;
        }

        // Only a sneak-click on a PowerBankBlockEntity charges; any other block or click returns
        // PASS.
        if (player.isSecondaryUseActive()) {
            BlockEntity be = level.getBlockEntity(context.getClickedPos());
            if (be instanceof PowerBankBlockEntity pbBE) {
                ItemStack stack = context.getItemInHand();
                CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
                CompoundTag tag = customData.copyTag();
                int currentEnergy = tag.contains("Energy") ? tag.getInt("Energy") : 0;
                // With 450,000 stored, needed is 50,000; a bank holding 20,000 yields extracted
                // 20,000 and a new total of 470,000.
                int needed = MAX_ENERGY - currentEnergy;

                if (needed > 0) {
                    // Passing false performs a real extraction, so the bank loses the energy on
                    // whichever side runs this; only messages and sound are limited to the server.
                    int extracted = pbBE.getEnergyStorage().extractEnergy(needed, false);
                    if (extracted > 0) {
                        tag.putInt("Energy", currentEnergy + extracted);
                        // copyTag gave a detached copy, so the updated tag must be written back
                        // with set for the stack to keep it.
                        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));

                        if (!level.isClientSide()) {
                            player.sendSystemMessage(Component.literal("§bWireless Terminal charged with §6" + extracted + "§b FE! (Current: §6" + (currentEnergy + extracted) + "§b / §6" + MAX_ENERGY + "§b FE)"));
                            // A null player argument makes the sound audible to everyone nearby,
                            // including the user.
                            level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.PLAYERS, 1.0F, 1.2F);
                        }
                        return InteractionResult.SUCCESS;
                    } else if (!level.isClientSide()) {
                        player.sendSystemMessage(Component.literal("§cPower Bank is empty!"));
                    }
                } else if (!level.isClientSide()) {
                    player.sendSystemMessage(Component.literal("§aWireless Terminal is already fully charged!"));
                }
                // Both a full terminal and an empty bank end here with FAIL, on client and server
                // alike.
                return InteractionResult.FAIL;
            }
        }

        return InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide()) {
            // The hand is written into the open-menu buffer, and the server factory captures the
            // same hand, so both sides build the menu against the slot holding the terminal.
            player.openMenu(new SimpleMenuProvider(
                    (containerId, playerInventory, p) -> new WirelessTerminalMenu(containerId, playerInventory, hand),
                    Component.translatable("item.javamode.wireless_terminal")
            ), buf -> buf.writeEnum(hand));
        }
        // sidedSuccess returns a success result on both sides, differing only in whether the swing
        // is shown.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents,
                                TooltipFlag tooltipFlag) {
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        // %,d adds grouping separators, so 500000 shows as 500,000 in a locale that groups with
        // commas.
        int energy = tag.contains("Energy") ? tag.getInt("Energy") : 0;
        tooltipComponents.add(Component.literal("§aEnergy: §e" + String.format("%,d", energy) + " §a/ §e" + String.format("%,d", MAX_ENERGY) + " FE"));
        tooltipComponents.add(Component.literal("§7Sneak-Right-Click on a Power Bank to charge."));
        tooltipComponents.add(Component.literal("§7Right-click to open portable replication screen."));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }

    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // The re-equip animation plays only when the slot changes or the item type differs, so
        // energy changes in custom data alone do not replay it.
        return slotChanged || !ItemStack.isSameItem(oldStack, newStack);
    }
}
