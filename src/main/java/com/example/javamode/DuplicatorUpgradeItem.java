/*
 * An upgrade item whose kind is set by an integer type code (0 speed, 1 fuel, 2 double) and a
 * tier. Both are fixed at construction. The tooltip adds one translated line whose key is built
 * from the kind and the tier.
 */
package com.example.javamode;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class DuplicatorUpgradeItem extends Item {
    private final int type; // 0: Speed, 1: Fuel, 2: Double
    private final int tier;

    public DuplicatorUpgradeItem(Properties properties, int type, int tier) {
        super(properties);
        this.type = type;
        this.tier = tier;
    }

    public boolean isSpeed() { return type == 0; }
    public boolean isFuel() { return type == 1; }
    public boolean isDouble() { return type == 2; }
    public int getTier() { return tier; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        if (isSpeed()) {
            // The tier number is appended to the key; for example, type 1 with tier 2 looks up
            // "tooltip.javamode.fuel_upgrade_t2".
            tooltipComponents.add(Component.translatable("tooltip.javamode.speed_upgrade_t" + tier));
        } else if (isFuel()) {
            tooltipComponents.add(Component.translatable("tooltip.javamode.fuel_upgrade_t" + tier));
        } else if (isDouble()) {
            tooltipComponents.add(Component.translatable("tooltip.javamode.double_upgrade_t" + tier));
        }
        // Type codes other than 0–2 add no line of their own.
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
