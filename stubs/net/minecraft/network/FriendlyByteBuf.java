// Stand-in for Minecraft's FriendlyByteBuf (see README): a plain queue of the values written, read back in order.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class FriendlyByteBuf {
    private final Deque<Object> values = new ArrayDeque<>();

    private FriendlyByteBuf write(Object value) { values.addLast(value); return this; }
    /**
     * Reading a type other than the one written throws ClassCastException; the game's buffer would
     * decode the bytes as the requested type.
     */
    private <T> T read(Class<T> type) {
        if (values.isEmpty()) throw new IndexOutOfBoundsException("Nothing left to read");
        return type.cast(values.removeFirst());
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) { return write(pos.asLong()); }
    public BlockPos readBlockPos() { return BlockPos.of(read(Long.class)); }
    public FriendlyByteBuf writeEnum(Enum<?> value) { return writeVarInt(value.ordinal()); }
    public <T extends Enum<T>> T readEnum(Class<T> type) { return type.getEnumConstants()[readVarInt()]; }
    public FriendlyByteBuf writeVarInt(int value) { return write(value); }
    public int readVarInt() { return read(Integer.class); }
    public FriendlyByteBuf writeUtf(String value) { return write(value); }
    public String readUtf() { return read(String.class); }
    public FriendlyByteBuf writeNbt(Tag tag) { return write(tag.copy()); }
    public Tag readNbt() { return read(CompoundTag.class); }
}
