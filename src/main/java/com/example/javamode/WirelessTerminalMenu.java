/*
 * Runs the menu for a handheld terminal item that researches items by consuming copies of them,
 * then duplicates researched items into an output slot and pays for both with energy stored on the
 * terminal. The persistent state lives in the terminal's custom data tag: energy, mode, progress,
 * duplication target and limit, and the input and output stacks. On the server, broadcastChanges
 * reads that tag, advances one step of research or duplication, writes the tag back and copies the
 * numbers into 13 container data values for the client. A 24-slot grid shows the player's
 * researched items, filtered by a search query and scrolled by rows of six. Clicks on the grid set
 * the duplication target or erase entries, and client actions reach the server as menu button ids.
 */
package com.example.javamode;

import com.example.javamode.registration.ModMenuTypes;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Slot indices are 0 input, 1 output, 2–25 grid, 26–52 main inventory and 53–61 hotbar. clicked
 * and quickMoveStack both depend on these ranges.
 */
public class WirelessTerminalMenu extends AbstractContainerMenu implements SearchableMenu, ResearchMenu {

    public static final int INPUT_SLOT_X = 14;
    public static final int INPUT_SLOT_Y = 25;

    public static final int OUTPUT_SLOT_X = 144;
    public static final int OUTPUT_SLOT_Y = 25;

    // 网格每列的 X 坐标与每行的 Y 坐标
    public static final int[] GRID_X = { 38, 57, 76, 94, 113, 132 };
    /**
     * Four rows of six columns give the 24 grid slots, indexed as GRID_X[col] and GRID_Y[row].
     */
    public static final int[] GRID_Y = { 59, 78, 96, 115 };

    public static final int INVENTORY_X = 8;
    /**
     * Main inventory rows start at y 140 and step down 18 pixels, so the third row sits at 176.
     * The hotbar is placed on its own row at 198.
     */
    public static final int INVENTORY_Y = 140;
    public static final int HOTBAR_Y = 198;

    /**
     * Hand holding the terminal. Every tag read and write goes through player.getItemInHand(hand).
     */
    private final InteractionHand hand;
    private final Player player;

    /**
     * Slot 0 is the research input and slot 1 the duplication output. The constructor restores
     * their contents from the terminal tag, and broadcastChanges writes them back.
     */
    private final ItemStackHandler itemHandler = new ItemStackHandler(2);
    /**
     * Indices: 0–1 energy, 2–3 max energy, 4 progress, 5 max progress, 6 eaten, 7 required, 8
     * mode, 9 researched flag, 10 limit low bits, 11 filtered count, 12 limit high bits.
     */
    private final ContainerData data;
    /**
     * Display-only backing for the 24 grid slots, rebuilt by updateGridItems from the filtered
     * list.
     */
    private final SimpleContainer gridContainer = new SimpleContainer(24);

    /**
     * First visible row of the filtered list. Each row holds six items, so row 2 starts at list
     * index 12.
     */
    private int scrollRow = 0;
    private String searchQuery = "";
    /**
     * Size of the filtered list from the last updateGridItems call, sent to the client in data
     * index 11.
     */
    private int filteredCount = 0;
    /**
     * When true, grid clicks remove a researched item instead of setting a duplication target.
     */
    private boolean eraseMode = false;

