/*
 * Outcome of a QoS apply, as reported to the scheduler.
 */
package app.qos;

public enum QosResult {

    SUCCESS,

    FAILURE,

    TIMEOUT
}
