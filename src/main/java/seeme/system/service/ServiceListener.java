package seeme.system.service;

import java.util.EventListener;

/**
 * <p>
 * A service listener is a special kind of eventlistener on service.
 * </p>
 */
public interface ServiceListener extends EventListener {

  /**
   * <p>
   * a service has changed.
   * </p>
   *
   * @param aEvent
   *          the event describing the change.
   */
  void serviceChanged(final ServiceEvent aEvent);

}
