/*
 * Extends the JLayer applet player and sets a fixed MP3 file after the standard initialisation.
 */
package at.ac.tuwien.sepm.s2010.sepm11;

import javazoom.jl.player.PlayerApplet;

public class App extends PlayerApplet {

   public void init() {

       super.init();
       super.setFileName("/home/user/Fantasy.mp3");
       System.out.println("Init called");
   }
}
