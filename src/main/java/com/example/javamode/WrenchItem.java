/*
 * Links the mod's power sources to the blocks they feed with a wrench, updating both ends of a
 * link together. On a sneaking use, the server reads the clicked block entity. A Furnace
 * (GeneratorBlockEntity) or an unconnected Power Bank writes its packed position and a type string
 * into the stack's custom data, and a later click on a Power Bank or Duplicator consumes that data
 * to make the connection. Each connection first calls removeFromSource to drop the target from its
 * previous source, then adds it to the new source's list, records the source on the target and
 * clears the stack data. Non-sneaking uses fall through to default Item behaviour.
 */
package com.example.javamode;

import com.example.javamode.registration.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class WrenchItem extends Item {

    public WrenchItem(Properties properties) {
        super(properties);
    }

    /**
     * Only the Duplicator, Furnace and Power Bank blocks count as correct for this tool; every
     * other block state gets false.
     */
    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return state.is(ModBlocks.DUPLICATOR.get()) || state.is(ModBlocks.FURNACE.get()) || state.is(ModBlocks.POWER_BANK.get());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // The translated wrench hint is added before any lines the superclass appends, so it
        // appears first in the tooltip.
        tooltipComponents.add(Component.translatable("tooltip.javamode.wrench"));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Without a player there is no one to show messages to, so the use is passed on untouched.
        if (player == null) return InteractionResult.PASS;

        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        ItemStack stack = context.getItemInHand();

        // Only a secondary (sneaking) use links or unlinks; a plain use goes straight to the
        // superclass call at the end.
        if (player.isSecondaryUseActive()) {
            // All stack and block-entity changes happen on the server; the client branch below
            // only reports whether the click was handled.
            if (!level.isClientSide()) {
                BlockEntity be = level.getBlockEntity(pos);

                // Shift-right-clicking a Furnace stores its position on the wrench to start a link.
                if (be instanceof GeneratorBlockEntity generatorBE) {
                    CompoundTag tag = new CompoundTag();
                    // asLong packs the three coordinates into one long, and BlockPos.of unpacks it
                    // when the link is completed; the "furnace" type lets the other branches tell
                    // which kind of source was stored.
                    tag.putLong("LinkPos", pos.asLong());
                    tag.putString("LinkType", "furnace");
                    // Setting the data replaces any earlier pending link, so starting from another
                    // block discards the old one.
                    stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                    player.displayClientMessage(Component.literal("§e[Advanced Research] §aStarted linking Furnace at " + pos.toShortString()), true);
                    return InteractionResult.SUCCESS;
                }

                // Clicking a Power Bank with a stored Furnace link connects it to that Furnace.
                // Otherwise a connected Power Bank is disconnected, and an unconnected one starts a new link.
                if (be instanceof PowerBankBlockEntity powerBankBE) {
                    CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
                    // hasTag records whether a Furnace link was consumed; if it stays false the
                    // click becomes a disconnect or a new Power Bank link, which is also what
                    // happens while holding a stored "powerbank" tag.
                    boolean hasTag = false;
                    if (customData != null) {
                        CompoundTag tag = customData.copyTag();
                        if (tag.contains("LinkPos")) {
                            String type = tag.getString("LinkType");
                            if ("furnace".equals(type)) {
                                hasTag = true;
                                BlockPos furnacePos = BlockPos.of(tag.getLong("LinkPos"));
                                BlockEntity fbe = level.getBlockEntity(furnacePos);
                                if (fbe instanceof GeneratorBlockEntity furnaceBE) {
                                    // A source takes at most four connections: with four already
                                    // listed, size() >= 4 refuses the link and the stored data is
                                    // kept, so the player can retry after freeing a slot.
                                    if (furnaceBE.getConnectedDuplicators().size() >= 4) {
                                        player.displayClientMessage(Component.literal("§e[Advanced Research] §cThis Furnace already has the maximum of 4 connections!"), true);
                                    } else {
                                        // Dropping the Power Bank from its previous source first
                                        // stops it from being listed under two sources at once.
                                        removeFromSource(level, powerBankBE.getConnectedGenerator(), pos);
                                        furnaceBE.addDuplicator(pos);
                                        powerBankBE.setConnectedGenerator(furnacePos);
                                        // Clearing the custom data ends the pending link, so the
                                        // next sneaking click on a Power Bank or Duplicator is
                                        // handled as an unlink or a new link.
                                        stack.set(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
                                        player.displayClientMessage(Component.literal("§e[Advanced Research] §aSuccessfully connected Furnace to Power Bank!"), true);
                                    }
                                } else {
                                    // If no generator block entity is at the stored position, only
                                    // a message is shown and the stack data stays as it was.
                                    player.displayClientMessage(Component.literal("§e[Advanced Research] §cThe Furnace you originally clicked no longer exists!"), true);
                                }
                                // Every outcome of a consumed Furnace link returns SUCCESS,
                                // whether or not the connection was made.
                                return InteractionResult.SUCCESS;
                            }
                        }
                    }
                    if (!hasTag) {
                        // A connected Power Bank is unlinked on both sides: its own field is
                        // cleared first, and the Furnace's list is updated only if a generator
                        // still exists at that position.
                        BlockPos furnacePos = powerBankBE.getConnectedGenerator();
                        if (furnacePos != null) {
                            powerBankBE.setConnectedGenerator(null);
                            BlockEntity fbe = level.getBlockEntity(furnacePos);
                            if (fbe instanceof GeneratorBlockEntity furnaceBE) {
                                furnaceBE.removeDuplicator(pos);
                            }
                            player.displayClientMessage(Component.literal("§e[Advanced Research] §cDisconnected Power Bank from Furnace."), true);
                        } else {
                            // An unconnected Power Bank becomes a pending source itself, tagged
                            // "powerbank", so a following Duplicator click can connect to it.
                            CompoundTag tag = new CompoundTag();
                            tag.putLong("LinkPos", pos.asLong());
                            tag.putString("LinkType", "powerbank");
                            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                            player.displayClientMessage(Component.literal("§e[Advanced Research] §aStarted linking Power Bank at " + pos.toShortString()), true);
                        }
                        return InteractionResult.SUCCESS;
                    }
                }

                // Clicking a Duplicator with a stored Furnace or Power Bank link connects it to that source.
                // Without a stored link, a connected Duplicator is disconnected; an unconnected one prompts the player.
                if (be instanceof DuplicatorBlockEntity duplicatorBE) {
                    // Duplicators accept both tag types; a missing LinkPos or an unrecognised type
                    // leaves hasTag false.
                    CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
                    boolean hasTag = false;
                    if (customData != null) {
                        CompoundTag tag = customData.copyTag();
                        if (tag.contains("LinkPos")) {
                            String type = tag.getString("LinkType");
                            if ("furnace".equals(type)) {
                                hasTag = true;
                                BlockPos furnacePos = BlockPos.of(tag.getLong("LinkPos"));
                                BlockEntity fbe = level.getBlockEntity(furnacePos);
                                if (fbe instanceof GeneratorBlockEntity furnaceBE) {
                                    if (furnaceBE.getConnectedDuplicators().size() >= 4) {
                                        player.displayClientMessage(Component.literal("§e[Advanced Research] §cThis Furnace already has the maximum of 4 connections!"), true);
                                    } else {
                                        removeFromSource(level, duplicatorBE.getConnectedGenerator(), pos);
                                        furnaceBE.addDuplicator(pos);
                                        duplicatorBE.setConnectedGenerator(furnacePos);
                                        stack.set(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
                                        player.displayClientMessage(Component.literal("§e[Advanced Research] §aSuccessfully connected Furnace and Duplicator!"), true);
                                    }
                                } else {
                                    player.displayClientMessage(Component.literal("§e[Advanced Research] §cThe Furnace you originally clicked no longer exists!"), true);
                                }
                                return InteractionResult.SUCCESS;
                            } else if ("powerbank".equals(type)) {
                                hasTag = true;
                                BlockPos powerBankPos = BlockPos.of(tag.getLong("LinkPos"));
                                BlockEntity pbe = level.getBlockEntity(powerBankPos);
                                if (pbe instanceof PowerBankBlockEntity powerBankBE) {
                                    // Same flow as the Furnace case, with the four-connection
                                    // limit checked against the Power Bank's own list.
                                    if (powerBankBE.getConnectedDuplicators().size() >= 4) {
                                        player.displayClientMessage(Component.literal("§e[Advanced Research] §cThis Power Bank already has the maximum of 4 connections!"), true);
                                    } else {
                                        // The Duplicator's current source may be a Furnace or a
                                        // Power Bank, and removeFromSource handles either.
                                        removeFromSource(level, duplicatorBE.getConnectedGenerator(), pos);
                                        powerBankBE.addDuplicator(pos);
                                        duplicatorBE.setConnectedGenerator(powerBankPos);
                                        stack.set(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
                                        player.displayClientMessage(Component.literal("§e[Advanced Research] §aSuccessfully connected Power Bank to Duplicator!"), true);
                                    }
                                } else {
                                    player.displayClientMessage(Component.literal("§e[Advanced Research] §cThe Power Bank you originally clicked no longer exists!"), true);
                                }
                                return InteractionResult.SUCCESS;
                            }
                        }
                    }
                    if (!hasTag) {
                        BlockPos sourcePos = duplicatorBE.getConnectedGenerator();
                        if (sourcePos != null) {
                            duplicatorBE.setConnectedGenerator(null);
                            BlockEntity sbe = level.getBlockEntity(sourcePos);
                            // The stored source may be either kind, so both are checked; if
                            // neither is found at sourcePos, only the Duplicator's own field is
                            // cleared.
                            if (sbe instanceof GeneratorBlockEntity furnaceBE) {
                                furnaceBE.removeDuplicator(pos);
                            } else if (sbe instanceof PowerBankBlockEntity powerBankBE) {
                                powerBankBE.removeDuplicator(pos);
                            }
                            player.displayClientMessage(Component.literal("§e[Advanced Research] §cDisconnected Duplicator from power source."), true);
                        } else {
                            // With nothing stored and nothing connected no state changes, yet the
                            // click still returns SUCCESS.
                            player.displayClientMessage(Component.literal("§e[Advanced Research] §cPlease shift-right-click a Furnace or Power Bank first to start linking."), true);
                        }
                        return InteractionResult.SUCCESS;
                    }
                }
            } else {
                // Client side: report success when shift-right-clicking one of our blocks
                BlockEntity be = level.getBlockEntity(pos);
                // The client cannot see the outcome, so it reports SUCCESS for the same three
                // block entity types whose server branches always return SUCCESS.
                if (be instanceof GeneratorBlockEntity || be instanceof DuplicatorBlockEntity || be instanceof PowerBankBlockEntity) {
                    return InteractionResult.SUCCESS;
                }
            }
        }

        // Reached by plain uses, by sneaking uses on other blocks, and on the client when none of
        // the three block entities is clicked.
        return super.useOn(context);
    }

    // Takes pos off the connection list of the Furnace or Power Bank at sourcePos, if there is one.
    static void removeFromSource(Level level, BlockPos sourcePos, BlockPos pos) {
        // A null sourcePos means there was no previous source, so nothing is looked up; a block
        // entity of neither kind is also ignored.
        BlockEntity sbe = sourcePos == null ? null : level.getBlockEntity(sourcePos);
        if (sbe instanceof GeneratorBlockEntity furnaceBE) {
            furnaceBE.removeDuplicator(pos);
        } else if (sbe instanceof PowerBankBlockEntity powerBankBE) {
            powerBankBE.removeDuplicator(pos);
        }
    }
}
