/*
 * Client screen for any menu that also implements ResearchMenu. It draws the background texture,
 * plus an energy bar and a progress bar read from the menu, and status text that depends on the
 * active mode. Input takes two routes: search text and share requests go to the server as
 * payloads, while erase, undo, stop and scrolling call methods on the menu. While either text box
 * has focus, key presses other than Escape are held inside that box.
 */
package com.example.javamode;

import com.example.javamode.network.SearchQueryPayload;
import com.example.javamode.network.ShareRequestPayload;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Research/duplication screen shared by DuplicatorMenu and WirelessTerminalMenu.
 */
public class DuplicatorScreen<T extends AbstractContainerMenu & ResearchMenu> extends AbstractContainerScreen<T> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "javamode", "textures/gui/duplicatorui.png");

    // Energy bar: vertical, left of the browser grid
    private static final int ENERGY_BAR_X = 18;
    private static final int ENERGY_BAR_Y = 59;
    private static final int ENERGY_BAR_WIDTH = 8;
    private static final int ENERGY_BAR_HEIGHT = 74;

    // Progress bar: horizontal, between the input and output slots
    private static final int PROGRESS_BAR_X = 34;
    private static final int PROGRESS_BAR_Y = 31;
    private static final int PROGRESS_BAR_WIDTH = 106;
    private static final int PROGRESS_BAR_HEIGHT = 4;

    private EditBox searchBox;
    private EditBox nameBox;

    public DuplicatorScreen(T menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Both sizes must match the texture region that renderBg blits.
        this.imageWidth = 176;
        this.imageHeight = 222;
    }

    @Override
    protected void init() {
        super.init();

        // Search box above the grid
        this.searchBox = new EditBox(this.font, this.leftPos + 38, this.topPos + 45, 110, 12, Component.literal("Search"));
        // Restores the menu's query before the responder is attached; setting the value after
        // setResponder would send it back to the server on every open.
        this.searchBox.setValue(this.menu.getSearchQuery());
        // Every edit, including each typed character, sends the full current text to the server.
        this.searchBox.setResponder(text -> PacketDistributor.sendToServer(new SearchQueryPayload(text)));
        this.addRenderableWidget(this.searchBox);

        // Erase / Undo / Stop buttons right of the grid
        int buttonX = this.leftPos + 152;
        // The three buttons line up with the first three grid rows; the stop button sits one pixel
        // lower.
        this.addRenderableWidget(Button.builder(Component.literal("E"), b -> this.menu.toggleEraseMode())
                .bounds(buttonX, this.topPos + DuplicatorMenu.GRID_Y[0], 18, 18).build());
        this.addRenderableWidget(Button.builder(Component.literal("U"), b -> this.menu.requestUndo())
                .bounds(buttonX, this.topPos + DuplicatorMenu.GRID_Y[1], 18, 18).build());
        this.addRenderableWidget(Button.builder(Component.literal("S"), b -> this.menu.requestStop())
                .bounds(buttonX, this.topPos + DuplicatorMenu.GRID_Y[2] + 1, 18, 18).build());

        // Share: recipient name box and button, right of the GUI
        int shareX = this.leftPos + this.imageWidth + 4;
        // The share widgets sit outside the texture, 4 pixels right of the GUI's right edge.
        this.nameBox = new EditBox(this.font, shareX, this.topPos + 4, 64, 12, Component.literal("Player"));
        this.addRenderableWidget(this.nameBox);
        this.addRenderableWidget(Button.builder(Component.literal("Share"), b -> {
            // Collects copies of the non-empty stacks in menu slots 2 to 25 (24 slots); the copies
            // keep the payload independent of later slot changes.
            List<ItemStack> items = new ArrayList<>();
            for (int i = 2; i < 26; i++) {
                ItemStack stack = this.menu.slots.get(i).getItem();
                if (!stack.isEmpty()) {
                    items.add(stack.copy());
                }
            }
            PacketDistributor.sendToServer(new ShareRequestPayload(this.nameBox.getValue(), items));
        }).bounds(shareX, this.topPos + 18, 64, 16).build());
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling applies only over the grid, which runs 6 columns from GRID_X[0] to GRID_X[5]
        // plus one 18-pixel slot, and 4 rows from GRID_Y[0] to GRID_Y[3].
        int gridLeft = this.leftPos + DuplicatorMenu.GRID_X[0];
        int gridRight = this.leftPos + DuplicatorMenu.GRID_X[5] + 18;
        int gridTop = this.topPos + DuplicatorMenu.GRID_Y[0];
        int gridBottom = this.topPos + DuplicatorMenu.GRID_Y[3] + 18;
        if (mouseX >= gridLeft && mouseX < gridRight && mouseY >= gridTop && mouseY < gridBottom) {
            // The highest scroll row is the number of 6-wide rows minus the 4 visible ones: 30
            // researched items give ceil(5.0) - 4 = 1, while 15 give ceil(2.5) - 4 = -1, which is
            // clamped to 0.
            int max = Math.max(0, (int) Math.ceil(this.menu.getTotalResearchedCount() / 6.0) - 4);
            // Scrolling up gives a positive scrollY and moves one row toward 0; signum limits each
            // event to one row, and the result is clamped to 0..max.
            int row = Math.max(0, Math.min(max, this.menu.getScrollRow() - (int) Math.signum(scrollY)));
            // Only a changed row is passed to the menu, so scrolling at a limit does nothing.
            if (row != this.menu.getScrollRow()) {
                this.menu.setScrollRow(row);
            }
            // Returns true anywhere over the grid, even at the limits, so the scroll never reaches
            // the parent handler.
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Keep typed keys (e.g. the inventory key) inside a focused text box; Escape still closes
        if (keyCode != InputConstants.KEY_ESCAPE) {
            if (this.searchBox.isFocused()) {
                this.searchBox.keyPressed(keyCode, scanCode, modifiers);
                // Returns true whether or not the box used the key, which stops the inventory key
                // from closing the screen while typing.
                return true;
            }
            if (this.nameBox.isFocused()) {
                this.nameBox.keyPressed(keyCode, scanCode, modifiers);
                return true;
            }
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Copies the imageWidth by imageHeight region from the top-left of a 256 by 256 texture.
        guiGraphics.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight, 256, 256);

        // Energy bar (fills from the bottom)
        int energyX = this.leftPos + ENERGY_BAR_X;
        int energyY = this.topPos + ENERGY_BAR_Y;
        guiGraphics.fill(energyX, energyY, energyX + ENERGY_BAR_WIDTH, energyY + ENERGY_BAR_HEIGHT, 0xFF333333);
        int energy = this.menu.getEnergy();
        int maxEnergy = this.menu.getMaxEnergy();
        if (maxEnergy > 0 && energy > 0) {
            // The long product avoids int overflow for large energy values. For example, 50000 of
            // 100000 gives 50000 * 74 / 100000 = 37 filled pixels, and min caps the fill at 74 if
            // energy exceeds max.
            int filled = Math.min(ENERGY_BAR_HEIGHT, (int) ((long) energy * ENERGY_BAR_HEIGHT / maxEnergy));
            // The filled part is drawn upward from the bar's bottom edge.
            guiGraphics.fill(energyX, energyY + ENERGY_BAR_HEIGHT - filled, energyX + ENERGY_BAR_WIDTH, energyY + ENERGY_BAR_HEIGHT, 0xFFCC2222);
        }

        // Progress bar (fills from the left)
        int progressX = this.leftPos + PROGRESS_BAR_X;
        int progressY = this.topPos + PROGRESS_BAR_Y;
        guiGraphics.fill(progressX, progressY, progressX + PROGRESS_BAR_WIDTH, progressY + PROGRESS_BAR_HEIGHT, 0xFF333333);
        int progress = this.menu.getProgress();
        int maxProgress = this.menu.getMaxProgress();
        if (maxProgress > 0 && progress > 0) {
            // Same scaling as the energy bar over 106 pixels: progress 50 of 200 gives 50 * 106 /
            // 200 = 26.5, truncated to 26 pixels.
            int filled = Math.min(PROGRESS_BAR_WIDTH, (int) ((long) progress * PROGRESS_BAR_WIDTH / maxProgress));
            guiGraphics.fill(progressX, progressY, progressX + filled, progressY + PROGRESS_BAR_HEIGHT, 0xFF22CC22);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int mode = this.menu.getActiveMode(); // 0=Idle, 1=Research, 2=Duplication
        // Duplication mode shows only the limit. Every other mode shows the research count, plus a
        // green line below it when the input is researched.
        if (mode == 2) {
            guiGraphics.drawString(this.font, "Limit: " + this.menu.getDuplicationLimit(), 8, 6, 0xFF373737, false);
        } else {
            guiGraphics.drawString(this.font, "Research: " + this.menu.getEaten() + " / " + this.menu.getRequired(), 8, 6, 0xFF373737, false);
            if (this.menu.isInputResearched()) {
                guiGraphics.drawString(this.font, "Researched", 8, 16, 0xFF2E8B2E, false);
            }
        }
        if (this.menu.isEraseMode()) {
            String eraseText = "Erase mode";
            // Right-aligned, so the text's right end stays 8 pixels from the GUI's right edge
            // whatever its width.
            guiGraphics.drawString(this.font, eraseText, this.imageWidth - 8 - this.font.width(eraseText), 6, 0xFFCC2222, false);
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Slot tooltips are drawn first, so the energy tooltip below is drawn over them.
        this.renderTooltip(guiGraphics, mouseX, mouseY);

        // Energy tooltip
        if (mouseX >= this.leftPos + ENERGY_BAR_X && mouseX < this.leftPos + ENERGY_BAR_X + ENERGY_BAR_WIDTH &&
            mouseY >= this.topPos + ENERGY_BAR_Y && mouseY < this.topPos + ENERGY_BAR_Y + ENERGY_BAR_HEIGHT) {
            // The hover test above uses the same rectangle as the energy bar drawn in renderBg.
            guiGraphics.renderTooltip(this.font,
                Component.literal(this.menu.getEnergy() + " / " + this.menu.getMaxEnergy() + " FE"),
                mouseX, mouseY);
        }
    }
}
