/*
 * Registers a new FileSystemRepository with the injected ServiceManager under the repository
 * service name at ranking 0, then logs it, so init must run only after the ServiceManager field
 * has been injected.
 */
package seeme.io.file;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.io.ISeeMeRepository;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.service.ServiceManager;

public class FileManager {

	/**
	 * Log4j instance for class FileManager.
	 */
	private static final Logger LOGGER = Logger.getLogger(FileManager.class);
	
	@Resource
	private ServiceManager itsServiceManager;
	
	public void init() {
		itsServiceManager.registerService(ISeeMeRepository.SERVICE_NAME, new FileSystemRepository(), SimplePlugInImpl.ranking(0));
		LOGGER.debug("file registriert");
	}

}
