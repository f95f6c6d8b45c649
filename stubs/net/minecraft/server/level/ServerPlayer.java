// Stand-in for Minecraft's ServerPlayer (see README): opens menus with their extra data and runs commands.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import host.GameHost;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this); }

    @Override public OptionalInt openMenu(MenuProvider provider) { return openMenu(provider, buf -> { }); }

    @Override public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(registryAccess());
        extraDataWriter.accept(buf);
        containerMenu = menu;
        // Reports the menu to the host instead of sending an open-screen packet to a client as the
        // game does.
        if (GameHost.current() != null) GameHost.current().menuOpened(this, menu, provider.getDisplayName(), buf);
        return OptionalInt.of(containerCounter);
    }

    @Override public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        super.closeContainer();
        if (GameHost.current() != null) GameHost.current().menuClosed(this);
    }
}
