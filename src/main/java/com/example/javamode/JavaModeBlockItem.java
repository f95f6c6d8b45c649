/*
 * A block item that adds one translated tooltip line, chosen per instance by the key passed to its
 * constructor.
 */
package com.example.javamode;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

public class JavaModeBlockItem extends BlockItem {
    private final String tooltipKey;

    public JavaModeBlockItem(Block block, Item.Properties properties, String tooltipKey) {
        super(block, properties);
        this.tooltipKey = tooltipKey;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // The line is added before the base item's lines, so it appears first; an untranslated key
        // is shown as the raw key text.
        tooltipComponents.add(Component.translatable(tooltipKey));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
