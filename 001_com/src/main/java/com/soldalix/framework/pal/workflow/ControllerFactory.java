/*
 * Maps the controller class of a workflow to what its run function must return, and to whether a
 * response is required. Both methods compare the class by identity against a fixed list, so a
 * subclass of a listed controller does not match. An unlisted class gets null from the first
 * method and true from the second.
 */
package com.soldalix.framework.pal.workflow;

import com.soldalix.framework.pal.workflow.common.WebServiceResponse;
import com.soldalix.framework.pal.workflow.common.WorkflowReturn;
import com.soldalix.framework.pal.workflow.console.ConsoleController;
import com.soldalix.framework.pal.workflow.console.ConsoleWebServiceController;
import com.soldalix.framework.pal.workflow.console.InternalConsoleController;
import com.soldalix.framework.pal.workflow.transaction.InternalTransactionController;
import com.soldalix.framework.pal.workflow.transaction.TransactionController;
import com.soldalix.framework.pal.workflow.transaction.TransactionWebServiceController;
import com.soldalix.framework.pal.workflow.user.UserController;
import com.soldalix.framework.pal.workflow.user.UserWebServiceResponse;
import com.soldalix.framework.pal.workflow.web.WebController;

/**
 * What the "run" function of a workflow must return, by the controller it is given.
 */
public class ControllerFactory {

  /**
   * Returns null for any controller class not listed.
   */
  public static Class[] getExpectedReturnTypeInterfaces(Class controller){
    // Six controllers — the plain, internal and web-service transaction controllers, the plain and
    // internal console controllers, and the web controller — all expect a WorkflowReturn.
    if ((controller == TransactionController.class) || 
            (controller == InternalTransactionController.class) ||
            (controller == TransactionWebServiceController.class) ||
            (controller == ConsoleController.class) ||
            (controller == InternalConsoleController.class) ||
            (controller == WebController.class)){
      return new Class[]{WorkflowReturn.class};
    }
    else if (controller == ConsoleWebServiceController.class){
      // The console web-service controller expects a WebServiceResponse instead.
      return new Class[]{WebServiceResponse.class};
    }
    else if (controller == UserController.class){
      // UserController expects a UserWebServiceResponse.
      return new Class[]{UserWebServiceResponse.class};
    }
    return null;
  }
  
  /**
   * Every controller except these three, including any unlisted class, requires a response.
   */
  public static boolean isResponseRequired(Class controller){
    // For example, WebController and TransactionController give true, UserController gives false,
    // and a class in neither list also gives true.
    return (controller != TransactionWebServiceController.class) && 
           (controller != ConsoleWebServiceController.class) &&
           (controller != UserController.class);
  }    
}
