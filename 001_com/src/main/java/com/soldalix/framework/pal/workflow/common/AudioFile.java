/*
 * A script-facing contract for an audio file that extends File with the recording's length in
 * seconds and a Data view of its recording details; each of these calls can raise
 * WorkflowException.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Registered under the API name "file" rather than a name of its own.
 */
@ApiClass("file")
public interface AudioFile extends File {

    /**
     * Callers must treat -1 as a normal result, not as an error; guessRecordingTime is the
     * fallback for that case.
     */
    @ApiDescription("Returns the length of the audio recording in seconds. -1 means there was not enough accurate information to determine the recording time.  See guessRecordingTime()")
    @ApiSince("03-09-2018")
    int getRecordingTime() throws WorkflowException;

    /**
     * Whenever getRecordingTime gives a positive value it is returned as is, so 42 stays 42, and
     * only a result of 0 or -1 leads to an estimate taken from the file.
     */
    @ApiDescription("Gets the recording time and if it is greater than 0, returns it.  Otherwise tries to calculate the best guess base on what is provided in the audio file.")
    @ApiSince("03-09-2018")
    int guessRecordingTime() throws WorkflowException;

    @ApiDescription("Returns information on the recording.")
    @ApiSince("03-09-2018")
    Data getRecordingData() throws WorkflowException;

    /**
     * Returns a description of this object.
     * @return A description of this object
     */
    @ApiDescription("Returns a description of this object.")
    @ApiSince("03-09-2018")
    @Override
    public String toString();

}
