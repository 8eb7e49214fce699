/*
 * Holds the states of one model as serialized byte arrays, with position marking the state
 * currently shown. add truncates the redo branch beyond position, appends a new snapshot and drops
 * the oldest entries above MAX_MODELS. undo and redo move position and deserialize that entry into
 * a new Model. position starts at -1, so the first add sets it to 0, and canUndo stays false until
 * a second state exists.
 */
package seeme.gui.undoredo;

import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.Model;
import seeme.model.util.ModelException;
import seeme.utils.Toolbox;

/**
 * Verwaltet den <tt>Undo-</tt> und den <tt>Redo-</tt>Zustand eines Modells und
 * stellt dessen Umsetzung unter der Verwendung von Listen zur Verfügung.
 *
 */
class UndoRedoModels {
    private static final Logger LOGGER = Logger.getLogger(UndoRedoModels.class);

    /**
     * Static and lowered on each OutOfMemoryError in add, so the limit shrinks for every instance
     * and stays lower.
     */
    private static int MAX_MODELS = 5;

    private Vector<byte[]> modelBytes = new Vector<byte[]>();

    private int position = -1;

    UndoRedoModels() {
        LOGGER.debug("UndoRedoModels() ENDE");
    }

    /**
     * hinzufügen
     * @param model Model
     */
    protected void add(Model model) {
        LOGGER.debug("add(" + model.getName() + ") START");
        // Example: with 4 states and position 1 after two undos, position becomes 2, indices 2 and
        // 3 are removed, and the new state lands at index 2.
        position++;

        while (modelBytes.size() > position) {
            LOGGER.debug("verwerfe überflüssiges.");
            // hier löschen.
            modelBytes.remove(position);
        }
        modelBytes.trimToSize();

        // Hinzufügen; bei Speichermangel ältere Zustände verwerfen.
        boolean error;
        do {
            try {
                byte[] bytes = Toolbox.getBytes(model);
                modelBytes.add(bytes);
                error = false;
            } catch (OutOfMemoryError oome) {
                LOGGER.error(oome);
                error = true;
                MAX_MODELS--;
                LOGGER.debug("verwerfe weil nicht genug SP.");
                modelBytes.remove(0);
                modelBytes.trimToSize();
                position--;
            }
        } while (error);

        // Example: with a limit of 5, a sixth state gives size 6 and position 5; trimming leaves
        // size 5 and position 4.
        while (modelBytes.size() > MAX_MODELS) {
            LOGGER.debug("verwerfe überfälliges.");
            modelBytes.remove(0); // altes löschen.
            modelBytes.trimToSize(); // zur korrekten speicherinformation
            position--; // korrektur des (ehemaligen) endes.
        }

        LOGGER.debug("position=" + position + "; size=" + modelBytes.size());
        LOGGER.debug("add(" + model.getName() + ") ENDE");
    }

    protected boolean canUndo() {
        return position > 0;
    }

    protected boolean canRedo() {
        return position < modelBytes.size() - 1;
    }

    protected Model redo() throws ModelException {
        LOGGER.debug("redo START");
        if (canRedo()) {
            position++;
            Model model;
            try {
                model = Toolbox.getObject(modelBytes.get(position), Model.class);
            } catch (IOException e) {
                throw new ModelException(e);
            }
            LOGGER.debug("redo ENDE: returns " + (model == null ? "null" : model));
            //noinspection ConstantConditions
            return model;
        }
        throw new IllegalStateException("Redeo nicht möglich.");
    }

    protected Model undo() throws ModelException {
        LOGGER.debug("undo START");

        Model model = null;
        if (canUndo()) {
            // position marks the shown state, so stepping back first restores the previous entry.
            position--;
            try {
                model = Toolbox.getObject(modelBytes.get(position), Model.class);
            } catch (IOException e) {
                throw new ModelException(e);
            }
            LOGGER.debug("undo ENDE: returns " + (model == null ? "null" : model));
            //noinspection ConstantConditions
            return model;
        }
        throw new IllegalStateException("Undo nicht möglich.");
    }

    long getSize() {
        // The sum is an int widened to long on return.
        int ret = 0;
        for (byte[] e : modelBytes) {
            ret += e.length;
        }
        return ret;
    }

    long getLatestModelSize() {
        // lastElement is the most recently added state, which is not necessarily the one at
        // position after an undo.
        if (modelBytes.isEmpty()) return -1;
        else return modelBytes.lastElement().length;
    }
}
