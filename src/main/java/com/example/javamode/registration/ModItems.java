/*
 * Declares every item of the javamode namespace as a lazily built entry of one deferred item
 * register. Each static field holds a supplier that NeoForge runs during item registration, so no
 * item object exists when this class loads, and the fields resolve to items only after that event.
 * The three block items read their blocks from ModBlocks inside their suppliers, which ties them
 * to the block register having run first. All entries except the block items are capped at a stack
 * size of one.
 */
package com.example.javamode.registration;

import com.example.javamode.DuplicatorUpgradeItem;
import com.example.javamode.JavaModeBlockItem;
import com.example.javamode.PowerBankUpgradeItem;
import com.example.javamode.RemoteControlItem;
import com.example.javamode.SchematicItem;
import com.example.javamode.WirelessTerminalItem;
import com.example.javamode.WrenchItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    /**
     * Entries only become registry objects once this register is attached to the mod event bus;
     * each id below is joined to the javamode namespace, and reusing an id throws at register
     * time.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("javamode");

    public static final DeferredItem<Item> WRENCH = ITEMS.register("wrench", () -> new WrenchItem(new Item.Properties().stacksTo(1)));
    /**
     * The int is a tier from 1 to 3 and the boolean splits the two families: true for the three
     * speed schematics, false for the three energy schematics that follow.
     */
    public static final DeferredItem<Item> SCHEMATIC_SPEED_T1 = ITEMS.register("schematic_speed_t1", () -> new SchematicItem(new Item.Properties().stacksTo(1), 1, true));
    public static final DeferredItem<Item> SCHEMATIC_SPEED_T2 = ITEMS.register("schematic_speed_t2", () -> new SchematicItem(new Item.Properties().stacksTo(1), 2, true));
    public static final DeferredItem<Item> SCHEMATIC_SPEED_T3 = ITEMS.register("schematic_speed_t3", () -> new SchematicItem(new Item.Properties().stacksTo(1), 3, true));
    public static final DeferredItem<Item> SCHEMATIC_ENERGY_T1 = ITEMS.register("schematic_energy_t1", () -> new SchematicItem(new Item.Properties().stacksTo(1), 1, false));
    public static final DeferredItem<Item> SCHEMATIC_ENERGY_T2 = ITEMS.register("schematic_energy_t2", () -> new SchematicItem(new Item.Properties().stacksTo(1), 2, false));
    public static final DeferredItem<Item> SCHEMATIC_ENERGY_T3 = ITEMS.register("schematic_energy_t3", () -> new SchematicItem(new Item.Properties().stacksTo(1), 3, false));
    /**
     * The first int groups the upgrades, 0 for the speed ids, 1 for the fuel ids and 2 for the
     * double ids; the second int is the tier, 1 to 3 in each group except the double group, which
     * runs from 1 to 6.
     */
    public static final DeferredItem<Item> SPEED_UPGRADE_T1 = ITEMS.register("speed_upgrade_t1", () -> new DuplicatorUpgradeItem(new Item.Properties().stacksTo(1), 0, 1));
    public static final DeferredItem<Item> SPEED_UPGRADE_T2 = ITEMS.register("speed_upgrade_t2", () -> new DuplicatorUpgradeItem(new Item.Properties().stacksTo(1), 0, 2));
    public static final DeferredItem<Item> SPEED_UPGRADE_T3 = ITEMS.register("speed_upgrade_t3", () -> new DuplicatorUpgradeItem(new Item.Properties().stacksTo(1), 0, 3));
    public static final DeferredItem<Item> FUEL_UPGRADE = ITEMS.register("fuel_upgrade", () -> new DuplicatorUpgradeItem(new Item.Properties().stacksTo(1), 1, 1));
    public static final DeferredItem<Item> FUEL_UPGRADE_T2 = ITEMS.register("fuel_upgrade_t2", () -> new DuplicatorUpgradeItem(new Item.Properties().stacksTo(1), 1, 2));
    public static final DeferredItem<Item> FUEL_UPGRADE_T3 = ITEMS.register("fuel_upgrade_t3", () -> new DuplicatorUpgradeItem(new Item.Properties().stacksTo(1), 1, 3));
    public static final DeferredItem<Item> DOUBLE_UPGRADE = ITEMS.register("double_upgrade", () -> new DuplicatorUpgradeItem(new Item.Properties().stacksTo(1), 2, 1));
    public static final DeferredItem<Item> DOUBLE_UPGRADE_T2 = ITEMS.register("double_upgrade_t2", () -> new DuplicatorUpgradeItem(new Item.Properties().stacksTo(1), 2, 2));
    public static final DeferredItem<Item> DOUBLE_UPGRADE_T3 = ITEMS.register("double_upgrade_t3", () -> new DuplicatorUpgradeItem(new Item.Properties().stacksTo(1), 2, 3));
    public static final DeferredItem<Item> DOUBLE_UPGRADE_T4 = ITEMS.register("double_upgrade_t4", () -> new DuplicatorUpgradeItem(new Item.Properties().stacksTo(1), 2, 4));
    public static final DeferredItem<Item> DOUBLE_UPGRADE_T5 = ITEMS.register("double_upgrade_t5", () -> new DuplicatorUpgradeItem(new Item.Properties().stacksTo(1), 2, 5));
    public static final DeferredItem<Item> DOUBLE_UPGRADE_T6 = ITEMS.register("double_upgrade_t6", () -> new DuplicatorUpgradeItem(new Item.Properties().stacksTo(1), 2, 6));
    /**
     * Takes only a tier, 1 or 2.
     */
    public static final DeferredItem<Item> POWER_BANK_UPGRADE_T1 = ITEMS.register("power_bank_upgrade_t1", () -> new PowerBankUpgradeItem(new Item.Properties().stacksTo(1), 1));
    public static final DeferredItem<Item> POWER_BANK_UPGRADE_T2 = ITEMS.register("power_bank_upgrade_t2", () -> new PowerBankUpgradeItem(new Item.Properties().stacksTo(1), 2));
    /**
     * ModBlocks.FURNACE.get() stays inside the supplier because the block holder is bound only
     * when blocks register, and calling it at class load would throw. These block items keep the
     * default stack size of 64 and pass a tooltip translation key.
     */
    public static final DeferredItem<BlockItem> FURNACE = ITEMS.register("furnace", () -> new JavaModeBlockItem(ModBlocks.FURNACE.get(), new Item.Properties(), "tooltip.javamode.furnace"));
    public static final DeferredItem<BlockItem> DUPLICATOR = ITEMS.register("duplicator", () -> new JavaModeBlockItem(ModBlocks.DUPLICATOR.get(), new Item.Properties(), "tooltip.javamode.duplicator"));
    public static final DeferredItem<BlockItem> POWER_BANK = ITEMS.register("power_bank", () -> new JavaModeBlockItem(ModBlocks.POWER_BANK.get(), new Item.Properties(), "tooltip.javamode.power_bank"));
    public static final DeferredItem<Item> WIRELESS_TERMINAL = ITEMS.register("wireless_terminal", () -> new WirelessTerminalItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> REMOTE_CONTROL = ITEMS.register("remote_control", () -> new RemoteControlItem(new Item.Properties().stacksTo(1)));
}
