// Stand-in for Minecraft's MultiPlayerGameMode (see README): menu clicks, first on the client, then sent to the server.
package net.minecraft.client.multiplayer;

import host.GameHost;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    public void handleInventoryButtonClick(int containerId, int buttonId) { GameHost.current().buttonClick(containerId, buttonId); }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        if (player.containerMenu == null || player.containerMenu.containerId != containerId) return;
        player.containerMenu.clicked(slotId, button, clickType, player);
        GameHost.current().slotClick(containerId, slotId, button, clickType);
    }
}
