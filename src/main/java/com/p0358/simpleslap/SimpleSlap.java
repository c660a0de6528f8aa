/*
 * Bukkit plugin that damages ("slaps") online players, triggered by /slap and /slapall commands or
 * by chat lines beginning with "slap" or "slapall". onEnable looks up Vault's economy and
 * permission providers, writes a default config.yml if none exists, reads four settings into
 * fields and registers itself as a chat listener. Single-target requests from chat and commands
 * pass through handle, which checks permission and parses arguments before calling slap. slapAll
 * calls slap for every online player. While it runs, it clears the shared logSlap flag so that
 * only one summary line is logged.
 */
package com.p0358.simpleslap;

import java.io.File;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.libs.jline.internal.Log;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class SimpleSlap extends JavaPlugin implements Listener {

    public static Economy econ = null;
    /**
     * Looked up in onEnable; handle and slapAll query it for the simpleslap.slap node before any
     * damage is done.
     */
    public static Permission perms = null;
    
    private FileConfiguration cfg;
    
    /**
     * These initial values last only until onEnable reads config.yml, where missing keys fall back
     * to true, true, 1 and true.
     */
    private boolean jump=false;
    private boolean changeGM=false;
    private Integer defhp=1;
    private boolean logSlap=true;
    
    private boolean setupPermissions() {
        RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
        perms = rsp.getProvider();
        return perms != null;
    }
    /**
     * Returns false when Vault is not loaded or no economy service is registered; otherwise stores
     * the provider in econ.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) { //NON-NLS
        return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
        return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }
    
    @Override
    public void onEnable() {
        
        // Without Vault the plugin only warns, and neither provider is looked up.
        if (getServer().getPluginManager().getPlugin("Vault") == null){ //NON-NLS
            Log.warn("[SimpleSay] Warning: Vault not found! Plugin should not work correctly...");
        }else{
            setupEconomy();
            setupPermissions();
        }
        
        File file = new File(getDataFolder() + File.separator + "config.yml"); //NON-NLS
        // Bundled defaults are copied and saved only when no config.yml exists, so an existing
        // file is left as it is.
        if (!file.exists()){
            getLogger().info("Making config..."); //NON-NLS
            this.getConfig().options().copyDefaults(true);
            this.saveConfig();
        }
        cfg =  this.getConfig();
        jump = cfg.getBoolean("jump", true); //NON-NLS
        changeGM = cfg.getBoolean("slapCreativePlayersToo", true); //NON-NLS
        defhp = cfg.getInt("defaultSlapHP", 1); //NON-NLS
        logSlap = cfg.getBoolean("logSlapToConsole", true); //NON-NLS
        
        // Registering this instance is what routes chat events to onPlayerChat.
        getServer().getPluginManager().registerEvents(this, this); // Register Events
        Log("Enabled.");
    }

    @Override
    public void onDisable() {
        Log("Disabled.");
    }
    
    /**
     * Writes straight to standard output with a fixed prefix rather than through the plugin
     * logger.
     */
    private void Log(final String message){
        System.out.println("[SimpleSlap] " + message); //NON-NLS
    }

    /**
     * ignoreCancelled skips messages another listener already cancelled; HIGH priority runs after
     * LOW and NORMAL listeners.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerChat(AsyncPlayerChatEvent e) {
        // Any message starting with "slapall" is consumed here. For example, "slapall 5" becomes
        // "5" after replaceFirst and slaps with 5, while "slapallx" fails to parse and reports
        // Wrong HP.
        if (e.getMessage().startsWith("slapall")){ //NON-NLS
            if (e.getMessage().equalsIgnoreCase("slapall")){ //NON-NLS
                slapAll(defhp, e.getPlayer());
                e.setCancelled(true);
                // If a later chat plugin ignores the cancellation, this notice is shown instead of
                // the command text.
                e.setMessage("If You see this message, it's a bug in SimpleSlap or Your chat plugin!   //SimpleSlap");
                return;
            }
            try{
                slapAll(Integer.valueOf(e.getMessage().replaceFirst("slapall ", "")), e.getPlayer());
            }catch(NumberFormatException exc){
                e.getPlayer().sendMessage(ChatColor.RED+"Wrong HP!");
            }
            e.setCancelled(true);
            e.setMessage("If You see this message, it's a bug in SimpleSlap or Your chat plugin!   //SimpleSlap");
            return;
        }
        // The appended space lets the bare word "slap" match alongside "slap Bob", while "slapper"
        // ("slapper ") does not match.
        if ((e.getMessage()+" ").startsWith("slap ")){
            if (e.getMessage().equals("slap")){
                e.getPlayer().sendMessage(ChatColor.RED+"Usage: slap <player> [hp]");
                e.setCancelled(true);
                return;
            }
            // For example, "slap Bob 3" gives ["Bob", "3"]. A double space, as in "slap Bob  3",
            // gives an empty middle element and a length of 3, which leads to the usage message.
            String[] args = e.getMessage().trim().replaceFirst("slap ", "").split(" "); //NON-NLS
            // handle returns false only when permission is denied, so in that case the chat line
            // is not cancelled and goes through unchanged.
            e.setCancelled( handle( e.getPlayer(), "slap", "slap", args) );
            if (e.isCancelled()) e.setMessage("If You see this message, it's a bug in SimpleSlap or Your chat plugin!   //SimpleSlap");
        }
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
            // A non-numeric HP is answered here and returns true, which keeps Bukkit from also
            // printing the plugin.yml usage text.
            if (cmd.getName().equalsIgnoreCase("slapall")){ //NON-NLS
                if (args.length == 0){
                    return slapAll(defhp, sender);
                }
                try{
                    return slapAll(Integer.valueOf(args[0]), sender);
                }catch(NumberFormatException exc){
                    sender.sendMessage(ChatColor.RED+"Wrong HP!");
                    return true;
                }
            }
            return handle(sender, cmd.getName(), commandLabel, args);
    }
    
    /**
     * The argument count picks the branch: 0 and more than 2 give usage, 1 uses defhp, 2 parses
     * the HP. Every permitted case returns true, so the final false means denied.
     */
    private boolean handle(CommandSender sender, String cmd, String commandLabel, String[] args){
        if ( perms.has(sender, "simpleslap.slap") ){ //NON-NLS
        Integer HP = 0;
            if (args.length == 0){ // /slap
                    sender.sendMessage(ChatColor.RED+"Usage: /slap <player> [hp]");
                    return true;
            }else if (args.length == 1){ // /slap Herobrine
                slap(args[0], defhp, sender);
                return true;
            }else if (args.length == 2){ // /slap Herobrine 1
                try{
                    HP = Integer.valueOf(args[1].trim()); // HP Integer
                }catch(Exception exc){
                    sender.sendMessage(ChatColor.RED+"Wrong HP!");
                    return true;
                }
                slap(args[0], HP, sender);
                return true;
            }else if (args.length > 2){ // /slap Herobrine 1 3 4
                sender.sendMessage(ChatColor.RED+"Usage: /slap <player> [hp]");
                return true;
            }
        }else{
                sender.sendMessage(ChatColor.RED+"You don't have permission");
                if (logSlap==true) Log(sender.getName()+" don't have permission for this command!");
        }
        return false;
    }
    
    public boolean slap(String player, Integer HP, CommandSender sender){
        // Negative HP is rejected before the player lookup. 0 passes and still moves and messages
        // the target.
        if (HP<0){
            sender.sendMessage(ChatColor.RED+"Wrong HP (you can't add HP with " + HP + ")! To slap with 0 HP, use 0...");
            return false;
        }
        
        Player p = Bukkit.getPlayer(player);
        
        if (p == null){
            sender.sendMessage(ChatColor.RED+"Wrong player!\nUsage: /slap <player> [hp]");
            return false;
        }
            
        boolean changeGMback = false;
            
        // Creative players take no damage, so they are switched to survival for the hit and
        // switched back after it.
        if (changeGM == true && p.getGameMode() == GameMode.CREATIVE){
            p.setGameMode(GameMode.SURVIVAL);
            changeGMback = true;
        }
            
        // This check only fires when changeGM is false, because otherwise the player was already
        // moved out of creative above.
        if (changeGM == false && p.getGameMode() == GameMode.CREATIVE){
            sender.sendMessage(ChatColor.RED+"You can't slap "+ChatColor.GRAY+p.getDisplayName()+ChatColor.RED+", because Creative slapping is disabled in config...");
            return false;
        }
        
        p.damage(HP);
        
        if (changeGM == true && changeGMback==true){
            p.setGameMode(GameMode.CREATIVE);
        }
                    
        // Teleporting to a spot one block higher produces the visible hop. The location keeps the
        // player's facing.
        if (jump == true){
            Location l = p.getLocation();
            l.add(0, 1, 0);
            p.teleport(l);
        }
            
        sender.sendMessage(ChatColor.GRAY+"Slapping "+p.getDisplayName()+ChatColor.GRAY+ " with " + HP + " hp..."); //NON-NLS
        p.sendMessage(ChatColor.GRAY+"You are slapped by " + sender.getName() + ChatColor.GRAY+" with " + HP + " hp!"); //NON-NLS
            
        // slapAll clears logSlap while it loops, so per-player lines are skipped during slap-all.
        if (logSlap==true) Log(sender.getName()+" slapped "+ p.getDisplayName()+" with " + HP + " HP!"); //NON-NLS
            
        return true;
    }
    
    public boolean slapAll(Integer HP, CommandSender sender){
        // The permission check is repeated because the chat and command paths call slapAll
        // directly, without going through handle.
        if ( !perms.has(sender, "simpleslap.slap") ){ //NON-NLS
            sender.sendMessage(ChatColor.RED+"You don't have permission");
            if (logSlap==true) Log(sender.getName()+" don't have permission for this command!");
            return false;
        }
        if (getServer().getOnlinePlayers().length == 0){
            sender.sendMessage("Server is empty! :(");
            return false;
        }
        // Suppress per-player logging and write a single summary line instead
        boolean logSlapChangeBack = false;
        // logSlapChangeBack records whether this call turned logging off, so logging that is
        // disabled in config stays off and no summary is written.
        if (logSlap==true){
            logSlap = false;
            logSlapChangeBack = true;
        }
        
        // A player who fails a check, such as being in creative with creative slapping disabled,
        // only triggers a message to the sender. The loop continues and the method still returns
        // true.
        for (Player p : getServer().getOnlinePlayers()) {
            slap(p.getName(), HP, sender);
        }
        
        if (logSlapChangeBack==true){
            Log(sender.getName()+" slapped all players with "+HP+" HP!"); //NON-NLS
            logSlap = true;
        }
        return true;
    }
    
}
