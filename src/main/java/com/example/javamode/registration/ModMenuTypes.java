/*
 * Registers the five menu types of the javamode namespace through one deferred menu register, each
 * built with NeoForge's extra-data factory. When a menu opens on the client, the factory receives
 * the window id, the player's inventory and the buffer the server wrote when opening it, and hands
 * all three to the menu's constructor, so what each constructor reads from that buffer has to
 * match what the server wrote, in the same order.
 */
package com.example.javamode.registration;

import com.example.javamode.DuplicatorMenu;
import com.example.javamode.DuplicatorUpgradeMenu;
import com.example.javamode.GeneratorMenu;
import com.example.javamode.UpgradeMenu;
import com.example.javamode.WirelessTerminalMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenuTypes {
    /**
     * As with the item register, these menu types exist only after this register is attached to
     * the mod event bus.
     */
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "javamode");

    public static final DeferredHolder<MenuType<?>, MenuType<GeneratorMenu>> GENERATOR_MENU =
            MENUS.register("generator_menu", () -> IMenuTypeExtension.create((windowId, inv, data) ->
                    new GeneratorMenu(windowId, inv, data)));

    public static final DeferredHolder<MenuType<?>, MenuType<UpgradeMenu>> UPGRADE_MENU =
            MENUS.register("upgrade_menu", () -> IMenuTypeExtension.create((windowId, inv, data) ->
                    new UpgradeMenu(windowId, inv, data)));

    public static final DeferredHolder<MenuType<?>, MenuType<DuplicatorMenu>> DUPLICATOR_MENU =
            MENUS.register("duplicator_menu", () -> IMenuTypeExtension.create((windowId, inv, data) ->
                    new DuplicatorMenu(windowId, inv, data)));

    public static final DeferredHolder<MenuType<?>, MenuType<DuplicatorUpgradeMenu>> DUPLICATOR_UPGRADE_MENU =
            MENUS.register("duplicator_upgrade_menu", () -> IMenuTypeExtension.create((windowId, inv, data) ->
                    new DuplicatorUpgradeMenu(windowId, inv, data)));

    public static final DeferredHolder<MenuType<?>, MenuType<WirelessTerminalMenu>> WIRELESS_TERMINAL_MENU =
            MENUS.register("wireless_terminal_menu", () -> IMenuTypeExtension.create((windowId, inv, data) ->
                    new WirelessTerminalMenu(windowId, inv, data)));
}
