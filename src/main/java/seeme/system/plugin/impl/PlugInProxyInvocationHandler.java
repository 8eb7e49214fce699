package seeme.system.plugin.impl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.Validate;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInProxy;

/**
 * Reicht die Aufrufe eines Proxy-Interfaces an die gleichnamigen öffentlichen Methoden eines PlugIns weiter,
 * dessen Klassen in einem anderen ClassLoader liegen. {@link PlugInProxy#getPlugInClass()} und die Methoden
 * von {@link Object} beantwortet der Handler selbst.
 */
public class PlugInProxyInvocationHandler implements InvocationHandler {

    private final String itsPlugInId;

    private final Class<?> itsProxyType;

    private final PlugIn itsPlugIn;

    /** die Methoden des Proxy-Interfaces und die Methoden des PlugIns, an die sie gehen */
    private final Map<Method, Method> itsTargets = new HashMap<>();

    /**
     * @param aPlugInId die Id des PlugIns
     * @param aProxyType das Proxy-Interface
     * @param aPlugIn das gestartete PlugIn
     * @throws NoSuchMethodException - das PlugIn hat zu einer Methode des Interfaces keine öffentliche Methode
     *             gleichen Namens mit gleichen Parametern
     */
    public PlugInProxyInvocationHandler(String aPlugInId, Class<?> aProxyType, PlugIn aPlugIn)
            throws NoSuchMethodException {
        Validate.notNull(aProxyType, "Parameter 'aProxyType' must not be null.");
        Validate.notNull(aPlugIn, "Parameter 'aPlugIn' must not be null.");
        itsPlugInId = aPlugInId;
        itsProxyType = aProxyType;
        itsPlugIn = aPlugIn;
        for (Method method : aProxyType.getMethods()) {
            if (method.getDeclaringClass() == PlugInProxy.class) {
                continue;
            }
            Method target = aPlugIn.getClass().getMethod(method.getName(), method.getParameterTypes());
            target.setAccessible(true);
            itsTargets.put(method, target);
        }
    }

    /** {@inheritDoc} */
    @Override
    public Object invoke(Object aProxy, Method aMethod, Object[] aArgs) throws Throwable {
        if (aMethod.getDeclaringClass() == Object.class) {
            return invokeObjectMethod(aProxy, aMethod, aArgs);
        }
        if (aMethod.getDeclaringClass() == PlugInProxy.class) {
            return itsPlugIn.getClass();
        }
        Method target = itsTargets.get(aMethod);
        try {
            return target.invoke(itsPlugIn, aArgs);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private Object invokeObjectMethod(Object aProxy, Method aMethod, Object[] aArgs) {
        if ("equals".equals(aMethod.getName())) {
            return aProxy == aArgs[0];
        }
        if ("hashCode".equals(aMethod.getName())) {
            return System.identityHashCode(aProxy);
        }
        return "Proxy[" + itsProxyType.getName() + " -> " + itsPlugInId + "]";
    }
}
