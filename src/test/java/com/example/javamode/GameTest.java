package com.example.javamode;

import com.example.javamode.registration.ModItems;

import java.util.List;

import host.GameHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A new world for each test, with Steve, who has the client, and what he does there. */
abstract class GameTest {
    /**
     * JUnit makes a new instance, and so a new world, for each test method.
     */
    protected final GameHost game = GameHost.start();
    protected final ServerPlayer steve = game.player("Steve");

    protected static void hold(Player player, ItemLike item, int count) {
        // Replaces the selected hotbar slot; AIR with count 0 empties the hand.
        player.getInventory().setItem(player.getInventory().selected, new ItemStack(item, count));
    }

    protected BlockPos place(ItemLike block, int x, int y, int z) {
        hold(steve, block, 1);
        BlockPos pos = new BlockPos(x, y, z);
        game.place(steve, pos);
        return pos;
    }

    /** Right-clicks the block with what the player holds, sneaking or not. */
    protected void use(ServerPlayer player, BlockPos pos, boolean sneak) {
        player.setShiftKeyDown(sneak);
        game.useItemOn(player, pos, Direction.UP);
        // Sneaking is reset so later actions are not made sneaking.
        player.setShiftKeyDown(false);
    }

    /** Links source to target with the wrench, as a player does: sneak-click one, then the other. */
    protected void link(BlockPos source, BlockPos target) {
        hold(steve, ModItems.WRENCH.get(), 1);
        use(steve, source, true);
        use(steve, target, true);
    }

    /** A click on a slot of the open menu, made on Steve's client. */
    protected void click(int slot, int button, ClickType type) {
        // Sent through the client's game mode, so the server handles it as a real player's click.
        game.client.gameMode.handleInventoryMouseClick(game.client.player.containerMenu.containerId, slot, button, type, game.client.player);
    }

    @SuppressWarnings("unchecked")
    protected <T extends BlockEntity> T at(BlockPos pos) {
        return (T) game.level.getBlockEntity(pos);
    }

    protected static List<String> messages(Player player) {
        return player.messages.stream().map(Component::getString).toList();
    }

    protected static String lastMessage(Player player) {
        // "" when the player has no messages.
        return player.messages.isEmpty() ? "" : player.messages.get(player.messages.size() - 1).getString();
    }
}
