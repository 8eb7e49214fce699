package seeme.system.service;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * A convenience class, that contains simple stuff that would be part of many
 * service listeners.
 * </p>
 *
 * @param <T>
 *          whatever generic services are listened
 */
public abstract class ServiceAdapter<T> implements ServiceListener {

  /** <p>service id.</p> */
  private final String itsServiceId;

  /**
   * <p>
   * accounts all changes in the service.
   * </p>
   *
   */
  private AtomicInteger itsModifications = new AtomicInteger();

  /**
   * Initializes.
   *
   * @param aServiceId
   *          das Feld serviceId. take not null.
   */
  protected ServiceAdapter(final String aServiceId) {
    itsServiceId = aServiceId;
  }

  /**
   * <p>
   * allows the caller to ask how many changes took place.
   * </p>
   *
   * @return the number of modification that have taken place.
   */
  public/* call from outside */int getModifications() {
    // The AtomicInteger lets other threads read the count without locking.
    return itsModifications.get();
  }

  /** {@inheritDoc} */
  @Override
  public void serviceChanged(final ServiceEvent aEvent) {
    // Only events whose id exactly equals this adapter's id are passed on. A null id matches only
    // null.
    if (StringUtils.equals(aEvent.getClazz(), itsServiceId)) {
      serviceChangedFiltered(aEvent);
      // The count rises after the handler returns, so an event whose handler throws is not
      // counted.
      itsModifications.incrementAndGet();
    }
  }

  /**
   * <p>
   * Delivers only events, that match the service.
   * </p>
   *
   * @param aEvent
   *          the event that is fired from the {@link ServiceManager}.
   */
  protected/* only called from here */abstract void serviceChangedFiltered(final ServiceEvent aEvent);

}
