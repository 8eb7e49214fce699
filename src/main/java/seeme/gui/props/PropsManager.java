/*
 * Registers the three built-in property panels as IPropPanelProvider services and, when tracing is
 * on, makes the properties dialog follow the model selection. The EventCenter and ServiceManager
 * fields are injected through @Resource and must be set before init runs. setTracing takes effect
 * only when called before init, since init reads the flag once to decide whether to add the focus
 * listener.
 */
package seeme.gui.props;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.gui.GUIHelper;
import seeme.gui.event.EventCenter;
import seeme.gui.event.FocusTracer;
import seeme.model.event.ModelEvent;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.service.ServiceManager;

/**
 * Manages properties registered for SeeMe.
 */
public class PropsManager {

    private static final Logger LOGGER = Logger.getLogger(PropsManager.class);

    @Resource
    private EventCenter itsEventCenter;

    @Resource
    private ServiceManager itsServiceManager;

    /**
     * Off by default, so no focus listener is added unless setTracing(true) comes first.
     */
    private boolean itsTracing = false;

    /**
     * If enabled, a model focus listener is registered which switches the
     * visible properties display to the single selected element.
     * 
     * @param aTracing
     *            true for continously enabled tracing
     */
    public void setTracing(final boolean aTracing) {
        itsTracing = aTracing;
    }

    public boolean isTracing() {
        return itsTracing;
    }

    /**
     * Each registration adds a PropsPanelFactory for one panel class; PropsDialog later asks every
     * one of them for a new panel.
     */
    public void init() {
        itsServiceManager.registerService(IPropPanelProvider.SERVICE_NAME,
                new PropsPanelFactory(GeneralModelPropsPanel.class),
                null);

        itsServiceManager.registerService(IPropPanelProvider.SERVICE_NAME,
                new PropsPanelFactory(GeneralElementPropsPanel.class),
                null);

        itsServiceManager.registerService(IPropPanelProvider.SERVICE_NAME,
                new PropsPanelFactory(ElementExtensionPropsPanel.class),
                null);

        // Checked only here, so later setTracing calls neither add nor remove the listener.
        if (itsTracing) {
            itsEventCenter.addModelFocusListener(new FocusTracer(new FocusTracer.TracingModelChangeListener() {
                public void modelChanged(final ModelEvent aEvent) {
                    final Model model = aEvent.getModel();
                    // Only a single selected element switches the dialog; with no selection or
                    // several selected elements it is left as it is.
                    if (model != null && model.getAllSelectedElements().size() == 1) {
                        final Element element = (Element) model.getAllSelectedElements().get(0);

                        final PropsDialog propsDialog = GUIHelper.getPropsDialog();
                        // A hidden dialog is not updated, so tracing never opens the dialog by
                        // itself.
                        if (propsDialog.isVisible()) {
                            LOGGER.debug("switching to: " + element);
                            propsDialog.showPropertiesFor(element);
                        }
                    }
                }
            }));
        }
    }
}
