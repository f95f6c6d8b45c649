/*
 * Builds the duplicator's upgrade menu on both sides: the client constructor finds the block
 * entity at the position sent with the menu-open packet, then both paths hand that entity and its
 * upgrade handler to UpgradeMenu.
 */
package com.example.javamode;

import com.example.javamode.registration.ModMenuTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public class DuplicatorUpgradeMenu extends UpgradeMenu {
    // Client constructor
    public DuplicatorUpgradeMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // Another block entity type at that position throws here; no block entity gives null,
        // which then fails on be.getUpgradeHandler().
        this(containerId, playerInventory, (DuplicatorBlockEntity) playerInventory.player.level().getBlockEntity(buf.readBlockPos()));
    }

    // Server constructor
    public DuplicatorUpgradeMenu(int containerId, Inventory playerInventory, DuplicatorBlockEntity be) {
        super(ModMenuTypes.DUPLICATOR_UPGRADE_MENU.get(), containerId, playerInventory, be, be.getUpgradeHandler());
    }
}
