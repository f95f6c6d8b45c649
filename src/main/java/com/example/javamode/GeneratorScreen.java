package com.example.javamode;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Container screen showing an energy bar, a coolant tube and a fuel percentage over a fixed
 * background texture.
 */
public class GeneratorScreen extends AbstractContainerScreen<GeneratorMenu> {
    private static final ResourceLocation BACKGROUND_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "javamode", "textures/gui/furnaceui.png");
    
    // Energy bar screen position, size and empty-bar texture coordinates (furnaceui.png)
    private static final int ENERGY_BAR_X = 56;
    private static final int ENERGY_BAR_Y = 57;
    private static final int ENERGY_BAR_WIDTH = 60;
    private static final int ENERGY_BAR_HEIGHT = 21;
    private static final int ENERGY_BAR_EMPTY_U = 145;
    private static final int ENERGY_BAR_EMPTY_V = 191;
    
    // Coolant tube screen position, size and empty-tube texture coordinates (furnaceui.png)
    private static final int COOLANT_TUBE_X = 137;
    private static final int COOLANT_TUBE_Y = 21;
    private static final int COOLANT_TUBE_WIDTH = 8;
    private static final int COOLANT_TUBE_HEIGHT = 25;
    private static final int COOLANT_TUBE_EMPTY_U = 222;
    private static final int COOLANT_TUBE_EMPTY_V = 190;
    
    // Position for fuel percentage text (below flame)
    private static final int FUEL_TEXT_X = 62;
    private static final int FUEL_TEXT_Y = 45;
    
    public GeneratorScreen(GeneratorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The size must match the region of the 256×256 texture that the background blit copies.
        this.imageWidth = 176;
        this.imageHeight = 166;
    }
    
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Custom tooltips are drawn after everything else so they appear on top of the screen.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        this.renderTooltip(guiGraphics, mouseX, mouseY);
        
        // Render custom tooltips for energy and coolant
        renderCustomTooltips(guiGraphics, mouseX, mouseY);
    }
    
    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Draw background
        guiGraphics.blit(BACKGROUND_TEXTURE, this.leftPos, this.topPos, 
            0, 0, this.imageWidth, this.imageHeight, 256, 256);
        
        // Draw energy bar
        int energy = this.menu.getEnergy();
        int maxEnergy = this.menu.getMaxEnergy();
        int energyProgressWidth = 0;
        // The guard avoids division by zero and negative widths. For example, 5000 of 20000 FE
        // gives 15 px.
        if (maxEnergy > 0 && energy > 0) {
            // Calculate progress (use long to avoid overflow)
            energyProgressWidth = Math.min(ENERGY_BAR_WIDTH, 
                (int)((long)energy * ENERGY_BAR_WIDTH / maxEnergy));
        }
        // The empty sprite covers only the part of the bar to the right of the progress. Its u is
        // shifted by the same amount so the texture lines up; with 15 px of progress it draws 45
        // px at u 160.
        int energyEmptyWidth = ENERGY_BAR_WIDTH - energyProgressWidth;
        if (energyEmptyWidth > 0) {
            guiGraphics.blit(BACKGROUND_TEXTURE, 
                this.leftPos + ENERGY_BAR_X + energyProgressWidth, 
                this.topPos + ENERGY_BAR_Y, 
                ENERGY_BAR_EMPTY_U + energyProgressWidth, 
                ENERGY_BAR_EMPTY_V,
                energyEmptyWidth, ENERGY_BAR_HEIGHT, 256, 256);
        }
        
        // Draw coolant tube
        int coolantTime = this.menu.getCoolantTime();
        int maxCoolantTime = this.menu.getMaxCoolantTime();
        int coolantProgressHeight = 0;
        if (maxCoolantTime > 0 && coolantTime > 0) {
            // Calculate progress (use long to avoid overflow)
            coolantProgressHeight = Math.min(COOLANT_TUBE_HEIGHT, 
                (int)((long)coolantTime * COOLANT_TUBE_HEIGHT / maxCoolantTime));
        }
        // The empty part is drawn from the top, so the coolant appears to drain downward. For
        // example, 300 of 600 ticks leaves 13 px empty.
        int coolantEmptyHeight = COOLANT_TUBE_HEIGHT - coolantProgressHeight;
        if (coolantEmptyHeight > 0) {
            guiGraphics.blit(BACKGROUND_TEXTURE, 
                this.leftPos + COOLANT_TUBE_X, 
                this.topPos + COOLANT_TUBE_Y, 
                COOLANT_TUBE_EMPTY_U, 
                COOLANT_TUBE_EMPTY_V,
                COOLANT_TUBE_WIDTH, coolantEmptyHeight, 256, 256);
        }
    }
    
    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Draw fuel percentage below flame, centered with flame
        int burnTime = this.menu.getBurnTime();
        int maxBurnTime = this.menu.getMaxBurnTime();
        int fuelPercentage = 0;
        if (maxBurnTime > 0 && burnTime > 0) {
            // Clamped so a burn time above its maximum never shows more than 100%.
            fuelPercentage = Math.min(100, (int)((long)burnTime * 100 / maxBurnTime));
        }
        String fuelText = fuelPercentage + "%";
        int textWidth = this.font.width(fuelText);
        // Use pose scaling to make text smaller
        guiGraphics.pose().pushPose();
        guiGraphics.pose().scale(0.75f, 0.75f, 0.75f);
        // For scale 0.75, center at flame center (72)
        // When scaled, the text will be smaller, so we position to center the scaled text
        float scaledWidth = textWidth * 0.75f;
        // Centring happens in scaled space. For example, a text 18 px wide scales to 13.5, giving
        // x 65.25, which is 87 in unscaled units; y becomes 45 / 0.75 = 60.
        float centeredX = 72 - scaledWidth / 2.0f;
        // Convert to unscaled coordinates for drawString
        float unscaledX = centeredX / 0.75f;
        float unscaledY = FUEL_TEXT_Y / 0.75f;
        // Dark grey text without shadow
        guiGraphics.drawString(this.font, fuelText, (int)unscaledX, (int)unscaledY, 0xFF373737, false);
        guiGraphics.pose().popPose();
    }
    
    // Custom tooltips for energy bar and coolant tube
    private void renderCustomTooltips(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Check if mouse is over energy bar
        if (mouseX >= this.leftPos + ENERGY_BAR_X && mouseX < this.leftPos + ENERGY_BAR_X + ENERGY_BAR_WIDTH &&
            mouseY >= this.topPos + ENERGY_BAR_Y && mouseY < this.topPos + ENERGY_BAR_Y + ENERGY_BAR_HEIGHT) {
            // The hover areas include the start edge and exclude the end edge, matching the drawn
            // bar and tube.
            int energy = this.menu.getEnergy();
            int maxEnergy = this.menu.getMaxEnergy();
            guiGraphics.renderTooltip(this.font, 
                Component.literal(energy + " / " + maxEnergy + " FE"), 
                mouseX, mouseY);
        }
        
        // Check if mouse is over coolant tube
        if (mouseX >= this.leftPos + COOLANT_TUBE_X && mouseX < this.leftPos + COOLANT_TUBE_X + COOLANT_TUBE_WIDTH &&
            mouseY >= this.topPos + COOLANT_TUBE_Y && mouseY < this.topPos + COOLANT_TUBE_Y + COOLANT_TUBE_HEIGHT) {
            // Only the remaining ticks are shown, not the maximum.
            int coolantTime = this.menu.getCoolantTime();
            guiGraphics.renderTooltip(this.font, 
                Component.literal("Coolant Remaining: " + coolantTime + " ticks"), 
                mouseX, mouseY);
        }
    }
}
