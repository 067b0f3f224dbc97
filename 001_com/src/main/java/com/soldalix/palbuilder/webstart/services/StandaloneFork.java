package com.soldalix.palbuilder.webstart.services;

import com.soldalix.palbuilder.webstart.util.OSDetector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Starts a new JVM running AppMain with the current java home and class path.
 */
public class StandaloneFork implements IPalBuilderFork
{

  /**
   * Read once per instance from the running JVM, so the child uses the same java home and class
   * path.
   */
  private String javaHome=System.getProperty("java.home");
  private String classPath=System.getProperty("java.class.path");

  @Override
  public void fork(StartupArguments args) throws Exception
  {
    System.out.println(toString(args));

    ProcessBuilder processBuilder=new ProcessBuilder(getArgs(args));
    processBuilder.inheritIO();
    // The password reaches an IPC_PAL child in its environment, which other users cannot read,
    // and never on its command line; other launches must not inherit one.
    if(args.getLaunchType()==StartupArguments.LaunchType.IPC_PAL)
    {
      processBuilder.environment().put("PALBUILDER_IPC_PASSWORD",new String(args.getUserPassword()));
    }
    else
    {
      processBuilder.environment().remove("PALBUILDER_IPC_PASSWORD");
    }

    // The Process is not waited for; its streams go to this JVM's console.
    processBuilder.start();
  }

  @Override
  public void dump(StartupArguments args)
  {
    System.err.println(">>>Process fork dump ["+getClass().getName()+"]:");
    for(String arg : getArgs(args))
    {
      System.err.println(arg);
    }
    System.err.println("<<<");
  }

  public String toString(StartupArguments args)
  {
    StringBuilder b=new StringBuilder();

    Iterator<String> i=getArgs(args).iterator();

    while(i.hasNext())
    {
      b.append(i.next());
      if(i.hasNext())
      {
        b.append(' ');
      }
    }

    return b.toString();
  }

  private List<String> getArgs(StartupArguments args)
  {
    List<String> argList=new ArrayList<>();

    // Only on Windows are the java path and the class path wrapped in double quotes.
    if (!OSDetector.isWindows())
      argList.add(javaHome+"/bin/java");
    else
      argList.add("\""+javaHome+"/bin/java"+"\"");

    argList.add("-classpath");

    argList.add(OSDetector.isWindows() ? "\""+classPath+"\"" : classPath);

    if (null!=System.getProperty("com.soldalix.palbuilder.version"))
    {
      argList.add("-Dcom.soldalix.palbuilder.version="+System.getProperty("com.soldalix.palbuilder.version"));
    }

    argList.add("-Xmx256m");

    // JVM options must come before the main class; everything after it is passed to AppMain as
    // program arguments.
    argList.add("com.soldalix.palbuilder.webstart.ui.AppMain");

    argList.addAll(args.asArgumentList());

    return argList;
  }
}
