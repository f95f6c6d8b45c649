/*
 * An energy buffer with a tier-dependent capacity that pushes stored energy to linked duplicators
 * on each server tick. Energy arrives through receiveEnergy from callers such as
 * GeneratorBlockEntity's tick. It records an optional generator position and a list of duplicator
 * positions. Its storage subclass calls setChanged on every real transfer, and capacity changes
 * clamp the stored energy. Tier, energy and links are saved to NBT, and the same full tag serves
 * as the client update tag.
 */
package com.example.javamode;

import com.example.javamode.registration.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

public class PowerBankBlockEntity extends BlockEntity {
    /**
     * Starts at tier-0 capacity; setChanged is bound to this block entity and runs after each
     * non-simulated transfer.
     */
    private final PowerBankEnergyStorage energyStorage = new PowerBankEnergyStorage(getCapacityForTier(0), this::setChanged);

    private int upgradeTier = 0;
    @Nullable
    private BlockPos connectedGenerator = null;
    private final List<BlockPos> connectedDuplicators = new ArrayList<>();

    public PowerBankBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.POWER_BANK_BE.get(), pos, state);
    }

    private static int getCapacityForTier(int tier) {
        return switch (tier) {
            // Tier 0 holds 1000000, tier 1 four times that and tier 2 sixteen times; any other
            // value falls to the default, and both callers clamp to 0..2 first.
            case 1 -> 4000000;
            case 2 -> 16000000;
            default -> 1000000;
        };
    }

    public IEnergyStorage getEnergyStorage() { return energyStorage; }

    public int getUpgradeTier() { return upgradeTier; }

    public void setUpgradeTier(int tier) {
        // Clamps out-of-range tiers: 5 becomes 2 and -1 becomes 0.
        this.upgradeTier = Math.max(0, Math.min(2, tier));
        // Lowering the tier discards any stored energy above the new capacity.
        energyStorage.setCapacity(getCapacityForTier(this.upgradeTier));
        setChanged();
    }

    @Nullable
    public BlockPos getConnectedGenerator() { return connectedGenerator; }

    public void setConnectedGenerator(@Nullable BlockPos pos) {
        this.connectedGenerator = pos;
        setChanged();
        // Unlike addDuplicator, this also sends an update packet to clients.
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    public List<BlockPos> getConnectedDuplicators() { return connectedDuplicators; }

    public void addDuplicator(BlockPos pos) {
        // Duplicates are ignored, and the block entity is marked for saving only when the list
        // changes.
        if (!connectedDuplicators.contains(pos)) {
            connectedDuplicators.add(pos);
            setChanged();
        }
    }

    public void removeDuplicator(BlockPos pos) {
        if (connectedDuplicators.remove(pos)) {
            setChanged();
        }
    }

    public static void tick(Level level, BlockPos pos, BlockState state, PowerBankBlockEntity be) {
        if (level.isClientSide()) return;

        // Pushes at most 10000 to each duplicator per tick, in list order, until storage is empty;
        // missing or non-duplicator targets are skipped but kept.
        for (BlockPos target : be.connectedDuplicators) {
            int stored = be.energyStorage.getEnergyStored();
            if (stored <= 0) break;
            if (level.getBlockEntity(target) instanceof DuplicatorBlockEntity duplicatorBE) {
                int accepted = duplicatorBE.getEnergyStorage().receiveEnergy(Math.min(10000, stored), false);
                if (accepted > 0) {
                    // extractEnergy triggers setChanged through the storage callback, so no
                    // separate dirty flag is needed.
                    be.energyStorage.extractEnergy(accepted, false);
                }
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energyStorage.getEnergyStored());
        tag.putInt("Tier", upgradeTier);
        // Written only when a generator is set; loading treats a missing key as no generator.
        if (connectedGenerator != null) tag.putLong("ConnectedGenerator", connectedGenerator.asLong());
        long[] duplicators = new long[connectedDuplicators.size()];
        for (int i = 0; i < duplicators.length; i++) {
            duplicators[i] = connectedDuplicators.get(i).asLong();
        }
        tag.putLongArray("Duplicators", duplicators);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        upgradeTier = Math.max(0, Math.min(2, tag.getInt("Tier")));
        // Capacity is set before energy because setEnergy clamps to the current capacity;
        // otherwise a tier-2 bank holding 10000000 would load capped at 1000000.
        energyStorage.setCapacity(getCapacityForTier(upgradeTier));
        energyStorage.setEnergy(tag.getInt("Energy"));
        connectedGenerator = tag.contains("ConnectedGenerator") ? BlockPos.of(tag.getLong("ConnectedGenerator")) : null;
        connectedDuplicators.clear();
        for (long packed : tag.getLongArray("Duplicators")) {
            connectedDuplicators.add(BlockPos.of(packed));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The client update tag carries the full save data.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private static class PowerBankEnergyStorage extends EnergyStorage {
        private final Runnable onChanged;

        public PowerBankEnergyStorage(int capacity, Runnable onChanged) {
            // Transfer limits are set to Integer.MAX_VALUE, so capacity and the stored amount
            // bound each transfer.
            super(capacity, Integer.MAX_VALUE, Integer.MAX_VALUE);
            this.onChanged = onChanged;
        }

        @Override
        public int receiveEnergy(int toReceive, boolean simulate) {
            int received = super.receiveEnergy(toReceive, simulate);
            // Simulated or empty transfers do not mark the block entity dirty.
            if (received > 0 && !simulate) onChanged.run();
            return received;
        }

        @Override
        public int extractEnergy(int toExtract, boolean simulate) {
            int extracted = super.extractEnergy(toExtract, simulate);
            if (extracted > 0 && !simulate) onChanged.run();
            return extracted;
        }

        public void setEnergy(int amount) {
            // Clamps to 0..capacity.
            this.energy = Math.max(0, Math.min(this.capacity, amount));
        }

        public void setCapacity(int capacity) {
            this.capacity = capacity;
            // Shrinking the capacity discards the excess; growing it leaves stored energy
            // unchanged.
            this.energy = Math.min(this.energy, capacity);
        }
    }
}