    // Client-side constructor
    public WirelessTerminalMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // The buffer must begin with the InteractionHand enum, which picks the hand whose terminal
        // this menu edits.
        this(containerId, playerInventory, buf.readEnum(InteractionHand.class));
    }

    // Server-side constructor
    public WirelessTerminalMenu(int containerId, Inventory playerInventory, InteractionHand hand) {
        super(ModMenuTypes.WIRELESS_TERMINAL_MENU.get(), containerId);
        this.hand = hand;
        this.player = playerInventory.player;

        this.data = new SimpleContainerData(13);
        // These 13 values are registered first and take the lowest data-slot indices. Both
        // constructors run the same sequence, so client and server indices line up.
        this.addDataSlots(this.data);

        // Load items from terminal stack
        ItemStack stack = player.getItemInHand(hand);
        // Saved stacks are loaded only from a terminal in the chosen hand; otherwise both terminal
        // slots start empty.
        if (stack.getItem() instanceof WirelessTerminalItem) {
            CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
            CompoundTag tag = customData.copyTag();
            if (tag.contains("InputItem")) {
                itemHandler.setStackInSlot(0, ItemStack.parseOptional(player.registryAccess(), tag.getCompound("InputItem")));
            }
            if (tag.contains("OutputItem")) {
                itemHandler.setStackInSlot(1, ItemStack.parseOptional(player.registryAccess(), tag.getCompound("OutputItem")));
            }
        }

        // Register shared scroll row data slot
        this.addDataSlot(new net.minecraft.world.inventory.DataSlot() {
            // Wrapping the field in a DataSlot lets the server push scrollRow to the client along
            // with the other data values.
            @Override public int get() { return scrollRow; }
            @Override public void set(int value) { scrollRow = value; }
        });
        // Register erase mode flag as data slot
        this.addDataSlot(new net.minecraft.world.inventory.DataSlot() {
            // The flag travels as 0 or 1, and any non-zero value reads back as true.
            @Override public int get() { return eraseMode ? 1 : 0; }
            @Override public void set(int value) { eraseMode = (value != 0); }
        });

        // Terminal slots (index 0, 1)
        this.addSlot(new SlotItemHandler(itemHandler, 0, INPUT_SLOT_X, INPUT_SLOT_Y));
        this.addSlot(new SlotItemHandler(itemHandler, 1, OUTPUT_SLOT_X, OUTPUT_SLOT_Y));

        // Grid slots (index 2-25)
        int slotIndex = 2;
        // slotIndex starts at 2, so containerIndex runs 0 to 23 in row-major order. For example,
        // row 1, column 0 is container index 6.
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 6; col++) {
                final int containerIndex = slotIndex - 2;
                this.addSlot(new Slot(gridContainer, containerIndex, GRID_X[col], GRID_Y[row]) {
                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        return false; // Grid is read-only item display
                    }

                    @Override
                    public boolean mayPickup(Player player) {
                        // Refusing both placement and pickup keeps vanilla slot handling from
                        // moving grid stacks. clicked also intercepts these slots before vanilla
                        // sees them.
                        return false;
                    }
                });
                slotIndex++;
            }
        }

        // Player Inventory Slots
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Player inventory indices 9–35 are the main rows. For example, row 1, column 0
                // maps to index 18 at x 8, y 158.
                this.addSlot(new Slot(playerInventory, 9 + col + row * 9,
                        INVENTORY_X + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            // Hotbar indices 0–8 are added last, so they become menu slots 53–61.
            this.addSlot(new Slot(playerInventory, col, INVENTORY_X + col * 18, HOTBAR_Y));
        }
    }

    /**
     * Energy is split across data index 0 (low 16 bits) and index 1 (high 16 bits) because
     * container data values are synced as shorts. Masking with 0xFFFF undoes sign extension.
     * Example: 100000 arrives as low 34464 and high 1, and (1 << 16) | 34464 gives 100000.
     */
    public int getEnergy() {
        int low = this.data.get(0) & 0xFFFF;
        int high = this.data.get(1) & 0xFFFF;
        return (high << 16) | low;
    }

    /**
     * Uses the same 16-bit split for the terminal's maximum energy in indices 2 and 3.
     */
    public int getMaxEnergy() {
        int low = this.data.get(2) & 0xFFFF;
        int high = this.data.get(3) & 0xFFFF;
        return (high << 16) | low;
    }

    /**
     * Steps completed toward getMaxProgress. broadcastChanges resets it to 0 whenever the terminal
     * is idle.
     */
    public int getProgress() {
        return this.data.get(4);
    }

    public int getMaxProgress() {
        return this.data.get(5);
    }

    /**
     * Number of items already consumed for the current research target, compared against
     * getRequired.
     */
    public int getEaten() {
        return this.data.get(6);
    }

    public int getRequired() {
        return this.data.get(7);
    }

    /**
     * 0 is idle, 1 researching, 2 duplicating, as written by broadcastChanges.
     */
    public int getActiveMode() {
        return this.data.get(8);
    }

    /**
     * Is 1 only when the input slot holds an item already in the player's researched list.
     */
    public boolean isInputResearched() {
        return this.data.get(9) == 1;
    }

    /**
     * Joins index 10 (low 16 bits) with index 12 (high bits). Clicks cap the limit at 1000, so for
     * those values index 12 holds 0.
     */
    public int getDuplicationLimit() {
        return (this.data.get(10) & 0xFFFF) | (this.data.get(12) << 16);
    }

    public InteractionHand getHand() {
        return hand;
    }

    public int getScrollRow() {
        return scrollRow;
    }

    /**
     * Sets the row locally, then on the client sends the row as a non-negative button id. The
     * server's clickMenuButton applies it and rebuilds the grid.
     */
    public void setScrollRow(int row) {
        this.scrollRow = row;
        if (player.level().isClientSide()) {
            net.minecraft.client.Minecraft.getInstance().gameMode.handleInventoryButtonClick(this.containerId, row);
        }
    }

    /**
     * Returns the size of the search-filtered list, which broadcastChanges stores in index 11.
     */
    public int getTotalResearchedCount() {
        return this.data.get(11);
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    @Override
    public void setSearchQueryFromClient(String query) {
        // A null query becomes empty. The scroll returns to row 0 so the new results start from
        // the top, and the grid is rebuilt at once.
        this.searchQuery = query == null ? "" : query;
        this.scrollRow = 0; // 搜索词改变时重置滚动行
        updateGridItems();
    }

    public void updateGridItems() {
        // Fetches this player's filtered and sorted researched list on each call, then fills a
        // 24-item window starting at scrollRow * 6. Example: scrollRow 2 shows list entries 12 to
        // 35, and positions past the end of the list become empty.
        List<ItemStack> filtered = JavaModeWorldData.getFilteredSortedResearchedItems(player.getUUID(), searchQuery);
        this.filteredCount = filtered.size();
        for (int i = 0; i < 24; i++) {
            int targetIndex = scrollRow * 6 + i;
            if (targetIndex >= 0 && targetIndex < filtered.size()) {
                ItemStack copy = filtered.get(targetIndex).copy();
                // Display copies get count 1, so the grid shows which items exist, not stack
                // sizes.
                copy.setCount(1);
                gridContainer.setItem(i, copy);
            } else {
                gridContainer.setItem(i, ItemStack.EMPTY);
            }
        }
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // 只有点击了格子槽位 (slot 2 到 25) 才启动复制或擦除
        if (slotId >= 2 && slotId < 2 + 24) {
            // Clicks on grid slots 2–25 never reach vanilla handling. Every such click returns
            // after the custom logic, even on an empty slot.
            Slot slot = this.slots.get(slotId);
            if (slot != null && slot.hasItem()) {
                ItemStack target = slot.getItem();
                // In erase mode the client only plays the break sound. The server removes the
                // entry and rebuilds the grid, and duplication state is left untouched.
                if (eraseMode) {
                    // 擦除模式：客户端播放摔碎音效，服务器端执行删除
                    if (player.level().isClientSide()) {
                        player.playSound(SoundEvents.ITEM_BREAK, 0.5f, 1.0f);
                    } else {
                        JavaModeWorldData.removeResearchedItem(player.level(), player.getUUID(), target);
                        updateGridItems();
                    }
                    return; // 擦除模式不启动复制
                }
                // 播放UI点击音效 (客户端)
                if (player.level().isClientSide()) {
                    player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.5f, 1.0f);
                }
                // 启动或增加数量
                ItemStack stack = player.getItemInHand(hand);
                // The duplication request is written into the terminal's tag. broadcastChanges
                // then runs mode 2 from that tag.
                if (stack.getItem() instanceof WirelessTerminalItem) {
                    CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
                    CompoundTag tag = customData.copyTag();

                    // A missing target reads as empty, so the first click always counts as a new
                    // target.
                    ItemStack currentTarget = tag.contains("DuplicationTarget") ? ItemStack.parseOptional(player.registryAccess(), tag.getCompound("DuplicationTarget")) : ItemStack.EMPTY;
                    int limit = tag.contains("DuplicationLimit") ? tag.getInt("DuplicationLimit") : 0;

                    // 计算要加的数量
                    int clickAdd = 64;
                    // Shift-click adds 10, right-click adds 1, and anything else adds 64.
                    // QUICK_MOVE is checked first, so a shift right-click adds 10.
                    if (clickType == ClickType.QUICK_MOVE) {
                        clickAdd = 10;
                    } else if (button == 1) {
                        // Right click
                        clickAdd = 1;
                    }

                    // Repeated clicks on the same target add up to at most 1000. Example: a limit
                    // of 995 plus a left click gives min(1000, 1059) = 1000.
                    int maxLimit = 1000;

                    if (ItemStack.isSameItemSameComponents(currentTarget, target)) {
                        // 累加
                        limit = Math.min(maxLimit, limit + clickAdd);
                    } else {
                        // 换了新目标
                        currentTarget = target.copy();
                        // A different item replaces the target, and the old remaining limit is
                        // discarded.
                        limit = clickAdd;
                    }

                    // 保存到终端
                    tag.put("DuplicationTarget", currentTarget.save(player.registryAccess()));
                    tag.putInt("DuplicationLimit", limit);
                    // Every click restarts progress at 0 with 5 steps per produced item. It also
                    // switches the terminal to mode 2 even if research was running.
                    tag.putInt("ActiveMode", 2); // Mode 2: Duplicating
                    tag.putInt("Progress", 0);
                    tag.putInt("MaxProgress", 5);
                    // Writing the component back is what saves the change; until here the edits
                    // were made on a copied tag.
                    stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                }
            }
            return;
        }

        super.clicked(slotId, button, clickType, player);
    }

    /**
     * Enchanted stacks and enchanted books need 5 items; listed tools, weapons, armor and any
     * damageable stack need 3; everything else needs 100. The enchanted check comes first, so an
     * enchanted sword needs 5.
     */
    private int getRequiredResearchCount(ItemStack stack) {
        Item item = stack.getItem();
        if (stack.isEnchanted() || item instanceof EnchantedBookItem) return 5;
        else if (item instanceof SwordItem || item instanceof PickaxeItem || item instanceof AxeItem ||
                item instanceof ShovelItem || item instanceof HoeItem || item instanceof ArmorItem ||
                item instanceof BowItem || item instanceof CrossbowItem || item instanceof TridentItem ||
                item instanceof ShearsItem || item instanceof MaceItem || item instanceof ShieldItem ||
                item instanceof FishingRodItem || stack.isDamageableItem()) return 3;
        else return 100;
    }

    /**
     * Research length in ticks, chosen by the required count. broadcastChanges divides it by 4, so
     * 240, 160 and 80 become 60, 40 and 20 progress steps.
     */
    private int getResearchDuration(ItemStack stack) {
        int req = getRequiredResearchCount(stack);
        if (req == 5) return 240;      // 12s
        else if (req == 3) return 160; // 8s
        else return 80;                // 4s (Stacks)
    }

    /**
     * Cancels a pending or running research. It hands back everything consumed so far plus what is
     * still in the input slot.
     */
    public boolean undoResearch(Player player) {
        ItemStack stack = player.getItemInHand(hand);
        if (!(stack.getItem() instanceof WirelessTerminalItem)) return false;

        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();

        if (!tag.contains("ActiveResearchItem")) return false;

        ItemStack activeResearchItem = ItemStack.parseOptional(player.registryAccess(), tag.getCompound("ActiveResearchItem"));
        // A stored entry that parses to empty is removed, and the method reports that nothing was
        // undone.
        if (activeResearchItem.isEmpty()) {
            tag.remove("ActiveResearchItem");
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            return false;
        }

        ItemStack toReturn = activeResearchItem.copy();
        // 获取实际 eaten 数
        int eaten = JavaModeWorldData.getEatenCount(player.getUUID(), activeResearchItem);
        // 检查输入槽中残余的物品数量
        ItemStack inputStack = this.getSlot(0).getItem();
        // Items left in the input slot count only when they match the research item exactly,
        // components included.
        int stillInSlot = ItemStack.isSameItemSameComponents(inputStack, activeResearchItem) ? inputStack.getCount() : 0;
        int returnCount = eaten + stillInSlot;

        // 清理状态
        JavaModeWorldData.clearEatenCount(player.level(), player.getUUID(), activeResearchItem);
        if (stillInSlot > 0) {
            this.getSlot(0).set(ItemStack.EMPTY);
        }
        // Resetting the mode to 0 also stops a research that was already draining energy, and its
        // progress is discarded.
        tag.remove("ActiveResearchItem");
        tag.putInt("ActiveMode", 0);
        tag.putInt("Progress", 0);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));

        // 按最大堆叠数分次返还物品
        int maxStackSize = toReturn.getMaxStackSize();
        // Returns items in chunks of the item's max stack size and drops whatever does not fit in
        // the inventory. Example: 94 items with max stack 64 come back as a stack of 64, then a
        // stack of 30.
        while (returnCount > 0) {
            int chunk = Math.min(maxStackSize, returnCount);
            ItemStack give = toReturn.copy();
            give.setCount(chunk);
            if (!player.getInventory().add(give)) {
                player.drop(give, false);
            }
            returnCount -= chunk;
        }

        return true;
    }

    /**
     * Clears the duplication target and limit. The mode is reset only if it was 2, so an active
     * research keeps running.
     */
    public boolean stopDuplication(Player player) {
        ItemStack stack = player.getItemInHand(hand);
        if (!(stack.getItem() instanceof WirelessTerminalItem)) return false;

        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();

        // Only stop if duplicating
        if (!tag.contains("DuplicationTarget") && tag.getInt("DuplicationLimit") <= 0) return false;

        // Clear duplication state
        tag.remove("DuplicationTarget");
        // Reached when a target exists or the stored limit is positive. Progress is reset along
        // with the limit.
        tag.putInt("DuplicationLimit", 0);
        if (tag.getInt("ActiveMode") == 2) {
            tag.putInt("ActiveMode", 0);
        }
        tag.putInt("Progress", 0);

        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return true;
    }

    public boolean isEraseMode() {
        return eraseMode;
    }

    public void toggleEraseMode() {
        // The local flip gives immediate feedback. On the client, button id -1 makes the server
        // flip its copy, and the erase data slot then carries the server's value back.
        this.eraseMode = !eraseMode;
        if (player.level().isClientSide()) {
            net.minecraft.client.Minecraft.getInstance().gameMode.handleInventoryButtonClick(this.containerId, -1);
        }
    }

    public void requestUndo() {
        // Id -2 asks the server to run undoResearch; nothing changes locally.
        if (player.level().isClientSide()) {
            net.minecraft.client.Minecraft.getInstance().gameMode.handleInventoryButtonClick(this.containerId, -2);
        }
    }

    public void requestStop() {
        // Id -3 asks the server to run stopDuplication.
        if (player.level().isClientSide()) {
            net.minecraft.client.Minecraft.getInstance().gameMode.handleInventoryButtonClick(this.containerId, -3);
        }
    }

    @Override
    public void broadcastChanges() {
        // On the client this only forwards to vanilla. All simulation happens on the server, which
        // calls broadcastChanges for an open menu each tick.
        if (player.level().isClientSide()) {
            super.broadcastChanges();
            return;
        }

        ItemStack stack = player.getItemInHand(hand);
        if (stack.getItem() instanceof WirelessTerminalItem) {
            CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
            CompoundTag tag = customData.copyTag();

            // Missing keys fall back to defaults. The defaults of maxProgress 100 and limit 64
            // apply only until this call writes the tag at its end.
            int energy = tag.contains("Energy") ? tag.getInt("Energy") : 0;
            int activeMode = tag.contains("ActiveMode") ? tag.getInt("ActiveMode") : 0;
            int progress = tag.contains("Progress") ? tag.getInt("Progress") : 0;
            int maxProgress = tag.contains("MaxProgress") ? tag.getInt("MaxProgress") : 100;
            int limit = tag.contains("DuplicationLimit") ? tag.getInt("DuplicationLimit") : 64;

            ItemStack inputItem = this.getSlot(0).getItem();
            ItemStack outputItem = this.getSlot(1).getItem();

            // Mode 1 spends 40 energy per step; with less energy the step is skipped and progress
            // holds. On completion the item joins the researched list, its consumed count is
            // cleared, and the grid refreshes in the same tick.
            if (activeMode == 1) {
                ItemStack activeResearchItem = tag.contains("ActiveResearchItem") ? ItemStack.parseOptional(player.registryAccess(), tag.getCompound("ActiveResearchItem")) : ItemStack.EMPTY;
                // Research mode with no stored item falls back to idle.
                if (activeResearchItem.isEmpty()) {
                    activeMode = 0;
                    progress = 0;
                } else {
                    int costPerTick = 40;
                    if (energy >= costPerTick) {
                        energy -= costPerTick;
                        progress++;
                        if (progress >= maxProgress) {
                            JavaModeWorldData.addResearchedItem(player.level(), player.getUUID(), activeResearchItem);
                            JavaModeWorldData.clearEatenCount(player.level(), player.getUUID(), activeResearchItem);
                            activeMode = 0;
                            progress = 0;
                            tag.remove("ActiveResearchItem");
                            updateGridItems(); // Immediately update synced items
                        }
                    }
                }
            } else if (activeMode == 2) {
                // Mode 2: Duplicate Flow
                ItemStack duplicationTarget = tag.contains("DuplicationTarget") ? ItemStack.parseOptional(player.registryAccess(), tag.getCompound("DuplicationTarget")) : ItemStack.EMPTY;

                if (duplicationTarget.isEmpty() || limit <= 0) {
                    activeMode = 0;
                    progress = 0;
                } else {
                    // Energy cost based on item tier
                    int baseCost = 20;
                    // Enchanted targets cost 50 energy per step, tiered tools and armor cost 35,
                    // and everything else costs 20.
                    if (duplicationTarget.isEnchanted() || duplicationTarget.getItem() instanceof EnchantedBookItem) {
                        baseCost = 50;
                    } else if (duplicationTarget.getItem() instanceof SwordItem || duplicationTarget.getItem() instanceof TieredItem || duplicationTarget.getItem() instanceof ArmorItem) {
                        baseCost = 35;
                    }

                    // Output is possible only into an empty slot or onto a matching stack below
                    // its max size. Otherwise progress pauses and no energy is spent.
                    boolean canOutput = false;
                    if (outputItem.isEmpty()) {
                        canOutput = true;
                    } else if (ItemStack.isSameItemSameComponents(outputItem, duplicationTarget) && outputItem.getCount() < outputItem.getMaxStackSize()) {
                        canOutput = true;
                    }

                    // Example with maxProgress 5 and base cost 20: five steps spend 100 energy and
                    // produce one item, then progress restarts at 0.
                    if (canOutput && energy >= baseCost) {
                        energy -= baseCost;
                        progress++;
                        if (progress >= maxProgress) {
                            progress = 0;

                            // Produce
                            if (outputItem.isEmpty()) {
                                ItemStack copy = duplicationTarget.copy();
                                copy.setCount(1);
                                // An empty output slot receives a fresh count-1 copy; a matching
                                // stack grows in place and is marked changed.
                                this.getSlot(1).set(copy);
                            } else {
                                outputItem.grow(1);
                                this.getSlot(1).setChanged();
                            }

                            // Each produced item uses up one unit of the limit. At 0 the target is
                            // dropped and the terminal goes idle.
                            limit--;
                            if (limit <= 0) {
                                activeMode = 0; // Finished duplicating this batch
                                tag.remove("DuplicationTarget");
                            }
                        }
                    }
                }
            } else {
                // Idle mode keeps progress at 0. When the input holds an unresearched item, it
                // consumes up to the number still needed.
                progress = 0;
                // Check if there's an item in the input slot and it's not researched
                if (!inputItem.isEmpty()) {
                    boolean isAlreadyResearched = JavaModeWorldData.getResearchedItems(player.getUUID())
                            .stream()
                            .anyMatch(s -> ItemStack.isSameItemSameComponents(s, inputItem));

                    if (!isAlreadyResearched) {
                        // Start research: Vacuum items from slot into Eaten Counter
                        ItemStack researchCopy = inputItem.copy();
                        researchCopy.setCount(1);
                        // The single-item copy becomes ActiveResearchItem even before enough items
                        // are consumed. undoResearch refunds against this entry.
                        tag.put("ActiveResearchItem", researchCopy.saveOptional(player.registryAccess()));

                        int req = getRequiredResearchCount(inputItem);
                        int eaten = JavaModeWorldData.getEatenCount(player.getUUID(), inputItem);
                        // Example: a plain item needs 100. With 30 already eaten and 64 in the
                        // slot, all 64 are taken (94 total) and the mode stays idle. A later 10 in
                        // the slot gives up 6, reaching 100, so mode 1 starts with maxProgress 80
                        // / 4 = 20.
                        int remaining = req - eaten;

                        // Vacuum items
                        int amountToEat = Math.min(inputItem.getCount(), remaining);
                        // The switch to mode 1 happens only in a pass that takes at least one
                        // item.
                        if (amountToEat > 0) {
                            ItemStack toEat = inputItem.copy();
                            toEat.setCount(amountToEat);
                            inputItem.shrink(amountToEat);

                            JavaModeWorldData.addEatenCount(player.level(), player.getUUID(), toEat, amountToEat);

                            // Check if already met requirements
                            if (eaten + amountToEat >= req) {
                                activeMode = 1; // Mode 1: Researching (Energy draining)
                                maxProgress = getResearchDuration(researchCopy) / 4; // Energy research is 4x faster
                            }
                        }
                    } else {
                        // Already researched, clear tag
                        tag.remove("ActiveResearchItem");
                    }
                }
            }

            // 更新 ContainerData (客户端读取)
            this.data.set(0, energy & 0xFFFF);
            // Energy and max energy are sent as 16-bit halves so getEnergy and getMaxEnergy can
            // rebuild them.
            this.data.set(1, (energy >> 16) & 0xFFFF);

            int maxEnergy = WirelessTerminalItem.MAX_ENERGY;
            this.data.set(2, maxEnergy & 0xFFFF);
            this.data.set(3, (maxEnergy >> 16) & 0xFFFF);

            this.data.set(4, progress);
            this.data.set(5, maxProgress);

            // Consumed and required counts come from the active research item if there is one,
            // else from the input item, else they show 0 of 100.
            int eaten = 0;
            int req = 100;
            ItemStack currentActive = tag.contains("ActiveResearchItem") ? ItemStack.parseOptional(player.registryAccess(), tag.getCompound("ActiveResearchItem")) : ItemStack.EMPTY;
            if (!currentActive.isEmpty()) {
                eaten = JavaModeWorldData.getEatenCount(player.getUUID(), currentActive);
                req = getRequiredResearchCount(currentActive);
            } else if (!inputItem.isEmpty()) {
                eaten = JavaModeWorldData.getEatenCount(player.getUUID(), inputItem);
                req = getRequiredResearchCount(inputItem);
            }
            this.data.set(6, eaten);
            this.data.set(7, req);
            this.data.set(8, activeMode);

            // The flag in index 9 reflects only the input slot, regardless of any active research.
            boolean isRes = false;
            if (!inputItem.isEmpty()) {
                isRes = JavaModeWorldData.getResearchedItems(player.getUUID())
                        .stream()
                        .anyMatch(s -> ItemStack.isSameItemSameComponents(s, inputItem));
            }
            this.data.set(9, isRes ? 1 : 0);
            // Set duplicationLimit
            this.data.set(10, limit & 0xFFFF);
            // The grid is rebuilt before index 11 is set, so the count matches the list just
            // shown.
            updateGridItems();
            this.data.set(11, filteredCount);
            // High bits of the limit, read back by getDuplicationLimit.
            this.data.set(12, (limit >> 16) & 0xFFFF);

            // 保存状态到 Item Tag
            tag.putInt("Energy", energy);
            // Every value is written back, including the stacks in slots 0 and 1, so the state
            // survives closing the menu. The constructor reads InputItem and OutputItem again on
            // the next open.
            tag.putInt("ActiveMode", activeMode);
            tag.putInt("Progress", progress);
            tag.putInt("MaxProgress", maxProgress);
            tag.putInt("DuplicationLimit", limit);
            if (!this.getSlot(0).getItem().isEmpty()) {
                tag.put("InputItem", this.getSlot(0).getItem().save(player.registryAccess()));
            } else {
                tag.remove("InputItem");
            }
            if (!this.getSlot(1).getItem().isEmpty()) {
                tag.put("OutputItem", this.getSlot(1).getItem().save(player.registryAccess()));
            } else {
                tag.remove("OutputItem");
            }

            // Setting the component on the held stack saves all of this tick's work; until here
            // the edits were made on a copied tag.
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));

            // 标记持有终端的槽位已变化
            for (Slot s : this.slots) {
                // Marks any menu slot that holds a terminal as changed, so a terminal sitting in
                // the player inventory slots is resent with its new tag.
                if (s.getItem().getItem() instanceof WirelessTerminalItem) {
                    s.setChanged();
                }
            }
        }
        // Reached only on the server. The grid is rebuilt once more before vanilla sends slot
        // contents to the client.
        updateGridItems();
        super.broadcastChanges();
    }

    /**
     * Prefers a terminal found in any menu slot, player inventory included, and falls back to the
     * chosen hand.
     */
    public ItemStack getTerminalStack() {
        for (Slot slot : this.slots) {
            ItemStack stack = slot.getItem();
            if (stack.getItem() instanceof WirelessTerminalItem) {
                return stack;
            }
        }
        ItemStack stack = player.getItemInHand(hand);
        if (stack.getItem() instanceof WirelessTerminalItem) {
            return stack;
        }
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays open while a terminal is present in the menu's slots or in the chosen
        // hand.
        return !getTerminalStack().isEmpty();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Button ids: -3 stops duplication, -2 undoes research, -1 toggles erase mode, and any
        // non-negative id sets the scroll row. Other negative ids are rejected.
        if (id == -3) {
            return stopDuplication(player);
        }
        if (id == -2) {
            return undoResearch(player);
        }
        if (id == -1) {
            this.eraseMode = !this.eraseMode;
            return true;
        }
        if (id >= 0) {
            this.scrollRow = id;
            updateGridItems();
            return true;
        }
        return false;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack slotStack = slot.getItem();
            result = slotStack.copy();
            // Terminal slots move into player inventory indices 26–61, searching from the end so
            // the hotbar fills first. Inventory stacks may go only into input slot 0, and grid
            // slots refuse to move.
            if (index < 2) {
                // Move from terminal slots to player inventory
                if (!this.moveItemStackTo(slotStack, 2 + 24, 2 + 24 + 36, true)) {
                    return ItemStack.EMPTY;
                }
            } else if (index < 2 + 24) {
                // Grid items cannot be moved (Ghost Items)
                return ItemStack.EMPTY;
            } else {
                // Move from player inventory to input terminal slot only
                if (!this.moveItemStackTo(slotStack, 0, 1, false)) {
                    return ItemStack.EMPTY;
                }
            }

            // A source emptied by the move is cleared through setByPlayer; a partial move only
            // marks the slot changed.
            if (slotStack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }

            // Returning empty when nothing moved ends vanilla's repeated shift-click loop.
            if (slotStack.getCount() == result.getCount()) {
                return ItemStack.EMPTY;
            }

            slot.onTake(player, slotStack);
        }

        return result;
    }
}
