/*
 * Declares the job contract that scripts reach as jobManager. Callers create jobs that name a
 * workflow, look them up by id or by name, browse them through a system data view, and delete them
 * one at a time or in a batch. Creation comes in several overloads that differ only in whether a
 * start date and a payload are passed. There are also variants for background, unique-by-name and
 * prioritized jobs. The ApiParam annotations declare the input limits: a name of up to 80
 * characters and a workflow of up to 100. Every method apart from toString declares
 * WorkflowException.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

import java.util.Date;

@ApiClass(value="jobManager")
public interface JobManager {

	/**
	 * Holds the same text as the ApiCriteria value on getJobs. That annotation spells out the
	 * literal rather than naming this constant, so changing one leaves the other as it was.
	 */
	@ApiDescription(value="System table name")
	@ApiSince(value="12-21-2012")
	public static final String Jobs="Jobs";
	
	@ApiDescription(value="Returns a description of this object.")
	@ApiSince(value="12-21-2012")
	public String toString();
	
	/**
	 * Looks a job up by id. Unlike the creation methods, the jobId parameter is declared with no
	 * required flag and no length limit.
	 */
	@ApiDescription(value="Returns the job with the specified id.")
	@ApiSince(value="12-21-2012")
	public Job getJob(
			@ApiParam(name="jobId")
			String jobId)
			throws WorkflowException;

	/**
	 * The most general creation form: startDate and payload are both declared optional and may be
	 * empty. The name and workflow limits match those of every other creation method.
	 */
	@ApiDescription(value="Creates a new job.")
	@ApiSince(value="12-21-2012")
	public Job createJob(
			@ApiParam(name="name",required=true,allowEmpty=false,max=80)
			String name, 
			@ApiParam(name="workflow",required=true,allowEmpty=false,max=100)
			String workflow, 
			@ApiParam(name="startDate",required=false,allowEmpty=true)
			Date startDate,
			@ApiParam(name="payload",required=false,allowEmpty=true)
			Payload payload) 
			throws WorkflowException;

	/**
	 * The shortest overload. With neither a start date nor a payload there is nothing to schedule
	 * by, and the call is described as running the job at once.
	 */
	@ApiDescription(value="Creates a new job and immediately executes it.")
	@ApiSince(value="12-21-2012")
	public Job createJob(
			@ApiParam(name="name",required=true,allowEmpty=false,max=80)
			String name, 
			@ApiParam(name="workflow",required=true,allowEmpty=false,max=100)
			String workflow) 
			throws WorkflowException;

	/**
	 * Unlike the four-argument createJob, this variant takes no start date, and its payload is
	 * declared required and non-empty.
	 */
	@ApiDescription(value="Creates a new job and forces it to be handled in the background in a multi-cluster server.")
	@ApiSince(value="10-12-2026")
	public Job createBackgroundJob(
			@ApiParam(name="name",required=true,allowEmpty=false,max=80)
			String name, 
			@ApiParam(name="workflow",required=true,allowEmpty=false,max=100)
			String workflow,
			@ApiParam(name="payload",required=true,allowEmpty=false)
			Payload payload)
			throws WorkflowException;
	
	/**
	 * Has the same parameter list as createBackgroundJob, including the required payload. In this
	 * interface the two differ only by name and description, so callers pick one by the behaviour
	 * they want.
	 */
	@ApiDescription(value="Creates a new job and immediately executes it.")
	@ApiSince(value="01-07-2013")
	public Job createJob(
			@ApiParam(name="name",required=true,allowEmpty=false,max=80)
			String name, 
			@ApiParam(name="workflow",required=true,allowEmpty=false,max=100)
			String workflow, 
			@ApiParam(name="payload",required=true,allowEmpty=false)
			Payload payload) 
			throws WorkflowException;

	/**
	 * Takes the same parameters as the four-argument createJob. A null return means a job of that
	 * name is already runnable; it is not an error, since failures come through WorkflowException.
	 * Callers must test for null before using the result.
	 */
	@ApiDescription(value="Creates a new job, unless a job with the same name already exists for this pal with "+
			              "a runnable status (New, Rescheduled, Queued or Running), in which case null is returned "+
			              "and no job is created.  The check and the creation are done while holding a cluster-wide "+
			              "lock, so it is safe to call from multiple cluster nodes concurrently.")
	@ApiSince(value="09-08-2026")
	public Job createUniqueJob(
			@ApiParam(name="name",required=true,allowEmpty=false,max=80)
			String name, 
			@ApiParam(name="workflow",required=true,allowEmpty=false,max=100)
			String workflow, 
			@ApiParam(name="startDate",required=false,allowEmpty=true)
			Date startDate,
			@ApiParam(name="payload",required=false,allowEmpty=true)
			Payload payload)
			throws WorkflowException;
	
	/**
	 * The annotation caps priority at 10 through max, while the 0 lower end appears only in the
	 * description text. Because 10 is the highest, a caller wanting the most urgency passes
	 * createPriorityJob(10, name, workflow, payload).
	 */
	@ApiDescription(value="Creates a new job and immediately executes it with the specified priority.  "+
			              "Note to keep this from being abused cloud-wide, each enterprise can have at most "+
			              "10 priority jobs at any given time.  A priority of 10 is the highest priority.")
	@ApiSince(value="04-11-2026")
	public Job createPriorityJob(
			@ApiParam(name="priority",max=10,description="Priority:0-10")
			int priority,
			@ApiParam(name="name",required=true,allowEmpty=false,max=80)
			String name, 
			@ApiParam(name="workflow",required=true,allowEmpty=false,max=100)
			String workflow, 
			@ApiParam(name="payload",required=true,allowEmpty=false)
			Payload payload) 
			throws WorkflowException;
	
	/**
	 * The boolean reports a refused delete, for example of a Queued job. Callers should test the
	 * result rather than assume the job is gone.
	 */
	@ApiDescription(value="Deletes the job with the specified id.  Returns false if the job is not deleted.  Jobs"
			+" with a status of Running or Queued cannot be deleted.  Jobs with a status of Running can be deleted"+
					" if they are 'stuck' for an hour or more.")
	@ApiSince(value="12-21-2012")
	public boolean deleteJob(
			@ApiParam(name="jobId")
			String jobId) 
			throws WorkflowException;
	
	/**
	 * The ApiCriteria annotation on the return type marks the returned SystemDataView with the
	 * Jobs criteria name.
	 */
	@ApiDescription(value="Returns a system dataview for accessing jobs.")
	@ApiSince(value="12-21-2012")
	public @ApiCriteria(value="Jobs") SystemDataView getJobs() throws WorkflowException;

	/**
	 * Batch form of deleteJob, but it returns nothing, so the caller gets no report of which ids
	 * were not deleted.
	 */
	@ApiDescription(value="Deletes the jobs with the specified ids.")
	@ApiSince(value="06-05-2013")
	public void deleteJobs(
			@ApiParam(name="jobIds",required=true)
			String[] jobIds)
			throws WorkflowException;
 
	/**
	 * Looks up by name rather than id. When several jobs share the name, it picks the one whose
	 * schedule lies furthest ahead.
	 */
	@ApiDescription(value="Returns the job with the given name and having a schedule furthest in the future.")
	@ApiSince(value="09-08-2017")
	public Job getLastJob(
			@ApiParam(name="name")
			String name)
			throws WorkflowException;
	
}
