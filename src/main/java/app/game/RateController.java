/*
 * Sets up a rate menu's parts for a MenuScreen: four MenuItems with indices 0 to 3, a
 * NameInputNode and a KeyboardLayout, each given this controller. It also sets starting rate
 * bounds, the active flag and a step count. It times each construction stage and logs the
 * durations when setup is slow.
 */
package app.game;

import org.jetbrains.annotations.NotNull;

public final class RateController {
   public float minRate;
   public float maxRate;
   public boolean active;
   public int stepCount;
   @NotNull
   public final KeyboardLayout keyboard;
   @NotNull
   public final MenuScreen config;
   public l8.j0_2 job;
   public RotatedMenuItem timer;
   @NotNull
   public final NameInputNode nameInput;
   @NotNull
   public final MenuItem item0;
   @NotNull
   public final MenuItem item3;
   @NotNull
   public final MenuItem item1;
   @NotNull
   public final MenuItem item2;

   public RateController(@NotNull MenuScreen config) {

      this.config = config;

      this.active = true;
      this.minRate = 2.0F;
      this.maxRate = 1.0F;
      this.stepCount = 1;
      long startTime = System.currentTimeMillis();
      this.item0 =  new  MenuItem(this, 0);
      this.item3 =  new  MenuItem(this, 3);
      this.item1 =  new  MenuItem(this, 1);
      // Taken after items 0, 3 and 1, so the first logged duration covers those three and the
      // second covers item 2 alone.
      long itemsTime = System.currentTimeMillis();
      this.item2 =  new  MenuItem(this, 2);
      long lastItemTime = System.currentTimeMillis();

      long inputStartTime = System.currentTimeMillis();
      this.nameInput =  new  NameInputNode(this);

      long inputTime = System.currentTimeMillis();
      this.keyboard =  new  KeyboardLayout(this);
      long keyboardTime = System.currentTimeMillis();
      // log the setup timings only when it took longer than 100 ms
      if ((inputTime - startTime) > 100L) {
         GameApplication u = config.scene.renderer.application;
         Logger logger = u.getLogger();
         StringBuilder message = l8.f2_2.l("TMPTime RatesInit = ", itemsTime - startTime, ",");
         long elapsed = lastItemTime - itemsTime;
         message = message.append(elapsed).append(',');
         elapsed = inputStartTime - lastItemTime;
         message = message.append(elapsed).append(',');

         elapsed = inputTime - inputStartTime;
         message = message.append(elapsed).append(',');
         elapsed = keyboardTime - inputTime;

         String text = message.append(elapsed).toString();
         logger.getClass();
         Logger.log(text);
      }
   }
}
