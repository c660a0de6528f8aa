// Stand-in for Bukkit's player; changes to it are printed.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20;
    private Location location = new Location(0, 64, 0);

    public Player(String name) {
        super(name, false);
    }

    /**
     * Always the name; Bukkit's can differ.
     */
    public String getDisplayName() {
        return getName();
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        System.out.println(getName() + " game mode " + gameMode + " -> " + mode);
        gameMode = mode;
    }

    /**
     * Lowers health even in Creative, where Bukkit's damage has no effect.
     */
    public void damage(double amount) {
        System.out.println(getName() + " health " + health + " -> " + (health = Math.max(0, health - amount)));
    }

    public Location getLocation() {
        return location.clone();
    }

    public void teleport(Location to) {
        System.out.println(getName() + " moved to " + to);
        location = to;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + getName() + "] " + message);
    }
}
