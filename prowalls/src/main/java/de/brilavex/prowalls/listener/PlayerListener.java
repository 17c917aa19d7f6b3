/*
 * Links player events to arena games. Quitting, joining, dying, teleporting, respawning and
 * changing worlds take players out of games or restore their saved data; damage, chat, block
 * clicks and inventory clicks apply team rules. Each handler looks the player up through
 * ArenaManager.getPlayer and treats NotFoundException as a sign to leave the event alone.
 * Teamplayer.getPlayer is caught for OfflineException as the sign that a player is away. Work
 * started from the asynchronous chat event is handed to the main thread with runTask.
 */
package de.brilavex.prowalls.listener;

import com.griefcraft.lwc.LWCPlugin;
import com.griefcraft.model.Protection;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.arena.Arena;
import de.brilavex.prowalls.arena.ArenaManager;
import de.brilavex.prowalls.exception.NotFoundException;
import de.brilavex.prowalls.exception.OfflineException;
import de.brilavex.prowalls.game.Game;
import de.brilavex.prowalls.game.TeamSheet;
import de.brilavex.prowalls.game.Teamplayer;
import de.brilavex.prowalls.game.Voting;
import de.brilavex.prowalls.game.timer.GameTimer;
import de.brilavex.prowalls.out.Output;

