/*
 * Stand-in for the Bukkit API's ConfigurationSection (the Minecraft server is served by no
 * registry here): values under dot paths, keys in the order they were read or set. A section is
 * written out as a map and an ItemStack as a map tagged "==" (type, amount, display name, lore),
 * which reads back as an ItemStack.
 */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ConfigurationSection {
    private static final String ITEM_TAG = "org.bukkit.inventory.ItemStack";
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) return values.get(path);
        return values.get(path.substring(0, dot)) instanceof ConfigurationSection child ? child.get(path.substring(dot + 1)) : null;
    }

    /** A null value removes the key. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) values.remove(path);
            else values.put(path, value);
            return;
        }
        String key = path.substring(0, dot);
        if (!(values.get(key) instanceof ConfigurationSection)) {
            if (value == null) return;
            values.put(key, new ConfigurationSection());
        }
        ((ConfigurationSection) values.get(key)).set(path.substring(dot + 1), value);
    }

    /** The section's own keys; the plug-in never asks for the deep listing. */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null || value instanceof ConfigurationSection ? null : value.toString();
    }

    public int getInt(String path) {
        return get(path) instanceof Number number ? number.intValue() : 0;
    }

    public double getDouble(String path) {
        return get(path) instanceof Number number ? number.doubleValue() : 0;
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean flag && flag;
    }

    /** A new list, which the caller may change. */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> items) {
            for (Object item : items) {
                if (item != null) list.add(item.toString());
            }
        }
        return list;
    }

    public ItemStack getItemStack(String path) {
        return get(path) instanceof ItemStack item ? item : null;
    }

    /** The values as plain maps, lists and scalars, for writing out. */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> {
            if (value instanceof ConfigurationSection section) {
                map.put(key, section.toMap());
            } else if (value instanceof ItemStack item) {
                Map<String, Object> itemMap = new LinkedHashMap<>();
                itemMap.put("==", ITEM_TAG);
                itemMap.put("type", item.getType().name());
                itemMap.put("amount", item.getAmount());
                ItemMeta meta = item.getItemMeta();
                if (meta != null && !meta.getDisplayName().isEmpty()) itemMap.put("display-name", meta.getDisplayName());
                if (meta != null && meta.getLore() != null) itemMap.put("lore", meta.getLore());
                map.put(key, itemMap);
            } else {
                map.put(key, value);
            }
        });
        return map;
    }

    /** Reads values from plain maps, as toMap writes them. */
    protected void fill(Map<?, ?> map) {
        map.forEach((key, value) -> {
            if (value instanceof Map<?, ?> child && ITEM_TAG.equals(child.get("=="))) {
                ItemStack item = new ItemStack(Material.matchMaterial(String.valueOf(child.get("type"))),
                        child.get("amount") instanceof Number amount ? amount.intValue() : 1);
                ItemMeta meta = item.getItemMeta();
                if (child.get("display-name") != null) meta.setDisplayName(child.get("display-name").toString());
                if (child.get("lore") instanceof List<?> lore) meta.setLore(lore.stream().map(String::valueOf).toList());
                item.setItemMeta(meta);
                values.put(String.valueOf(key), item);
            } else if (value instanceof Map<?, ?> child) {
                ConfigurationSection section = new ConfigurationSection();
                section.fill(child);
                values.put(String.valueOf(key), section);
            } else {
                values.put(String.valueOf(key), value);
            }
        });
    }
}
