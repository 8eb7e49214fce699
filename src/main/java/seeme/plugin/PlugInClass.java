package seeme.plugin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kennzeichnet eine Klasse, die nicht von einem ExtensionClassLoader geladen wurde, als Teil einer Erweiterung.
 * Beim Speichern eines Modells wird die Id dieser Erweiterung mit der Klasse geschrieben, beim Laden wird die
 * Klasse über den ClassLoader dieser Erweiterung gesucht.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PlugInClass {

    /**
     * @return die Id der Erweiterung, zu der die Klasse gehört
     */
    String extensionName();
}
