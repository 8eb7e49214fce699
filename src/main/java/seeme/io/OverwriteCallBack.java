package seeme.io;

import java.io.File;

/**
 * Asks what to do when the target of a write already exists.
 */
public interface OverwriteCallBack {

    /**
     * Signals that the whole operation is to be canceled.
     */
    class Canceled extends Exception {

        private static final long serialVersionUID = -4370318871935113962L;

        public Canceled() {
            super();
        }
    }

    /**
     * @param aFile The existing file.
     * @return <code>true</code> to overwrite the file, <code>false</code> to skip it.
     * @throws Canceled If the whole operation is to be canceled.
     */
    boolean overwrite(File aFile) throws Canceled;
}
