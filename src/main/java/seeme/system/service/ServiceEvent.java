package seeme.system.service;

import java.util.EventObject;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * <p>
 * A service event that captures the Objects of the service to be held and some
 * additional data.
 * </p>
 *
 */
public class ServiceEvent extends EventObject {

  private static final long serialVersionUID = 4087298433127387414L;

  /** a service has been registered. */
  public static final int REGISTERED = 1;

  /** a service has been modified. */
  public static final int MODIFIED = 2;

  /** a service has been unregistered. */
  public static final int UNREGISTERED = 4;

  /**
   * <p>
   * the type of the event.
   * </p>
   *
   */
  private final int itsType;

  /**
   * <p>
   * the id of the service class.
   * </p>
   *
   */
  private final String itsClazz;

  /**
   * <p>
   * Constructs a new service event.
   * </p>
   *
   * @param aType
   *          the type of the event.
   * @param aSource
   *          the service itself.
   * @param aClazz
   *          the id of the service.
   */
  public ServiceEvent(final int aType, final Object aSource, final String aClazz) {
    // The service is the event source. EventObject rejects a null source with
    // IllegalArgumentException.
    super(aSource);
    // The type is stored unchecked. The constants REGISTERED (1), MODIFIED (2) and UNREGISTERED
    // (4) are separate bits.
    itsType = aType;
    // This holds the service id as passed at registration, which ServiceAdapter compares with its
    // own id.
    itsClazz = aClazz;
  }

  /**
   * <p>
   * Returns the service event type.
   * </p>
   *
   * @return the service event type.
   */
  public int getType() {
    return itsType;
  }

  /**
   * <p>
   * Returns the service.
   * </p>
   *
   * @return the service.
   */
  public Object getService() {
    Object service = getSource();
    return service;
  }

  /**
   * <p>
   * Returns the classname of the changed service.
   * </p>
   *
   * @return the class name of the changed service
   */
  public String getClazz() {
    return itsClazz;
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    // Passing true includes transient fields, so the source inherited from EventObject appears in
    // the output.
    return ToStringBuilder.reflectionToString(this, ToStringStyle.DEFAULT_STYLE, true);
  }

}
