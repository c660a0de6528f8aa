// Stand-in for Vault's permission service: every permission is an op's.
package net.milkbowl.vault.permission;

import org.bukkit.command.CommandSender;

public class Permission {
    public boolean has(CommandSender sender, String permission) {
        return sender.isOp();
    }
}
