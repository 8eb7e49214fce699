package seeme.swing.filechooser;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * A neutral file system view without roots or files. It detaches a file chooser from the view of the
 * previous repository while the repositories are switched; it never touches the real file system.
 */
public class EmptyFileSystemView extends FileSystemView {

	@Override
	public File createNewFolder(File containingDir) throws IOException {
		throw new IOException("Creating folders is not supported.");
	}

	@Override
	public File[] getRoots() {
		return new File[0];
	}

	@Override
	public File[] getFiles(File dir, boolean useFileHiding) {
		return new File[0];
	}

	@Override
	public File getHomeDirectory() {
		return null;
	}

	@Override
	public File getDefaultDirectory() {
		return null;
	}

	@Override
	public File getParentDirectory(File dir) {
		return null;
	}

	@Override
	public boolean isRoot(File f) {
		return false;
	}

	@Override
	public Boolean isTraversable(File f) {
		return Boolean.FALSE;
	}
}