import java.text.MessageFormat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PlayerListener implements Listener {

    @EventHandler
    public void onPlayerQuit(final PlayerQuitEvent event) {
        try {
            final Teamplayer teamplayerQuitted = ArenaManager.getPlayer(event.getPlayer());
            final Arena arena = teamplayerQuitted.getArena();
            // A tracked player who is not in a game needs nothing done on quit.
            if (!teamplayerQuitted.isInGame()) {
                return;
            }

            // A game that has not started only holds a queue, so the player is removed at once,
            // with no grace period.
            if (!arena.getGame().isRunning()) {
                arena.getGame().leave(teamplayerQuitted.getName(), true);
                return;
            }

            // Grace period: with 20 total and a 20-second step, execute runs once right away with
            // 20 and done runs 20 seconds later. Each checks whether the player is still offline,
            // so rejoining in between prevents the kick without stopping the timer.
            new GameTimer(20, 20) { //20sec

                @Override
                public void execute(int secondsRemaining) {
                    try {
                        // getPlayer is called only for its OfflineException; reaching the catch
                        // means the player has not come back.
                        teamplayerQuitted.getPlayer();
                    } catch (OfflineException e) {
                        Output.say(arena.getGame().getPlayersInGame(), String.format(ProWalls.getString("playerListener.onQuit"), teamplayerQuitted.getName(), secondsRemaining));
                    }
                }

                @Override
                public void done() {
                    try {
                        teamplayerQuitted.getPlayer();
                    } catch (OfflineException e) {
                        arena.getGame().leave(teamplayerQuitted.getName());
                        Output.say(arena.getGame().getPlayersInGame(), String.format(ProWalls.getString("playerListener.quitKick"), teamplayerQuitted.getName()));
                    }
                }

            }.start();
        } catch (NotFoundException e) {    }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        final Player playerJoined = event.getPlayer();
        try {
            Teamplayer teamplayer = ArenaManager.getPlayer(playerJoined);
            if (teamplayer.isInGame()) {
                //in game -> use the game's scoreboard
                for (Teamplayer t : teamplayer.getArena().getGame().getPlayersInGame()) {
                    try {
                        t.getPlayer().setScoreboard(teamplayer.getArena().getGame().getScoreboard());
                    } catch (OfflineException e) {    }    //team mate still away
                }
                return;
            }
        } catch (NotFoundException e) {
            //redirect player
        } catch (Exception e) {
            // Any other failure is logged, and the join is then handled like that of a player
            // outside a game.
            Output.logError("Could not init player: " + e.getMessage());
        }
        //not in a game -> restore saved data
        try {
            // Any exception from restoring is swallowed, and the arena check below still runs.
            Teamplayer.restoreData(playerJoined);
            Output.log("Data for player " + playerJoined.getName() + " restored");
        } catch (Exception e) {    }

        // A player who logs in standing inside an arena without being in its game is moved to that
        // arena's lobby; the first arena containing the location wins.
        for (Arena arena : ArenaManager.getArenas()) {
            if (arena.contains(playerJoined.getLocation())) {
                playerJoined.teleport(arena.getConfig().lobby);
                Output.say(playerJoined, ProWalls.getString("playerListener.teleportOut"));
                return;
            }
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        Player killer = victim.getKiller();
        try {
            Teamplayer teamplayerVictim = ArenaManager.getPlayer(victim);
            if (teamplayerVictim.isInGame()) {
                try {
                    // A missing killer is thrown as NotFoundException so it shares the fallback
                    // message with an untracked killer.
                    if (killer == null) {
                        throw new NotFoundException("no killer");
                    }
                    Teamplayer teamplayerKiller = ArenaManager.getPlayer(killer);
                    if (ProWalls.getInstance().getSettings().extra_death_msg) {
                        // gotKilledBy is filled by MessageFormat: arguments 0 to 2 are the
                        // victim's color, name and reset, and 3 to 5 the killer's.
                        Output.say(teamplayerVictim.getArena().getGame().getPlayersInGame(), MessageFormat.format(ProWalls.getString("playerListener.gotKilledBy"),
                                teamplayerVictim.getColor().getSignColor(), teamplayerVictim.getName(), ChatColor.RESET, teamplayerKiller.getColor().getSignColor(), teamplayerKiller.getName(), ChatColor.RESET));
                    }
                } catch (NotFoundException e) {
                    if (ProWalls.getInstance().getSettings().extra_death_msg) {
                        Output.say(teamplayerVictim.getArena().getGame().getPlayersInGame(), MessageFormat.format(ProWalls.getString("playerListener.gotKilled"),
                                teamplayerVictim.getColor().getSignColor(), teamplayerVictim.getName(), ChatColor.RESET));
                    }
                }
                // Only deaths in BATTLE block the player, and this happens before the player is
                // removed from the game below.
                if (teamplayerVictim.getArena().getGame().getState() == Game.State.BATTLE) {
                    teamplayerVictim.getArena().getGame().blockPlayer(victim.getName());
                }
                // The lightning is a visual effect only and deals no damage.
                victim.getWorld().strikeLightningEffect(victim.getLocation());
                teamplayerVictim.getArena().getGame().leave(victim.getName());
            }
        } catch (NotFoundException e) {    }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        // The handler runs at HIGHEST so cancels from earlier handlers are seen; a cancelled
        // teleport changes nothing.
        if (event.isCancelled()) {
            return;
        }
        try {
            Teamplayer teamplayer = ArenaManager.getPlayer(event.getPlayer());
            Game game = teamplayer.getArena().getGame();
            // Any teleport, whatever its cause, takes a queued player out of a game that has not
            // started, and the steps below are then skipped.
            if (teamplayer.isInGame() && !game.isRunning()) {
                game.leave(teamplayer.getName(), true);
                Output.say(teamplayer, ProWalls.getString("playerListener.noLongerQueued"));
                return;
            }
        } catch (NotFoundException e) {    }
        // During a running game only command teleports are checked: leaving the arena by command
        // counts as quitting the game.
        if (event.getCause() == PlayerTeleportEvent.TeleportCause.COMMAND) {
            try {
                Teamplayer teamplayer = ArenaManager.getPlayer(event.getPlayer());
                Arena arena = teamplayer.getArena();
                if (teamplayer.isInGame() && arena.getGame().isRunning()) {
                    if (!arena.contains(event.getTo())) {
                        arena.getGame().leave(teamplayer.getName());
                        teamplayer.clearData();
                        Output.say(event.getPlayer(), ProWalls.getString("playerListener.teleportQuit"));
                        Output.say(arena.getGame().getPlayersInGame(), String.format(ProWalls.getString("playerListener.teleportQuitBroadcast"), teamplayer.getName()));
                    }
                }
            } catch (Exception e) {    }    //arena not found or player not in arena -> allow
        }

        // Any tracked player whose destination lies outside their arena has saved data restored,
        // after the steps above.
        try {
            Teamplayer teamplayer = ArenaManager.getPlayer(event.getPlayer());
            if (!teamplayer.getArena().contains(event.getTo())) {
                try {
                    Teamplayer.restoreData(event.getPlayer());
                    Output.log("Data for player " + event.getPlayer().getName() + " restored");
                } catch (Exception inner) {    }
            }
        } catch (NotFoundException ex) { }

    }

    @EventHandler
    public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();
        // Every world change tries to restore saved data; any exception is ignored.
        try {
            Teamplayer.restoreData(player);
            Output.log("Data for player " + player.getName() + " restored");
        } catch (Exception e) {    }
    }

    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (event.isCancelled()) {
            return;
        }
        // Only direct player-on-player hits are checked; for a projectile, the damager is the
        // projectile, not a Player.
        if (event.getEntity() instanceof Player && event.getDamager() instanceof Player) {
            Player playerDamaged = (Player)event.getEntity();
            Player playerDamager = (Player)event.getDamager();
            try {
                Teamplayer teamplayerDamaged = ArenaManager.getPlayer(playerDamaged);
                Teamplayer teamplayerDamager = ArenaManager.getPlayer(playerDamager);
                // Only the victim has to be in a game. With friendly fire off and both players the
                // same color, the damage drops to zero while the event itself stays uncancelled.
                if (teamplayerDamaged.isInGame() && !teamplayerDamaged.getArena().getConfig().friendlyFire && teamplayerDamaged.getColor().equals(teamplayerDamager.getColor()))
                {
                    event.setDamage(0.0);
                    Output.say(playerDamager, ProWalls.getString("playerListener.friendlyAttack"));
                }
            } catch (NotFoundException e) {    }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        final Player player = event.getPlayer();
        try {
            // Data is restored first; the lobby teleport then waits 4 ticks so it runs after the
            // respawn has placed the player.
            Teamplayer.restoreData(player);
            Output.log("Data for player " + player.getName() + " restored");
        } catch (Exception e) {    }

        Bukkit.getScheduler().runTaskLater(ProWalls.getInstance(), new Runnable() {

            @Override
            public void run() {
                try {
                    Teamplayer teamplayer = ArenaManager.getPlayer(player);
                    // While the flag stays set, later respawns do not teleport the player again.
                    if (!teamplayer.wasTeleportedToLobby()) {
                        teamplayer.teleport(teamplayer.getArena().getConfig().lobby);
                        teamplayer.setWasTeleportedToLobby(true);
                    }
                } catch (Exception e) {    }
            }
        }, 4);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockInteract(PlayerInteractEvent event) {
        if (event.isCancelled()) {
            return;
        }
        Player player = event.getPlayer();
        Block block = event.getClickedBlock();

        //LWC Access fix
        try {
            // getLWC signals a missing LWC plugin with ClassNotFoundException, which is caught
            // below.
            LWCPlugin lwc = ProWalls.getInstance().getLWC();
            Protection protection = lwc.getLWC().findProtection(block);
            // An LWC protection is deleted only when an in-game player clicks the protected block
            // inside their own arena.
            if (protection != null) {
                Teamplayer teamplayer = ArenaManager.getPlayer(player);
                if (teamplayer.isInGame()) {
                    if (teamplayer.getArena().contains(block.getLocation())) {
                        protection.remove();
                        Output.say(player, ProWalls.getString("playerListener.lwcRemoved"));
                    }
                }
            }
        } catch (ClassNotFoundException ex) {        //LWC not installed
        } catch (NotFoundException e) {        //teamplayer not found
        }
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        String message = event.getMessage();
        // The length check keeps an empty message from failing charAt; the '#' is stripped and the
        // rest trimmed.
        if (message.length() > 0 && message.charAt(0) == '#') {
            message = message.substring(1).trim();
            try {
                Teamplayer teamplayer = ArenaManager.getPlayer(player);
                if (teamplayer.isInGame()) {
                    String[] splitted = message.split(" ");
                    // Example: '#tp Alex' from a player with prowalls.teleport tries a teleport.
                    // Without the permission, or with only '#tp', the text falls through to team
                    // chat.
                    if (splitted.length >= 2 && splitted[0].toLowerCase().equals("tp") && player.hasPermission("prowalls.teleport")) {
                        try {
                            Teamplayer tpPlayer = teamplayer.getArena().getGame().getPlayer(splitted[1]);
                            // The target must share both arena and team color with the sender.
                            if (!tpPlayer.getArena().equals(teamplayer.getArena()) || !tpPlayer.getColor().equals(teamplayer.getColor())) {
                                Output.sayError(player, ProWalls.getString("playerListener.tpWrongTeam"));
                            } else {
                                // The target must also be in a running game; otherwise the sender
                                // gets tpPlayerOut.
                                if (tpPlayer.isInGame() && tpPlayer.getArena().getGame().isRunning()) {
                                    final Player target = tpPlayer.getPlayer();
                                    // Chat runs off the main thread: teleport on the next tick
                                    Bukkit.getScheduler().runTask(ProWalls.getInstance(), new Runnable() {
                                        @Override
                                        public void run() {
                                            player.teleport(target.getLocation());
                                        }
                                    });
                                } else {
                                    Output.sayError(player, ProWalls.getString("playerListener.tpPlayerOut"));
                                }
                            }
                        } catch (Exception e) {
                            // Any failure here, including an unknown name or an offline target,
                            // reports the target as not found.
                            Output.sayError(player, ProWalls.getString("playerListener.tpPlayerNotFound"));
                        }
                    } else if (splitted.length >= 2 && splitted[0].toLowerCase().equals("vote") && player.hasPermission("prowalls.vote")) {
                        try {
                            final Voting voting = teamplayer.getArena().getGame().getVoting();
                            // Only 'no' counts; '#vote yes' does nothing and is still swallowed by
                            // the cancel below.
                            if (splitted[1].toLowerCase().equals("no")) {
                                // Chat runs off the main thread: count the vote on the next tick
                                Bukkit.getScheduler().runTask(ProWalls.getInstance(), new Runnable() {
                                    @Override
                                    public void run() {
                                        voting.voteNo(player.getName());
                                    }
                                });
                                // The confirmation is sent now, before the scheduled task records
                                // the vote.
                                Output.say(player, ProWalls.getString("playerListener.voteAccepted"));
                            }
                        } catch (NotFoundException e) {
                            Output.sayError(player, ProWalls.getString("playerListener.noActiveVote"));
                        }
                    } else {
                        // Anything else after '#' goes to the sender's team instead of public
                        // chat.
                        teamplayer.sendMessageToTeam(message);
                    }
                    // Every '#' message from an in-game player is cancelled, so none reaches
                    // public chat.
                    event.setCancelled(true);
                }
            } catch (NotFoundException e) {    }
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        // Using the team sheet item opens the sheet, but only for players in a game; an
        // OfflineException is ignored.
        if (TeamSheet.isTeamSheetItem(event.getItem())) {
            try {
                Teamplayer teamplayer = ArenaManager.getPlayer(player);
                if (teamplayer.isInGame()) {
                    try {
                        TeamSheet.openInventory(teamplayer);
                    } catch (OfflineException e) {    }
                }
            } catch (NotFoundException e) {    }
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only players with prowalls.teleport can teleport through the sheet; for others the click
        // is left alone.
        if (event.isCancelled() || !event.getWhoClicked().hasPermission("prowalls.teleport")) {
            return;
        }
        // Raw slots number the top inventory first, so slot and raw slot match only for clicks in
        // the top inventory.
        if (event.getSlot() != event.getRawSlot()) {
            return;    //not in the custom inventory
        }
        ItemStack itemStack = event.getCurrentItem();
        if (itemStack == null || !itemStack.getType().equals(Material.SKULL_ITEM)) {
            return;
        }
        if (!event.getInventory().getTitle().equals(TeamSheet.INVENTORY_NAME)) {
            return;
        }
        try {
            Teamplayer teamplayer = ArenaManager.getPlayer((Player)event.getWhoClicked());
            ItemMeta itemMeta = itemStack.getItemMeta();
            if (itemMeta.hasDisplayName()) {
                try {
                    // The skull's display name, with color codes stripped, is taken as the target
                    // player's name. Unlike the chat command, only the arena is compared, not the
                    // team color.
                    Teamplayer skullOwner = ArenaManager.getPlayer(Bukkit.getServer().getPlayer(ChatColor.stripColor(itemMeta.getDisplayName())));
                    if (skullOwner.isInGame() && teamplayer.isInGame() && skullOwner.getArena().equals(teamplayer.getArena()) && skullOwner.getArena().getGame().isRunning()) {
                        teamplayer.getPlayer().teleport(skullOwner.getPlayer().getLocation());
                    }
                } catch (Exception e) {    //not found or offlineplayer
                    try {
                        Output.sayError(teamplayer.getPlayer(), ProWalls.getString("playerListener.playerNotFound"));
                    } catch (OfflineException ex) {    }
                }
            }
            // Once the clicker is tracked, a click on a skull in the sheet is cancelled whether or
            // not a teleport happened, so the skull stays in place.
            event.setCancelled(true);
        } catch (NotFoundException e) {    }
    }
}
