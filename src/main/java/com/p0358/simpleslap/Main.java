/*
 * Runs when the jar is launched directly instead of by a server: it prints a notice to standard
 * error, shows the same notice in a dialog, then exits with status zero.
 */
package com.p0358.simpleslap;

import javax.swing.JOptionPane;

public class Main {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        System.err.println("This is a Bukkit plugin! Put it in 'plugins' directory in your server folder...");
        System.err.println("");
        System.err.println("More info at http://bukkit.org/");
        JOptionPane.showMessageDialog(null,"This is a Bukkit plugin! Put it in 'plugins' directory in your server folder...\n\n"
                                    + "More info at http://bukkit.org/"); //NON-NLS
        System.exit(0);
    }

}
