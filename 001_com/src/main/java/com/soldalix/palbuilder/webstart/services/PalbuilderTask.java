/*
 * Runs one named server task through the model singleton's connector. The constructor splits an
 * optional query part off the task name into name/value parameters. perform sends the payload,
 * parameters, message and clearCache flag to the connector. On success it passes the result to
 * processResult and clears the model's changed-file mark; otherwise it shows the messages and
 * calls processFailure.
 */
package com.soldalix.palbuilder.webstart.services;

import com.veldalor.NameValue;
import com.veldalor.composer.ComposerResult;
import com.soldalix.palbuilder.webstart.model.AbstractTask;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.MessagesView;

import java.util.Vector;

public abstract class PalbuilderTask extends AbstractTask
{
  protected PalbuilderTaskConnector connector;
  private final String task;
  private Object object;
  /**
   * Passed to runTask on each perform and false unless a subclass sets it.
   */
  protected boolean clearCache;
  private String message;
  private final Vector<NameValue> params=new Vector<>();
  public PalbuilderTask(String task,Object object,String message,String startMessage,String completeMessage){
    super(startMessage,completeMessage);
    this.object=object;
    this.message=message;
    if(task.contains("?")) {
      // parameters after '?' are name=value pairs separated by '&'
      String query=task.substring(task.indexOf("?") + 1);
      this.task=task.substring(0,task.indexOf("?"));
      // E.g. "T?a=1&b" gives task "T" and the single parameter a=1; a pair that does not split
      // into exactly two parts, such as "b" or "a=b=c", is dropped.
      String[] groups=query.split("&");
      for(String set : groups) {
        String[] kv=set.split("=");
        if(kv.length==2) {
          params.add(new NameValue(kv[0],kv[1]));
        }
      }        
        
    } else {
      this.task=task;
    }
  }
  
  @Override
  public void perform() throws Exception {
    long start=System.currentTimeMillis();
    // The connector is read from the model singleton when perform runs, not at construction.
    connector=PalbuilderModel.getInstance().getConnector();
    ComposerResult result=connector.runTask(task,object,params,message,clearCache);
    long runTime=System.currentTimeMillis()-start;
    // Only the "Pal Saved" message gets the elapsed time appended, e.g. 1234 ms becomes "Pal Saved
    // in 1.2 s" after the padding and newline are trimmed.
    if(completeMessage.equals("Pal Saved")) {
      String s=String.format("%,4.1f%n",runTime/1000.0);
      completeMessage=completeMessage+" in "+s.trim()+" s";
    }

    if (!result.isSuccess()){
      // On failure the messages are shown before the subclass hook runs.
      MessagesView.getInstance().processResult(result);
      processFailure(result);

    }
    if(result.isSuccess())
    {
        processResult(result);
        PalbuilderModel.getInstance().clearChangedFile();
    }
  }
  
  public abstract void processResult(ComposerResult result);

  public void processFailure(ComposerResult result) {
  }
  
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public Object getObject() {
    return object;
  }

  public void setObject(Object object) {
    this.object = object;
  }
}
