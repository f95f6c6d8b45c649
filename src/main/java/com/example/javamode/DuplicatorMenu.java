/*
 * Server-and-client container for a duplicator block: it shows an input slot, an output slot, a
 * 6×4 browser of the player's researched items, and the player's inventory. Thirteen machine
 * values from the block entity are synced as data slots, followed by three more for scroll row,
 * filtered count and erase mode. On the server, broadcastChanges rebuilds the browser grid before
 * vanilla sync sends it out. Client actions such as scrolling, erase toggle, undo and stop are
 * sent to the server as menu button ids. On the server these ids are handled in clickMenuButton;
 * clicks on the browser grid never reach vanilla slot handling.
 */
package com.example.javamode;

import com.example.javamode.registration.ModMenuTypes;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class DuplicatorMenu extends AbstractContainerMenu implements SearchableMenu, ResearchMenu {

    // Input and output slot positions
    public static final int INPUT_SLOT_X = 14;
    public static final int INPUT_SLOT_Y = 25;
    public static final int OUTPUT_SLOT_X = 144;
    public static final int OUTPUT_SLOT_Y = 25;

    // Browser grid: 6 columns × 4 rows
    public static final int[] GRID_X = {38, 57, 76, 94, 113, 132};
    public static final int[] GRID_Y = {59, 78, 96, 115};

    // Player inventory
    public static final int INVENTORY_X = 8;
    public static final int INVENTORY_Y = 140;
    public static final int HOTBAR_Y = 198;

    private final BlockEntity blockEntity;
    private final IItemHandler itemHandler;
    private final ContainerData data;
    private final SimpleContainer gridContainer = new SimpleContainer(24);
    private final Player player;
    private int scrollRow = 0;
    private String searchQuery = "";
    private int filteredCount = 0;
    private boolean eraseMode = false;

    public BlockEntity getBlockEntity() { return blockEntity; }

    /**
     * The input slot is locked to whoever the block entity reports as researching; with no
     * claimant, anyone may use it, and block entities of other types never lock it.
     */
    private boolean canTouchInputSlot() {
        if (blockEntity instanceof DuplicatorBlockEntity duplicatorBE) {
            UUID claimant = duplicatorBE.getResearchingPlayer();
            return claimant == null || claimant.equals(this.player.getUUID());
        }
        return true;
    }

    // Client constructor
    public DuplicatorMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // Reads the block position written by the server and looks up the client-side block
        // entity; the fresh 13-entry data array starts at zero and is filled by sync.
        this(containerId, playerInventory, playerInventory.player.level().getBlockEntity(buf.readBlockPos()), new SimpleContainerData(13));
    }

    // Server constructor
    public DuplicatorMenu(int containerId, Inventory playerInventory, BlockEntity be, ContainerData data) {
        super(ModMenuTypes.DUPLICATOR_MENU.get(), containerId);
        // Throws if the data holds fewer than 13 values, because the getters below read indices up
        // to 12.
        checkContainerDataCount(data, 13);
        this.blockEntity = be;
        this.data = data;
        this.player = playerInventory.player;

        if (be instanceof DuplicatorBlockEntity duplicatorBE) {
            this.itemHandler = duplicatorBE.getItemHandler();
        } else {
            // A 26-slot placeholder handler keeps slots 0 and 1 valid when the looked-up block
            // entity is missing or of another type.
            this.itemHandler = new ItemStackHandler(26);
        }

        // Data slot order matters: the 13 machine values come first, then scrollRow, filteredCount
        // and eraseMode, and this order must match on both sides.
        addDataSlots(data);
        addDataSlot(new DataSlot() {
            @Override public int get() { return scrollRow; }
            @Override public void set(int value) { scrollRow = value; }
        });
        addDataSlot(new DataSlot() {
            @Override public int get() { return filteredCount; }
            @Override public void set(int value) { filteredCount = value; }
        });
        addDataSlot(new DataSlot() {
            @Override public int get() { return eraseMode ? 1 : 0; }
            @Override public void set(int value) { eraseMode = value != 0; }
        });

        // Input slot (left)
        this.addSlot(new SlotItemHandler(itemHandler, 0, INPUT_SLOT_X, INPUT_SLOT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) { return canTouchInputSlot(); }

            @Override
            public boolean mayPickup(Player player) { return canTouchInputSlot(); }
        });

        // Output slot (right)
        this.addSlot(new SlotItemHandler(itemHandler, 1, OUTPUT_SLOT_X, OUTPUT_SLOT_Y));

        // Browser grid (24 display-only slots, 6x4)
        int slotIdx = 2;
        // Menu slot ids are 0 for input and 1 for output, 2–25 for the grid, 26–52 for the main
        // inventory and 53–61 for the hotbar; clicked and quickMoveStack depend on these ranges.
        for (int r = 0; r < 4; ++r) {
            for (int c = 0; c < 6; ++c) {
                final int gridIdx = slotIdx - 2;
                this.addSlot(new Slot(gridContainer, gridIdx, GRID_X[c], GRID_Y[r]) {
                    @Override
                    public boolean mayPlace(ItemStack stack) { return false; }

                    @Override
                    public boolean mayPickup(Player player) { return false; }
                });
                slotIdx++;
            }
        }
        // Player inventory (3 rows)
        for (int r = 0; r < 3; ++r) {
            for (int c = 0; c < 9; ++c) {
                this.addSlot(new Slot(playerInventory, 9 + c + (r * 9), INVENTORY_X + (c * 18), INVENTORY_Y + (r * 18)));
            }
        }
        // Hotbar
        for (int k = 0; k < 9; ++k) {
            this.addSlot(new Slot(playerInventory, k, INVENTORY_X + (k * 18), HOTBAR_Y));
        }
    }

    public int getEnergy() {
        // Energy arrives as two 16-bit halves; for example, 70000 is sent as low 4464 and high 1,
        // giving (1 << 16) | 4464 = 70000.
        int low = this.data.get(0) & 0xFFFF;
        int high = this.data.get(1) & 0xFFFF;
        return (high << 16) | low;
    }

    public int getMaxEnergy() {
        int low = this.data.get(2) & 0xFFFF;
        int high = this.data.get(3) & 0xFFFF;
        return (high << 16) | low;
    }

    public int getProgress() { return this.data.get(4); }
    public int getMaxProgress() { return this.data.get(5); }
    public int getEaten() { return this.data.get(6); }
    public int getRequired() { return this.data.get(7); }
    public int getActiveMode() { return this.data.get(8); }
    public boolean isInputResearched() { return this.data.get(9) == 1; }
    public int getDuplicationLimit() {
        // The low half comes from index 10 (masked) and the high half from index 12 (unmasked);
        // with 100 and 0 this gives 100.
        return (this.data.get(10) & 0xFFFF) | (this.data.get(12) << 16);
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Grid slots are handled here, so vanilla pickup logic never runs on the display-only
        // copies.
        if (slotId >= 2 && slotId < 26) {
            Slot slot = this.slots.get(slotId);
            if (slot != null && slot.hasItem()) {
                ItemStack target = slot.getItem();

                // In erase mode, the client only plays a sound; the server deletes the item from
                // the player's researched list and refreshes the grid at once.
                if (this.eraseMode) {
                    if (player.level().isClientSide()) {
                        player.playSound(SoundEvents.ITEM_BREAK, 0.5F, 1.0F);
                    } else {
                        JavaModeWorldData.removeResearchedItem(player.level(), player.getUUID(), target);
                        updateGridItems();
                    }
                    return;
                }

                if (player.level().isClientSide()) {
                    player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.5F, 1.0F);
                }

                if (this.blockEntity instanceof DuplicatorBlockEntity duplicatorBE) {
                    // The amount depends on the click: a plain click asks for 64, a shift-click
                    // for 10, and a right-click for 1.
                    int limit = 64;
                    if (clickType == ClickType.QUICK_MOVE) {
                        limit = 10; // Shift-click = 10
                    } else if (button == 1) {
                        limit = 1; // Right-click = 1
                    }

                    duplicatorBE.selectDuplicationTarget(target, limit);
                }
            }
            return; // Do not pass this to vanilla clicked()
        }
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays open only while the player is within 8 blocks of the block centre (8² =
        // 64); with no block entity, it never closes for distance.
        return blockEntity == null || player.distanceToSqr(blockEntity.getBlockPos().getX() + 0.5, blockEntity.getBlockPos().getY() + 0.5, blockEntity.getBlockPos().getZ() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack slotStack = slot.getItem();
            result = slotStack.copy();
            
            if (index < 2) {
                // From block to player
                if (!this.moveItemStackTo(slotStack, 26, 62, true)) {
                    return ItemStack.EMPTY;
                }
            } else {
                 // From player to block -> insert into input slot only
                 if (index < 26) { // grid slots are display only
                     // Returning EMPTY here ends vanilla's repeated shift-click loop for grid
                     // slots.
                     return ItemStack.EMPTY;
                 }
                 if (!this.moveItemStackTo(slotStack, 0, 1, false)) { // input slot
                     return ItemStack.EMPTY;
                 }
            }

            if (slotStack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }

            // If nothing moved, EMPTY is returned so vanilla stops retrying.
            if (slotStack.getCount() == result.getCount()) {
                return ItemStack.EMPTY;
            }
            slot.onTake(player, slotStack);
        }
        return result;
    }

    // ========== Browser scroll ==========

    public int getScrollRow() { return scrollRow; }

    /**
     * On the client, the row is sent to the server as a button id; since negative ids are command
     * codes, only rows of zero or more can be sent this way.
     */
    public void setScrollRow(int row) {
        this.scrollRow = row;
        if (this.blockEntity != null && this.blockEntity.getLevel() != null && this.blockEntity.getLevel().isClientSide()) {
            Minecraft.getInstance().gameMode.handleInventoryButtonClick(containerId, row);
        }
    }

    public int getTotalResearchedCount() { return filteredCount; }

    public String getSearchQuery() { return searchQuery; }

    @Override
    public void setSearchQueryFromClient(String query) {
        this.searchQuery = query == null ? "" : query;
        // A new query starts from the top so the first matches are visible.
        this.scrollRow = 0;
        updateGridItems();
    }

    /** Update grid display slots from the player's filtered, sorted researched items. */
    public void updateGridItems() {
        if (this.blockEntity == null || this.blockEntity.getLevel() == null) return;
        List<ItemStack> filtered = JavaModeWorldData.getFilteredSortedResearchedItems(this.player.getUUID(), this.searchQuery);
        this.filteredCount = filtered.size();
        
        for (int i = 0; i < 24; i++) {
            // Each row holds six items, so with scrollRow 2, grid slot 0 shows filtered entry 12
            // and slot 23 shows entry 35; positions past the list are cleared.
            int targetIndex = scrollRow * 6 + i;
            if (targetIndex >= 0 && targetIndex < filtered.size()) {
                ItemStack copy = filtered.get(targetIndex).copy();
                // Each entry is a count-1 copy, so the grid never shares or alters the stored
                // stacks.
                copy.setCount(1);
                gridContainer.setItem(i, copy);
            } else {
                gridContainer.setItem(i, ItemStack.EMPTY);
            }
        }
    }

    @Override
    public void broadcastChanges() {
        if (this.blockEntity != null && this.blockEntity.getLevel() != null && !this.blockEntity.getLevel().isClientSide()) {
            if (this.blockEntity instanceof DuplicatorBlockEntity duplicatorBE) {
                // While the menu is open, the server claims research for this player if no one has
                // claimed it, then rebuilds the grid before super sends slot and data changes.
                duplicatorBE.claimResearchIfUnclaimed(this.player.getUUID());
            }
            updateGridItems();
        }
        super.broadcastChanges();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The negative ids are commands: -3 stops duplication, -2 undoes research, and -1 toggles
        // erase mode; zero and above set the scroll row.
        if (id == -3) {
            if (this.blockEntity instanceof DuplicatorBlockEntity duplicatorBE) {
                return duplicatorBE.stopDuplication();
            }
            return false;
        }
        if (id == -2) {
            if (this.blockEntity instanceof DuplicatorBlockEntity duplicatorBE) {
                return duplicatorBE.undoResearch(player);
            }
            return false;
        }
        if (id == -1) {
            // Both sides flip the flag (the client in toggleEraseMode, the server here), and the
            // synced data slot then carries the server's value back.
            this.eraseMode = !this.eraseMode;
            return true;
        }
        if (id >= 0) {
            this.scrollRow = id;
            if (this.blockEntity != null && this.blockEntity.getLevel() != null && !this.blockEntity.getLevel().isClientSide()) {
                updateGridItems();
            }
            return true;
        }
        return false;
    }

    public boolean isEraseMode() { return eraseMode; }

    public void toggleEraseMode() {
        this.eraseMode = !this.eraseMode;
        if (this.blockEntity != null && this.blockEntity.getLevel() != null && this.blockEntity.getLevel().isClientSide()) {
            Minecraft.getInstance().gameMode.handleInventoryButtonClick(containerId, -1);
        }
    }

    public void requestUndo() {
        if (this.blockEntity != null && this.blockEntity.getLevel() != null && this.blockEntity.getLevel().isClientSide()) {
            Minecraft.getInstance().gameMode.handleInventoryButtonClick(containerId, -2);
        }
    }

    public void requestStop() {
        if (this.blockEntity != null && this.blockEntity.getLevel() != null && this.blockEntity.getLevel().isClientSide()) {
            Minecraft.getInstance().gameMode.handleInventoryButtonClick(containerId, -3);
        }
    }
}
