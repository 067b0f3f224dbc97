/*
 * Keeps a background daemon thread pinging the server with the "PingTeam" task while the model is
 * in team mode. delay pushes the next ping a minute out and starts the thread if none is alive;
 * stop ends the loop. The singleton's fields are shared with the polling thread.
 */
package com.soldalix.palbuilder.webstart.util;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

public class TeamMonitor
{
   private static final TeamMonitor ourInstance = new TeamMonitor();
   private TeamDaemon daemon;
   private Thread thread;
   private long nextRun;
   private boolean stopped;
   private int iterations = 0;

   public static TeamMonitor getInstance()
   {
      return ourInstance;
   }

   public void delay()
   {
      if (!PalbuilderModel.getInstance().isTeam())
      {
         // Outside team mode this flag makes a running loop exit at its next check.
         stopped = true;
         return;
      }

      nextRun = System.currentTimeMillis() + (1000 * 60);
      stopped = false;
      iterations = 0;

      // A live thread is reused, so repeated calls only reschedule.
      if (thread == null || !thread.isAlive())
      {
         daemon = new TeamDaemon();
         thread = new Thread(daemon, "TeamDaemon");
         thread.setDaemon(true);
         thread.start();
      }
   }

   public void stop()
   {
      stopped = true;
      if (thread != null && thread.isAlive())
      {
         // Interrupting wakes the thread from its 5-second sleep so it sees stopped at once.
         thread.interrupt();
      }
   }

   private class TeamDaemon implements Runnable
   {
      public void run()
      {
         while(!stopped)
         {
            try
            {
               if (System.currentTimeMillis() >= nextRun)
               {
                  try
                  {
                     PalbuilderModel.getInstance().getConnector().runTask("PingTeam", null, null);
                  }
                  catch (Throwable t) {}

                  iterations++;
                  nextRun = System.currentTimeMillis() + (1000 * 60); // 1 minute
                  // Pings 1 to 60 are a minute apart; from the 61st on, the next ping comes 30
                  // minutes later, until delay resets the count.
                  if (iterations > 60)
                  {
                     // After an hour, reduce the frequency
                     nextRun = System.currentTimeMillis() + (1000 * 30 * 60);  // 30 minutes
                  }
               }

               Thread.sleep(5000);
            }
            catch (InterruptedException e)
            {
               // Restart the loop
            }
         }
      }
   }
}
