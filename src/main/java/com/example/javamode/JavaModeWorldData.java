/*
 * Keeps per-world research progress and wireless item links in static memory and mirrors them to
 * javamode_research.json in the server's world folder. Every server-side mutator first calls
 * loadGlobalData, which rereads the file only when the world path changes or no player data is
 * held, then edits the lists and calls saveGlobalData to rewrite the whole file. Research is kept
 * per player UUID as fully researched stacks plus partial entries with a running count. An older
 * file layout without per-player data is held in the legacy lists until the first new player entry
 * absorbs it. Share offers live only in memory and are never written.
 */
package com.example.javamode;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;

public class JavaModeWorldData {
    /**
     * Pretty printing only shapes the layout of the written JSON; loading parses any layout.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Filled by loadGlobalData and getOrCreate, and cleared whenever loadGlobalData decides to
     * reread the file.
     */
    private static final Map<UUID, PlayerData> playerData = new HashMap<>();
    /**
     * Each link carries its dimension id, so one list serves every dimension.
     */
    private static final List<WirelessItemLink> itemLinks = new ArrayList<>();
    /**
     * Compared with the server's world root path to decide whether the in-memory data still
     * belongs to the current world.
     */
    private static String lastWorldPath = "";

    /**
     * Non-null only after an old-format file was loaded and before any player entry is created; in
     * that window playerData is empty, because getOrCreate consumes both lists the moment it adds
     * the first entry.
     */
    private static List<ItemStack> legacyResearched = null;
    private static List<PartialEntry> legacyPartial = null;

    /**
     * Returns the player's entry, creating an empty one if absent. A newly created entry also
     * takes over any pending legacy research, so the first player looked up after loading an
     * old-format file inherits it, even through a read-only accessor, and later players start
     * empty.
     */
    private static PlayerData getOrCreate(UUID player) {
        boolean isNewPlayer = !playerData.containsKey(player);
        PlayerData data = playerData.computeIfAbsent(player, id -> new PlayerData());
        // Checked before computeIfAbsent because afterwards the key is always present.
        if (isNewPlayer && legacyResearched != null) {
            data.researched.addAll(legacyResearched);
            data.partial.addAll(legacyPartial);
            legacyResearched = null;
            legacyPartial = null;
        }
        return data;
    }

    /**
     * Sorts by mod display name, then by namespace as a tie-break for mods sharing a display name,
     * then by item name, all ignoring case; e.g. "Stick" and "apple" from the same mod order as
     * "apple", "Stick".
     */
    public static final java.util.Comparator<ItemStack> MOD_AND_NAME_COMPARATOR =
            java.util.Comparator.comparing(JavaModeWorldData::getModDisplayName, String.CASE_INSENSITIVE_ORDER)
                    .thenComparing(JavaModeWorldData::getModNamespace, String.CASE_INSENSITIVE_ORDER)
                    .thenComparing(stack -> stack.getHoverName().getString(), String.CASE_INSENSITIVE_ORDER);

    /**
     * Empty stacks and items without a registry key are reported under "minecraft".
     */
    public static String getModNamespace(ItemStack stack) {
        if (stack.isEmpty()) return "minecraft";
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (key == null) return "minecraft";
        return key.getNamespace();
    }

    /**
     * Looks up the loaded mod whose id equals the item's namespace and falls back to the raw
     * namespace when none is found.
     */
    public static String getModDisplayName(ItemStack stack) {
        String namespace = getModNamespace(stack);
        var opt = ModList.get().getModContainerById(namespace);
        if (opt.isPresent()) {
            ModContainer container = opt.get();
            return container.getModInfo().getDisplayName();
        }
        return namespace;
    }

    /**
     * A null or blank query matches everything; otherwise the lowercased query must be a substring
     * of the lowercased hover name, mod display name or namespace, e.g. "ingot" matches "Iron
     * Ingot" by name alone. Locale.ROOT keeps lowercasing independent of the JVM's default locale.
     */
    public static boolean matchesSearch(ItemStack stack, String query) {
        if (query == null || query.isBlank()) return true;
        String q = query.toLowerCase(java.util.Locale.ROOT);

        String name = stack.getHoverName().getString().toLowerCase(java.util.Locale.ROOT);
        if (name.contains(q)) return true;

        String modDisplay = getModDisplayName(stack).toLowerCase(java.util.Locale.ROOT);
        if (modDisplay.contains(q)) return true;

        String modNamespace = getModNamespace(stack).toLowerCase(java.util.Locale.ROOT);
        return modNamespace.contains(q);
    }

