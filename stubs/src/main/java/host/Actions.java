// The host's console actions (one a line); a line that is no action is a command the console runs.
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.griefcraft.lwc.LWCPlugin;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

/**
 * Reads console lines one at a time and acts out what players and the world would do, or passes
 * the line to the server as a console command when its first word names no action. exec trims the
 * line, skips blank lines and lines starting with #, splits on whitespace, and run switches on the
 * lower-cased first word. Most actions check their argument count, parse coordinates in the first
 * loaded world, build the matching Bukkit event and call it through the plugin manager. They then
 * apply the change only if no listener cancelled it. A bad argument throws ActionException, which
 * exec prints as a usage or error line.
 */
final class Actions {
    private final Host host;
    private final HostServer server;

    Actions(Host host, HostServer server) {
        this.host = host;
        this.server = server;
    }

    /** A wrong action line: what to print. */
    private static final class ActionException extends RuntimeException {
        ActionException(String message) {
            super(message);
        }
    }

    void exec(String raw) {
        String line = raw.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        String[] w = line.split("\\s+");
        try {
            run(line, w);
        } catch (ActionException ex) {
            print(ex.getMessage());
        }
    }

    private void run(String line, String[] w) {
        switch (w[0].toLowerCase(Locale.ENGLISH)) {
        case "join":
            join(w);
            break;
        case "quit":
            quit(w);
            break;
        case "as":
            args(w, 3, "as <player> <command line>");
            server.dispatchCommand(online(w[1]), rest(line, 2));
            break;
        case "tp":
            tp(w);
            break;
        case "set":
            set(w);
            break;
        case "fill":
            fill(w);
            break;
        case "place":
            place(w);
            break;
        case "break":
            breakBlock(w);
            break;
        case "sign":
            sign(line, w);
            break;
        case "click":
            click(w);
            break;
        case "hold":
            hold(w);
            break;
        case "use":
            use(w);
            break;
        case "invclick":
            invclick(w);
            break;
        case "chat":
            chat(line, w);
            break;
        case "hit":
            hit(w);
            break;
        case "die":
            args(w, 2, "die <player> [killer]");
            online(w[1]).die(w.length > 2 ? online(w[2]) : null);
            break;
        case "explode":
            explode(w);
            break;
        case "push":
            push(w);
            break;
        case "pull":
            pull(w);
            break;
        case "flow":
            flow(w);
            break;
        case "ignite":
            ignite(w);
            break;
        case "book":
            book(line, w);
            break;
        case "select":
            select(w);
            break;
        case "protect":
            protect(w);
            break;
        case "world":
            world(w);
            break;
        case "goworld":
            goworld(w);
            break;
        case "wait":
            waitSeconds(w);
            break;
        case "show":
            show(w);
            break;
        case "look":
            args(w, 2, "look <player>");
            look(known(w[1]));
            break;
        case "restart":
            host.disablePlugins();
            host.enablePlugins();
            break;
        case "stop":
            host.disablePlugins();
            print("[host] stopped");
            break;
        default:
            server.dispatchCommand(server.getConsoleSender(), line);
        }
    }

    private void print(String line) {
        server.print(line);
    }

    private static void args(String[] w, int count, String usage) {
        if (w.length < count) {
            throw new ActionException("[host] usage: " + usage);
        }
    }

    /** @return the line after its first n words */
    private static String rest(String line, int n) {
        String[] parts = line.split("\\s+", n + 1);
        return parts.length > n ? parts[n] : "";
    }

