package seeme.plugin;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import seeme.system.service.IService;

/**
 * Ein Dienst, den ein {@link ServicePlugIn} in {@link PlugInDetail#services()} angibt.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface ServicePlugInDetail {

    /**
     * @return das Interface des Dienstes; sein Name ist die Id, unter der der Dienst registriert wird
     */
    Class<? extends IService> service();

    /**
     * @return true, wenn dieses PlugIn die Schnittstelle (API) des Dienstes mitbringt
     */
    boolean api() default false;

    /**
     * @return die Klasse, die den Dienst implementiert und beim Start des PlugIns registriert wird; der
     *         Vorgabewert {@link IService} selbst heißt "keine Implementierung"
     */
    Class<? extends IService> implementation() default IService.class;
}
