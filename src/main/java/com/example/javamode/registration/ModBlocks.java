package com.example.javamode.registration;

import com.example.javamode.DuplicatorBlock;
import com.example.javamode.GeneratorBlock;
import com.example.javamode.PowerBankBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Regroupe l'enregistrement des blocs du mod.
 * <p>
 * Inclut le four/générateur (furnace), le duplicateur et la power bank.
 * Chaque entrée utilise un DeferredBlock.
 */
public class ModBlocks {
    // Conteneur d'enregistrement pour les blocs réels du jeu.
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("javamode");

    /**
     * Bloc Générateur (Four).
     * Physique similaire au four vanilla (résistance et outil correct).
     * La logique (comportement/BE) est implémentée ailleurs (GeneratorBlock/GeneratorBlockEntity).
     */
    public static final DeferredBlock<Block> FURNACE =
            BLOCKS.register("furnace",
                    () -> new GeneratorBlock(BlockBehaviour.Properties.of()
                            .strength(3.5f) // "Hardness" - comme le four
                            .requiresCorrectToolForDrops())); // Nécessite le bon outil pour être récupéré

    /**
     * Bloc Duplicateur.
     * Physique similaire au four (résistance et outil correct).
     * La logique est implémentée ailleurs (DuplicatorBlock/DuplicatorBlockEntity).
     */
    public static final DeferredBlock<Block> DUPLICATOR =
            BLOCKS.register("duplicator",
                    () -> new DuplicatorBlock(BlockBehaviour.Properties.of()
                            .strength(3.5f)
                            .requiresCorrectToolForDrops()));

    /**
     * Bloc Power Bank.
     * Physique similaire au four (résistance et outil correct).
     * La logique est implémentée ailleurs (PowerBankBlock/PowerBankBlockEntity).
     */
    public static final DeferredBlock<Block> POWER_BANK =
            BLOCKS.register("power_bank",
                    () -> new PowerBankBlock(BlockBehaviour.Properties.of()
                            .strength(3.5f)
                            .requiresCorrectToolForDrops()));
}
