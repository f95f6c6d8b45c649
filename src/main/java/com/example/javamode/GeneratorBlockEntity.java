/*
 * A generator that burns fuel and coolant together and produces energy only while both counters
 * have time left. Each tick it also pushes stored energy to the linked duplicators and power
 * banks. Two item handlers hold the fuel and coolant and the speed and energy schematics; the
 * schematics scale energy per tick and burn length. The server tick updates the counters and
 * energy, and ContainerData exposes them to the open menu, with energy split into 16-bit halves.
 * Links are kept as block positions and saved as packed longs, and the full save tag is also sent
 * to clients on block updates.
 */
package com.example.javamode;

import com.example.javamode.registration.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class GeneratorBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Slot 0 takes anything with a smelting burn time; slot 1 takes only items that
     * getCoolantTicks rates above zero.
     */
    private final ItemStackHandler itemHandler = new ItemStackHandler(2) {
        @Override
        protected void onContentsChanged(int slot) {
            // Marks the block entity dirty so inventory changes are saved.
            setChanged();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            if (slot == 0) return stack.getBurnTime(RecipeType.SMELTING) > 0;
            if (slot == 1) return getCoolantTicks(stack) > 0;
            return false;
        }
    };

    /**
     * Slot 0 accepts only speed schematics and slot 1 only non-speed ones; any other item is
     * refused.
     */
    private final ItemStackHandler upgradeHandler = new ItemStackHandler(2) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            if (stack.getItem() instanceof SchematicItem schematic) {
                if (slot == 0) return schematic.isSpeed();
                if (slot == 1) return !schematic.isSpeed();
            }
            return false;
        }
    };

    /**
     * Uses its own subclass so that tick and load can set energy directly, up to the 100000
     * capacity.
     */
    private final GeneratorEnergyStorage energyStorage = new GeneratorEnergyStorage(100000);

    private int burnTime = 0;
    private int maxBurnTime = 0;
    private int coolantTime = 0;
    private int maxCoolantTime = 0;
    /**
     * Targets for the energy push, holding duplicator and power bank positions; addDuplicator
     * skips duplicates.
     */
    private final List<BlockPos> connectedDuplicators = new ArrayList<>();

    /**
     * Read-only synced view for GeneratorMenu. Data slots travel as 16-bit values, so energy and
     * capacity are split in two: 100000 becomes a low half of 34464 (index 0 or 2) and a high half
     * of 1, since 1 * 65536 + 34464 = 100000.
     */
    protected final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> energyStorage.getEnergyStored() & 0xFFFF;
                case 1 -> (energyStorage.getEnergyStored() >> 16) & 0xFFFF;
                case 2 -> energyStorage.getMaxEnergyStored() & 0xFFFF;
                case 3 -> (energyStorage.getMaxEnergyStored() >> 16) & 0xFFFF;
                case 4 -> burnTime;
                case 5 -> maxBurnTime;
                case 6 -> coolantTime;
                case 7 -> maxCoolantTime;
                default -> 0;
            };
        }
        @Override
        public void set(int index, int value) {}
        @Override
        public int getCount() { return 8; }
    };

    public GeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.GENERATOR_BE.get(), pos, state);
    }

    public ItemStackHandler getItemHandler() { return itemHandler; }
    public ItemStackHandler getUpgradeHandler() { return upgradeHandler; }
    public IEnergyStorage getEnergyStorage() { return energyStorage; }
    public List<BlockPos> getConnectedDuplicators() { return connectedDuplicators; }

    /**
     * Second menu for the schematic slots; UpgradeMenu receives this block entity directly.
     */
    public MenuProvider getUpgradeMenuProvider() {
        return new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.translatable("container.javamode.upgrade");
            }
            @Nullable
            @Override
            public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
                return new UpgradeMenu(containerId, playerInventory, GeneratorBlockEntity.this);
            }
        };
    }

    public void addDuplicator(BlockPos pos) {
        // Adding a position already in the list leaves the list unchanged but still saves and
        // resends.
        if (!connectedDuplicators.contains(pos)) {
            connectedDuplicators.add(pos);
        }
        setChanged();
        // The block update sends getUpdatePacket to clients, so their copy of the connection list
        // matches.
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    public void removeDuplicator(BlockPos pos) {
        connectedDuplicators.remove(pos);
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Coolant ticks per item, each step four times the last: ice 1600, packed ice 6400, blue ice
     * 25600. Zero means the item is not a coolant, which isItemValid relies on.
     */
    private static int getCoolantTicks(ItemStack stack) {
        if (stack.is(Items.ICE)) return 1600;
        if (stack.is(Items.PACKED_ICE)) return 6400;
        if (stack.is(Items.BLUE_ICE)) return 25600;
        return 0;
    }

    // Speed schematic (slot 0) multiplies energy produced per tick
    private int getSpeedFactor() {
        if (upgradeHandler.getStackInSlot(0).getItem() instanceof SchematicItem schematic && schematic.isSpeed()) {
            // Tiers 1 to 3 give 2, 4 and 8 times the energy per burning tick; any other tier gives
            // 1.
            return switch (schematic.getTier()) { case 1 -> 2; case 2 -> 4; case 3 -> 8; default -> 1; };
        }
        return 1;
    }

    // Energy schematic (slot 1) multiplies fuel burn time
    private float getEnergyFactor() {
        if (upgradeHandler.getStackInSlot(1).getItem() instanceof SchematicItem schematic && !schematic.isSpeed()) {
            // Tiers 1 to 3 stretch burn time by 1.5, 2 and 3; any other tier gives 1.
            return switch (schematic.getTier()) { case 1 -> 1.5f; case 2 -> 2.0f; case 3 -> 3.0f; default -> 1.0f; };
        }
        return 1.0f;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, GeneratorBlockEntity be) {
        // Only the server advances the counters and moves energy; client copies change only
        // through update packets.
        if (level.isClientSide()) return;
        boolean dirty = false;

        ItemStack fuel = be.itemHandler.getStackInSlot(0);
        int fuelBurnTime = fuel.isEmpty() ? 0 : fuel.getBurnTime(RecipeType.SMELTING);
        // A new fuel item is consumed only when nothing is burning, storage is not full, and
        // coolant is either running or waiting in slot 1. This keeps fuel from being used up when
        // no coolant can follow.
        if (be.burnTime <= 0 && be.energyStorage.getEnergyStored() < be.energyStorage.getMaxEnergyStored()
                && fuelBurnTime > 0 && (be.coolantTime > 0 || !be.itemHandler.getStackInSlot(1).isEmpty())) {
            be.itemHandler.extractItem(0, 1, false);
            // Burn length is scaled and then truncated: a burn time of 1600 with a tier-1 energy
            // schematic gives (int)(1600 * 1.5) = 2400 ticks. Both fields get this value so the
            // menu can show the fraction left.
            be.burnTime = be.maxBurnTime = (int) (fuelBurnTime * be.getEnergyFactor());
            dirty = true;
        }

        // Coolant is taken one item at a time, only while fuel is burning and the previous coolant
        // has run out.
        if (be.burnTime > 0 && be.coolantTime <= 0 && !be.itemHandler.getStackInSlot(1).isEmpty()) {
            ItemStack coolant = be.itemHandler.extractItem(1, 1, false);
            be.coolantTime = be.maxCoolantTime = getCoolantTicks(coolant);
            dirty = true;
        }

        // Energy is produced only while both counters are positive, and both tick down together. A
        // tier-2 speed schematic adds 400 per tick, and addEnergyInternal caps the total at
        // capacity.
        if (be.burnTime > 0 && be.coolantTime > 0) {
            be.burnTime--;
            be.coolantTime--;
            be.energyStorage.addEnergyInternal(100 * be.getSpeedFactor());
            dirty = true;
        }

        // Pushes at most 10000 to each target per tick, in list order, so earlier targets fill
        // first; the loop stops once storage is empty.
        for (BlockPos target : be.connectedDuplicators) {
            int energy = be.energyStorage.getEnergyStored();
            if (energy <= 0) break;
            // Missing targets, or targets of another type, accept nothing and stay in the list.
            BlockEntity targetBe = level.getBlockEntity(target);
            int accepted = 0;
            if (targetBe instanceof DuplicatorBlockEntity duplicatorBE) {
                accepted = duplicatorBE.getEnergyStorage().receiveEnergy(Math.min(10000, energy), false);
            } else if (targetBe instanceof PowerBankBlockEntity powerBankBE) {
                accepted = powerBankBE.getEnergyStorage().receiveEnergy(Math.min(10000, energy), false);
            }
            if (accepted > 0) {
                // Energy is read again for each target, so this subtracts from the amount held
                // just before this target's transfer.
                be.energyStorage.setEnergy(energy - accepted);
                dirty = true;
            }
        }

        if (dirty) {
            // Marks the block entity dirty once per tick rather than once per change.
            be.setChanged();
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Inventory", itemHandler.serializeNBT(registries));
        tag.put("UpgradeInventory", upgradeHandler.serializeNBT(registries));
        tag.putInt("Energy", energyStorage.getEnergyStored());
        tag.putInt("BurnTime", burnTime);
        tag.putInt("MaxBurnTime", maxBurnTime);
        tag.putInt("CoolantTime", coolantTime);
        tag.putInt("MaxCoolantTime", maxCoolantTime);
        // Positions are stored as packed longs in list order.
        long[] connections = new long[connectedDuplicators.size()];
        for (int i = 0; i < connections.length; i++) {
            connections[i] = connectedDuplicators.get(i).asLong();
        }
        tag.putLongArray("Connections", connections);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Inventories are loaded only when present. Missing numeric keys read as 0, and a missing
        // Connections array leaves the list empty.
        if (tag.contains("Inventory")) itemHandler.deserializeNBT(registries, tag.getCompound("Inventory"));
        if (tag.contains("UpgradeInventory")) upgradeHandler.deserializeNBT(registries, tag.getCompound("UpgradeInventory"));
        energyStorage.setEnergy(tag.getInt("Energy"));
        burnTime = tag.getInt("BurnTime");
        maxBurnTime = tag.getInt("MaxBurnTime");
        coolantTime = tag.getInt("CoolantTime");
        maxCoolantTime = tag.getInt("MaxCoolantTime");
        // Cleared first because this also runs on the client for each update tag or packet, which
        // would otherwise add duplicate entries.
        connectedDuplicators.clear();
        for (long packed : tag.getLongArray("Connections")) {
            connectedDuplicators.add(BlockPos.of(packed));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The update tag carries the full save data, including both inventories and the
        // connections.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider lookupProvider) {
        super.onDataPacket(connection, pkt, lookupProvider);
        CompoundTag tag = pkt.getTag();
        if (tag != null) {
            // Applies the full tag so the client copy matches the server after sendBlockUpdated.
            loadAdditional(tag, lookupProvider);
        }
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        super.handleUpdateTag(tag, lookupProvider);
        loadAdditional(tag, lookupProvider);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.javamode.furnace");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // Passes the live data so the server-side menu syncs the current values.
        return new GeneratorMenu(containerId, playerInventory, this, data);
    }

    /**
     * Energy storage with direct setters that bypass the receive and extract limits; both setters
     * clamp at capacity.
     */
    private static class GeneratorEnergyStorage extends EnergyStorage {
        public GeneratorEnergyStorage(int capacity) {
            super(capacity);
        }

        public void setEnergy(int amount) {
            this.energy = Math.min(this.capacity, amount);
        }

        public void addEnergyInternal(int amount) {
            this.energy = Math.min(this.capacity, this.energy + amount);
        }
    }
}
