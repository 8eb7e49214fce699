package seeme.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

import seeme.model.structure.Model;

/**
 * A storage back end for models and their side files, registered as a service under {@link #SERVICE_NAME}.
 * Resources of a repository are addressed by {@link SeeMeURL}s carrying the repository's {@link #getId()}; an URL
 * of another repository is an {@link IllegalArgumentException}. Repositories are singletons: the file chooser
 * calls {@link #moveOut(JFileChooser)} and {@link #moveIn(JFileChooser, JPanel)} on the same instance.
 */
public interface ISeeMeRepository {

    /** The name under which repositories are registered as services. */
    String SERVICE_NAME = ISeeMeRepository.class.getName();

    /** @return The unique id of this repository. */
    String getId();

    /** @return The (localized) name shown to the user. */
    String getName();

    /** @return The (localized) description shown to the user. */
    String getDescription();

    /**
     * @param anAbsolutePath An absolute path.
     * @return <code>true</code> if this repository might open the given path.
     */
    boolean mightOpen(String anAbsolutePath);

    /**
     * @param anAbsolutePath An absolute path of this repository.
     * @return A shortened form of the path, e.g. for menus.
     */
    String getShorterName(String anAbsolutePath);

    /**
     * Installs the repository's view into the file chooser.
     * 
     * @param aFileChooser The file chooser.
     * @param anAccessoryPlaceholder A placeholder for repository specific controls.
     */
    void moveIn(JFileChooser aFileChooser, JPanel anAccessoryPlaceholder);

    /**
     * Takes the repository's view out of the file chooser (and remembers the chooser's settings).
     * 
     * @param aFileChooser The file chooser.
     */
    void moveOut(JFileChooser aFileChooser);

    /**
     * Reads a model.
     * 
     * @param aSeeMeUrl The URL of the model.
     * @param aFormat The format id, <code>null</code> or {@link seeme.io.cme.CMEUtils#CME} for the CME format.
     * @return The model read.
     * @throws IOException If the model can't be read.
     */
    Model openModel(SeeMeURL aSeeMeUrl, String aFormat) throws IOException;

    /**
     * Writes a model.
     * 
     * @param aSeeMeUrl The URL to write to.
     * @param aModel The model.
     * @param aFormat The format id, <code>null</code> or {@link seeme.io.cme.CMEUtils#CME} for the CME format.
     * @return The URL actually written.
     * @throws IOException If the model can't be written.
     */
    SeeMeURL saveModel(SeeMeURL aSeeMeUrl, Model aModel, String aFormat) throws IOException;

    /**
     * @param aSeeMeUrl The URL of the resource.
     * @return A new stream reading the resource.
     * @throws IOException If the resource can't be read.
     */
    InputStream createInputStream(SeeMeURL aSeeMeUrl) throws IOException;

    /**
     * @param aSeeMeUrl The URL of the resource.
     * @param aContentType The content type that will be written.
     * @return A new stream writing the resource.
     * @throws IOException If the resource can't be written.
     */
    OutputStream createOutputStream(SeeMeURL aSeeMeUrl, String aContentType) throws IOException;

    /**
     * @param aSeeMeUrl The URL of the resource.
     * @param aNeighborFile A local file related to the resource (e.g. its former template file), might be
     *            <code>null</code>.
     * @return The local file for the URL.
     * @throws IOException If no file can be provided.
     */
    File newFile(SeeMeURL aSeeMeUrl, File aNeighborFile) throws IOException;

    /**
     * Derives the URL of a side file of the given resource.
     * 
     * @param aSeeMeUrl The URL of the resource.
     * @param aTarget The filter of the side file's type.
     * @param anAssumed The filter of the resource's type.
     * @return The URL of the side file or <code>null</code> if none can be derived.
     */
    SeeMeURL getNeighbor(SeeMeURL aSeeMeUrl, SeeMeFileFilter aTarget, SeeMeFileFilter anAssumed);

    /** @return <code>true</code> if models can be read from this repository. */
    boolean isReadable();

    /** @return <code>true</code> if models can be written to this repository. */
    boolean isWriteable();

    /** @return <code>true</code> if this repository can be browsed with a file chooser. */
    boolean isBrowsable();
}
