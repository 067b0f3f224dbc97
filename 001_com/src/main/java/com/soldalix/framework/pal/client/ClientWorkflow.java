package com.soldalix.framework.pal.client;

import com.soldalix.framework.pal.AbstractWorkflow;

/**
 * A workflow run for a web client.
 */
public interface ClientWorkflow extends AbstractWorkflow {
}
