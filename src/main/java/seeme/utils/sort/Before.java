package seeme.utils.sort;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Der Eintrag, dessen Methode so markiert ist, kommt VOR den Eintraegen der angegebenen Klassen (siehe
 * {@link SortUtils#createGraph(java.util.List, String)}).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Before {

	/**
	 * @return die Klassen der Eintraege, die nachher kommen
	 */
	Class<?>[] id();
}