    /**
     * Builds a new list, so filtering and sorting never reorder the stored research list; it reads
     * memory as it stands without calling loadGlobalData.
     */
    public static List<ItemStack> getFilteredSortedResearchedItems(UUID player, String query) {
        List<ItemStack> result = new ArrayList<>();
        for (ItemStack stack : getResearchedItems(player)) {
            if (matchesSearch(stack, query)) {
                result.add(stack);
            }
        }
        result.sort(MOD_AND_NAME_COMPARATOR);
        return result;
    }

    // --- Wireless Item Link Management ---
    public static class WirelessItemLink {
        public final BlockPos source;
        public final BlockPos target;
        /**
         * Holds the level's dimension resource location as a string, as produced in addItemLink
         * and saved under "dim".
         */
        public final String dimension;

        public WirelessItemLink(BlockPos source, BlockPos target, String dimension) {
            this.source = source;
            this.target = target;
            this.dimension = dimension;
        }
    }

    /**
     * Returns the live list, not a copy; changes made through it reach the file only on the next
     * saveGlobalData.
     */
    public static List<WirelessItemLink> getItemLinks() {
        return itemLinks;
    }

    /**
     * Keeps one link per source in a dimension: any existing link from the same source there is
     * dropped before the new one is added, so linking a source again retargets it. Client levels
     * return at once.
     */
    public static synchronized void addItemLink(Level level, BlockPos source, BlockPos target) {
        if (level.isClientSide()) return;
        loadGlobalData(level);
        String dim = level.dimension().location().toString();

        itemLinks.removeIf(link -> link.source.equals(source) && link.dimension.equals(dim));
        itemLinks.add(new WirelessItemLink(source, target, dim));
        saveGlobalData(level);
    }

    public static synchronized void removeItemLink(Level level, BlockPos pos) {
        if (level.isClientSide()) return;
        loadGlobalData(level);
        String dim = level.dimension().location().toString();

        // A position at either end of a link removes it; links in other dimensions with the same
        // coordinates stay.
        itemLinks.removeIf(link -> (link.source.equals(pos) || link.target.equals(pos)) && link.dimension.equals(dim));
        saveGlobalData(level);
    }

    public static synchronized void removeItemLinks(Level level, List<WirelessItemLink> linksToRemove) {
        if (level.isClientSide() || linksToRemove.isEmpty()) return;
        loadGlobalData(level);

        // A link goes only if some entry matches it on source, target and dimension together; the
        // objects need not be the same instances. An empty list returns before any load or save.
        itemLinks.removeIf(l -> linksToRemove.stream().anyMatch(r -> r.source.equals(l.source) && r.target.equals(l.target) && r.dimension.equals(l.dimension)));
        saveGlobalData(level);
    }

    // --- Research Accessors ---
    public static List<ItemStack> getResearchedItems(UUID player) {
        // Returns the stored list itself and may create the player's entry; neither this nor
        // getPartialResearch loads or saves the file.
        return getOrCreate(player).researched;
    }

    public static List<PartialEntry> getPartialResearch(UUID player) {
        return getOrCreate(player).partial;
    }

    public static class PartialEntry {
        /**
         * Stored as a one-item copy when created by addEatenCount; the accumulated amount lives in
         * count instead.
         */
        public final ItemStack item;
        /**
         * Mutable so addEatenCount can add to an existing entry in place.
         */
        public int count;

        public PartialEntry(ItemStack item, int count) {
            this.item = item;
            this.count = count;
        }
    }

    /**
     * Returns the count of the first entry with the same item and components, or 0 for an empty
     * stack or no match; stacks of one item with different components count separately.
     */
    public static int getEatenCount(UUID player, ItemStack stack) {
        if (stack.isEmpty()) return 0;
        for (PartialEntry entry : getOrCreate(player).partial) {
            if (ItemStack.isSameItemSameComponents(entry.item, stack)) {
                return entry.count;
            }
        }
        return 0;
    }

