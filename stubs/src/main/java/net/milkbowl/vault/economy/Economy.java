// Stand-in for Vault's economy service; this server registers none.
package net.milkbowl.vault.economy;

public interface Economy {
}
