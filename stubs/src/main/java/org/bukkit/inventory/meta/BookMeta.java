// Stand-in for Bukkit's org.bukkit.inventory.meta.BookMeta (host stub).
package org.bukkit.inventory.meta;

import java.util.List;

/**
 * The meta of a book (BOOK_AND_QUILL, WRITTEN_BOOK): title and pages (at most 50, each at most 256 characters,
 * longer ones are cut), numbered from 1.
 */
public interface BookMeta extends ItemMeta {

    /**
     * @return whether a title is set
     */
    boolean hasTitle();

    /**
     * @return the title, or null
     */
    String getTitle();

    /**
     * @param title the title; null removes it
     * @return true
     */
    boolean setTitle(String title);

    /**
     * @param page the page number, from 1
     * @return the text of that page
     * @throws IllegalArgumentException when there is no such page
     */
    String getPage(int page);

    /**
     * @return a copy of the pages
     */
    List<String> getPages();

    /**
     * @param pages the new pages, replacing all
     */
    void setPages(List<String> pages);

    /**
     * @param pages pages to add at the end
     */
    void addPage(String... pages);

    /**
     * @return the number of pages
     */
    int getPageCount();

    BookMeta clone();
}