    /**
     * Adds amount to the matching entry or, if none, appends an entry holding a one-item copy of
     * the stack and starting at amount; e.g. two calls with amount 1 give count 2. The copy keeps
     * later changes to the caller's stack out of the stored entry.
     */
    public static void addEatenCount(Level level, UUID player, ItemStack stack, int amount) {
        if (level.isClientSide() || stack.isEmpty()) return;
        loadGlobalData(level);
        PlayerData data = getOrCreate(player);
        boolean found = false;
        for (PartialEntry entry : data.partial) {
            if (ItemStack.isSameItemSameComponents(entry.item, stack)) {
                entry.count += amount;
                found = true;
                break;
            }
        }
        if (!found) {
            ItemStack copy = stack.copy();
            copy.setCount(1);
            data.partial.add(new PartialEntry(copy, amount));
        }
        saveGlobalData(level);
    }

    /**
     * Drops every entry matching the stack's item and components, then saves even when nothing
     * matched.
     */
    public static void clearEatenCount(Level level, UUID player, ItemStack stack) {
        if (level.isClientSide() || stack.isEmpty()) return;
        loadGlobalData(level);
        getOrCreate(player).partial.removeIf(entry -> ItemStack.isSameItemSameComponents(entry.item, stack));
        saveGlobalData(level);
    }

    /**
     * A stack already present by item and components returns without saving; otherwise a one-item
     * copy is stored and the file saved.
     */
    public static synchronized void addResearchedItem(Level level, UUID player, ItemStack stack) {
        if (level.isClientSide()) return;
        loadGlobalData(level);
        PlayerData data = getOrCreate(player);
        for (ItemStack s : data.researched) {
            if (ItemStack.isSameItemSameComponents(s, stack)) {
                return;
            }
        }
        ItemStack copy = stack.copy();
        copy.setCount(1);
        data.researched.add(copy);
        saveGlobalData(level);
    }

    public static synchronized void removeResearchedItem(Level level, UUID player, ItemStack stack) {
        if (level.isClientSide()) return;
        loadGlobalData(level);
        // Saving happens only when at least one matching stack was removed.
        boolean removed = getOrCreate(player).researched.removeIf(s -> ItemStack.isSameItemSameComponents(s, stack));
        if (removed) {
            saveGlobalData(level);
        }
    }

    // --- Transient Share Offers (lost on server restart) ---
    public static class ShareOffer {
        public final UUID sender;
        public final String senderName;
        public final UUID recipient;
        /**
         * Stored exactly as passed, not copied.
         */
        public final List<ItemStack> items;

        public ShareOffer(UUID sender, String senderName, UUID recipient, List<ItemStack> items) {
            this.sender = sender;
            this.senderName = senderName;
            this.recipient = recipient;
            this.items = items;
        }
    }

    /**
     * Never written by saveGlobalData, so offers vanish when the server process stops; an entry
     * stays until removeShareOffer is called with its id.
     */
    private static final Map<Integer, ShareOffer> pendingShareOffers = new HashMap<>();
    /**
     * Ids start at 1 and rise by one per offer; the atomic counter keeps ids distinct even across
     * threads.
     */
    private static final java.util.concurrent.atomic.AtomicInteger nextShareOfferId = new java.util.concurrent.atomic.AtomicInteger(1);

    /**
     * Returns the new id, which getShareOffer and removeShareOffer take; getShareOffer yields null
     * for unknown or removed ids.
     */
    public static int createShareOffer(UUID sender, String senderName, UUID recipient, List<ItemStack> items) {
        int id = nextShareOfferId.getAndIncrement();
        pendingShareOffers.put(id, new ShareOffer(sender, senderName, recipient, items));
        return id;
    }

    public static ShareOffer getShareOffer(int id) {
        return pendingShareOffers.get(id);
    }

    public static void removeShareOffer(int id) {
        pendingShareOffers.remove(id);
    }

