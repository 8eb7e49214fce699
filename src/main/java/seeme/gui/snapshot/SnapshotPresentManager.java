/*
 * Enables or disables the next and previous snapshot actions to follow the focused model. init
 * registers two listeners with the injected event center, so it must run after itsEventCenter is
 * set. One listener reacts to focus changes and replacements, and the other, wrapped in a
 * FocusTracer, reacts to snapshot events. Both call setStateOfSeeMeActions, which enables both
 * actions whenever a model is present and disables them for null.
 */
package seeme.gui.snapshot;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.gui.SeeMeAction;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeModel;
import seeme.gui.event.EventCenter;
import seeme.gui.event.FocusTracer;
import seeme.gui.event.ModelFocusListener;
import seeme.model.event.ModelEvent;
import seeme.model.event.SnapshotEvent;
import seeme.model.structure.Model;

/**
 * Der SnapshotPresentManager ist verantwortlich
 * für die Benutzerschnittstelle des Snapshot-Features.
 *
 */
public class SnapshotPresentManager {
    private static final Logger LOGGER = Logger.getLogger(SnapshotPresentManager.class);

    @Resource
    private EventCenter itsEventCenter;

    private class SnapUIAdjustments_on_FocusChanges implements ModelFocusListener {
        // Aus der Schnittstelle ModelFocusListener:
        public void modelFocused(SeeMeModel model) {
            if (model != null) {
                setStateOfSeeMeActions(model.getModel());
            } else {
                setStateOfSeeMeActions(null);
            }
        }

        // Aus der Schnittstelle ModelFocusListener:
        public void modelReplaced(SeeMeModel model, Model old, boolean focussed) {
            if (focussed) {
                // Only a replacement in the focused model changes the buttons.
                setStateOfSeeMeActions(model.getModel());
            }
        }
    }

    private class SnapUIAdjustments_on_ModelChanges implements FocusTracer.TracingModelChangeListener {
        // Aus der Schnittstelle TracingModelChangeListener:
        public void modelChanged(ModelEvent event) {
            // Other model events are ignored, and only snapshot events re-evaluate the actions.
            if (event instanceof SnapshotEvent) {
                setStateOfSeeMeActions(event.getModel());
            }
        }
    }

    private void setStateOfSeeMeActions(Model model) {
        boolean next, prev;

        if (model == null) {
            next = false;
            prev = false;

            LOGGER.debug("kein Modell => Snapshotbuttons disabled.");
        } else {
            // With any model present, both directions are enabled; the snapshot position is not
            // consulted here.
            next = true;
            prev = true;
        }

        // The lookup can return null when no action is registered under that key, and then the
        // action is skipped.
        if (getNextSnapAction() != null) {
            getNextSnapAction().setEnabled(next);
        }

        if (getPreviousSnapAction() != null) {
            getPreviousSnapAction().setEnabled(prev);
        }
    }

    public void init() {
        itsEventCenter.addModelFocusListener(new SnapUIAdjustments_on_FocusChanges());
        // The FocusTracer passes model changes to the inner listener.
        itsEventCenter.addModelFocusListener(new FocusTracer(new SnapUIAdjustments_on_ModelChanges()));
    }

    private static SeeMeAction getNextSnapAction() {
        return SeeMeActions.getSeeMeAction("action.NextSnap");
    }

    private static SeeMeAction getPreviousSnapAction() {
        return SeeMeActions.getSeeMeAction("action.PrevSnap");
    }
}
