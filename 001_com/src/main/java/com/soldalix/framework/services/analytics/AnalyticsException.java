package com.soldalix.framework.services.analytics;

/**
 * Failure of an analytics query.
 */
public class AnalyticsException extends Exception {
}
