// Stand-in for Bukkit's org.bukkit.inventory.ItemStack (host stub), with the item metas behind ItemMeta/BookMeta.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.SerializableAs;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A stack of items: type, amount, damage (durability) and an optional meta (display name, lore; title and pages
 * for books). Two stacks are similar when all but the amount match, equal when the amount matches too.
 */
@SerializableAs("ItemStack")
public class ItemStack implements Cloneable, ConfigurationSerializable {
    private final Material type;
    private int amount;
    private final short durability;
    private Meta meta;

    public ItemStack(int typeId) {
        this(typeId, 1);
    }

    public ItemStack(int typeId, int amount) {
        this(material(typeId), amount, (short) 0);
    }

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        if (type == null) {
            throw new IllegalArgumentException("Material cannot be null");
        }
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    private static Material material(int typeId) {
        Material type = Material.getMaterial(typeId);
        if (type == null) {
            throw new IllegalArgumentException("Unknown material id " + typeId);
        }
        return type;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    /**
     * @return a copy of the meta of this stack (an empty one when none is set; a {@link BookMeta} for books), or
     *         null for AIR
     */
    public ItemMeta getItemMeta() {
        if (meta != null) {
            return meta.clone();
        }
        return type == Material.AIR ? null : Meta.forType(type);
    }

    /**
     * @return whether a meta with any data is set
     */
    public boolean hasItemMeta() {
        return meta != null;
    }

    /**
     * Stores a copy of a meta, converted to the kind this type has (a book meta's title and pages are dropped on
     * other items); an empty meta or null removes it.
     *
     * @param itemMeta the meta
     * @return false when this type (AIR) takes no meta
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        if (itemMeta == null) {
            meta = null;
            return true;
        }
        if (type == Material.AIR) {
            return false;
        }
        // Bukkit returns false for a meta this type cannot take, such as a book meta on a
        // non-book; this converts it instead.
        Meta copy = Meta.forType(type);
        copy.copy(itemMeta);
        meta = copy.isEmpty() ? null : copy;
        return true;
    }

    /**
     * @param stack another stack
     * @return whether it has the same type, damage and meta (the amount may differ)
     */
    public boolean isSimilar(ItemStack stack) {
        return stack != null && (stack == this || type == stack.type && durability == stack.durability
                && Objects.equals(meta, stack.meta));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemStack && amount == ((ItemStack) obj).amount && isSimilar((ItemStack) obj);
    }

    @Override
    public int hashCode() {
        int hash = 31 + type.getId();
        hash = hash * 31 + amount;
        hash = hash * 31 + (durability & 0xffff);
        return hash * 31 + (meta != null ? meta.hashCode() : 0);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack stack = (ItemStack) super.clone();
            stack.meta = meta != null ? meta.clone() : null;
            return stack;
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public String toString() {
        return "ItemStack{" + type.name() + (durability != 0 ? ":" + durability : "") + " x " + amount
                + (meta != null ? ", " + meta : "") + "}";
    }

    /**
     * @return type (name), amount, damage (when not 0) and meta (a map: display-name, lore, title, pages; when set)
     */
    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        // Always written here; Bukkit leaves the amount out when it is 1.
        map.put("amount", amount);
        if (durability != 0) {
            map.put("damage", durability);
        }
        if (meta != null) {
            // This is a plain map here, where Bukkit stores the ItemMeta object itself.
            map.put("meta", meta.toMap());
        }
        return map;
    }

    /**
     * Builds a stack from what {@link #serialize()} gave; the meta may be a Map or a configuration section.
     *
     * @param args the serialized values
     * @return the stack
     * @throws IllegalArgumentException when the type is unknown
     */
    public static ItemStack deserialize(Map<String, Object> args) {
        Object typeName = args.get("type");
        Material type = typeName != null ? Material.getMaterial(typeName.toString()) : null;
        if (type == null) {
            throw new IllegalArgumentException("Unknown material '" + typeName + "'");
        }
        Object amount = args.get("amount");
        Object damage = args.get("damage");
        ItemStack stack = new ItemStack(type, amount instanceof Number ? ((Number) amount).intValue() : 1,
                damage instanceof Number ? ((Number) damage).shortValue() : 0);
        Object metaValues = args.get("meta");
        // Bukkit applies only a meta that is already an ItemMeta; here a map or section is read
        // through Meta.read.
        if (metaValues instanceof ConfigurationSection) {
            metaValues = ((ConfigurationSection) metaValues).getValues(false);
        }
        if (metaValues instanceof Map && type != Material.AIR) {
            Meta read = Meta.forType(type);
            read.read((Map<?, ?>) metaValues);
            stack.setItemMeta(read);
        }
        return stack;
    }

    private static List<String> strings(Object value) {
        if (!(value instanceof List)) {
            return null;
        }
        List<String> strings = new ArrayList<>();
        for (Object element : (List<?>) value) {
            strings.add(element != null ? element.toString() : "");
        }
        return strings;
    }

    /** The meta of an item: display name and lore. */
    private static class Meta implements ItemMeta {
        private String displayName;
        private List<String> lore;

        static Meta forType(Material type) {
            return type == Material.BOOK_AND_QUILL || type == Material.WRITTEN_BOOK ? new Book() : new Meta();
        }

        @Override
        public boolean hasDisplayName() {
            return displayName != null && !displayName.isEmpty();
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String name) {
            this.displayName = name;
        }

        public boolean hasLore() {
            return lore != null && !lore.isEmpty();
        }

        @Override
        public List<String> getLore() {
            return hasLore() ? new ArrayList<>(lore) : null;
        }

        @Override
        public void setLore(List<String> lore) {
            this.lore = lore != null ? new ArrayList<>(lore) : null;
        }

        boolean isEmpty() {
            return !hasDisplayName() && !hasLore();
        }

        /** Takes the data of another meta that this kind of meta can hold. */
        void copy(ItemMeta other) {
            setDisplayName(other.hasDisplayName() ? other.getDisplayName() : null);
            setLore(other.getLore());
        }

        /** Takes the data of a serialized meta. */
        void read(Map<?, ?> values) {
            Object name = values.get("display-name");
            setDisplayName(name != null ? name.toString() : null);
            setLore(strings(values.get("lore")));
        }

        Map<String, Object> toMap() {
            Map<String, Object> map = new LinkedHashMap<>();
            if (hasDisplayName()) {
                map.put("display-name", displayName);
            }
            if (hasLore()) {
                map.put("lore", getLore());
            }
            return map;
        }

        @Override
        public Meta clone() {
            try {
                Meta meta = (Meta) super.clone();
                meta.lore = lore != null ? new ArrayList<>(lore) : null;
                return meta;
            } catch (CloneNotSupportedException ex) {
                throw new IllegalStateException(ex);
            }
        }

        @Override
        public boolean equals(Object obj) {
            return obj != null && obj.getClass() == getClass() && toMap().equals(((Meta) obj).toMap());
        }

        @Override
        public int hashCode() {
            return getClass().hashCode() * 31 + toMap().hashCode();
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + toMap();
        }
    }

    /** The meta of a book: display name, lore, title and pages. */
    private static final class Book extends Meta implements BookMeta {
        private static final int MAX_PAGES = 50;
        private static final int MAX_PAGE_LENGTH = 256;
        private String title;
        private List<String> pages = new ArrayList<>();

        @Override
        public boolean hasTitle() {
            return title != null && !title.isEmpty();
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public boolean setTitle(String title) {
            // Always true here; Bukkit's book meta returns false for a title over its length
            // limit.
            this.title = title;
            return true;
        }

        @Override
        public String getPage(int page) {
            if (page < 1 || page > pages.size()) {
                throw new IllegalArgumentException("Invalid page number " + page + " of " + pages.size());
            }
            return pages.get(page - 1);
        }

        @Override
        public List<String> getPages() {
            return new ArrayList<>(pages);
        }

        @Override
        public void setPages(List<String> pages) {
            this.pages.clear();
            addPage(pages.toArray(new String[0]));
        }

        @Override
        public void addPage(String... pages) {
            for (String page : pages) {
                if (this.pages.size() >= MAX_PAGES) {
                    return;
                }
                String text = page != null ? page : "";
                this.pages.add(text.length() > MAX_PAGE_LENGTH ? text.substring(0, MAX_PAGE_LENGTH) : text);
            }
        }

        @Override
        public int getPageCount() {
            return pages.size();
        }

        @Override
        boolean isEmpty() {
            return super.isEmpty() && !hasTitle() && pages.isEmpty();
        }

        @Override
        void copy(ItemMeta other) {
            super.copy(other);
            if (other instanceof BookMeta) {
                BookMeta book = (BookMeta) other;
                setTitle(book.hasTitle() ? book.getTitle() : null);
                setPages(book.getPages());
            }
        }

        @Override
        void read(Map<?, ?> values) {
            super.read(values);
            Object title = values.get("title");
            setTitle(title != null ? title.toString() : null);
            List<String> pages = strings(values.get("pages"));
            setPages(pages != null ? pages : new ArrayList<>());
        }

        @Override
        Map<String, Object> toMap() {
            Map<String, Object> map = super.toMap();
            if (hasTitle()) {
                map.put("title", title);
            }
            if (!pages.isEmpty()) {
                map.put("pages", getPages());
            }
            return map;
        }

        @Override
        public Book clone() {
            Book book = (Book) super.clone();
            book.pages = new ArrayList<>(pages);
            return book;
        }
    }
}
