/*
 * Chooses once, at class load, how the application relaunches itself: the JNLP variant when the
 * javawebstart.version property is set and javax.jnlp.ServiceManager can be loaded, otherwise the
 * standalone variant.
 */
package com.soldalix.palbuilder.webstart.services;

public class Fork {
  private IPalBuilderFork fork;
  private static Fork instance = new Fork();
  
  private Fork() {
    if (null != System.getProperty("javawebstart.version")) {
      try {
        Class.forName("javax.jnlp.ServiceManager");
        fork = new JNLPFork();
      } catch (ClassNotFoundException e) {}
    }
    if (null == fork) {
      fork = new StandaloneFork();
    }
  }
  
  public boolean isWebstart() {
    return fork instanceof JNLPFork;
  }
  
  public IPalBuilderFork getFork() {
    return fork;
  }
  
  /**
   * Only the JNLP variant has startup cleanup; otherwise this does nothing.
   */
  public void startupCleanup() {
    if (fork instanceof JNLPFork) {
      ((JNLPFork) fork).startupCleanup();
    }
  }
  
  public static Fork getInstance() {
    return instance;
  }
}
