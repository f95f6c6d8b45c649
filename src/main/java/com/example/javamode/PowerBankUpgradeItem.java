/*
 * An upgrade item that stores a tier number, exposes it through getTier and uses it to pick its
 * tooltip line. It also lets its use on a block go through while the player is sneaking.
 */
package com.example.javamode;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.LevelReader;

public class PowerBankUpgradeItem extends Item {
    private final int tier;

    public PowerBankUpgradeItem(Properties properties, int tier) {
        super(properties);
        this.tier = tier;
    }

    /**
     * The tier is fixed per item instance at registration and never changes afterwards.
     */
    public int getTier() { return tier; }

    // PowerBankBlock applies the upgrade on a sneak-right-click, so sneaking must not skip the block.
    @Override
    public boolean doesSneakBypassUse(ItemStack stack, LevelReader level, BlockPos pos, Player player) {
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // The key is built from the tier, so tier 2 gives tooltip.javamode.power_bank_upgrade_t2
        // and each tier needs its own translation entry.
        tooltipComponents.add(Component.translatable("tooltip.javamode.power_bank_upgrade_t" + tier));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
