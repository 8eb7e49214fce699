package seeme.system.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.event.EventListenerList;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;

/**
 * <p>
 * Manages the osgi igual services in a very simple memory holding naive implementation. Register a service and this starts immedeatlly after registering.
 * Add a listener to hear the news of registered, unregistered services.</p>
 */
public class DefaultServiceManager implements ServiceManager {

  /** need for comparision. */
  static class RegistrationComparator implements Comparator<Registration>, Serializable {

    private static final long serialVersionUID = -995254417957349052L;

    /** {@inheritDoc} */
    @Override
    public int compare(final Registration aArg0, final Registration aArg1) {
      // Registrations with a numeric ranking sort before those without. Two ranked registrations
      // sort ascending, so rankings 5 and 2 give 5 - 2 = 3 and 2 comes first. Two unranked
      // registrations compare equal, and Collections.sort is stable, so they keep their
      // registration order.
      int result = 0;
      if (!hasRanking(aArg0) && !hasRanking(aArg1)) {
        result = 0;
      } else if (hasRanking(aArg0) && hasRanking(aArg1)) {
        int prio2 = getPrio(aArg0);
        int prio3 = getPrio(aArg1);
        result = prio2 - prio3;
      } else if (hasRanking(aArg0)) {
        result = -1;
      } else if (hasRanking(aArg1)) {
        result = 1;
      }
      return result;
    }

    /**
     * Prüft, ob die Registration ein numerisches Ranking hat.
     * 
     * @param aReg
     *          das Registration, take not null.
     * @return true, wenn ein numerisches Ranking belegt ist.
     */
    private boolean hasRanking(final Registration aReg) {
      // A ranking counts only if its string form passes NumberUtils.isNumber. A value like "high"
      // makes the registration unranked.
      boolean has = aReg.itsProperties != null && aReg.itsProperties.containsKey(SERVICE_RANKING)
          && NumberUtils.isNumber(aReg.itsProperties.get(SERVICE_RANKING).toString());
      return has;
    }

    /**
     * Das Ranking bestimmen.
     * 
     * @param aReg
     *          das Registration, take not null.
     * @return Das Ranking bestimmen.
     */
    private int getPrio(final Registration aReg) {
      // This is only called after hasRanking returned true, so the properties and the ranking
      // entry are present.
      int prio = NumberUtils.toInt(aReg.itsProperties.get(SERVICE_RANKING).toString());
      return prio;
    }
  }

  /** once registered. */
  public static class Registration {

    /** the properties to add to impl. */
    private final Properties itsProperties;

    /** the implementation. */
    private final Object itsService;

    /**
     * Initializes.
     * 
     * @param aService
     *          the implementation.
     * @param aProperties
     *          the properties, copied if not null.
     */
    Registration(final Object aService, final Properties aProperties) {
      itsService = aService;
      Properties nprops = aProperties;
      // The clone keeps the caller's later changes out of this registration. A null properties
      // object stays null and sorts as unranked.
      if (aProperties != null) {
        nprops = (Properties) aProperties.clone();
      }
      itsProperties = nprops;
    }

    /**
     * Die Properties der Registrierung.
     * 
     * @return Properties die Properties der Registrierung. Vielleicht null!
     */
    Properties getProperties() {
      return itsProperties;
    }

    /**
     * Das der Impl.
     * 
     * @return Object der Impl.
     */
    Object getService() {
      return itsService;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
      return ToStringBuilder.reflectionToString(this);
    }
  }

  /** the associated logger to this class. */
  private static final Logger LOGGER = Logger.getLogger(DefaultServiceManager.class);

  /** broadcasts events. */
  private EventListenerList itsEventListenerList = new EventListenerList();

  /**
   * the services by id.
   */
  private Map<String, List<Registration>> itsServices = new TreeMap<String, List<Registration>>();

  /** {@inheritDoc} */
  @Override
  public void addServiceListener(final ServiceListener aServiceListener) {
    // EventListenerList ignores null listeners. A listener added twice receives each event twice.
    itsEventListenerList.add(ServiceListener.class, aServiceListener);
    LOGGER.debug("added:" + aServiceListener);
  }

  /** {@inheritDoc} */
  @Override
  public void removeServiceListener(final ServiceListener aServiceListener) {
    itsEventListenerList.remove(ServiceListener.class, aServiceListener);
    LOGGER.debug("removed:" + aServiceListener);
  }

  /** {@inheritDoc} */
  @Override
  public void registerService(final String aServiceId, final Object aService, final Properties aProperties) {
    // The check only logs. A service that does not match its id is still registered. A null
    // service fails here, before anything is stored.
    validateInterface(aServiceId, aService);

    // The TreeMap keeps ids sorted. A null id throws here, because TreeMap compares keys by
    // natural ordering.
    if (!itsServices.containsKey(aServiceId)) {
      itsServices.put(aServiceId, new ArrayList<Registration>());
    }

    // putAll copies only the table's own entries, not any defaults chain of the caller's
    // Properties.
    Properties copy = aProperties;
    if (aProperties != null) {
      Properties n = new Properties();
      n.putAll(aProperties);
      copy = n;
    }
    // Registering the same service twice under one id stores two entries, and unregistering later
    // removes both.
    itsServices.get(aServiceId).add(new Registration(aService, copy));
    // Listeners are called synchronously after the entry is stored, so a listener calling
    // getServices already sees the new service.
    fireRegistered(aServiceId, aService);
    LOGGER.debug("register: service='" + aServiceId + "'; impl='" + aService + "'");
  }

