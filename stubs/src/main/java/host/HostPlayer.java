// The host's player: position, permissions, messages, inventory, health, food, experience, game mode and more.
package host;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

/**
 * A player: position, permissions, messages, inventory, health, food, experience, game mode, scoreboard, metadata,
 * open inventory and the players it hides. Teleports fire PlayerTeleportEvent.
 */
public final class HostPlayer extends HostEntity implements Player {
    private static final double MAX_HEALTH = 20.0;

    private final String name;
    private final HostPlayerInventory inventory = new HostPlayerInventory();
    private final Set<String> permissions = new HashSet<String>();
    private final Set<String> hidden = new LinkedHashSet<String>();
    private boolean online;
    private boolean op;
    private double health = MAX_HEALTH;
    private int foodLevel = 20;
    private float exp;
    private int level;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean allowFlight;
    private boolean flying;
    private Scoreboard scoreboard;
    private Inventory openTop;
    private ItemStack cursor;
    private Player killer;

    HostPlayer(HostServer server, String name, Location location) {
        super(server, location);
        this.name = name;
        this.scoreboard = server.getScoreboardManager().getMainScoreboard();
    }

    void setOnline(boolean online) {
        this.online = online;
        if (online) {
            getLocation().getBlock().getChunk().load();
        }
    }

    void setOp(boolean op) {
        this.op = op;
    }

    /** Replaces the permissions given to the player (not counting those it has as an operator or by default). */
    void setPermissions(Set<String> granted) {
        permissions.clear();
        permissions.addAll(granted);
    }

    Set<String> getGrantedPermissions() {
        return permissions;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public void sendMessage(String message) {
        if (online) {
            server.print("[" + name + "] " + message);
        }
    }

    public boolean isOp() {
        return op;
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(this, permission);
    }

    /** Fires PlayerTeleportEvent; unless cancelled, closes the open inventory and moves to the event's destination. */
    @Override
    public boolean teleport(Location destination, TeleportCause cause) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, destination, cause);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        closeInventory();
        moveTo(event.getTo());
        return true;
    }

    /** Moves without an event, then fires PlayerChangedWorldEvent if the world changed. */
    private void moveTo(Location destination) {
        World from = getWorld();
        location = destination.clone();
        location.getBlock().getChunk().load();
        if (from != location.getWorld()) {
            server.getPluginManager().callEvent(new PlayerChangedWorldEvent(this));
        }
    }

    @Override
    public double getHealth() {
        return health;
    }

    /** 0 kills the player (who then respawns at once, the host has no client to wait for). */
    @Override
    public void setHealth(double newHealth) {
        if (newHealth < 0 || newHealth > MAX_HEALTH) {
            throw new IllegalArgumentException("Health must be between 0 and " + MAX_HEALTH + "(" + newHealth + ")");
        }
        health = newHealth;
        if (newHealth == 0 && online) {
            die(null);
        }
    }

    /** Takes damage; at no health left the player dies, killed by the given player (or null). */
    void damage(double amount, Player source) {
        double left = Math.max(0, health - amount);
        health = left;
        if (left == 0) {
            die(source);
        }
    }

    /**
     * Dies: PlayerDeathEvent (the inventory and experience are lost), then
     * PlayerRespawnEvent at the main world's spawn, and the player is back with full health and food.
     */
    void die(Player by) {
        health = 0;
        killer = by;
        closeInventory();
        String message = by == null ? name + " died" : name + " was slain by " + by.getName();
        PlayerDeathEvent death = new PlayerDeathEvent(this, message);
        server.getPluginManager().callEvent(death);
        // Items and experience are simply lost, whatever listeners do to the event, while Bukkit
        // drops the event's drops in the world.
        inventory.clear();
        inventory.setArmorContents(new ItemStack[4]);
        level = 0;
        exp = 0;
        if (death.getDeathMessage() != null) {
            server.print("[host] " + death.getDeathMessage());
        }
        PlayerRespawnEvent respawn = new PlayerRespawnEvent(this, server.getWorlds().get(0).getSpawnLocation());
        server.getPluginManager().callEvent(respawn);
        health = MAX_HEALTH;
        foodLevel = 20;
        killer = null;
        moveTo(respawn.getRespawnLocation());
        server.print("[host] " + name + " respawned at " + Host.describe(location));
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    public ItemStack getItemOnCursor() {
        return cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = HostInventory.copy(item);
    }

    @Override
    public InventoryView openInventory(Inventory top) {
        // No InventoryOpenEvent or InventoryCloseEvent is fired, unlike Bukkit, where a listener
        // can cancel the opening.
        closeInventory();
        openTop = top;
        return getOpenInventory();
    }

    public InventoryView getOpenInventory() {
        return new HostInventoryView(this, openTop);
    }

    /** Closes the open inventory; an item on the cursor goes back into the player's inventory. */
    @Override
    public void closeInventory() {
        openTop = null;
        // The cursor item goes back into the inventory, and whatever does not fit is lost; a real
        // server drops it in the world.
        if (cursor != null) {
            inventory.addItem(cursor);
            cursor = null;
        }
    }

    /** @return the title of the open inventory, or null when none is open */
    String getOpenTitle() {
        return openTop == null ? null : openTop.getTitle();
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    /** Creative mode allows flying, the others do not (and stop it). */
    @Override
    public void setGameMode(GameMode mode) {
        if (mode == null) {
            throw new IllegalArgumentException("Mode cannot be null");
        }
        // No PlayerGameModeChangeEvent is fired, unlike Bukkit, where a listener can cancel the
        // change.
        gameMode = mode;
        allowFlight = mode == GameMode.CREATIVE;
        flying = flying && allowFlight;
    }

    @Override
    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    @Override
    public void setScoreboard(Scoreboard newScoreboard) {
        if (newScoreboard == null) {
            throw new IllegalArgumentException("Scoreboard cannot be null");
        }
        scoreboard = newScoreboard;
    }

    @Override
    public float getExp() {
        return exp;
    }

    @Override
    public void setExp(float newExp) {
        exp = newExp;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int newLevel) {
        level = newLevel;
    }

    @Override
    public void setTotalExperience(int newExp) {
        // Nothing in the host reads it.
    }

    @Override
    public void setExhaustion(float value) {
        // Nothing in the host reads it.
    }

    @Override
    public int getFoodLevel() {
        return foodLevel;
    }

    @Override
    public void setFoodLevel(int value) {
        foodLevel = value;
    }

    public boolean isFlying() {
        return flying;
    }

    @Override
    public void setFlying(boolean value) {
        if (value && !allowFlight) {
            throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        }
        flying = value;
    }

    @Override
    public void updateInventory() {
        // The host has no client that could show an outdated inventory: nothing to send.
    }

    @Override
    public void hidePlayer(Player player) {
        if (hidden.add(player.getName())) {
            server.print("[host] " + name + " hides " + player.getName());
        }
    }

    @Override
    public void showPlayer(Player player) {
        if (hidden.remove(player.getName())) {
            server.print("[host] " + name + " shows " + player.getName());
        }
    }

    Set<String> getHiddenPlayers() {
        return hidden;
    }

    @Override
    public String toString() {
        return "HostPlayer{name=" + name + "}";
    }
}
