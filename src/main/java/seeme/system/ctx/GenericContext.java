package seeme.system.ctx;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import seeme.system.ContextSource;

/**
 * Ein kleiner Container für die Teile (Beans) des Editors oder eines PlugIns.
 * <ul>
 * <li>Beans werden unter einem Namen registriert; ihre Reihenfolge bleibt erhalten.</li>
 * <li>{@link #refresh()} injiziert die Felder mit {@link Resource} aller neuen Beans und ruft danach ihre
 * öffentliche Methode <code>init()</code> in der Reihenfolge der Registrierung auf. Weil erst alle Beans
 * injiziert und dann initialisiert werden, dürfen sie sich gegenseitig referenzieren.</li>
 * <li>Ein Feld mit {@link Resource#name()} erhält die Bean dieses Namens, jedes andere die einzige Bean seines
 * Typs. Was der Context nicht kennt, sucht er in seinem Eltern-Context.</li>
 * <li>Bean-Dateien ({@link ContextSource}) haben die Form
 * <code>&lt;beans&gt;&lt;bean id="name" class="Klasse"&gt;&lt;property name="p" value="Text"/&gt;&lt;property name="q" ref="andereBean"/&gt;&lt;/bean&gt;&lt;/beans&gt;</code>.</li>
 * </ul>
 */
public class GenericContext {

    private static final Logger LOGGER = Logger.getLogger(GenericContext.class);

    private static final String INIT_METHOD = "init";

    /** die Beans nach Namen, in der Reihenfolge ihrer Registrierung */
    private final Map<String, Object> itsBeans = new LinkedHashMap<>();

    /** die Beans, die noch nicht injiziert und initialisiert wurden, in der Reihenfolge ihrer Registrierung */
    private final List<String> itsNewBeans = new ArrayList<>();

    private GenericContext itsParent;

    /**
     * @param aParent der Context, in dem gesucht wird, was dieser nicht kennt; <code>null</code> für keinen
     */
    public void setParent(GenericContext aParent) {
        itsParent = aParent;
    }

    /**
     * @return der Eltern-Context oder <code>null</code>
     */
    public GenericContext getParent() {
        return itsParent;
    }

    /**
     * Registriert eine Bean. Sie wird beim nächsten {@link #refresh()} injiziert und initialisiert.
     *
     * @param aName der Name der Bean, im Context eindeutig
     * @param aBean die Bean
     */
    public synchronized void registerBean(String aName, Object aBean) {
        Validate.notEmpty(aName, "Parameter 'aName' must not be empty.");
        Validate.notNull(aBean, "Parameter 'aBean' must not be null.");
        Validate.isTrue(!itsBeans.containsKey(aName), "A bean named '" + aName + "' is already registered.");
        itsBeans.put(aName, aBean);
        itsNewBeans.add(aName);
        LOGGER.debug("registered bean '" + aName + "': " + aBean.getClass().getName());
    }

    /**
     * @param aName der Name der Bean
     * @return die Bean dieses Namens aus diesem Context oder seinen Eltern; <code>null</code>, wenn es keine gibt
     */
    public synchronized Object getBean(String aName) {
        Object bean = itsBeans.get(aName);
        if (bean == null && itsParent != null) {
            bean = itsParent.getBean(aName);
        }
        return bean;
    }

    /**
     * @param aName der Name der Bean
     * @param aType der erwartete Typ
     * @param <T> der erwartete Typ
     * @return die Bean dieses Namens oder <code>null</code>, wenn es keine gibt
     * @throws ClassCastException - die Bean hat einen anderen Typ
     */
    public <T> T getBean(String aName, Class<T> aType) {
        return aType.cast(getBean(aName));
    }

    /**
     * @param aType der Typ
     * @param <T> der Typ
     * @return die einzige Bean dieses Typs aus diesem Context oder, wenn er keine hat, aus seinen Eltern;
     *         <code>null</code>, wenn es keine gibt
     * @throws IllegalStateException - es gibt mehrere Beans dieses Typs
     */
    public synchronized <T> T getBean(Class<T> aType) {
        Map<String, T> beans = getBeansOfType(aType);
        if (beans.size() > 1) {
            throw new IllegalStateException("More than one bean of type " + aType.getName() + ": " + beans.keySet());
        }
        if (beans.size() == 1) {
            return beans.values().iterator().next();
        }
        if (itsParent != null) {
            return itsParent.getBean(aType);
        }
        return null;
    }

