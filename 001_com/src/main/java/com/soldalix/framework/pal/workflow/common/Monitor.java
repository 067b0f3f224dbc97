/*
 * Declares a run-time budget for one workflow cycle, together with a stopwatch for timing repeated
 * work inside it. The timeout is set once per cycle, with a stated minimum of 10 seconds and a
 * ceiling given by getMaxTimeout. isTimeRemaining compares the time left against a buffer the
 * caller chooses. The timer side measures each startTimer and stopTimer pair, and its average and
 * maximum feed isAverageRemaining and isMaxRemaining. Together they let a loop judge whether
 * another timed step is likely to fit before the timeout.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass("monitor")
public interface Monitor {


	@ApiDescription("Returns a description of this object.")
	@ApiSince("01-04-2010")
	public String toString();

	/**
	 * Example: with 25 seconds left, isTimeRemaining(20) is true because 25 exceeds 20, and
	 * isTimeRemaining(30) is false.
	 */
	@ApiDescription("Returns true if the timeout remaining exceeds the buffer (seconds).")
	@ApiSince("01-04-2010")
	@ApiParams({"seconds"})
	public boolean isTimeRemaining(int seconds);

	@ApiDescription("Returns the timeout setting.")
	@ApiSince("01-04-2010")
	public int getTimeout();
	
	@ApiDescription("Returns the approximate remaining time in seconds.")
	@ApiSince("01-04-2010")
	public int getRemainingTime();
	
	@ApiDescription("Returns the maximum allowed timeout in seconds set by the activation key.")
	@ApiSince("01-04-2010")
	public int getMaxTimeout();
	
	/**
	 * Only the first call in a cycle is stated to take effect. A later call meant to lengthen or
	 * shorten the timeout is ignored, so set it before any work that depends on the budget.
	 */
	@ApiDescription("Sets the timeout for the monitor in seconds.  Default and minimum is 10.  Maximum is determined by the activation key.  This method is called only once per workflow cycle.  Subsequent calls are ignored.")
	@ApiSince("01-04-2010")
	@ApiParams({"timeout"})
	public void setTimeout(int timeout);

	@ApiDescription("Sets the timeout to maximum allowed and returns it")
	@ApiSince("11-07-2018")
	public int setMaxTimeout();

	/**
	 * This query limit is separate from the workflow timeout and is stated to accept only 2 to 10
	 * seconds.
	 */
	@ApiDescription("Sets the global timeout for the dataset queries.  Anything longer than this time will trigger a subscription notice.  Minimum is 2 seconds and maximum is 10 seconds.")
	@ApiSince("11-07-2018")
    	public void setQueryTimeout(@ApiParam(name="timeout") int timeout);

	@ApiDescription("Starts the timer")
	@ApiSince("12-26-2024")
    	public void startTimer();

	/**
	 * Call startTimer first; without it the stated result is 0. Each measured interval is what
	 * getAverageTime and getMaxTime summarise.
	 */
	@ApiDescription("Stops the timer and returns the time in milliseconds.  You should call start timer first else this will return 0.")
	@ApiSince("12-26-2024")
    	public long stopTimer();

	@ApiDescription("Returns the average time between each start and stop of the timer in milliseconds.")
	@ApiSince("12-26-2024")
    	public long getAverageTime();

	@ApiDescription("Returns the maximum time among all of the start and stop of the timer in milliseconds.")
	@ApiSince("12-26-2024")
    	public long getMaxTime();

	/**
	 * Example: with an average of 3000 ms and 5 seconds remaining, this is true. isMaxRemaining is
	 * the stricter check whenever the maximum is above the average.
	 */
	@ApiDescription("Returns true if the time remaining in the workflow engine is greater than the average timer recording.")
	@ApiSince("12-26-2024")
    	public boolean isAverageRemaining();

	@ApiDescription("Returns true if the time remaining in the workflow engine is greater than the maximum timer recording.")
	@ApiSince("12-26-2024")
    	public boolean isMaxRemaining();
}
