/*
 * Keeps one undo history per open model and keeps the undo and redo actions in step with the
 * focused one. Focusing a model with no history records its current state as the first step.
 * Callers add later steps with addUndoStep, and undo and redo return a Model rebuilt from the
 * stored history. Closing a model removes its history from the table. init must run after
 * itsEventCenter is injected; the listener fields it registers are already set by field
 * initialization.
 */
package seeme.gui.undoredo;

import java.text.NumberFormat;
import java.util.Hashtable;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.gui.SeeMeAction;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeModel;
import seeme.gui.event.EventCenter;
import seeme.gui.event.ModelFocusAdapter;
import seeme.gui.event.ModelFocusListener;
import seeme.gui.event.OpenedModelListAdapter;
import seeme.gui.event.OpenedModelListListener;
import seeme.model.structure.Model;
import seeme.model.structure.PreviewContainer;
import seeme.model.util.ModelException;

/**
 * Der UndoRedoManager manager verwaltet Änderungen am Modell und "merkt sie sich".
 * Die Maximale Anzahl der <tt>Undo</tt>-Schritte beträgt 5.
 * <p/>
 * Für jeden Schritt wird das Model in der Gesamtheit serialisiert.
 *
 */
public class UndoRedoManager {
    private static final Logger LOGGER = Logger.getLogger(UndoRedoManager.class);

    /**
     * Legen fest, welche Aktionen als Undo-Schritt gelten.
     */
    public static final boolean HIDESTEP_IS_UNDOSTEP = true;
    public static final boolean SNAPSHOTSWITCH_IS_UNDOSTEP = true;
    public static final boolean COPYACTION_IS_UNDOSTEP = true;

    /**
     * Lauscht nach dem Schließen eines Modells und gibt danach den UndoRedoModels die Korb-Order
     */
    private class DropUndoHistory_after_ModelClose extends OpenedModelListAdapter {
        public void modelClosed (SeeMeModel aSm) {
            unRegisterModel (aSm);
        }

        private void unRegisterModel(SeeMeModel cme) {
            LOGGER.debug("+unRegisterModel()" + cme);

            // Removing the entry drops all serialized states of that model; the logged figure is
            // their total byte count.
            UndoRedoModels s = ht.remove(cme);
            LOGGER.debug(s != null ? " freed: " + Long.toString(s.getSize()) + "bytes" : "");

            LOGGER.debug("-unRegisterModel()" + cme);
        }
    }

    /**
     * Lauscht nach Fokuswechsel und reagiert durch Enabling der Undo- und Redo-Aktionen.
     */
    private class UndoRedoUIAdjustments_on_FocusChanges extends ModelFocusAdapter {
        public void modelFocused(SeeMeModel next) {
            // Registration comes first, so a newly focused model has its first state before the
            // buttons read its history.
            registerModel(next);
            updateButtons(next);
        }

        public void modelReplaced(SeeMeModel cme, Model prev, boolean focussed) {
            if (focussed) {
                updateButtons(cme);
            }
        }
    }

    private static SeeMeAction getRedoAction() {
        return SeeMeActions.getSeeMeAction("action.ReDo");
    }

    private static SeeMeAction getUndoAction() {
        return SeeMeActions.getSeeMeAction("action.UnDo");
    }

    /**
     * One history per SeeMeModel; a key is added only by addUndoStep and removed only when its
     * model closes.
     */
    private final Hashtable<SeeMeModel, UndoRedoModels> ht = new Hashtable<SeeMeModel, UndoRedoModels>();

    /**
     * mit -Dseeme.gui.undoredo.disabled=true wird der UnDo/ReDO-Manager deaktiviert
     */
    public boolean disabled = !System.getProperty("seeme.gui.undoredo.disabled", "false").equalsIgnoreCase("false");

    /**
     * {@link #disabled}
     * @param aDisabled disables the UnDo Manager
     */
    public void setDisabled(boolean aDisabled) {
        disabled = aDisabled;
    }

    @Resource
    private EventCenter itsEventCenter;
    private OpenedModelListListener itsModelListListener =
            new DropUndoHistory_after_ModelClose();

    public void init () {
        itsEventCenter.addModelFocusListener(itsFocusListener);
        itsEventCenter.addOpenedModelListListener(itsModelListListener);
    }

