package com.example.javamode.registration;

import com.example.javamode.DuplicatorBlockEntity;
import com.example.javamode.GeneratorBlockEntity;
import com.example.javamode.PowerBankBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Regroupe l'enregistrement des BlockEntityTypes du mod.
 * <p>
 * Associe les trois types de Block Entity (générateur, duplicateur, power‑bank) à
 * leurs classes respectives et au Block correspondant.
 */
public class ModBlockEntities {
    // DeferredRegister pour tous les types de BlockEntity de ce mod.
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "javamode");

    //Les BlockEntity de type générateur pour le four.
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GeneratorBlockEntity>> GENERATOR_BE =
            BLOCK_ENTITIES.register("generator_be", // Nom interne de l'enregistrement
            () -> BlockEntityType.Builder.of(GeneratorBlockEntity::new,
                            ModBlocks.FURNACE.get()) // Associe les blocks correspondants
                    .build(null));

    //BlockEntity pour le bloc duplicateur.
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DuplicatorBlockEntity>> DUPLICATOR_BE =
            BLOCK_ENTITIES.register("duplicator_be",
                    () -> BlockEntityType.Builder.of(DuplicatorBlockEntity::new,
                                    ModBlocks.DUPLICATOR.get()) // Associe le block duplicateur correspondant
                            .build(null));

    //BlockEntity pour le bloc power bank.
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PowerBankBlockEntity>> POWER_BANK_BE =
            BLOCK_ENTITIES.register("power_bank_be",
                    () -> BlockEntityType.Builder.of(PowerBankBlockEntity::new,
                                    ModBlocks.POWER_BANK.get()) // Associe le block power bank correspondant
                            .build(null));
}
