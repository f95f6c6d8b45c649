/*
 * Links two item-holding blocks with a pair of sneak-clicks and removes links with a plain click.
 * The first sneak-click on a block that exposes an item handler stores that block's packed
 * position and dimension id in the stack's custom data. The second sneak-click, in the same
 * dimension and on a different block, records the pair through JavaModeWorldData.addItemLink and
 * empties that data. A plain click on a block already in a link in the current dimension removes
 * its links, and sneak-using the item in the air drops a pending selection.
 */
package com.example.javamode;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

public class RemoteControlItem extends Item {

    public RemoteControlItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        tooltipComponents.add(Component.translatable("tooltip.javamode.remote_control"));
        
        // The pending source selection lives in the stack's custom data component, so this tooltip
        // line shows only between the first and second linking clicks.
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            CompoundTag tag = customData.copyTag();
            if (tag.contains("SourcePos")) {
                // SourcePos holds the position packed with BlockPos.asLong, so BlockPos.of turns
                // it back into coordinates.
                BlockPos sourcePos = BlockPos.of(tag.getLong("SourcePos"));
                tooltipComponents.add(Component.literal("§aSource Selected: §e" + sourcePos.toShortString()));
            }
        }
        
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Without a player nothing can be sneaking or receive the messages below, so the click is
        // passed on.
        if (player == null) return InteractionResult.PASS;
        
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        ItemStack stack = context.getItemInHand();

        // Sneaking selects linking mode; every check and stack change inside runs only on the
        // server, and the client just returns SUCCESS.
        if (player.isSecondaryUseActive()) {
            // Linking mode
            if (!level.isClientSide()) {
                // Check if block has item capability
                Direction face = context.getClickedFace();
                // Queries the clicked face first and then the side-less capability, so blocks that
                // expose an inventory only on some faces, or only without a side, are both
                // accepted.
                IItemHandler itemHandler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, face);
                if (itemHandler == null) {
                    itemHandler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
                }

                if (itemHandler != null) {
                    // A stack with no custom data is treated like one without SourcePos, so it
                    // starts a new selection.
                    CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
                    CompoundTag tag = customData != null ? customData.copyTag() : null;
                    if (tag != null && tag.contains("SourcePos")) {
                        // Second click - link target
                        BlockPos sourcePos = BlockPos.of(tag.getLong("SourcePos"));
                        // The dimension is compared as the resource-location text saved at
                        // selection time against the current level's id.
                        String sourceDim = tag.getString("SourceDim");
                        String currentDim = level.dimension().location().toString();

                        if (!sourceDim.equals(currentDim)) {
                            player.displayClientMessage(Component.literal("§e[Advanced Research] §cCannot link inventories across different dimensions!"), true);
                            return InteractionResult.FAIL;
                        }

                        // Checked after the dimension test, so equal coordinates in another
                        // dimension are reported as a dimension mismatch.
                        if (sourcePos.equals(pos)) {
                            player.displayClientMessage(Component.literal("§e[Advanced Research] §cCannot link a block to itself!"), true);
                            return InteractionResult.FAIL;
                        }

                        // Record the item link
                        JavaModeWorldData.addItemLink(level, sourcePos, pos);

                        // Clear the stored source selection
                        stack.set(DataComponents.CUSTOM_DATA, CustomData.EMPTY);

                        // Sent after the link is stored and the selection cleared, so the next
                        // sneak-click starts a fresh pair.
                        player.displayClientMessage(Component.literal("§e[Advanced Research] §aSuccessfully connected wireless item link: " + sourcePos.toShortString() + " -> " + pos.toShortString()), true);
                    } else {
                        // First click - set source
                        CompoundTag newTag = new CompoundTag();
                        // Builds a new tag holding only these two keys, replacing whatever custom
                        // data the stack had.
                        newTag.putLong("SourcePos", pos.asLong());
                        newTag.putString("SourceDim", level.dimension().location().toString());
                        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(newTag));

                        player.displayClientMessage(Component.literal("§e[Advanced Research] §aSelected transfer source at " + pos.toShortString()), true);
                    }
                } else {
                    // No handler on the face or side-less means the block cannot be a source or
                    // target, and no selection is stored.
                    player.displayClientMessage(Component.literal("§e[Advanced Research] §cThis block does not have any item inventories!"), true);
                    return InteractionResult.FAIL;
                }
            }
            // Reached on both sides in linking mode, including the client, which skipped every
            // check above.
            return InteractionResult.SUCCESS;
        }

        // Plain clicks unlink only on the server; on the client, and for unlinked blocks, the
        // click falls through to Item.useOn.
        if (!level.isClientSide()) {
            // Clear links for the block if already linked
            String currentDim = level.dimension().location().toString();
            // A link matches when the clicked block is its source or its target and it was
            // recorded in this dimension, so the same coordinates elsewhere are left alone.
            boolean isLinked = JavaModeWorldData.getItemLinks().stream()
                    .anyMatch(link -> (link.source.equals(pos) || link.target.equals(pos)) && link.dimension.equals(currentDim));
            if (isLinked) {
                JavaModeWorldData.removeItemLink(level, pos);
                player.displayClientMessage(Component.literal("§e[Advanced Research] §cRemoved all wireless item links associated with this block."), true);
                return InteractionResult.SUCCESS;
            }
        }

        return super.useOn(context);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Sneak-use in the air only clears a pending selection; with none, or on the client,
        // normal use handling runs.
        if (!level.isClientSide() && player.isSecondaryUseActive()) {
            CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
            if (customData != null && customData.copyTag().contains("SourcePos")) {
                stack.set(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
                player.displayClientMessage(Component.literal("§e[Advanced Research] §eCleared remote control selection."), true);
                return InteractionResultHolder.success(stack);
            }
        }
        return super.use(level, player, hand);
    }
}