    private ModelFocusListener itsFocusListener =
            new UndoRedoUIAdjustments_on_FocusChanges();

    public void addUndoStep(SeeMeModel cme) {
        // Steps are skipped while the first selected element is a PreviewContainer, the same check
        // updateButtons makes.
        if ((cme.getModel().getAllSelectedElements().size() > 0) && cme.getModel().getAllSelectedElements().get(0) instanceof PreviewContainer)
            return;

        LOGGER.debug("+addUndoStep() " + cme);

        // When disabled, nothing is stored, so ht gets no entry and updateButtons disables both
        // actions.
        if (disabled) {
            LOGGER.info("undoredo disabled. skipping.");
            return;
        }

        // t starts as the negated start time, so adding the end time later leaves the elapsed
        // milliseconds.
        long t = -System.currentTimeMillis();

        final UndoRedoModels undoRedoModels;
        if (ht.containsKey(cme)) {
            undoRedoModels = ht.get(cme);
        } else {
            undoRedoModels = new UndoRedoModels();
            ht.put(cme, undoRedoModels);
        }
        // The new state is appended after the current position, which discards any redo steps
        // beyond it.
        undoRedoModels.add(cme.getModel());

        updateButtons(cme);

        if (LOGGER.isDebugEnabled()) {
            t += System.currentTimeMillis();
            LOGGER.debug("-addUndoStep() " + cme + " (took " + t + "ms; storing " + NumberFormat.getIntegerInstance().format(undoRedoModels.getSize()) + " bytes)");
        }
    }

    public Model undo(SeeMeModel cme) throws ModelException, IllegalStateException {
        LOGGER.debug("+undo()" + cme);

        long t = -System.currentTimeMillis();

        // A model without history throws after the buttons are refreshed. An exhausted history
        // makes UndoRedoModels.undo throw IllegalStateException itself.
        if (ht.containsKey(cme)) {
            Model model = ht.get(cme).undo();
            updateButtons(cme);

            t += System.currentTimeMillis();
            LOGGER.debug("-undo() " + cme + ": " + (model == null ? "nix" : model) + " (took " + t + "ms)");

            return model;
        }

        updateButtons(cme);
        throw new IllegalStateException("No Undo-Model found. Action should have been disabled.");
    }

    public Model redo(SeeMeModel cme) throws ModelException, IllegalStateException {
        LOGGER.debug("+redo()" + cme);

        if (ht.containsKey(cme)) {
            Model model = ht.get(cme).redo();
            updateButtons(cme);

            LOGGER.debug("-redo() " + cme + " : " + (model == null ? "nix" : model));

            return model;
        }

        updateButtons(cme);
        throw new IllegalStateException("No Redo-Model found. Action should have been disabled.");
    }

    private void registerModel(SeeMeModel cme) {
        // Only models without a history are recorded. While disabled, nothing is stored, so every
        // focus tries again.
        if (!ht.containsKey(cme)) {
            addUndoStep(cme);
        }
    }

    private void updateButtons(SeeMeModel cme) {
        if ((cme.getModel().getAllSelectedElements().size() > 0) && cme.getModel().getAllSelectedElements().get(0) instanceof PreviewContainer)
            return;

        UndoRedoModels u = ht.get(cme);
        if (u == null) {
            // keine Historie vorhanden (z.B. Undo/Redo deaktiviert)
            if (getUndoAction() != null) {
                getUndoAction().setEnabled(false);
            }
            if (getRedoAction() != null) {
                getRedoAction().setEnabled(false);
            }
            return;
        }
        if (getUndoAction() != null) {
            getUndoAction().setEnabled(u.canUndo());
        }

        if (getRedoAction() != null) {
            getRedoAction().setEnabled(u.canRedo());
        }
        LOGGER.debug("undo:" + u.canUndo() + "; redo: " + u.canRedo());
    }

    public long getModelSize(SeeMeModel cme) {
        // Returns the byte size of the newest stored state, or -1 when the model has no history.
        UndoRedoModels undoRedoModels = ht.get(cme);
        if (undoRedoModels != null) {
            return undoRedoModels.getLatestModelSize();
        } else {
            return -1;
        }
    }
}
