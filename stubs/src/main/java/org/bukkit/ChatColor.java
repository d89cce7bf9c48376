// Stand-in for the Bukkit API: chat colour codes.
package org.bukkit;

public final class ChatColor {
	private static final String CODES = "0123456789abcdefklmnorx";

	private ChatColor() {
	}

	/** Turns the given character followed by a colour or format code into the section sign and that code. */
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		StringBuilder result = new StringBuilder(text);
		for (int i = 0; i < result.length() - 1; i++) {
			char code = Character.toLowerCase(result.charAt(i + 1));
			if (result.charAt(i) == altColorChar && CODES.indexOf(code) >= 0) {
				result.setCharAt(i, '\u00a7');
				result.setCharAt(i + 1, code);
			}
		}
		return result.toString();
	}
}
