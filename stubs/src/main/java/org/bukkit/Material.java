package org.bukkit;

/** Stand-in for the Bukkit 1.8 materials that the plug-in uses, with their item ids. */
public enum Material {
	WOOL(35), ENDER_CHEST(130), STAINED_GLASS_PANE(160), INK_SACK(351), NAME_TAG(421);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}
}
