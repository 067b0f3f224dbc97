/*
 * Relaunches through Java Web Start: fork writes the arguments' JNLP text as UTF-8 to a file named
 * by the current millisecond time in the configuration directory, then starts javaws from the
 * running Java home on it, sharing this process's standard streams. The file path is kept so dump
 * can print the command last used; before any fork it prints null. startupCleanup, reached through
 * Fork.startupCleanup, deletes the JNLP file this process was started from, or schedules its
 * deletion at exit.
 */
package com.soldalix.palbuilder.webstart.services;

import com.soldalix.palbuilder.webstart.model.LocalConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class JNLPFork implements IPalBuilderFork {
  private String javaHome = System.getProperty("java.home");
  private String lastJnlp;
  
  /**
   * Synchronized so concurrent forks cannot interleave the file write and the lastJnlp update.
   */
  public synchronized void fork(StartupArguments args) throws Exception {
    File jnlp = new File(LocalConfiguration.getConfigDir() + "/" + System.currentTimeMillis() + ".jnlp");
    String content = args.getJnlp();
    FileOutputStream os = new FileOutputStream(jnlp);
    os.write(content.getBytes("UTF-8"));
    os.close();
    lastJnlp = jnlp.getAbsolutePath();
    
    List<String> argList = new ArrayList<String>();
    argList.add("\"" + javaHome + "/bin/javaws\"");
    argList.add("\"" + lastJnlp + "\"");
    ProcessBuilder processBuilder = new ProcessBuilder(argList);
    processBuilder.inheritIO();
    processBuilder.start();
  }
  
  public void dump(StartupArguments args) {
    System.err.println(">>>Process fork dump [" + getClass().getName() + "]:");
    System.err.println("\"" + javaHome + "/bin/javaws\"");
    System.err.println("\"" + lastJnlp + "\"");
    System.err.println("<<<");
  }
  
  void startupCleanup() {
    String jnlpPath = System.getProperty("jnlpx.origFilenameArg");
    if (null != jnlpPath) {
      File file = new File(jnlpPath);
      if (!file.delete()) {
        file.deleteOnExit();
      }
    }
  }
}
