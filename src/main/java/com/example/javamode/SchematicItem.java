/*
 * Item that carries a fixed tier and a speed-or-energy flag, exposed through getters and used to
 * pick its tooltip line.
 */
package com.example.javamode;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class SchematicItem extends Item {
    private final int tier;
    private final boolean isSpeed;

    public SchematicItem(Properties properties, int tier, boolean isSpeed) {
        super(properties);
        this.tier = tier;
        this.isSpeed = isSpeed;
    }

    public int getTier() {
        return tier;
    }

    public boolean isSpeed() {
        return isSpeed;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // The tier is appended to the translation key, so tier 2 with isSpeed true looks up
        // tooltip.javamode.schematic_speed_t2.
        if (isSpeed) {
            tooltipComponents.add(Component.translatable("tooltip.javamode.schematic_speed_t" + tier));
        } else {
            tooltipComponents.add(Component.translatable("tooltip.javamode.schematic_energy_t" + tier));
        }
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
