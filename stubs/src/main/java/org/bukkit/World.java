// Stand-in for the Bukkit API: a world, of which only the spawn is kept.
package org.bukkit;

public class World {
	private Location spawn;

	public Location getSpawnLocation() {
		return spawn;
	}

	public void setSpawnLocation(int x, int y, int z) {
		spawn = new Location(this, x, y, z);
	}
}
