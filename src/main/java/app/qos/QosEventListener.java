/*
 * Observer contract through which listeners such as NotificationListener receive QoS events from
 * QosManager.
 */
package app.qos;

public interface QosEventListener {
    void onEvent(QosEvent event);
}
