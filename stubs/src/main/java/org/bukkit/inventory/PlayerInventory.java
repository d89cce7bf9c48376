// Stand-in for the Bukkit API: a player's inventory slots.
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory {
	private final ItemStack[] items = new ItemStack[36];

	public void clear() {
		Arrays.fill(items, null);
	}

	public void setItem(int index, ItemStack item) {
		items[index] = item;
	}

	/** A copy of the slots, null where a slot is empty. */
	public ItemStack[] getContents() {
		return items.clone();
	}
}
