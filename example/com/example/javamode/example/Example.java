/*
 * Runs a scripted game through GameHost. It prints the mod's creative tab, places the mod's
 * furnace, duplicator and power bank, and uses a wrench on them while sneaking. It then fuels the
 * furnace through its screen and shift-clicks 100 apples into the duplicator before clicking one
 * of its grid slots. Actions go through the host and through the client's game mode, while block
 * entities and world data are only read, to print their state after each stage. The static game
 * and steve fields are shared with the helpers, so main sets both before it calls hold, click or
 * printMessages.
 */
package com.example.javamode.example;

import com.example.javamode.DuplicatorBlockEntity;
import com.example.javamode.GeneratorBlockEntity;
import com.example.javamode.JavaModeWorldData;
import com.example.javamode.PowerBankBlockEntity;
import com.example.javamode.registration.ModCreativeTabs;
import com.example.javamode.registration.ModItems;

import host.GameHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/** Starts the game with the mod, then plays one furnace, duplicator and power bank through research and duplication. */
public class Example {
    private static GameHost game;
    private static ServerPlayer steve;

    public static void main(String[] args) {
        game = GameHost.start();
        System.out.println("Creative tab: " + ModCreativeTabs.JAVAMODE_TAB.get().getDisplayItems().stream()
                .map(stack -> stack.getHoverName().getString()).toList());

        steve = game.player("Steve");
        BlockPos furnace = new BlockPos(0, 1, 2);
        BlockPos duplicator = new BlockPos(2, 1, 2);
        BlockPos bank = new BlockPos(-2, 1, 2);
        // place takes only the player and a position, so the block placed is whatever hold has
        // just put in the selected hotbar slot.
        hold(ModItems.FURNACE.get(), 1);
        game.place(steve, furnace);
        hold(ModItems.DUPLICATOR.get(), 1);
        game.place(steve, duplicator);
        hold(ModItems.POWER_BANK.get(), 1);
        game.place(steve, bank);
        System.out.println("Placed: " + game.level.getBlockState(furnace) + ", " + game.level.getBlockState(duplicator) + ", " + game.level.getBlockState(bank));

        hold(ModItems.WRENCH.get(), 1);
        // Sneaking is turned on only for the wrench uses and turned off afterwards, because
        // GeneratorBlock opens its upgrade menu instead of its main one when secondary use is
        // active.
        steve.setShiftKeyDown(true);
        // For each target the furnace is used first and the target second, so the pairs run
        // furnace→duplicator, then furnace→bank.
        for (BlockPos target : new BlockPos[] {duplicator, bank}) {
            game.useItemOn(steve, furnace, Direction.UP);
            game.useItemOn(steve, target, Direction.UP);
        }
        steve.setShiftKeyDown(false);
        printMessages();

        // Fuel the furnace through its screen: coal and ice, shift-clicked from the inventory.
        hold(Items.AIR, 0);
        // Inventory slots 9 and 10 are the first two slots of the main inventory, just past the
        // nine hotbar slots (0–8).
        steve.getInventory().setItem(9, new ItemStack(Items.COAL, 8));
        steve.getInventory().setItem(10, new ItemStack(Items.ICE, 4));
        game.useItemOn(steve, furnace, Direction.UP);
        System.out.println("Opened: " + game.client.screen.getTitle().getString());
        // QUICK_MOVE with button 0 is a shift-left-click, and the slot number indexes the open
        // menu, not the player's inventory.
        click(2, 0, ClickType.QUICK_MOVE);
        click(3, 0, ClickType.QUICK_MOVE);
        // The menu is closed before ticking, so the 100 ticks run with no container open.
        steve.closeContainer();
        // At 20 ticks per second, 100 ticks is five seconds of game time.
        game.tick(100);
        // The casts throw ClassCastException if placement left a different block entity at any of
        // these positions.
        GeneratorBlockEntity generator = (GeneratorBlockEntity) game.level.getBlockEntity(furnace);
        DuplicatorBlockEntity dup = (DuplicatorBlockEntity) game.level.getBlockEntity(duplicator);
        PowerBankBlockEntity powerBank = (PowerBankBlockEntity) game.level.getBlockEntity(bank);
        System.out.println("After 100 ticks: furnace " + generator.getEnergyStorage().getEnergyStored() + " FE, duplicator "
                + dup.getEnergyStorage().getEnergyStored() + " FE, power bank " + powerBank.getEnergyStorage().getEnergyStored() + " FE");

        // Research 100 apples in the duplicator, then duplicate one.
        game.useItemOn(steve, duplicator, Direction.UP);
        System.out.println("Opened: " + game.client.screen.getTitle().getString());
        // 64 + 36 = 100 apples, each batch placed in inventory slot 9 and shift-clicked from menu
        // slot 26, with a tick after each one.
        for (int count : new int[] {64, 36}) {
            steve.getInventory().setItem(9, new ItemStack(Items.APPLE, count));
            click(26, 0, ClickType.QUICK_MOVE);
            game.tick();
        }
        game.tick(100);
        System.out.println("Catalog: " + JavaModeWorldData.getResearchedItems(steve.getUUID()));
        // This reads the client player's copy of the open menu, not the server's.
        System.out.println("Grid slot 2 on the client: " + game.client.player.containerMenu.getSlot(2).getItem());
        // PICKUP with button 1 is a right-click on menu slot 2, and the 60 ticks that follow come
        // before the output slot is read.
        click(2, 1, ClickType.PICKUP);
        game.tick(60);
        System.out.println("Output slot: " + dup.getItemHandler().getStackInSlot(1) + ", duplicator energy "
                + dup.getEnergyStorage().getEnergyStored() + " FE");
    }

    /**
     * Overwrites the selected hotbar slot, so hold(Items.AIR, 0) leaves the hand empty.
     */
    private static void hold(ItemLike item, int count) {
        steve.getInventory().setItem(steve.getInventory().selected, new ItemStack(item, count));
    }

    /**
     * Clicks always target the client player's current containerMenu, so a menu must already be
     * open and synced to the client.
     */
    private static void click(int slot, int button, ClickType type) {
        game.client.gameMode.handleInventoryMouseClick(game.client.player.containerMenu.containerId, slot, button, type, game.client.player);
    }

    /**
     * The list is cleared after printing, so each call shows only the messages that arrived since
     * the previous call.
     */
    private static void printMessages() {
        for (Component message : steve.messages) System.out.println("Chat: " + message.getString());
        steve.messages.clear();
    }
}
