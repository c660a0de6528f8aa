// Stand-in for Bukkit's command sender, and the console.
package org.bukkit.command;

public class CommandSender {
    private final String name;
    /**
     * A plain flag, not Bukkit's server ops list.
     */
    private boolean op;

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void sendMessage(String message) {
        System.out.println(message);
    }
}