    /**
     * @param aType der Typ
     * @param <T> der Typ
     * @return die Beans dieses Contexts, die den Typ haben, nach Namen in der Reihenfolge ihrer Registrierung
     */
    public synchronized <T> Map<String, T> getBeansOfType(Class<T> aType) {
        Map<String, T> ret = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : itsBeans.entrySet()) {
            if (aType.isInstance(entry.getValue())) {
                ret.put(entry.getKey(), aType.cast(entry.getValue()));
            }
        }
        return ret;
    }

    /**
     * Belegt die mit {@link Resource} markierten Felder des Objekts und seiner Oberklassen: ein Feld mit Namen
     * mit der Bean dieses Namens, jedes andere mit der einzigen Bean seines Typs.
     *
     * @param aBean das Objekt
     * @throws IllegalStateException - eine Bean fehlt oder ist nicht eindeutig
     */
    public void doInjections(Object aBean) {
        Validate.notNull(aBean, "Parameter 'aBean' must not be null.");
        for (Class<?> c = aBean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Resource resource = field.getAnnotation(Resource.class);
                if (resource == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object value = resolve(field, resource);
                field.setAccessible(true);
                try {
                    field.set(aBean, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot inject " + field, e);
                }
            }
        }
    }

    private Object resolve(Field aField, Resource aResource) {
        Object value;
        if (StringUtils.isNotEmpty(aResource.name())) {
            value = getBean(aResource.name());
            if (value == null) {
                throw new IllegalStateException("No bean named '" + aResource.name() + "' for " + aField);
            }
            if (!aField.getType().isInstance(value)) {
                throw new IllegalStateException("Bean '" + aResource.name() + "' of type " + value.getClass().getName()
                        + " does not fit " + aField);
            }
        } else {
            value = getBean(aField.getType());
            if (value == null) {
                throw new IllegalStateException("No bean of type " + aField.getType().getName() + " for " + aField);
            }
        }
        return value;
    }

    /**
     * Injiziert alle seit dem letzten Aufruf registrierten Beans und ruft danach ihre öffentliche Methode
     * <code>init()</code> auf, beides in der Reihenfolge ihrer Registrierung.
     */
    public void refresh() {
        List<String> names;
        synchronized (this) {
            names = new ArrayList<>(itsNewBeans);
            itsNewBeans.clear();
        }
        for (String name : names) {
            doInjections(getBean(name));
        }
        for (String name : names) {
            init(name, getBean(name));
        }
    }

    private void init(String aName, Object aBean) {
        Method method;
        try {
            method = aBean.getClass().getMethod(INIT_METHOD);
        } catch (NoSuchMethodException e) {
            return;
        }
        LOGGER.debug("init bean '" + aName + "'");
        try {
            method.invoke(aBean);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot call init() of bean '" + aName + "'", e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException("init() of bean '" + aName + "' failed", cause);
        }
    }

    /**
     * Liest die Bean-Dateien, erzeugt ihre Beans über den ClassLoader der jeweiligen Quelle, setzt ihre
     * Properties und registriert sie. Injiziert und initialisiert werden sie beim nächsten {@link #refresh()}.
     *
     * @param aSources die Bean-Dateien
     * @throws IllegalStateException - eine Datei fehlt, ist fehlerhaft, oder eine Bean kann nicht erzeugt werden
     */
    public void loadSources(ContextSource... aSources) {
        Map<Object, Element> definitions = new LinkedHashMap<>();
        for (ContextSource source : aSources) {
            for (Element beanElement : readBeanElements(source)) {
                String name = beanElement.getAttribute("id");
                String className = beanElement.getAttribute("class");
                Object bean;
                try {
                    bean = Class.forName(className, true, source.getClassLoader()).newInstance();
                } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                    throw new IllegalStateException("Cannot create bean '" + name + "' of " + source, e);
                }
                registerBean(name, bean);
                definitions.put(bean, beanElement);
            }
        }
        for (Map.Entry<Object, Element> definition : definitions.entrySet()) {
            setProperties(definition.getKey(), definition.getValue());
        }
    }

    private List<Element> readBeanElements(ContextSource aSource) {
        URL url = aSource.getClassLoader().getResource(aSource.getResourceName());
        if (url == null) {
            throw new IllegalStateException("Bean definitions not found: " + aSource);
        }
        Document document;
        try (InputStream in = url.openStream()) {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (IOException | SAXException | ParserConfigurationException e) {
            throw new IllegalStateException("Cannot read bean definitions " + aSource, e);
        }
        List<Element> ret = new ArrayList<>();
        NodeList beans = document.getDocumentElement().getElementsByTagName("bean");
        for (int i = 0; i < beans.getLength(); i++) {
            ret.add((Element) beans.item(i));
        }
        return ret;
    }

    private void setProperties(Object aBean, Element aBeanElement) {
        NodeList properties = aBeanElement.getElementsByTagName("property");
        for (int i = 0; i < properties.getLength(); i++) {
            Element property = (Element) properties.item(i);
            String name = property.getAttribute("name");
            try {
                if (property.hasAttribute("ref")) {
                    Object ref = getBean(property.getAttribute("ref"));
                    if (ref == null) {
                        throw new IllegalStateException("No bean named '" + property.getAttribute("ref") + "'");
                    }
                    PropertyUtils.setProperty(aBean, name, ref);
                } else {
                    BeanUtils.setProperty(aBean, name, property.getAttribute("value"));
                }
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                throw new IllegalStateException("Cannot set property '" + name + "' of bean '"
                        + aBeanElement.getAttribute("id") + "'", e);
            }
        }
    }

    /**
     * Schließt den Context: die Beans, die {@link AutoCloseable} sind, werden in umgekehrter Reihenfolge
     * geschlossen, danach sind keine Beans mehr registriert.
     */
    public void close() {
        List<Map.Entry<String, Object>> beans;
        synchronized (this) {
            beans = new ArrayList<>(itsBeans.entrySet());
            itsBeans.clear();
            itsNewBeans.clear();
        }
        Collections.reverse(beans);
        for (Map.Entry<String, Object> entry : beans) {
            if (entry.getValue() instanceof AutoCloseable) {
                try {
                    ((AutoCloseable) entry.getValue()).close();
                } catch (Exception e) {
                    LOGGER.warn("Closing bean '" + entry.getKey() + "' failed: " + e, e);
                }
            }
        }
        LOGGER.debug("closed " + this);
    }
}
