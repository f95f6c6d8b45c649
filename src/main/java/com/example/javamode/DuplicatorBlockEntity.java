/*
 * Runs a machine block that, on each server tick, does one of two jobs for a claiming player. In
 * research it consumes copies of an item and spends energy until the item is recorded as
 * researched. In duplication it produces copies of a chosen target into an output slot until a
 * count limit is spent. Eaten counts and the researched-item list live in JavaModeWorldData, keyed
 * by player and item; the machine itself keeps only the active item, mode, progress and owner.
 * Three upgrade slots for speed, fuel and double yield scale cycle length, energy cost, required
 * count and output per cycle. All state is saved to NBT, sent to clients in update packets, copied
 * onto the block's item form, and exposed to the open menu through a 13-value read-only
 * ContainerData.
 */
package com.example.javamode;

import com.example.javamode.registration.ModBlockEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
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
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class DuplicatorBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Main inventory of 26 slots; the logic here uses slot 0 as research input and slot 1 as
     * duplication output. Changes made through the handler mark the block entity dirty so it is
     * saved.
     */
    private final ItemStackHandler itemHandler = new ItemStackHandler(26) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    /**
     * Each upgrade slot accepts only its own kind: slot 0 speed, slot 1 fuel, slot 2 double. Any
     * other item, including an upgrade of the wrong kind, is refused.
     */
    private final ItemStackHandler upgradeHandler = new ItemStackHandler(3) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            Item item = stack.getItem();
            if (item instanceof DuplicatorUpgradeItem upgrade) {
                if (slot == 0) return upgrade.isSpeed();
                if (slot == 1) return upgrade.isFuel();
                if (slot == 2) return upgrade.isDouble();
            }
            return false;
        }
    };
    /**
     * Holds up to 100000 energy and accepts at most 10000 per insert. The max extract of 0 means
     * outside extraction through IEnergyStorage gets nothing; the machine drains it with
     * extractEnergyInternal instead.
     */
    private final DuplicatorEnergyStorage energyStorage = new DuplicatorEnergyStorage(100000, 10000, 0);

    private int progress = 0;
    /**
     * Ticks one cycle needs. It is recomputed from the upgrade-adjusted duration each tick while
     * working and reset to 100 when idle.
     */
    private int maxProgress = 100;
    private ItemStack activeResearchItem = ItemStack.EMPTY;
    private int eatenCount = 0;
    private ItemStack duplicationTarget = ItemStack.EMPTY;
    /**
     * Output items still to produce for the current target. Each grow lowers it, and it is clamped
     * to 1000 whenever it is set.
     */
    private int duplicationLimit = 64;
    private int activeMode = 0; // 0=Idle, 1=Research, 2=Duplication
    /**
     * Kept only for the getter and setter; the tick logic does not read it.
     */
    private BlockPos connectedGenerator = null;
    // Player whose research this machine runs; null until someone claims it.
    @Nullable
    private UUID researchingPlayer = null;

    /**
     * Values mirrored to the open DuplicatorMenu. Ints that can exceed 16 bits are split into low
     * and high halves: capacity 100000 gives index 2 = 34464 and index 3 = 1, which a reader
     * recombines as low | high << 16.
     */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> energyStorage.getEnergyStored() & 0xFFFF;
                case 1 -> (energyStorage.getEnergyStored() >> 16) & 0xFFFF;
                case 2 -> energyStorage.getMaxEnergyStored() & 0xFFFF;
                case 3 -> (energyStorage.getMaxEnergyStored() >> 16) & 0xFFFF;
                case 4 -> progress;
                case 5 -> maxProgress;
                // Shows the claimant's eaten count for the item under research, falling back to
                // the input slot's item. It is 0 when the machine is unclaimed.
                case 6 -> {
                    UUID claimant = researchingPlayer;
                    if (claimant == null) yield 0;
                    if (!activeResearchItem.isEmpty()) {
                        yield JavaModeWorldData.getEatenCount(claimant, activeResearchItem);
                    }
                    ItemStack input = itemHandler.getStackInSlot(0);
                    yield !input.isEmpty() ? JavaModeWorldData.getEatenCount(claimant, input) : 0;
                }
                // Required count for the input item, else for the active research item, else 100.
                // The result includes the fuel reduction that getRequiredResearchCount applies.
                case 7 -> {
                    ItemStack input = itemHandler.getStackInSlot(0);
                    yield !input.isEmpty() ? getRequiredResearchCount(input) :
                            (!activeResearchItem.isEmpty() ? getRequiredResearchCount(activeResearchItem) : 100);
                }
                case 8 -> activeMode;
                // Gives 1 when the claimant has already researched the input item, so the menu can
                // tell research from duplication.
                case 9 -> {
                    UUID claimant = researchingPlayer;
                    ItemStack input = itemHandler.getStackInSlot(0);
                    yield (claimant != null && isResearched(claimant, input)) ? 1 : 0;
                }
                // The limit is split into halves like energy. Index 11 is always 0, so the high
                // half sits at index 12.
                case 10 -> duplicationLimit & 0xFFFF;
                case 11 -> 0;
                case 12 -> (duplicationLimit >> 16) & 0xFFFF;
                default -> 0;
            };
        }
        // Writes are ignored, so the menu cannot change machine state through this channel.
        @Override
        public void set(int index, int value) {}
        @Override
        public int getCount() { return 13; }
    };

    public DuplicatorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DUPLICATOR_BE.get(), pos, state);
    }

    public ItemStackHandler getItemHandler() { return itemHandler; }
    public ItemStackHandler getUpgradeHandler() { return upgradeHandler; }

    /**
     * Second menu provider on the same block entity. It opens DuplicatorUpgradeMenu with this
     * instance instead of the main menu.
     */
    public MenuProvider getUpgradeMenuProvider() {
        return new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.translatable("container.javamode.duplicator_upgrade");
            }
            @Nullable
            @Override
            public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
                return new DuplicatorUpgradeMenu(containerId, playerInventory, DuplicatorBlockEntity.this);
            }
        };
    }

    public ItemStack getActiveResearchItem() { return activeResearchItem; }
    public int getActiveMode() { return activeMode; }
    public ItemStack getDuplicationTarget() { return duplicationTarget; }
    public IEnergyStorage getEnergyStorage() { return energyStorage; }
    @Nullable
    public BlockPos getConnectedGenerator() { return connectedGenerator; }
    /**
     * Stores or clears the link, marks the entity dirty and pushes a block update so clients see
     * the change at once.
     */
    public void setConnectedGenerator(@Nullable BlockPos pos) {
        this.connectedGenerator = pos;
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Items produced per finished duplication cycle by double-upgrade tier: 2 → 4, 3 → 8, up to 6
     * → 64. Tier 1 and any unlisted tier give 2.
     */
    private int getDoubleYieldMultiplier(int tier) {
        return switch (tier) {
            case 2 -> 4;
            case 3 -> 8;
            case 4 -> 16;
            case 5 -> 32;
            case 6 -> 64;
            default -> 2;
        };
    }

    /**
     * Energy factor paired with the yield above, and it grows faster than the yield. Tier 1 and
     * unlisted tiers cost 3 times for 2 items; tier 6 costs 160 times for 64.
     */
    private float getDoubleEnergyMultiplier(int tier) {
        return switch (tier) {
            case 2 -> 7f;
            case 3 -> 16f;
            case 4 -> 35f;
            case 5 -> 75f;
            case 6 -> 160f;
            default -> 3f;
        };
    }

    /**
     * Sets or tops up the duplication order and is ignored while research runs. The caller's limit
     * is scaled by the current double upgrade, because each cycle then makes that many items.
     */
    public void selectDuplicationTarget(ItemStack target, int limit) {
        if (activeMode == 1) return; // Prevent switching while researching

        ItemStack doubleUpgrade = upgradeHandler.getStackInSlot(2);
        Item item = doubleUpgrade.getItem();
        int yieldMultiplier = 1;
        if (item instanceof DuplicatorUpgradeItem upgradeItem) {
            if (upgradeItem.isDouble()) yieldMultiplier = getDoubleYieldMultiplier(upgradeItem.getTier());
        }

        // Example: a limit of 64 with a tier 3 double upgrade gives 64 * 8 = 512 items to make.
        int limitToAdd = limit * yieldMultiplier;
        int maxCap = 1000;

        // If the target is already the item we are duplicating, increase the limit up to the max cap
        if (ItemStack.isSameItemSameComponents(this.duplicationTarget, target)) {
            // Same item and components add to the remaining count. For example, 600 left plus 512
            // becomes min(1000, 1112) = 1000.
            this.duplicationLimit = Math.min(maxCap, this.duplicationLimit + limitToAdd);
        } else {
            // New target: the limit counts only the items still to make
            this.duplicationTarget = target.copy();
            // Count 1 because the target serves only as a template; output stacks get their count
            // set on each grow.
            this.duplicationTarget.setCount(1);
            this.duplicationLimit = Math.min(maxCap, limitToAdd);
        }

        // Partial progress is discarded whether the order is new or topped up.
        this.progress = 0;
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }



    /**
     * Cancels the current research, but only for its claimant. It refunds both the copies already
     * consumed and those still in the input slot. It returns false when nothing is under research,
     * there is no level, or another player asks.
     */
    public boolean undoResearch(Player player) {
        if (activeResearchItem.isEmpty() || level == null) return false;
        if (researchingPlayer == null || !researchingPlayer.equals(player.getUUID())) return false;

        ItemStack toReturn = activeResearchItem.copy();
        int eaten = JavaModeWorldData.getEatenCount(researchingPlayer, activeResearchItem);
        ItemStack inputStack = itemHandler.getStackInSlot(0);
        // Input counts toward the refund only if it matches the research item with the same
        // components.
        int stillInSlot = ItemStack.isSameItemSameComponents(inputStack, activeResearchItem) ? inputStack.getCount() : 0;
        int returnCount = eaten + stillInSlot;

        // Discard data
        JavaModeWorldData.clearEatenCount(level, researchingPlayer, activeResearchItem);
        // Clear slots and state
        itemHandler.setStackInSlot(0, ItemStack.EMPTY);
        // Mode, progress and owner are reset, so the next tick finds the machine unclaimed until
        // someone claims it again.
        activeResearchItem = ItemStack.EMPTY;
        progress = 0;
        activeMode = 0;
        researchingPlayer = null;
        setChanged();
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);

        // Give back properly one stack at a time
        int maxStackSize = toReturn.getMaxStackSize();
        while (returnCount > 0) {
            int chunk = Math.min(maxStackSize, returnCount);
            ItemStack give = toReturn.copy();
            give.setCount(chunk);
            // Inventory.add shrinks give by what it manages to store, so only the leftover is
            // dropped at the player.
            if (!player.getInventory().add(give)) {
                player.drop(give, false);
            }
            returnCount -= chunk;
        }
        return true;
    }

    /**
     * Clears the order and returns true. It returns false when there is no target and no remaining
     * limit. The mode only drops to idle if duplication was running, so research is left
     * untouched.
     */
    public boolean stopDuplication() {
        if (duplicationTarget.isEmpty() && duplicationLimit <= 0) return false;
        duplicationTarget = ItemStack.EMPTY;
        duplicationLimit = 0;
        if (activeMode == 2) activeMode = 0;
        progress = 0;
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        return true;
    }

    @Nullable
    public UUID getResearchingPlayer() { return researchingPlayer; }

    // Claims the machine for the given player if it has input and no one has claimed it yet;
    // otherwise sticks with the original owner.
    public void claimResearchIfUnclaimed(UUID playerId) {
        if (researchingPlayer == null && !itemHandler.getStackInSlot(0).isEmpty()) {
            researchingPlayer = playerId;
            setChanged();
        }
    }

    /**
     * Reloads the shared world data first, then scans the player's researched list for a stack
     * equal in item and components. A null player, an empty stack or a missing level counts as not
     * researched.
     */
    private boolean isResearched(@Nullable UUID player, ItemStack stack) {
        if (player == null || stack.isEmpty() || level == null) return false;
        JavaModeWorldData.loadGlobalData(level);
        for (ItemStack s : JavaModeWorldData.getResearchedItems(player)) {
            if (ItemStack.isSameItemSameComponents(s, stack)) return true;
        }
        return false;
    }

    /**
     * Copies needed before a research cycle can run: 5 for anything enchanted or an enchanted
     * book, 3 for tools, weapons, armor and other damageable items, and otherwise 100 lowered by
     * the fuel upgrade. These counts also choose cycle duration and duplication energy.
     */
    private int getRequiredResearchCount(ItemStack stack) {
        if (stack.isEmpty()) return applyFuelResearchReduction(100);
        
        ItemEnchantments enchants = stack.get(DataComponents.ENCHANTMENTS);
        if (enchants != null && !enchants.isEmpty()) return 5;
        
        ItemEnchantments storedEnchants = stack.get(DataComponents.STORED_ENCHANTMENTS);
        if (storedEnchants != null && !storedEnchants.isEmpty()) return 5;

        if (stack.is(Items.ENCHANTED_BOOK)) return 5;

        Item item = stack.getItem();
        if (item instanceof DiggerItem || item instanceof SwordItem || item instanceof ArmorItem
                || item instanceof BowItem || item instanceof CrossbowItem
                || item instanceof TridentItem || item instanceof ShearsItem
                || item instanceof MaceItem || item instanceof ShieldItem
                || item instanceof FishingRodItem || stack.isDamageableItem()) {
            return 3;
        }
        return applyFuelResearchReduction(100);
    }

    /**
     * The fuel upgrade lowers only the 100-count case: tier 1 → 67, tier 2 → 34, tier 3 → 1. No
     * fuel upgrade, or another tier, keeps base.
     */
    private int applyFuelResearchReduction(int base) {
        ItemStack fuelUpgrade = upgradeHandler.getStackInSlot(1);
        Item item = fuelUpgrade.getItem();
        if (item instanceof DuplicatorUpgradeItem upgradeItem) {
            if (upgradeItem.isFuel()) {
                return switch (upgradeItem.getTier()) { case 1 -> 67; case 2 -> 34; case 3 -> 1; default -> base; };
            }
        }
        return base;
    }

    /**
     * Base cycle length in ticks is chosen from the required count: 240 for enchanted, 160 for
     * equipment, and 80 for everything else. Fuel-reduced counts (67, 34, 1) never equal 5 or 3.
     */
    private int getResearchDuration(ItemStack stack) {
        int req = getRequiredResearchCount(stack);
        if (req == 5) return 240;
        if (req == 3) return 160;
        return 80;
    }

    /**
     * Server-side machine step, run once per tick. Upgrade factors are read fresh each tick, and
     * research takes priority over duplication. Only a tick that changes progress, items or world
     * data sets dirty and syncs.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, DuplicatorBlockEntity be) {
        if (level.isClientSide()) return;
        boolean dirty = false;

        // Makes sure the world data is loaded before any eaten or researched lookup below.
        JavaModeWorldData.loadGlobalData(level);

        ItemStack speedUpgrade = be.upgradeHandler.getStackInSlot(0);
        int speedTier = 0;
        {
            Item item = speedUpgrade.getItem();
            if (item instanceof DuplicatorUpgradeItem upgradeItem) {
                if (upgradeItem.isSpeed()) speedTier = upgradeItem.getTier();
            }
        }
        float speedMultiplier = 1.0f;
        float speedEnergyMultiplier = 1.0f;
        // Speed divides cycle length and multiplies energy per tick, so the total per cycle rises.
        // A plain research of 80 ticks at 40 costs 3200; at tier 1 it takes 5 ticks at 800,
        // costing 4000.
        if (speedTier == 1) { speedMultiplier = 16f; speedEnergyMultiplier = 20f; }
        if (speedTier == 2) { speedMultiplier = 32f; speedEnergyMultiplier = 50f; }
        if (speedTier == 3) { speedMultiplier = 64f; speedEnergyMultiplier = 120f; }

        ItemStack fuelUpgrade = be.upgradeHandler.getStackInSlot(1);
        boolean hasFuel;
        int fuelTier;
        {
            Item fuelItem = fuelUpgrade.getItem();
            hasFuel = fuelItem instanceof DuplicatorUpgradeItem;
            // The tier is read from any upgrade item in the slot, but it only takes effect when
            // that item is a fuel upgrade.
            fuelTier = hasFuel ? ((DuplicatorUpgradeItem) fuelItem).getTier() : 0;
            hasFuel = hasFuel && ((DuplicatorUpgradeItem) fuelItem).isFuel();
        }
        float fuelMultiplier = 1.0f;
        if (hasFuel) {
            // Fuel factor on energy per tick: tier 1 gives 0.67, tier 2 gives 0.34, tier 3 gives
            // 0.01, and other tiers give 0.67.
            fuelMultiplier = switch (fuelTier) { case 1 -> 0.67f; case 2 -> 0.34f; case 3 -> 0.01f; default -> 0.67f; };
        }

        ItemStack doubleUpgrade = be.upgradeHandler.getStackInSlot(2);
        boolean hasDouble;
        int doubleTier;
        {
            Item doubleItem = doubleUpgrade.getItem();
            hasDouble = doubleItem instanceof DuplicatorUpgradeItem;
            doubleTier = hasDouble ? ((DuplicatorUpgradeItem) doubleItem).getTier() : 0;
            hasDouble = hasDouble && ((DuplicatorUpgradeItem) doubleItem).isDouble();
        }
        float doubleEnergyMultiplier = 1.0f;
        int yieldMultiplier = 1;
        if (hasDouble) {
            doubleEnergyMultiplier = be.getDoubleEnergyMultiplier(doubleTier);
            yieldMultiplier = be.getDoubleYieldMultiplier(doubleTier);
        }
        
        ItemStack inputStack = be.itemHandler.getStackInSlot(0);

        // Only the claimant can research. Without a claimant the machine can still duplicate.
        UUID claimant = be.researchingPlayer;

        // Try Research First. Research runs when the machine is claimed and there is either an
        // active research item or an unresearched item in the input slot.
        boolean canResearch = claimant != null
                && (!be.activeResearchItem.isEmpty()
                    || (!inputStack.isEmpty() && !be.isResearched(claimant, inputStack)));
        if (canResearch) {
            be.activeMode = 1;
            
            // Switch to a new unresearched input item if it differs from the active research item
            if (!inputStack.isEmpty() && (be.activeResearchItem.isEmpty() || !ItemStack.isSameItemSameComponents(be.activeResearchItem, inputStack)) && !be.isResearched(claimant, inputStack)) {
                // A different unresearched input replaces the active item and restarts progress.
                // Copies already eaten of the old item stay recorded in world data for that
                // player.
                be.activeResearchItem = inputStack.copy();
                be.activeResearchItem.setCount(1); 
                be.progress = 0;
                dirty = true;
            }
            
            int req = be.getRequiredResearchCount(be.activeResearchItem);
            int baseDuration = be.getResearchDuration(be.activeResearchItem);
            // Example: a plain item at 80 ticks with tier 1 speed gives 80 / 16 = 5 ticks.
            // Math.max keeps the result at least 1.
            be.maxProgress = Math.max(1, (int) (baseDuration / speedMultiplier));
            
            // Consume input until the required count is reached
            int currentEaten = JavaModeWorldData.getEatenCount(claimant, be.activeResearchItem);
            if (currentEaten < req) {
                // Only matching input is eaten, and never beyond the requirement. With 100 needed,
                // 40 recorded and 64 in the slot, 60 are taken and 4 stay.
                int toEat = ItemStack.isSameItemSameComponents(inputStack, be.activeResearchItem) ? Math.min(inputStack.getCount(), req - currentEaten) : 0;
                if (toEat > 0) {
                    inputStack.shrink(toEat);
                    JavaModeWorldData.addEatenCount(level, claimant, be.activeResearchItem, toEat);
                    // Feeding any copies restarts the cycle.
                    be.progress = 0; 
                    dirty = true;
                }
            }
            
            // Process progress
            if (JavaModeWorldData.getEatenCount(claimant, be.activeResearchItem) >= req) {
                // Energy is drawn only once the requirement is met. If the store holds less than
                // the cost, progress waits without resetting.
                int baseEnergyNeeded = 40;
                // Example: base 40 with tier 1 speed and no fuel upgrade costs 40 * 20 = 800 per
                // tick.
                int energyNeeded = (int) (baseEnergyNeeded * speedEnergyMultiplier * fuelMultiplier);

                if (be.energyStorage.getEnergyStored() >= energyNeeded) {
                    be.energyStorage.extractEnergyInternal(energyNeeded);
                    be.progress++;
                    dirty = true;

                    if (be.progress >= be.maxProgress) {
                        // Finish Research directly into the DATA (no output item)
                        ItemStack unlocked = be.activeResearchItem.copy();
                        unlocked.setCount(1);
                        // The researched entry is a count-1 copy with the same components,
                        // matching how isResearched compares stacks.
                        JavaModeWorldData.addResearchedItem(level, claimant, unlocked);
                        JavaModeWorldData.clearEatenCount(level, claimant, unlocked);

                        // Reset mode and progress
                        be.activeResearchItem = ItemStack.EMPTY;
                        be.progress = 0;
                        be.activeMode = 0;
                        be.researchingPlayer = null; // Release ownership
                    }
                }
            }
        } 
        else if (!be.duplicationTarget.isEmpty()) {
            // Reached only when research cannot run, for example with no claimant or an input that
            // is already researched.
            be.activeMode = 2;
            // Half the research duration: a plain item runs 40 ticks, or 2 ticks with tier 1 speed
            // since 40 / 16 rounds down.
            int baseDuration = be.getResearchDuration(be.duplicationTarget) / 2;
            be.maxProgress = Math.max(1, (int) (baseDuration / speedMultiplier));
            
            ItemStack outputStack = be.itemHandler.getStackInSlot(1);
            int maxStackSize = be.duplicationTarget.getMaxStackSize();
            
            // Current count in the output slot
            int currentCount = outputStack.isEmpty() ? 0 : outputStack.getCount();
            boolean canDuplicate = false;
            
            // The output slot must be empty or hold the same item below its max stack. Otherwise
            // the blocked branch below resets progress every tick.
            if (outputStack.isEmpty()) {
                canDuplicate = true;
            } else if (ItemStack.isSameItemSameComponents(outputStack, be.duplicationTarget) && outputStack.getCount() < maxStackSize) {
                canDuplicate = true;
            }
            
            if (canDuplicate) {
                int baseEnergyNeeded = 20; 
                // Base energy per tick by category: 50 for enchanted, 35 for equipment, and 20
                // otherwise, including fuel-reduced counts such as 67.
                int reqCount = be.getRequiredResearchCount(be.duplicationTarget);
                if (reqCount == 5) {
                    baseEnergyNeeded = 50; 
                } else if (reqCount == 3) {
                    baseEnergyNeeded = 35; 
                }
                
                // Example: a plain item with no speed or fuel upgrade and a tier 2 double costs 20
                // * 7 = 140 per tick.
                int energyNeeded = (int) (baseEnergyNeeded * speedEnergyMultiplier * fuelMultiplier * doubleEnergyMultiplier);
                
                if (be.energyStorage.getEnergyStored() >= energyNeeded) {
                    be.energyStorage.extractEnergyInternal(energyNeeded); 
                    be.progress++;
                    dirty = true;
                    
                    if (be.progress >= be.maxProgress) {
                        be.progress = 0;
                        
                        // Add to output respecting the limit and the maxStackSize
                        int spaceLeft = be.duplicationLimit;
                        int spaceInStack = maxStackSize - currentCount;
                        // Output per cycle is capped by yield, remaining limit and stack room.
                        // Yield 8 with 5 left and 60 of 64 in the slot gives 4, leaving a limit of
                        // 1.
                        int actualGrow = Math.min(yieldMultiplier, Math.min(spaceLeft, spaceInStack));

                        if (actualGrow > 0) {
                            if (outputStack.isEmpty()) {
                                ItemStack copy = be.duplicationTarget.copy();
                                copy.setCount(actualGrow);
                                // An empty slot gets a fresh copy, so the template stays at count
                                // 1.
                                be.itemHandler.setStackInSlot(1, copy);
                            } else {
                                // grow changes the handler's live stack directly, which does not
                                // call onContentsChanged. The dirty flag set above covers saving.
                                outputStack.grow(actualGrow);
                            }
                            be.duplicationLimit -= actualGrow;
                        }

                        // LIMIT REACHED: Stop duplication completely
                        if (be.duplicationLimit <= 0) {
                            // The target is cleared once the limit is spent, so the next tick goes
                            // idle.
                            be.duplicationTarget = ItemStack.EMPTY;
                            be.activeMode = 0;
                            be.progress = 0;
                        }
                    }
                }
            } else {
                // Output slot is blocked, reset progress
                be.progress = 0;
            }
        }
        else {
            // Idle state; max progress returns to its default of 100.
            be.activeMode = 0;
            be.progress = 0;
            be.maxProgress = 100;
        }

        if (dirty) {
            be.setChanged();
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
        }
    }

    /**
     * Writes every field that saves and client sync need. The stacks and the position are written
     * only when present, because an empty ItemStack cannot be encoded.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Inventory", itemHandler.serializeNBT(registries));
        tag.put("UpgradeInventory", upgradeHandler.serializeNBT(registries));
        tag.putInt("Energy", energyStorage.getEnergyStored());
        tag.putInt("Progress", progress);
        tag.putInt("MaxProgress", maxProgress);
        tag.putInt("EatenCount", eatenCount);
        tag.putInt("ActiveMode", activeMode);
        if (!activeResearchItem.isEmpty()) tag.put("ActiveResearchItem", activeResearchItem.save(registries, new CompoundTag()));
        if (!duplicationTarget.isEmpty()) tag.put("DuplicationTarget", duplicationTarget.save(registries, new CompoundTag()));
        tag.putInt("DuplicationLimit", duplicationLimit);
        if (connectedGenerator != null) tag.putLong("ConnectedGenerator", connectedGenerator.asLong());
        if (researchingPlayer != null) tag.putUUID("ResearchingPlayer", researchingPlayer);
    }

    /**
     * Missing integer keys read as 0. Energy is capped at capacity by setEnergy, and a limit of 0
     * or below reads back as 64. The same loader handles client update tags and packets.
     */
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Inventory")) itemHandler.deserializeNBT(registries, tag.getCompound("Inventory"));
        if (tag.contains("UpgradeInventory")) upgradeHandler.deserializeNBT(registries, tag.getCompound("UpgradeInventory"));
        energyStorage.setEnergy(tag.getInt("Energy"));
        progress = tag.getInt("Progress");
        maxProgress = tag.getInt("MaxProgress");
        eatenCount = tag.getInt("EatenCount");
        activeMode = tag.getInt("ActiveMode");
        activeResearchItem = tag.contains("ActiveResearchItem") ? ItemStack.parse(registries, tag.getCompound("ActiveResearchItem")).orElse(ItemStack.EMPTY) : ItemStack.EMPTY;
        duplicationTarget = tag.contains("DuplicationTarget") ? ItemStack.parse(registries, tag.getCompound("DuplicationTarget")).orElse(ItemStack.EMPTY) : ItemStack.EMPTY;
        duplicationLimit = tag.getInt("DuplicationLimit");
        if (duplicationLimit <= 0) duplicationLimit = 64;
        connectedGenerator = tag.contains("ConnectedGenerator") ? BlockPos.of(tag.getLong("ConnectedGenerator")) : null;
        researchingPlayer = tag.hasUUID("ResearchingPlayer") ? tag.getUUID("ResearchingPlayer") : null;
    }

    /**
     * Puts the full saved data, with its id, on the item form, so inventories, energy and research
     * state travel with the item.
     */
    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        // Store the full block entity data on the item
        if (level != null) {
            CompoundTag tag = this.saveWithId(level.registryAccess());
            builder.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(tag));
        }
    }

    /**
     * Restores that data when the block is placed. Registries come from the level, so nothing is
     * loaded while level is null.
     */
    @Override
    protected void applyImplicitComponents(DataComponentInput input) {
        super.applyImplicitComponents(input);
        // Load the block entity data stored on the item
        CustomData customData = input.get(DataComponents.BLOCK_ENTITY_DATA);
        if (customData != null && level != null) {
            this.loadAdditional(customData.copyTag(), level.registryAccess());
        }
    }

    /**
     * Full save, so a client gets the same state as the save file.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    /**
     * The packet carries this entity's update tag and goes out after the sendBlockUpdated calls in
     * this class.
     */
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Client side: reloads every field from the packet's tag.
     */
    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider lookupProvider) {
        super.onDataPacket(connection, pkt, lookupProvider);
        CompoundTag tag = pkt.getTag();
        if (tag != null) {
            loadAdditional(tag, lookupProvider);
        }
    }

    /**
     * Initial chunk data on the client goes through the same loader.
     */
    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        super.handleUpdateTag(tag, lookupProvider);
        loadAdditional(tag, lookupProvider);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.javamode.duplicator");
    }

    /**
     * The main menu gets the read-only data view for energy, progress and research information.
     */
    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new DuplicatorMenu(containerId, playerInventory, this, dataAccess);
    }

    /**
     * Energy store with internal setters that bypass the transfer limits. They are used for
     * loading saved energy and for machine consumption.
     */
    private static class DuplicatorEnergyStorage extends EnergyStorage {
        public DuplicatorEnergyStorage(int capacity, int maxReceive, int maxExtract) {
            super(capacity, maxReceive, maxExtract);
        }

        /**
         * Clamped to capacity, so a saved value larger than the store is cut down.
         */
        public void setEnergy(int amount) {
            this.energy = Math.min(this.capacity, amount);
        }

        /**
         * Drains regardless of the maxExtract of 0 and stops at zero; callers check stored energy
         * before calling it.
         */
        public void extractEnergyInternal(int amount) {
            this.energy = Math.max(0, this.energy - amount);
        }
    }
}
