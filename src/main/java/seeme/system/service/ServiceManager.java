package seeme.system.service;

import java.util.List;
import java.util.Properties;

/**
 * <p>
 * manages services.
 * </p>
 */
public interface ServiceManager {
  /** the property key holding the ranking of a service. */
  String SERVICE_RANKING = "service.ranking";

  /**
   * <p>
   * add a service listener.
   * </p>
   * 
   * @param aServiceListener
   *          the listener to add.
   */
  void addServiceListener(final ServiceListener aServiceListener);

  /**
   * <p>
   * remove a service listener.
   * </p>
   * 
   * @param aServiceListener
   *          the listener to remove.
   */
  void removeServiceListener(final ServiceListener aServiceListener);

  /**
   * <p>
   * register a service.
   * </p>
   * 
   * @param aServiceId
   *          the service id (classname of the interface)
   * @param aService
   *          the service class
   * @param aProperties
   *          some properties for this service
   */
  void registerService(final String aServiceId, final Object aService, final Properties aProperties);

  /**
   * <p>
   * Registers a services.
   * </p>
   *
   * @param aServiceIds
   *          hold the service ids that refer to this service
   * @param aService
   *          the service itself
   * @param aProperties
   *          additional propertie
   */
  void registerService(final String[] aServiceIds, final Object aService, final Properties aProperties);

  /** unregister a service. */
  void unregisterService(final String aServiceId, final Object aService);

  /**
   * <p>
   * returns a list of services with the id.
   * </p>
   * 
   * @param aServiceId
   *          the service id.
   * @return a list with services matching the id
   */
  List<Object> getServices(final String aServiceId);

  /**
   * <p>
   * Returns a Collection of registered services.
   * </p>
   *
   * @param aServiceId
   *          the service id.
   * @param aType
   *          the type the services are cast to.
   * @return a Collection of registered services.
   */
  <T> List<T> getServices(final String aServiceId, final Class<T> aType);

}
