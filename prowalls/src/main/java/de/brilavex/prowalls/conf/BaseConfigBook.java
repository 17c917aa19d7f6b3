package de.brilavex.prowalls.conf;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.out.Output;

import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

/**
 * Handles basic things for editable item-stack-books.
 * 
 */
public abstract class BaseConfigBook implements Listener {

  /**
   * The one item handed out by give. Its pages are rebuilt from current values on each give.
   */
  private ItemStack book;
  /**
   * The reference meta that onPlayerEditBook compares against. Subclasses replace it with the
   * edited meta after a save, so later edits still match.
   */
  protected BookMeta bookMeta;

  /**
   * Each instance registers itself as a listener, so each new book adds one more handler.
   */
  public BaseConfigBook(String title, String description) {
    // Create the book
    book = new ItemStack(Material.BOOK_AND_QUILL, 1);
    bookMeta = (BookMeta) book.getItemMeta();

    bookMeta.setDisplayName(title + ChatColor.RESET);
    bookMeta.setTitle(title + ChatColor.RESET);
    bookMeta.setLore(Arrays.asList(description));

    book.setItemMeta(bookMeta);
    ProWalls.getInstance().getServer().getPluginManager().registerEvents(this, ProWalls.getInstance());
  }

  /**
   * Fill the pages of the book with values, read from the config
   */
  protected abstract void fillPages();

  /**
   * Gives the book to the player
   * 
   * @param player
   *          The player to give it
   * @return True, if the player got it
   */
  public boolean give(Player player) {
    if (!player.isOnline()) {
      return false;
    }
    // If the player already got it, do nothing
    if (player.getInventory().contains(book)) {
      Output.sayError(player, ProWalls.getString("configBook.alreadyGotten"));
      return false;
    }

    // Empty inventory slots come back as null; the first one found means there is room.
    for (ItemStack itemStack : player.getInventory()) {
      // If we found some space, give it to him
      if (itemStack == null) {
        // Cleared first because fillPages only appends pages.
        bookMeta.setPages(new ArrayList<String>());
        fillPages();
        book.setItemMeta(bookMeta);
        player.getInventory().addItem(book);
        return true;
      }
    }
    Output.sayError(player, ProWalls.getString("configBook.noSpace"));
    return false;
  }

  /**
   * Called when the meta (for example the pages) of this book got edited
   * 
   * @param player
   *          The player editing the meta
   * @param editedMeta
   *          The edited meta
   */
  public abstract void onEdited(Player player, BookMeta editedMeta);

  /**
   * Cancelled edits are not handled.
   */
  @EventHandler(ignoreCancelled = true)
  public void onPlayerEditBook(PlayerEditBookEvent event) {
    Player player = event.getPlayer();
    // Only a book whose previous meta equals the reference meta is handled, so edits to other
    // books pass through.
    BookMeta editedMeta = event.getNewBookMeta();
    // Checks if the player has the permission && handles the request
    if (player.hasPermission("prowalls.setup") && event.getPreviousBookMeta().equals(bookMeta)) {
      onEdited(player, editedMeta);
    }
  }
}