  /**
   * Die schnittstelle validieren.
   * 
   * @param aServiceId
   *          die id der gemeinten. Optimaler weise ist diese auch die Schnittstelle der impl.
   * @param aService
   *          die Impl.
   */
  @SuppressWarnings("unchecked")
  private void validateInterface(final String aServiceId, final Object aService) {
    Set<Class<? extends Object>> types = new HashSet<Class<? extends Object>>();
    types.add(aService.getClass());
    types.addAll(ClassUtils.getAllInterfaces(aService.getClass()));
    types.addAll(ClassUtils.getAllSuperclasses(aService.getClass()));
    boolean match = false;
    for (Class<? extends Object> type : types) {
      // The id must equal the fully qualified name of the class, one of its superclasses or one of
      // its interfaces.
      match |= StringUtils.equals(type.getName(), aServiceId);
    }
    if (!match) {
      LOGGER.error("Service '" + aService + "' does not implement the interface '" + aServiceId + "', but " + Arrays.toString(types.toArray()) + ".");
    }
  }

  /** {@inheritDoc} */
  @Override
  public void registerService(final String[] serviceIds, final Object aService, final Properties aProperties) {
    // Each id is registered on its own and fires its own REGISTERED event.
    for (String serviceId : serviceIds) {
      registerService(serviceId, aService, aProperties);
    }
  }

  /** {@inheritDoc} */
  @Override
  public void unregisterService(final String aServiceId, final Object aService) {
    List<Registration> impls = itsServices.get(aServiceId);
    if (impls != null) {
      // The sort reorders the stored list in place by ranking. After the last entry is removed,
      // the id keeps an empty list.
      Collections.sort(impls, new RegistrationComparator());
      Iterator<Registration> iterator = impls.iterator();
      while (iterator.hasNext()) {
        Registration sx = iterator.next();
        // Entries are matched with equals. Each removed entry fires its own UNREGISTERED event,
        // and an unknown service fires nothing.
        if (sx.itsService.equals(aService)) {
          iterator.remove();
          fireUnregistered(aServiceId, aService);
        }
      }
    }
    LOGGER.debug("unregister: service='" + aServiceId + "'; impl='" + aService + "'");
  }

  /** {@inheritDoc} */
  @Override
  public List<Object> getServices(final String aServiceId) {
    // The entries are returned in their stored order. That order changes whenever the typed
    // overload or unregisterService sorts the list. An unknown id gives a new empty list.
    Object object = itsServices.get(aServiceId);
    if (object instanceof Collection) {
      Collection<?> object2 = (Collection<?>) Collection.class.cast(object);
      List<Object> list = new ArrayList<Object>();
      for (Object element : object2) {
        list.add(((Registration) element).itsService);
      }
      return list;
    }
    return new ArrayList<Object>();
  }

  /** {@inheritDoc} */
  @Override
  public <T> List<T> getServices(final String aServiceId, final Class<T> aType) {
    List<Registration> services = itsServices.get(aServiceId);
    if (services != null) {
      // This sorts the stored list in place, ranked services first in ascending order.
      Collections.sort(services, new RegistrationComparator());
      List<T> list = new ArrayList<T>();
      for (Registration service : services) {
        // If any service is not of aType, this throws ClassCastException and no list is returned.
        T service2 = aType.cast(service.itsService);
        list.add(service2);
      }
      return list;
    }
    return new ArrayList<T>();
  }

  /**
   * a service has been registered.
   * 
   * @param aServiceId
   *          the id of the service.
   * @param aService
   *          the service itself.
   */
  protected void fireRegistered(final String aServiceId, final Object aService) {
    // getListeners returns an array, so a listener that adds or removes listeners during dispatch
    // does not change this loop.
    ServiceListener[] listeners = itsEventListenerList.getListeners(ServiceListener.class);
    for (ServiceListener serviceListener : listeners) {
      ServiceEvent event = new ServiceEvent(ServiceEvent.REGISTERED, aService, aServiceId);
      serviceListener.serviceChanged(event);
    }
  }

  /**
   * a service has been unregistered.
   * 
   * @param aServiceId
   *          the id of the service.
   * @param aService
   *          the service itself.
   */
  protected void fireUnregistered(final String aServiceId, final Object aService) {
    ServiceListener[] listeners = itsEventListenerList.getListeners(ServiceListener.class);
    for (ServiceListener serviceListener : listeners) {
      ServiceEvent event = new ServiceEvent(ServiceEvent.UNREGISTERED, aService, aServiceId);
      serviceListener.serviceChanged(event);
    }
  }

}
