package seeme.plugin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Die Metadaten einer PlugIn-Klasse. Der PlugIn-Manager startet nur Klassen, die sie tragen. Auf einem
 * {@link PlugInProxy}-Interface nennt sie das PlugIn, an das der Proxy weiterleitet.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PlugInDetail {

    /**
     * @return auf einem Proxy die Id des PlugIns, an das er weiterleitet
     */
    String plugInId() default "";

    /**
     * @return der Basisname des ResourceBundles des PlugIns, geladen mit dessen ClassLoader
     */
    String resourceBundle() default "";

    /**
     * @return das Präfix der Pfade, unter denen die Bilder des PlugIns liegen
     */
    String imageBase() default "";

    /**
     * @return der Pfad des Icons des PlugIns im ClassLoader des PlugIns
     */
    String icon() default "";

    /**
     * @return die Dienste, die ein {@link ServicePlugIn} anbietet
     */
    ServicePlugInDetail[] services() default {};

    /**
     * @return der Typ, der entscheidet, ob das PlugIn mit dem Editor startet; der Vorgabewert
     *         {@link StartupDecider} selbst heißt "nicht angegeben"
     */
    Class<? extends StartupDecider> startup() default StartupDecider.class;

    /**
     * @return die Ids der PlugIns, die gestartet sein müssen, bevor dieses PlugIn startet
     */
    String[] requires() default {};
}