    private static int integer(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            throw new ActionException("[host] not a whole number: " + value);
        }
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException ex) {
            throw new ActionException("[host] not a number: " + value);
        }
    }

    private HostPlayer known(String name) {
        HostPlayer player = server.getKnownPlayer(name);
        if (player == null) {
            throw new ActionException("[host] no player " + name);
        }
        return player;
    }

    private HostPlayer online(String name) {
        HostPlayer player = known(name);
        if (!player.isOnline()) {
            throw new ActionException("[host] " + name + " is not online");
        }
        return player;
    }

    private World mainWorld() {
        return server.getWorlds().get(0);
    }

    private Block block(String[] w, int from) {
        return mainWorld().getBlockAt(integer(w[from]), integer(w[from + 1]), integer(w[from + 2]));
    }

    /** @return {type id, data} of "MATERIAL[:data]" (a name or an id) */
    private static int[] blockType(String spec) {
        String[] parts = spec.split(":", 2);
        Material material = Material.matchMaterial(parts[0]);
        if (material == null || !material.isBlock()) {
            throw new ActionException("[host] no block type " + parts[0]);
        }
        int data = parts.length > 1 ? integer(parts[1]) : 0;
        if (data < 0 || data > 15) {
            throw new ActionException("[host] data must be 0-15: " + data);
        }
        return new int[] {material.getId(), data};
    }

    private static String typeData(Block block) {
        return block.getType() + ":" + block.getData();
    }

    private static String position(Block block) {
        return block.getX() + " " + block.getY() + " " + block.getZ();
    }

    private void join(String[] w) {
        args(w, 2, "join <player> [op|permission,permission...]");
        HostPlayer player = server.getKnownPlayer(w[1]);
        if (player != null && player.isOnline()) {
            throw new ActionException("[host] " + player.getName() + " is online already");
        }
        if (player == null) {
            player = new HostPlayer(server, w[1], mainWorld().getSpawnLocation());
            server.addKnownPlayer(player);
        }
        if (w.length > 2) {
            boolean op = w[2].equalsIgnoreCase("op");
            player.setOp(op);
            player.setPermissions(op ? new LinkedHashSet<String>()
                    : new LinkedHashSet<String>(Arrays.asList(w[2].split(","))));
        }
        player.setOnline(true);
        PlayerJoinEvent event = new PlayerJoinEvent(player, ChatColor.YELLOW + player.getName() + " joined the game.");
        server.getPluginManager().callEvent(event);
        if (event.getJoinMessage() != null) {
            print("[host] " + event.getJoinMessage());
        }
    }

    private void quit(String[] w) {
        args(w, 2, "quit <player>");
        HostPlayer player = online(w[1]);
        PlayerQuitEvent event = new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game.");
        server.getPluginManager().callEvent(event);
        player.closeInventory();
        player.setOnline(false);
        if (event.getQuitMessage() != null) {
            print("[host] " + event.getQuitMessage());
        }
    }

    private void tp(String[] w) {
        args(w, 5, "tp <player> <x> <y> <z> [world]");
        HostPlayer player = online(w[1]);
        World world = w.length > 5 ? server.getWorld(w[5]) : player.getWorld();
        if (world == null) {
            throw new ActionException("[host] no world " + w[5]);
        }
        teleport(player, new Location(world, number(w[2]), number(w[3]), number(w[4])));
    }

    private void teleport(HostPlayer player, Location destination) {
        if (player.teleport(destination, TeleportCause.COMMAND)) {
            print("[host] " + player.getName() + " teleported to " + Host.describe(player.getLocation()));
        } else {
            print("[host] teleport of " + player.getName() + " cancelled");
        }
    }

    private void set(String[] w) {
        args(w, 5, "set <x> <y> <z> <MATERIAL[:data]>");
        Block block = block(w, 1);
        int[] type = blockType(w[4]);
        block.setTypeIdAndData(type[0], (byte) type[1], false);
        print("[host] set " + position(block) + " " + typeData(block));
    }

    private void fill(String[] w) {
        args(w, 8, "fill <x1> <y1> <z1> <x2> <y2> <z2> <MATERIAL[:data]>");
        Block a = block(w, 1);
        Block b = block(w, 4);
        int[] type = blockType(w[7]);
        int count = 0;
        for (int x = Math.min(a.getX(), b.getX()); x <= Math.max(a.getX(), b.getX()); x++) {
            for (int y = Math.min(a.getY(), b.getY()); y <= Math.max(a.getY(), b.getY()); y++) {
                for (int z = Math.min(a.getZ(), b.getZ()); z <= Math.max(a.getZ(), b.getZ()); z++) {
                    mainWorld().getBlockAt(x, y, z).setTypeIdAndData(type[0], (byte) type[1], false);
                    count++;
                }
            }
        }
        print("[host] filled " + count + " blocks with " + Material.getMaterial(type[0]) + ":" + type[1]);
    }

    private void place(String[] w) {
        args(w, 6, "place <player> <x> <y> <z> <MATERIAL[:data]>");
        HostPlayer player = online(w[1]);
        Block block = block(w, 2);
        int[] type = blockType(w[5]);
        BlockState replaced = block.getState();
        block.setTypeIdAndData(type[0], (byte) type[1], true);
        BlockPlaceEvent event = new BlockPlaceEvent(block, replaced, player, true);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled() || !event.canBuild()) {
            String wanted = typeData(block);
            event.getBlockReplacedState().update(true);
            print("[host] " + player.getName() + " could not place " + wanted + " at " + position(block) + " (cancelled)");
        } else {
            print("[host] " + player.getName() + " placed " + typeData(block) + " at " + position(block));
        }
    }

    private void breakBlock(String[] w) {
        args(w, 5, "break <player> <x> <y> <z>");
        HostPlayer player = online(w[1]);
        Block block = block(w, 2);
        String what = typeData(block);
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            print("[host] " + player.getName() + " could not break " + what + " at " + position(block) + " (cancelled)");
        } else {
            // The block just turns to air, and unlike on a real server no item drops.
            block.setTypeIdAndData(0, (byte) 0, true);
            print("[host] " + player.getName() + " broke " + what + " at " + position(block));
        }
    }

    private void sign(String line, String[] w) {
        args(w, 5, "sign <player> <x> <y> <z> <line1|line2|line3|line4>");
        HostPlayer player = online(w[1]);
        Block block = block(w, 2);
        String[] lines = HostWorld.sanitizeLines(rest(line, 5).split("\\|", -1));
        block.setTypeIdAndData(0, (byte) 0, true);
        // The sign post is placed and its text event is fired at once, whereas in a real game the
        // event comes when the player finishes the sign editor.
        block.setTypeIdAndData(Material.SIGN_POST.getId(), (byte) 0, true);
        SignChangeEvent event = new SignChangeEvent(block, player, lines);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            print("[host] " + player.getName() + " placed a sign at " + position(block) + ", writing cancelled");
            return;
        }
        HostWorld world = (HostWorld) block.getWorld();
        world.setLines(block.getX(), block.getY(), block.getZ(), event.getLines());
        String[] written = world.linesAt(block.getX(), block.getY(), block.getZ());
        print("[host] " + player.getName() + " wrote the sign at " + position(block) + ": "
                + (written == null ? "(no sign any more)" : String.join("|", written)));
    }

    private void click(String[] w) {
        args(w, 5, "click <player> <x> <y> <z>");
        HostPlayer player = online(w[1]);
        Block block = block(w, 2);
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, player.getItemInHand(), block);
        server.getPluginManager().callEvent(event);
        print("[host] " + player.getName() + " clicked " + typeData(block) + " at " + position(block)
                + (event.isCancelled() ? " (cancelled)" : ""));
    }

    private void hold(String[] w) {
        args(w, 3, "hold <player> <slot 0-8>");
        HostPlayer player = online(w[1]);
        try {
            player.getInventory().setHeldItemSlot(integer(w[2]));
        } catch (IllegalArgumentException ex) {
            throw new ActionException("[host] " + ex.getMessage());
        }
        print("[host] " + player.getName() + " holds slot " + w[2] + ": " + Host.describe(player.getItemInHand()));
    }

    private void use(String[] w) {
        args(w, 2, "use <player>");
        HostPlayer player = online(w[1]);
        ItemStack held = player.getItemInHand();
        if (held == null) {
            throw new ActionException("[host] " + player.getName() + " holds nothing to use");
        }
        String what = Host.describe(held);
        server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, held, null));
        print("[host] " + player.getName() + " used " + what);
    }

    private void invclick(String[] w) {
        args(w, 3, "invclick <player> <raw slot>");
        HostPlayer player = online(w[1]);
        InventoryView view = player.getOpenInventory();
        int raw = integer(w[2]);
        if (raw < 0 || raw >= view.countSlots()) {
            throw new ActionException("[host] raw slot must be 0-" + (view.countSlots() - 1));
        }
        InventoryClickEvent event = new InventoryClickEvent(view, raw);
        ItemStack current = event.getCurrentItem();
        String what = "slot " + raw + " of \"" + view.getTitle() + "\": " + Host.describe(current);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            print("[host] " + player.getName() + " clicked " + what + " (cancelled)");
            return;
        }
        // Any uncancelled click swaps the cursor item with the slot item, like a plain left click;
        // the shift, right and other click kinds of a real server are not acted out.
        ItemStack cursor = player.getItemOnCursor();
        view.setItem(raw, cursor);
        player.setItemOnCursor(current);
        print("[host] " + player.getName() + " clicked " + what + (current != null ? " (picked up)" : "")
                + (cursor != null ? " (put down " + Host.describe(cursor) + ")" : ""));
    }

    private void chat(String line, String[] w) {
        args(w, 3, "chat <player> <text>");
        HostPlayer player = online(w[1]);
        Set<Player> recipients = new LinkedHashSet<Player>(Arrays.asList(server.getOnlinePlayers()));
        // The chat event is called on the console's thread and waited for, whereas a real server
        // fires player chat asynchronously.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, rest(line, 2), recipients);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            print("[host] chat of " + player.getName() + " cancelled");
            return;
        }
        for (Player recipient : event.getRecipients()) {
            recipient.sendMessage(player.getName() + ": " + event.getMessage());
        }
    }

    private void hit(String[] w) {
        args(w, 3, "hit <damager> <victim>");
        HostPlayer damager = online(w[1]);
        HostPlayer victim = online(w[2]);
        // Damage is always 1.0 here, while a real hit depends on the held item and on armour.
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, victim, 1.0);
        server.getPluginManager().callEvent(event);
        String what = "[host] " + damager.getName() + " hit " + victim.getName();
        if (event.isCancelled()) {
            print(what + " (cancelled)");
        } else if (event.getDamage() <= 0) {
            print(what + ": no damage");
        } else {
            print(what + ": damage " + event.getDamage() + ", health " + Math.max(0, victim.getHealth() - event.getDamage()));
            victim.damage(event.getDamage(), damager);
        }
    }

    private void explode(String[] w) {
        args(w, 5, "explode <x> <y> <z> <radius>");
        Block center = block(w, 1);
        double radius = number(w[4]);
        int r = (int) Math.ceil(radius);
        List<Block> blocks = new ArrayList<Block>();
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    Block block = center.getWorld().getBlockAt(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
                    // Every non-air block inside the sphere is taken. For example, radius 1.5
                    // allows a squared distance up to 2.25, so it reaches the centre and the 18
                    // blocks sharing a face or an edge with it, but not the 8 corners. A real
                    // explosion instead casts rays, with randomness and block resistance.
                    if (dx * dx + dy * dy + dz * dz <= radius * radius && block.getTypeId() != 0) {
                        blocks.add(block);
                    }
                }
            }
        }
        int reached = blocks.size();
        EntityExplodeEvent event = new EntityExplodeEvent(null, center.getLocation(), blocks);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            print("[host] explosion at " + position(center) + " (cancelled)");
            return;
        }
        for (Block block : event.blockList()) {
            block.setTypeIdAndData(0, (byte) 0, true);
        }
        print("[host] explosion at " + position(center) + " destroyed " + event.blockList().size() + " of "
                + reached + " blocks");
    }

    private static BlockFace face(String name) {
        try {
            BlockFace face = BlockFace.valueOf(name.toUpperCase(Locale.ENGLISH));
            if (face != BlockFace.SELF) {
                return face;
            }
        } catch (IllegalArgumentException ex) {
            // reported below
        }
        throw new ActionException("[host] direction must be NORTH, EAST, SOUTH, WEST, UP or DOWN: " + name);
    }

    /** @return the piston at the block, made a sticky piston facing that way if it is no piston */
    private static Block piston(Block block, BlockFace face) {
        if (block.getType() != Material.PISTON_STICKY_BASE && block.getType() != Material.PISTON_BASE) {
            List<BlockFace> order = Arrays.asList(BlockFace.DOWN, BlockFace.UP, BlockFace.NORTH, BlockFace.SOUTH,
                    BlockFace.WEST, BlockFace.EAST);
            block.setTypeIdAndData(Material.PISTON_STICKY_BASE.getId(), (byte) order.indexOf(face), true);
        }
        return block;
    }

    private void push(String[] w) {
        args(w, 5, "push <x> <y> <z> <direction>");
        BlockFace face = face(w[4]);
        Block piston = piston(block(w, 1), face);
        int length = 0;
        while (piston.getRelative(face, length + 1).getTypeId() != 0) {
            length++;
            if (length > 12) {
                print("[host] piston at " + position(piston) + " cannot push more than 12 blocks");
                return;
            }
        }
        BlockPistonExtendEvent event = new BlockPistonExtendEvent(piston, length, face);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            print("[host] piston at " + position(piston) + " did not push (cancelled)");
            return;
        }
        for (int i = length; i >= 1; i--) {
            Block from = piston.getRelative(face, i);
            piston.getRelative(face, i + 1).setTypeIdAndData(from.getTypeId(), from.getData(), true);
        }
        byte facing = (byte) (piston.getData() & 7);
        piston.getRelative(face).setTypeIdAndData(Material.PISTON_EXTENSION.getId(),
                (byte) (facing | (event.isSticky() ? 8 : 0)), true);
        piston.setData((byte) (facing | 8));
        print("[host] piston at " + position(piston) + " pushed " + length + " blocks " + face);
    }

    private void pull(String[] w) {
        args(w, 5, "pull <x> <y> <z> <direction>");
        BlockFace face = face(w[4]);
        Block piston = piston(block(w, 1), face);
        BlockPistonRetractEvent event = new BlockPistonRetractEvent(piston, face);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            print("[host] piston at " + position(piston) + " did not pull (cancelled)");
            return;
        }
        Block head = piston.getRelative(face);
        Block pulled = event.getRetractLocation().getBlock();
        piston.setData((byte) (piston.getData() & 7));
        if (event.isSticky() && pulled.getTypeId() != 0) {
            String what = typeData(pulled);
            head.setTypeIdAndData(pulled.getTypeId(), pulled.getData(), true);
            pulled.setTypeIdAndData(0, (byte) 0, true);
            print("[host] piston at " + position(piston) + " pulled " + what + " from " + position(pulled));
        } else {
            head.setTypeIdAndData(0, (byte) 0, true);
            print("[host] piston at " + position(piston) + " retracted");
        }
    }

    private void flow(String[] w) {
        args(w, 4, "flow <x> <y> <z>");
        Block from = block(w, 1);
        int type = from.getTypeId();
        if (type < Material.WATER.getId() || type > Material.STATIONARY_LAVA.getId()) {
            from.setTypeIdAndData(Material.WATER.getId(), (byte) 0, true);
        }
        Block to = from.getRelative(BlockFace.DOWN);
        BlockFromToEvent event = new BlockFromToEvent(from, to);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            print("[host] " + from.getType() + " did not flow from " + position(from) + " (cancelled)");
            return;
        }
        // Fluid only ever moves to the block below, with data 8 (falling), while real fluids also
        // spread sideways.
        event.getToBlock().setTypeIdAndData(from.getTypeId(), (byte) 8, true);
        print("[host] " + from.getType() + " flowed from " + position(from) + " to " + position(event.getToBlock()));
    }

    private void ignite(String[] w) {
        args(w, 4, "ignite <x> <y> <z>");
        Block block = block(w, 1);
        BlockIgniteEvent event = new BlockIgniteEvent(block);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            print("[host] fire at " + position(block) + " (cancelled)");
            return;
        }
        block.setTypeIdAndData(Material.FIRE.getId(), (byte) 0, true);
        print("[host] fire at " + position(block));
    }

    private void book(String line, String[] w) {
        args(w, 3, "book <player> <page|page|...>");
        HostPlayer player = online(w[1]);
        ItemStack held = player.getItemInHand();
        if (held == null || held.getType() != Material.BOOK_AND_QUILL) {
            throw new ActionException("[host] " + player.getName() + " holds no book and quill");
        }
        BookMeta previous = (BookMeta) held.getItemMeta();
        BookMeta edited = previous.clone();
        edited.setPages(Arrays.asList(rest(line, 2).split("\\|", -1)));
        PlayerEditBookEvent event = new PlayerEditBookEvent(player, previous, edited);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            print("[host] book edit of " + player.getName() + " cancelled");
            return;
        }
        held.setItemMeta(event.getNewBookMeta());
        print("[host] " + player.getName() + " wrote " + event.getNewBookMeta().getPageCount() + " pages in the book");
    }

    private void select(String[] w) {
        args(w, 8, "select <player> <x1> <y1> <z1> <x2> <y2> <z2>");
        HostPlayer player = online(w[1]);
        World world = player.getWorld();
        Location min = new Location(world, integer(w[2]), integer(w[3]), integer(w[4]));
        Location max = new Location(world, integer(w[5]), integer(w[6]), integer(w[7]));
        WorldEditPlugin worldEdit = (WorldEditPlugin) server.getPluginManager().getPlugin("WorldEdit");
        worldEdit.setSelection(player, new CuboidSelection(world, min, max));
        print("[host] " + player.getName() + " selected " + w[2] + " " + w[3] + " " + w[4] + " - " + w[5] + " " + w[6]
                + " " + w[7] + " in " + world.getName());
    }

    private void protect(String[] w) {
        args(w, 5, "protect <player> <x> <y> <z>");
        String owner = known(w[1]).getName();
        Block block = block(w, 2);
        ((LWCPlugin) server.getPluginManager().getPlugin("LWC")).getLWC().createProtection(block);
        print("[host] LWC protection of " + owner + " at " + position(block));
    }

    private void world(String[] w) {
        args(w, 2, "world <name>");
        if (server.getWorld(w[1]) != null) {
            throw new ActionException("[host] world " + w[1] + " is loaded already");
        }
        server.createWorld(w[1]);
        server.getPluginManager().callEvent(new WorldLoadEvent());
        print("[host] world " + w[1] + " loaded");
    }

    private void goworld(String[] w) {
        args(w, 3, "goworld <player> <world>");
        HostPlayer player = online(w[1]);
        World world = server.getWorld(w[2]);
        if (world == null) {
            throw new ActionException("[host] no world " + w[2]);
        }
        teleport(player, world.getSpawnLocation());
    }

    private void waitSeconds(String[] w) {
        args(w, 2, "wait <seconds>");
        // Each second is 20 scheduler ticks run back to back at once; for example, wait 1.5 runs
        // 30 ticks, whereas a real server spaces its ticks about 50 ms apart.
        long ticks = Math.round(number(w[1]) * 20);
        for (long i = 0; i < ticks; i++) {
            server.getScheduler().tick();
        }
        print("[host] waited " + w[1] + " s (tick " + server.getScheduler().getCurrentTick() + ")");
    }

    private void show(String[] w) {
        args(w, 4, "show <x> <y> <z>");
        Block block = block(w, 1);
        HostWorld world = (HostWorld) block.getWorld();
        StringBuilder sb = new StringBuilder("[host] " + position(block) + " " + typeData(block));
        String[] lines = world.linesAt(block.getX(), block.getY(), block.getZ());
        if (lines != null) {
            sb.append(" lines=").append(String.join("|", lines));
        }
        MetadataStore metadata = world.metadataIfAny(block.getX(), block.getY(), block.getZ());
        if (metadata != null) {
            sb.append(" meta=").append(metadata.describe());
        }
        print(sb.toString());
    }

    private void look(HostPlayer player) {
        Location at = player.getLocation();
        StringBuilder sb = new StringBuilder("[host] " + player.getName());
        sb.append(player.isOnline() ? "" : " offline");
        sb.append(" world=").append(at.getWorld().getName());
        sb.append(" pos=").append(at.getX()).append(',').append(at.getY()).append(',').append(at.getZ());
        sb.append(" health=").append(player.getHealth());
        sb.append(" food=").append(player.getFoodLevel());
        sb.append(" level=").append(player.getLevel());
        sb.append(" mode=").append(player.getGameMode());
        org.bukkit.scoreboard.Team team = player.getScoreboard().getPlayerTeam(player);
        sb.append(" team=").append(team == null ? "-" : team.getName());
        List<String> items = new ArrayList<String>();
        for (int slot = 0; slot < player.getInventory().getSize(); slot++) {
            ItemStack item = player.getInventory().getItem(slot);
            if (item != null) {
                items.add(slot + ":" + Host.describe(item));
            }
        }
        sb.append(" inv=").append(items.isEmpty() ? "-" : String.join(",", items));
        List<String> armor = new ArrayList<String>();
        for (ItemStack item : player.getInventory().getArmorContents()) {
            if (item != null) {
                armor.add(Host.describe(item));
            }
        }
        if (!armor.isEmpty()) {
            sb.append(" armor=").append(String.join(",", armor));
        }
        if (player.isFlying()) {
            sb.append(" flying");
        }
        if (player.getOpenTitle() != null) {
            sb.append(" open=\"").append(player.getOpenTitle()).append('"');
        }
        if (!player.getHiddenPlayers().isEmpty()) {
            sb.append(" hidden=").append(String.join(",", player.getHiddenPlayers()));
        }
        String metadata = player.describeMetadata();
        if (!metadata.isEmpty()) {
            sb.append(" meta=").append(metadata);
        }
        print(sb.toString());
    }
}
