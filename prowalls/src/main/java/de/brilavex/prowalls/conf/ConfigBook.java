/*
 * Edits three main plugin settings through an in-game book. fillPages writes one "key: value" page
 * per setting from the shared Settings object, and onEdited parses the edited pages back in that
 * same order. Each field is saved as soon as it parses, so a bad later page does not undo an
 * earlier good one. Each accepted field also replaces the stored meta, which the base class
 * compares against the previous meta of the next edit.
 */
package de.brilavex.prowalls.conf;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.out.Output;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.BookMeta;

/**
 * An editable book for the main-config
 * 
 */
public class ConfigBook extends BaseConfigBook {

  private Settings settings;

  public ConfigBook() {
    super(ChatColor.BOLD + "ProWalls Config", ChatColor.DARK_AQUA + "ProWalls settings");
    this.settings = ProWalls.getInstance().getSettings();
  }

  @Override
  protected void fillPages() {
    bookMeta.addPage("rollback-load-delay: " + settings.rollback_load_delay);
    bookMeta.addPage("show-extra-death-message: " + settings.extra_death_msg);
    bookMeta.addPage("start-timer-seconds: " + settings.start_timer_seconds);
  }

  @Override
  public void onEdited(Player player, BookMeta editedMeta) {
    try {
      try {
        // Pages are numbered from 1 in the order fillPages added them. The key's length is cut off
        // without checking the text: "rollback-load-delay: 40" loses 20 characters, and " 40"
        // trims to 40.
        settings.rollback_load_delay = Integer.valueOf(editedMeta.getPage(1).substring("rollback-load-delay:".length()).trim());
        settings.save();
        this.bookMeta = editedMeta;
      } catch (NumberFormatException | IndexOutOfBoundsException e) {
        Output.sayError(player, String.format(ProWalls.getString("configBook.error"), "rollback-load-delay"));
      }

      // Boolean.valueOf never fails: only "true", in any case, gives true, and anything else gives
      // false. Text shorter than the key throws StringIndexOutOfBoundsException, which the outer
      // handler catches, so the third setting is skipped.
      settings.extra_death_msg = Boolean.valueOf(editedMeta.getPage(2).substring("show-extra-death-message:".length()).trim());
      settings.save();
      this.bookMeta = editedMeta;

      try {
        settings.start_timer_seconds = Integer.valueOf(editedMeta.getPage(3).substring("start-timer-seconds:".length()).trim());
        settings.save();
        this.bookMeta = editedMeta;
      } catch (NumberFormatException | IndexOutOfBoundsException e) {
        Output.sayError(player, String.format(ProWalls.getString("configBook.error"), "start-timer-seconds"));
      }
    } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
      Output.sayError(player, String.format(ProWalls.getString("configBook.argumentError"), e.getMessage()));
    }
  }
}
