// Stand-in for the game itself (see README): loads the mod as NeoForge does, then plays the server and the first player's client.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforgespi.language.IModInfo;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class GameHost {
    private static final IEventBus MOD_BUS = new EventBus();
    private static boolean modLoaded;
    private static GameHost current;

    public final MinecraftServer server;
    public final ServerLevel level;
    /** The client of the first player who joins, as in a single-player game. */
    public final Minecraft client = new Minecraft();
    public final ItemRenderer itemRenderer = new ItemRenderer();
    /** What the last render() drew. */
    public MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
    public GuiGraphics gui = new GuiGraphics();
    private final Map<Object, BlockEntityRenderer<?>> renderers = new HashMap<>();
    private final Connection connection = new Connection();
    private ServerPlayer clientOwner;

    public static GameHost current() { return current; }

    /** A new world in a fresh temporary folder; the mod is loaded first, once per JVM. */
    public static GameHost start() {
        try {
            return start(Files.createTempDirectory("world"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A new server on the given world folder. */
    public static GameHost start(Path worldFolder) {
        loadMod();
        current = new GameHost(worldFolder);
        return current;
    }

    private GameHost(Path worldFolder) {
        server = new MinecraftServer(worldFolder);
        level = server.overworld();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        client.level = new ClientLevel(level.dimension());
        client.gameMode = new MultiPlayerGameMode();
        BlockEntityRenderers.PROVIDERS.forEach((type, provider) -> renderers.put(type, provider.create(new BlockEntityRendererProvider.Context(itemRenderer))));
    }

    // ---- Loading the mod, as NeoForge does ----

    private static void loadMod() {
        if (modLoaded) return;
        modLoaded = true;
        List.of(Items.AIR, ChestBlockEntity.TYPE); // the game registers its own entries first
        ModList.get().add(new ModContainer(info("minecraft", "Minecraft")));
        String toml = resource("META-INF/neoforge.mods.toml");
        String modId = tomlValue(toml, "modId");
        ModContainer container = new ModContainer(info(modId, tomlValue(toml, "displayName")));
        ModList.get().add(container);
        for (Class<?> modClass : modClasses(modId)) construct(modClass, container);

        for (Registry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE,
                BuiltInRegistries.MENU, BuiltInRegistries.CREATIVE_MODE_TAB)) {
            // RegisterEvent fires only for these five registries, in this order; NeoForge fires it
            // for every registry.
            MOD_BUS.post(new RegisterEvent(registry.key(), registry));
        }
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
        RegisterCapabilitiesEvent capabilities = new RegisterCapabilitiesEvent();
        capabilities.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ChestBlockEntity.TYPE, (chest, side) -> new InvWrapper(chest));
        MOD_BUS.post(capabilities);
        MOD_BUS.post(new RegisterMenuScreensEvent());
        MOD_BUS.post(new EntityRenderersEvent.RegisterRenderers());
    }

    private static IModInfo info(String id, String name) {
        return new IModInfo() {
            @Override public String getModId() { return id; }
            @Override public String getDisplayName() { return name; }
        };
    }

    private static String tomlValue(String toml, String key) {
        Matcher m = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        if (!m.find()) throw new IllegalStateException("neoforge.mods.toml has no " + key);
        return m.group(1);
    }

    private static String resource(String name) {
        try (InputStream in = GameHost.class.getClassLoader().getResourceAsStream(name)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The @Mod classes of the jar that holds the mods.toml: the common ones first, then the client's. */
    private static List<Class<?>> modClasses(String modId) {
        List<Class<?>> found = new ArrayList<>();
        try {
            URL toml = GameHost.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '.').replaceAll("\\.class$", "");
                    Class<?> c = Class.forName(name, false, GameHost.class.getClassLoader());
                    Mod mod = c.getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(modId)) found.add(c);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Can't find the mod's classes", e);
        }
        found.sort((a, b) -> Boolean.compare(isClientOnly(a), isClientOnly(b)));
        return found;
    }

    private static boolean isClientOnly(Class<?> c) { return !Arrays.asList(c.getAnnotation(Mod.class).dist()).contains(Dist.DEDICATED_SERVER); }

    private static void construct(Class<?> modClass, ModContainer container) {
        try {
            Constructor<?> constructor = modClass.getConstructors()[0];
            Object[] args = Arrays.stream(constructor.getParameterTypes())
                    .map(t -> t == IEventBus.class ? MOD_BUS : t == ModContainer.class ? container : t == Dist.class ? Dist.CLIENT : null)
                    .toArray();
            constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't construct " + modClass, e);
        }
    }

    // ---- Players and their actions ----

    /** The player of that name, who joins if not online yet; the first to join has the client. */
    public ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player != null) return player;
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        player = new ServerPlayer(server, level, profile);
        // Each joining player is put at (0.5, 1, 0.5) rather than at the world spawn.
        player.setPos(0.5, 1, 0.5);
        server.getPlayerList().getPlayers().add(player);
        if (clientOwner == null) {
            clientOwner = player;
            client.player = new LocalPlayer(client.level, profile);
            syncClientPlayer();
        }
        return player;
    }

    /** Uses the main-hand item on a face of the block at pos: the block first unless sneaking with an item, then the item. */
    public InteractionResult useItemOn(ServerPlayer player, BlockPos pos, Direction face) {
        if (player == clientOwner) {
            syncClientPlayer();
            useItemOn(client.player, client.level, pos, face);
        }
        return useItemOn(player, level, pos, face);
    }

    private static InteractionResult useItemOn(Player player, Level level, BlockPos pos, Direction face) {
        ItemStack stack = player.getMainHandItem();
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), face, pos, false);
        BlockState state = level.getBlockState(pos);
        if (!player.isSecondaryUseActive() || stack.isEmpty() || stack.getItem().doesSneakBypassUse(stack, level, pos, player)) {
            ItemInteractionResult itemResult = state.useItemOn(stack, level, player, InteractionHand.MAIN_HAND, hit);
            if (itemResult.result().consumesAction()) return itemResult.result();
            if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
                InteractionResult result = state.useWithoutItem(level, player, hit);
                if (result.consumesAction()) return result;
            }
        }
        // No item cooldown or game-mode check comes before useOn, unlike the server's own handling
        // of a click on a block.
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    /** Uses the main-hand item in the air. */
    public InteractionResult useItem(ServerPlayer player) {
        if (player == clientOwner) {
            syncClientPlayer();
            useItem(client.player, client.level);
        }
        return useItem(player, level);
    }

    private static InteractionResult useItem(Player player, Level level) {
        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty()) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> result = stack.getItem().use(level, player, InteractionHand.MAIN_HAND);
        if (result.getObject() != stack) player.setItemInHand(InteractionHand.MAIN_HAND, result.getObject());
        return result.getResult();
    }

    /** Places the main-hand block item at pos. */
    public InteractionResult place(ServerPlayer player, BlockPos pos) {
        if (!(player.getMainHandItem().getItem() instanceof BlockItem item)) return InteractionResult.PASS;
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5), Direction.UP, pos.below(), false);
        return item.place(new BlockPlaceContext(new UseOnContext(player, InteractionHand.MAIN_HAND, hit)));
    }

    /** Breaks the block at pos; returns what it dropped (its loot table, when the player's tool is right). */
    public List<ItemStack> breakBlock(ServerPlayer player, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || state.getDestroyProgress(player, level, pos) <= 0) return List.of();
        List<ItemStack> drops = player.hasCorrectToolForDrops(state) ? loot(state, level.getBlockEntity(pos)) : List.of();
        // The block goes without the game's destroy hooks, tool damage or experience; only the
        // drops are spawned.
        level.removeBlock(pos, false);
        for (ItemStack drop : drops) level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
        return drops;
    }

    /**
     * Only each entry's name and any copy_components function are read. Conditions, counts, entry
     * types and other functions are skipped, so each entry of each pool yields one item, where the
     * game would roll the pools.
     */
    private static List<ItemStack> loot(BlockState state, BlockEntity be) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String json = resource("data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json");
        List<ItemStack> drops = new ArrayList<>();
        if (json == null) return drops;
        for (JsonElement pool : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("pools")) {
            for (JsonElement e : pool.getAsJsonObject().getAsJsonArray("entries")) {
                JsonObject entry = e.getAsJsonObject();
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString())));
                if (entry.has("functions")) {
                    for (JsonElement f : entry.getAsJsonArray("functions")) {
                        JsonObject function = f.getAsJsonObject();
                        if (!function.get("function").getAsString().equals("minecraft:copy_components") || be == null) continue;
                        var components = be.collectComponents();
                        for (JsonElement include : function.getAsJsonArray("include")) copy(components, DataComponents.BY_ID.get(include.getAsString()), stack);
                    }
                }
                drops.add(stack);
            }
        }
        return drops;
    }

    private static <T> void copy(net.minecraft.core.component.DataComponentMap from, DataComponentType<T> type, ItemStack to) {
        if (type != null && from.get(type) != null) to.set(type, from.<T>get(type));
    }

    /** Runs a command line as the player, e.g. "/javamode share accept 1". */
    public void command(ServerPlayer player, String command) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    // ---- Time ----

    /** One game tick: block entity tickers, level tick events, then every open menu's broadcastChanges(). */
    public void tick() {
        // Entities, random ticks and scheduled block ticks never run, and only LevelTickEvent.Post
        // is posted, not Pre, so dropped items stay where they were spawned.
        for (ServerLevel l : server.getAllLevels()) {
            l.tickTime();
            l.tickBlockEntities();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(l));
        }
        client.level.tickTime();
        for (ServerPlayer player : new ArrayList<>(server.getPlayerList().getPlayers())) {
            AbstractContainerMenu menu = player.containerMenu;
            if (menu == null) continue;
            if (!menu.stillValid(player)) player.closeContainer(); else menu.broadcastChanges();
        }
        syncClientPlayer();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** Draws a frame on the client: each block entity that has a renderer, then the open screen, the mouse at (mouseX, mouseY). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void render(int mouseX, int mouseY) {
        buffers = new MultiBufferSource.BufferSource();
        gui = new GuiGraphics();
        for (BlockEntity be : client.level.blockEntityList()) {
            BlockEntityRenderer renderer = renderers.get(be.getType());
            // Each block entity gets full brightness, partial tick 0 and a fresh identity pose,
            // where the game passes the light at its position and a pose offset from the camera.
            if (renderer != null) renderer.render(be, 0f, new PoseStack(), buffers, 15728880, OverlayTexture.NO_OVERLAY);
        }
        if (client.screen != null) client.screen.render(gui, mouseX, mouseY, 0f);
    }

    // ---- What the server sends the client, and the client the server ----

    private void syncClientPlayer() {
        if (clientOwner == null) return;
        LocalPlayer c = client.player;
        // The client copy is overwritten directly instead of through packets: main slots 0 to 35,
        // offhand, selected slot, sneaking and position; armour slots are not copied.
        for (int i = 0; i < 36; i++) c.getInventory().setItem(i, clientOwner.getInventory().getItem(i).copy());
        c.getInventory().offhand = clientOwner.getInventory().offhand.copy();
        c.getInventory().selected = clientOwner.getInventory().selected;
        c.setShiftKeyDown(clientOwner.isShiftKeyDown());
        c.setPos(clientOwner.getX(), clientOwner.getY(), clientOwner.getZ());
    }

    public void blockChanged(ServerLevel from, BlockPos pos) {
        if (from != level) return;
        client.level.setBlock(pos, from.getBlockState(pos), 3);
        BlockEntity be = from.getBlockEntity(pos);
        BlockEntity clientBe = client.level.getBlockEntity(pos);
        if (be != null && clientBe != null) clientBe.handleUpdateTag(be.getUpdateTag(from.registryAccess()), client.level.registryAccess());
    }

    public void blockUpdated(ServerLevel from, BlockPos pos) {
        BlockEntity be = from.getBlockEntity(pos);
        BlockEntity clientBe = client.level.getBlockEntity(pos);
        if (from == level && be != null && clientBe != null && be.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
            clientBe.onDataPacket(connection, packet, client.level.registryAccess());
        }
    }

    public void menuOpened(ServerPlayer player, AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf extraData) {
        if (player != clientOwner) return;
        syncClientPlayer();
        AbstractContainerMenu clientMenu = ((MenuType<?>) menu.getType()).create(menu.containerId, client.player.getInventory(), extraData);
        client.player.containerMenu = clientMenu;
        client.setScreen(MenuScreens.create(clientMenu, client.player.getInventory(), title));
        menu.setSynchronizer(new ContainerSynchronizer() {
            @Override public void sendSlotChange(AbstractContainerMenu m, int slot, ItemStack stack) { clientMenu.setItem(slot, 0, stack); }
            @Override public void sendCarriedChange(AbstractContainerMenu m, ItemStack stack) { clientMenu.setCarried(stack); }
            @Override public void sendDataChange(AbstractContainerMenu m, int id, int value) { clientMenu.setData(id, (short) value); }
        });
    }

    public void menuClosed(ServerPlayer player) {
        if (player != clientOwner) return;
        client.player.containerMenu = null;
        client.setScreen(null);
    }

    public void buttonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = clientOwner.containerMenu;
        if (menu != null && menu.containerId == containerId && menu.clickMenuButton(clientOwner, buttonId)) menu.broadcastChanges();
    }

    public void slotClick(int containerId, int slotId, int button, ClickType clickType) {
        AbstractContainerMenu menu = clientOwner.containerMenu;
        if (menu == null || menu.containerId != containerId) return;
        menu.clicked(slotId, button, clickType, clientOwner);
        menu.broadcastChanges();
    }

    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> void sendToServer(T payload) {
        var registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.SERVERBOUND.get(payload.type().id());
        // Only serverbound payloads are delivered, and each one always counts as sent by the first
        // player to join.
        if (registration == null) throw new IllegalStateException("No server handler for payload " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(server.registryAccess());
        registration.codec().encode(buf, payload);
        T received = registration.codec().decode(buf);
        ServerPlayer sender = clientOwner;
        registration.handler().handle(received, new IPayloadContext() {
            @Override public Player player() { return sender; }
            // Work runs at once on the calling thread and the future is already complete; the game
            // defers it to the main thread.
            @Override public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
