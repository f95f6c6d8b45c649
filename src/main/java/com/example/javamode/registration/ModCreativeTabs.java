package com.example.javamode.registration;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Regroupe l'enregistrement des onglets créatifs (Creative Tabs) du mod.
 * <p>
 * L'onglet regroupe les éléments classés.
 */
public class ModCreativeTabs {
    // Conteneur d'enregistrement pour les onglets créatifs.
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "javamode");

    /**
     * L'onglet créatif Javamode.
     * Se construit explicitement avec le titre, une icône et la liste d'éléments.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> JAVAMODE_TAB =
            CREATIVE_MODE_TABS.register("javamode_tab", () -> CreativeModeTab.builder()
                    // Titre affiché (doit correspondre à la clé de traduction)
                    .title(Component.translatable("creativetab.javamode_tab"))
                    // Icône pour l'onglet
                    .icon(() -> new ItemStack(ModItems.WRENCH.get()))
                    // Ajoute les éléments de l'onglet.
                    .displayItems((itemDisplayParameters, output) -> {
                        //Ordre d'affichage des items.
                        // Outils
                        output.accept(ModItems.WRENCH.get());
                        // Blocs
                        output.accept(ModItems.FURNACE.get());
                        // The tab takes items, so blocks are listed through their ModItems
                        // entries. Each block needs a matching item registered there, or .get()
                        // has nothing to return.
                        output.accept(ModItems.DUPLICATOR.get());
                        output.accept(ModItems.POWER_BANK.get());
                        // Template schematique
                        output.accept(ModItems.SCHEMATIC_SPEED_T1.get());
                        // Each accept call adds its item in order, and that order is the order
                        // shown in the tab. A new tier belongs right after its siblings.
                        output.accept(ModItems.SCHEMATIC_SPEED_T2.get());
                        output.accept(ModItems.SCHEMATIC_SPEED_T3.get());
                        output.accept(ModItems.SCHEMATIC_ENERGY_T1.get());
                        output.accept(ModItems.SCHEMATIC_ENERGY_T2.get());
                        output.accept(ModItems.SCHEMATIC_ENERGY_T3.get());
                        // Vitesse
                        output.accept(ModItems.SPEED_UPGRADE_T1.get());
                        output.accept(ModItems.SPEED_UPGRADE_T2.get());
                        output.accept(ModItems.SPEED_UPGRADE_T3.get());
                        // Fuel
                        output.accept(ModItems.FUEL_UPGRADE.get());
                        output.accept(ModItems.FUEL_UPGRADE_T2.get());
                        output.accept(ModItems.FUEL_UPGRADE_T3.get());
                        // Généré
                        output.accept(ModItems.DOUBLE_UPGRADE.get());
                        // The tab builder throws if the same item is accepted twice. Each tier
                        // must appear only once in this list.
                        output.accept(ModItems.DOUBLE_UPGRADE_T2.get());
                        output.accept(ModItems.DOUBLE_UPGRADE_T3.get());
                        output.accept(ModItems.DOUBLE_UPGRADE_T4.get());
                        output.accept(ModItems.DOUBLE_UPGRADE_T5.get());
                        output.accept(ModItems.DOUBLE_UPGRADE_T6.get());
                        // Power bank
                        output.accept(ModItems.POWER_BANK_UPGRADE_T1.get());
                        output.accept(ModItems.POWER_BANK_UPGRADE_T2.get());
                        //Wireless
                        output.accept(ModItems.WIRELESS_TERMINAL.get());
                        // These .get() calls run only when the tab contents are built, after
                        // registration has finished. That is why the deferred holders can be
                        // resolved here and not at class load.
                        output.accept(ModItems.REMOTE_CONTROL.get());
                    })
                    .build());
}
