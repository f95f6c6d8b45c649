/*
 * Client screen shared by both upgrade menu types. It draws one 176×166 background texture at the
 * position the container screen centres it on, lets the base class draw the rest, and finishes
 * with the tooltip of any hovered item.
 */
package com.example.javamode;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class UpgradeScreen extends AbstractContainerScreen<UpgradeMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "javamode", "textures/gui/upgradeui.png");

    public UpgradeScreen(UpgradeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // These sizes set both the centring in init and the texture region copied in renderBg, so
        // they must match the texture's layout.
        this.imageWidth = 176;
        this.imageHeight = 166;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // The tooltip is drawn after super.render so it sits above the background, widgets and
        // labels.
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // The 256, 256 arguments give the texture file's full size for UV scaling, while the copy
        // takes only its top-left imageWidth×imageHeight region.
        guiGraphics.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight, 256, 256);
    }
}
