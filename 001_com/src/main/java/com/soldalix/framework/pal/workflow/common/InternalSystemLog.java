package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Provides access to the system log.  Note that most of these
 * methods, with the exception of setSignatures return null
 * or fail quietly if you are not connected to the gatekeeper.
 */
@ApiClass(
    value = "systemLog",
    description = "Provides access to the system log. Note that most of these " +
        "methods, with the exception of setSignatures return null or fail quietly if you " +
        "are not connected to the gatekeeper."
)
public interface InternalSystemLog {

  /**
   * Returns a description of this object.
   * @return The description of this object.
   */
  @ApiDescription("Returns a description of this object.")
  @ApiSince("11-01-2013")
  String toString();

  /**
   * Returns a list containing all events in the queue.
   * Calling this method will consume the queue.
   * @return event list
   * @throws WorkflowException
   */
  @ApiDescription("Returns a list containing all events in the queue.  Calling this method will consume the queue.")
  @ApiSince("11-01-2013")
  @ApiKeys(
      name = "events",
      columnNames = "sigId,type,message,time"
  )
  DataList getEvents() throws WorkflowException;

  /**
   * Returns the next un-read log file.  Read only one log file at a time.
   * @return next log file
   * @throws WorkflowException
   */
  @ApiDescription("Returns the next un-read log file.  Read only one log file at a time.")
  @ApiSince("11-01-2013")
  File getNextLogFile() throws WorkflowException;

  /**
   * Deletes the specified log file.
   * @param logFile to remove
   * @throws WorkflowException
   */
  @ApiDescription("Deletes the specified log file.")
  @ApiSince("11-01-2013")
  void deleteLogFile(
      @ApiParam(name = "logFile") File logFile
  ) throws WorkflowException;

  /**
   * Forces a rotation of the main syslog file.
   * Call getNextLogFile after this to obtain the file.
   * @throws WorkflowException
   */
  @ApiDescription("Forces a rotation of the main syslog file.  Call getNextLogFile after this to obtain the file.")
  @ApiSince("11-01-2013")
  void rotateLogFile() throws WorkflowException;

  /**
   * Sets the signatures for triggering event notices.
   * The signatures list should have three columns:
   * sigId, regex, and type.  Accepted values in the type
   * column are 'error' and 'security' indicating which
   * event to trigger.
   * @param signatures to process
   * @return status
   * @throws WorkflowException
   */
  @ApiDescription("Sets the signatures for triggering event notices.  The signatures list should have three columns: sigId, regex, and type.  Accepted values in the type column are 'error' and 'security' indicating which event to trigger.")
  @ApiSince("11-21-2013")
  String setSignatures(
      @ApiParam(name = "signatures", required = false, allowEmpty = true) DataList signatures
  ) throws WorkflowException;

  /**
   * Returns the signatures for triggering event notices.
   * @return signature list
   * @throws WorkflowException
   */
  @ApiDescription("Returns the signatures for triggering event notices.")
  @ApiSince("11-21-2013")
  @ApiKeys(
      name = "signatures",
      columnNames = "sigId,regex,type,status,matches"
  )
  DataList getSignatures() throws WorkflowException;

  /**
   * Check signatures for triggering event notices.
   * The DataList should have columns regex, sample, and result
   * @param signatures to process
   * @return status
   * @throws WorkflowException
   */
  @ApiDescription("Check signatures for triggering event notices.  The DataList should have columns regex, sample, and result")
  @ApiSince("11-21-2013")
  DataList checkSignatures(
      @ApiParam(name = "signatures", required = false, allowEmpty = true) DataList signatures
  ) throws WorkflowException;
}
