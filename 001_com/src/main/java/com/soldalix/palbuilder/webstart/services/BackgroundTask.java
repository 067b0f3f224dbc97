/*
 * Base for work run on BackgroundTaskService's worker thread; submission installs the delegate,
 * after which subclasses can post status text through sendMessage.
 */
package com.soldalix.palbuilder.webstart.services;

public abstract class BackgroundTask implements Runnable {
  private String description;
  private BackgroundTaskService.ServiceDelegate delegate;
  
  public BackgroundTask() {}
  public BackgroundTask(String description) {
    this.description = description;
  }
  
  void setServiceDelegate(BackgroundTaskService.ServiceDelegate delegate) {
    this.delegate = delegate;
  }
  
  /**
   * Must only be called once the task has been submitted: before that the delegate is null and
   * this throws NullPointerException.
   */
  protected final void sendMessage(String message) {
    delegate.sendMessage(message);
  }
  
  public String getDescription() {
    return description;
  }
}
