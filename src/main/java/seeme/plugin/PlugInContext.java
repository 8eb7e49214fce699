package seeme.plugin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import seeme.system.ctx.GenericContext;

/**
 * Gibt einem PlugIn einen eigenen Context, der aus seinen Bean-Dateien gebaut wird. Fehlt die Annotation, wird
 * das PlugIn aus dem Haupt-Context injiziert.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PlugInContext {

    /**
     * @return der Typ des Contexts, der für das PlugIn erzeugt wird
     */
    Class<? extends GenericContext> contextType() default GenericContext.class;

    /**
     * @return die durch Komma getrennten Namen der Bean-Dateien, die im ClassLoader des PlugIns gesucht werden
     */
    String beans() default "";
}
