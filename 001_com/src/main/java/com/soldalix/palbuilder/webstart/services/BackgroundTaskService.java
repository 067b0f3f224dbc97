/*
 * Runs BackgroundTask objects one at a time on a single worker thread and shows their progress in
 * the main window's background-task indicator. submitTask hands the task the shared delegate, then
 * queues a Task wrapper that shows the description, runs the task, logs any throwable and hides
 * the indicator. Periodic jobs run on a separate one-thread scheduler, independent of that queue.
 * shutdown interrupts and stops both executors.
 */
package com.soldalix.palbuilder.webstart.services;

import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.ui.MainFrame;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BackgroundTaskService {
  private final static BackgroundTaskService instance = new BackgroundTaskService();
  /**
   * One thread with an unbounded queue, so submitted tasks run strictly one after another in
   * submission order.
   */
  private final ExecutorService executor = new ThreadPoolExecutor(1, 1,
                                    0L, TimeUnit.MILLISECONDS,
                                    new LinkedBlockingQueue());
  private final ServiceDelegate delegate = new ServiceDelegate();
  private final ScheduledExecutorService cron = new ScheduledThreadPoolExecutor(1);
  private BackgroundTaskService() {}
  public static BackgroundTaskService getInstance() {
    return instance;
  }
  
  class ServiceDelegate {
    /**
     * Null is dropped here, so a task can change the indicator text but never hide it; only
     * Task.run hides it.
     */
    void sendMessage(String message) {
      if (null != message) {
        message(message);
      }
    }
  }
  
  /**
   * A null message hides the indicator, any other text shows it.
   */
  private void message(String message) {
    if (null != message) {
      MainFrame.getInstance().showBackgroundTask(message);
    } else {
      MainFrame.getInstance().hideBackgroundTask();
    }
  }
  
  public <T extends BackgroundTask> Future<T> submitTask(T bgTask) {
    bgTask.setServiceDelegate(delegate);
    // The returned Future yields the task object itself once it finishes.
    return executor.submit(new Task(bgTask), bgTask);
  }
    
  public ScheduledFuture<?> scheduleAtFixedRate(Runnable r, long startDelay, long period, TimeUnit unit) {
    return cron.scheduleAtFixedRate(r, startDelay, period, unit);
  }
  
  private class Task implements Runnable {
    private final BackgroundTask task;
    Task(BackgroundTask task) {
      this.task = task;
    }
    
    public void run() {
      if (null != task) {
        if (null != task.getDescription()) {
          message(task.getDescription());
        }
        // Any throwable is logged and swallowed, so the Future completes normally even when the
        // task fails.
        try {
          task.run();
        } catch (Throwable t) {
          Log.error(t);
        }
        // Runs after success or failure, so the indicator never stays on screen after a task ends.
        message(null);  
      }
    }
  }
  
  public void shutdown() {
    executor.shutdownNow();
    cron.shutdownNow();
  }
}