    // --- Persistence ---
    private static class PlayerData {
        /**
         * Final and handed out directly by the accessors, so the list contents are the shared
         * state.
         */
        final List<ItemStack> researched = new ArrayList<>();
        final List<PartialEntry> partial = new ArrayList<>();
    }

    /**
     * Rereads only when the world root path differs from lastWorldPath or playerData is empty;
     * otherwise cached state stands. A reread first clears player data, links and legacy lists, so
     * a missing file leaves an empty state.
     */
    public static synchronized void loadGlobalData(Level level) {
        if (level.isClientSide()) return;
        MinecraftServer server = level.getServer();
        if (server == null) return;
        String worldPath = server.getWorldPath(LevelResource.ROOT).toString();
        // An empty playerData forces a reread on every call, e.g. after loading an old-format
        // file, whose research stays in the legacy lists until getOrCreate runs.
        if (worldPath.equals(lastWorldPath) && !playerData.isEmpty()) return;

        playerData.clear();
        itemLinks.clear();
        legacyResearched = null;
        legacyPartial = null;
        lastWorldPath = worldPath;

        try {
            Path path = server.getWorldPath(LevelResource.ROOT);
            File file = path.resolve("javamode_research.json").toFile();
            if (!file.exists()) return;

            try (FileReader reader = new FileReader(file)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                var registries = level.registryAccess();

                // The "players" layout maps each UUID string to its own researched and partial
                // arrays; top-level researched and partial arrays are the older single-list form.
                if (root.has("players")) {
                    JsonObject playersObj = root.getAsJsonObject("players");
                    for (String uuidStr : playersObj.keySet()) {
                        UUID uuid;
                        // Keys that are not valid UUIDs are skipped rather than ending the load.
                        try {
                            uuid = UUID.fromString(uuidStr);
                        } catch (IllegalArgumentException e) {
                            continue;
                        }

                        JsonObject playerObj = playersObj.getAsJsonObject(uuidStr);
                        PlayerData data = getOrCreate(uuid);

                        if (playerObj.has("researched")) {
                            JsonArray arr = playerObj.getAsJsonArray("researched");
                            for (JsonElement el : arr) {
                                String nbtStr = el.getAsString();
                                // Each entry is the SNBT string written by saveGlobalData; stacks
                                // that parse to an empty ItemStack are dropped, while a string
                                // TagParser cannot parse throws and ends the load, keeping what
                                // was read so far.
                                CompoundTag tag = TagParser.parseTag(nbtStr);
                                ItemStack stack = ItemStack.parse(registries, tag).orElse(ItemStack.EMPTY);
                                if (!stack.isEmpty()) data.researched.add(stack);
                            }
                        }
                        if (playerObj.has("partial")) {
                            JsonArray arr = playerObj.getAsJsonArray("partial");
                            for (JsonElement el : arr) {
                                JsonObject entryObj = el.getAsJsonObject();
                                String nbtStr = entryObj.get("item").getAsString();
                                int count = entryObj.get("count").getAsInt();
                                CompoundTag tag = TagParser.parseTag(nbtStr);
                                ItemStack stack = ItemStack.parse(registries, tag).orElse(ItemStack.EMPTY);
                                if (!stack.isEmpty()) data.partial.add(new PartialEntry(stack, count));
                            }
                        }
                    }
                } else if (root.has("researched") || root.has("partial")) {
                    // Old-format data goes into the legacy lists rather than to any player,
                    // waiting for getOrCreate to hand it to the first new player.
                    List<ItemStack> migratedResearched = new ArrayList<>();
                    List<PartialEntry> migratedPartial = new ArrayList<>();
                    if (root.has("researched")) {
                        JsonArray arr = root.getAsJsonArray("researched");
                        for (JsonElement el : arr) {
                            String nbtStr = el.getAsString();
                            CompoundTag tag = TagParser.parseTag(nbtStr);
                            ItemStack stack = ItemStack.parse(registries, tag).orElse(ItemStack.EMPTY);
                            if (!stack.isEmpty()) migratedResearched.add(stack);
                        }
                    }
                    if (root.has("partial")) {
                        JsonArray arr = root.getAsJsonArray("partial");
                        for (JsonElement el : arr) {
                            JsonObject entryObj = el.getAsJsonObject();
                            String nbtStr = entryObj.get("item").getAsString();
                            int count = entryObj.get("count").getAsInt();
                            CompoundTag tag = TagParser.parseTag(nbtStr);
                            ItemStack stack = ItemStack.parse(registries, tag).orElse(ItemStack.EMPTY);
                            if (!stack.isEmpty()) migratedPartial.add(new PartialEntry(stack, count));
                        }
                    }
                    legacyResearched = migratedResearched;
                    legacyPartial = migratedPartial;
                }

                if (root.has("links")) {
                    JsonArray arr = root.getAsJsonArray("links");
                    for (JsonElement el : arr) {
                        JsonObject linkObj = el.getAsJsonObject();
                        // Positions are packed longs from BlockPos.asLong, unpacked with
                        // BlockPos.of.
                        BlockPos source = BlockPos.of(linkObj.get("source").getAsLong());
                        BlockPos target = BlockPos.of(linkObj.get("target").getAsLong());
                        String dim = linkObj.get("dim").getAsString();
                        itemLinks.add(new WirelessItemLink(source, target, dim));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a malformed file, is only printed; the fields keep whatever
            // was read before it.
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole JSON from memory and overwrites the file, so anything in the file not
     * held in memory is not kept.
     */
    public static synchronized void saveGlobalData(Level level) {
        if (level.isClientSide()) return;
        MinecraftServer server = level.getServer();
        if (server == null) return;

        try {
            Path path = server.getWorldPath(LevelResource.ROOT);
            File file = path.resolve("javamode_research.json").toFile();

            JsonObject root = new JsonObject();
            var registries = level.registryAccess();

            JsonObject playersObj = new JsonObject();
            for (var entry : playerData.entrySet()) {
                PlayerData data = entry.getValue();
                JsonObject playerObj = new JsonObject();

                JsonArray researchedArr = new JsonArray();
                for (ItemStack stack : data.researched) {
                    // Each stack becomes the string form of its saved CompoundTag, which
                    // loadGlobalData turns back with TagParser.
                    researchedArr.add(stack.save(registries, new CompoundTag()).toString());
                }
                playerObj.add("researched", researchedArr);

                JsonArray partialArr = new JsonArray();
                for (PartialEntry partialEntry : data.partial) {
                    JsonObject entryObj = new JsonObject();
                    entryObj.addProperty("item", partialEntry.item.save(registries, new CompoundTag()).toString());
                    entryObj.addProperty("count", partialEntry.count);
                    partialArr.add(entryObj);
                }
                playerObj.add("partial", partialArr);

                playersObj.add(entry.getKey().toString(), playerObj);
            }
            // While legacy research is pending playerData is empty, so writing the old keys
            // instead of "players" drops no player entry and the next load restores the pending
            // lists.
            if (legacyResearched == null) {
                root.add("players", playersObj);
            } else {
                // No player has taken the research of an old-format file yet: keep it in that form.
                JsonArray researchedArr = new JsonArray();
                for (ItemStack stack : legacyResearched) researchedArr.add(stack.save(registries, new CompoundTag()).toString());
                root.add("researched", researchedArr);
                JsonArray partialArr = new JsonArray();
                for (PartialEntry entry : legacyPartial) {
                    JsonObject entryObj = new JsonObject();
                    entryObj.addProperty("item", entry.item.save(registries, new CompoundTag()).toString());
                    entryObj.addProperty("count", entry.count);
                    partialArr.add(entryObj);
                }
                root.add("partial", partialArr);
            }

            JsonArray linksArr = new JsonArray();
            for (WirelessItemLink link : itemLinks) {
                JsonObject linkObj = new JsonObject();
                linkObj.addProperty("source", link.source.asLong());
                linkObj.addProperty("target", link.target.asLong());
                linkObj.addProperty("dim", link.dimension);
                linksArr.add(linkObj);
            }
            root.add("links", linksArr);

            // FileWriter truncates the file before the JSON is written.
            try (FileWriter writer = new FileWriter(file)) {
                GSON.toJson(root, writer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
