package seeme.system.service;

/**
 * <p>
 * Marks the API interface of a service that a service plug-in declares.
 * </p>
 */
public interface IService {
}
