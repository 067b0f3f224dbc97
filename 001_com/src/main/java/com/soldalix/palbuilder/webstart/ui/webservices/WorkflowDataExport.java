/*
 * Extends TransactionContent with three String properties (action, workflow and sso), each stored
 * and returned as given, with no defaults or checks.
 */
package com.soldalix.palbuilder.webstart.ui.webservices;

import com.veldalor.transaction.TransactionContent;

public class WorkflowDataExport extends TransactionContent {

   private String action;
   private String workflow;
   private String sso;

   public String getAction() {
      return action;
   }

   public void setAction(String action) {
      this.action = action;
   }

   public String getSso() {
      return sso;
   }

   public void setSso(String sso) {
      this.sso = sso;
   }

   public String getWorkflow() {
      return workflow;
   }

   public void setWorkflow(String workflow) {
      this.workflow = workflow;
   }

}
