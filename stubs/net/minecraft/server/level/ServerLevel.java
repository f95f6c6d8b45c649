// Stand-in for Minecraft's ServerLevel (see README): a server level whose changes reach the host's client.
package net.minecraft.server.level;

import host.GameHost;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }

    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        boolean changed = super.setBlock(pos, state, flags);
        if (changed && GameHost.current() != null) GameHost.current().blockChanged(this, pos);
        return changed;
    }

    /**
     * States and flags are ignored here; Minecraft queues the position for watching players' chunk
     * updates.
     */
    @Override public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (GameHost.current() != null) GameHost.current().blockUpdated(this, pos);
    }
}
