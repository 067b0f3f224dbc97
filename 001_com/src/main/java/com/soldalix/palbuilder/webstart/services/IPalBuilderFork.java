/*
 * Launch strategy: fork launches from StartupArguments, dump prints diagnostics.
 */
package com.soldalix.palbuilder.webstart.services;

public interface IPalBuilderFork {
  void fork(StartupArguments args) throws Exception;
  void dump(StartupArguments args);
}
