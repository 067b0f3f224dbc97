/*
 * Declares a scheduled unit of work that has an id, a name, a priority, schedule and run dates, a
 * status, a run count and a payload. Changes follow different timing. remove takes effect at the
 * end of the workflow cycle, setPayload is only stored once commit runs, and rescheduleIfUnique is
 * final only when commit or the end of the workflow persists it. Code that changes a job should
 * therefore call commit before relying on the change being stored.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

import java.util.Date;

@ApiClass(value= "job")
public interface Job {
	
	@Override
	@ApiDescription(value = "Returns a description of this object.")
	@ApiSince(value = "12-21-2012")
	public String toString();	
	
	@ApiDescription(value = "Returns the job id.  Max length is 30.")
	@ApiSince(value = "12-21-2012")
	public String getId();

    /**
     * Priority limits rescheduling: a priority job cannot be rescheduled with the same priority.
     */
    @ApiDescription(value = "Returns the job priority.")
    @ApiSince(value = "04-10-2026")
    public int getPriority();
	
	@ApiDescription(value = "Returns the job name.")
	@ApiSince(value = "12-21-2012")
	public String getName();

	@ApiDescription(value = "Returns the payload for the job.  This method always returns a non null payload, even if the payload itself has no data.")
	@ApiSince(value = "12-21-2012")
	public Payload getPayload() throws WorkflowException;

	@ApiDescription(value = "Returns the date the job is scheduled to run.")
	@ApiSince(value = "01-07-2013")
	public Date getScheduleDate();

	/**
	 * This is null until the job has run, so check it before formatting or comparing dates.
	 */
	@ApiDescription(value = "Returns the date the job ran or null if it has not yet ran.")
	@ApiSince(value = "01-07-2013")
	public Date getRunDate();

	/**
	 * The status is a string, so compare it against the listed names. New, Rescheduled and Queued
	 * are the pending statuses that rescheduleIfUnique looks for.
	 */
	@ApiDescription(value = "Returns the job status.  Status will be New, Finished, Queued, Running, Rescheduled, Error, Deleted, or Unknown")
	@ApiSince(value = "01-07-2013")
	public String getStatus();

	/**
	 * The job stays in the queue until the end of the workflow cycle, so reads made in the same
	 * cycle can still find it.
	 */
	@ApiDescription(value = "Removes this job from the job queue (deletes it) effective at the end of the workflow cycle.")
	@ApiSince(value = "01-07-2013")
	public void remove();

    /**
     * date must lie in the future. rescheduleIfUnique is the variant that first checks whether
     * this pal has a pending job with the same name.
     */
    @ApiDescription(value = "Reschedules this job to run again at the date and time specified.  The time must be in the future."
            + " Great care should be taken in using this method since usually you run a job once and forget about it."
            + " Priority jobs cannot be rescheduled with the same priority.")
    @ApiSince(value = "11-03-2016")
	public void reschedule(
			@ApiParam(name = "date", required = true, allowEmpty = false)
			Date date) throws WorkflowException;

    /**
     * Example: if another job for this pal with the same name is Queued, this returns false and
     * this job keeps its current schedule and status.
     */
    @ApiDescription(value = "Reschedules this job, but only if no other job for this pal with the same name already has a pending status (New, Rescheduled or Queued)."
        + " Returns true if the job was rescheduled, or false if a matching job already exists, in which case this job is left as-is"
        + " (call remove() or let it finish normally)."
        + " This check is cluster safe, but it is not finalized until commit() (or the end of the workflow) actually persists the reschedule.")
    @ApiSince(value = "09-08-2026")
    public boolean rescheduleIfUnique(
            @ApiParam(name = "date", required = true, allowEmpty = false)
            Date date) throws WorkflowException;

    /**
     * The new payload reaches storage only after commit(), and the serialized size limit applies
     * at that point.
     */
    @ApiDescription(value = "Sets the job's payload.  For this to persist, call commit().  Max serialized payload is approx 16MB.")
    @ApiSince(value = "11-03-2016")
	public void setPayload(
            @ApiParam(name = "payload")
			Payload payload);

	@ApiDescription(value = "Returns the number of times this job has run.")
	@ApiSince(value = "11-03-2016")
	public int getRunCount();

    /**
     * Call this after setPayload so the change is stored; the serialized payload must stay within
     * the roughly 16MB limit.
     */
    @ApiDescription(value = "Saves payload back to the storage layer for this job.")
    @ApiSince(value = "11-03-2016")
    public void commit() throws WorkflowException;
}
