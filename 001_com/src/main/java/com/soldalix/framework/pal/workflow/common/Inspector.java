package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Provides functionality for AWS analytics using Textract and Rekognition.
 */
@ApiClass(value = "inspector", description = "Provides functionality for doing OCR and image analysis with AWS Textract and Rekognition using S3 buckets.")
public interface Inspector {

    /**
     * Returns a string representation of the object.
     *
     * @return a string representation of the object.
     */
    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("10-13-2022")
    String toString();

    /**
     * Detects words and lines in the target file.
     * @return The payload containing the results.
     */
    @ApiDescription("Detects words and lines in the target file.")
    @ApiSince("10-13-2022")
    Payload ocrAnalyze() throws WorkflowException;

    /**
     * Detects words and lines in the target file.
     * @return The payload containing the results.
     */
    @ApiDescription("Detects words and lines in the target file.")
    @ApiSince("10-13-2022")
    Payload ocrExpense() throws WorkflowException;

    /**
     * Detects words and lines in the target file.
     * @return The payload containing the results.
     */
    @ApiDescription("Detects words and lines in the target file.")
    @ApiSince("10-13-2022")
    Payload ocrID() throws WorkflowException;

    /**
     * Detects words and lines in the target file.
     * @return The result as a string.
     */
    @ApiDescription("Detects words and lines in the target file.")
    @ApiSince("10-13-2022")
    String ocrAnalyzeJob() throws WorkflowException;

    /**
     * Detects words and lines in the target file.
     * @return The result as a string.
     */
    @ApiDescription("Detects words and lines in the target file.")
    @ApiSince("10-13-2022")
    String ocrExpenseJob() throws WorkflowException;

    /**
     * Detects words and lines in the target file.
     * @return The payload containing the results.
     */
    @ApiDescription("Detects words and lines in the target file.")
    @ApiSince("10-13-2022")
    Payload getSubjects() throws WorkflowException;
}
