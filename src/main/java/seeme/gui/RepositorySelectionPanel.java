/*
 * Lets the user pick a storage repository for a file chooser and wires the chosen one into that
 * chooser. The constructor asks the RepositoryManager for repositories that match the chooser's
 * type, lists them, and records the manager's default repository as the current one. A double
 * click or the select button passes the selected entry to setCurrentRepository. That method
 * detaches the previous repository from the chooser, installs the new one into the chooser and the
 * placeholder panel, and refreshes the chooser. The list renderer shows the current entry in bold.
 */
package seeme.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.ObjectUtils;

import seeme.io.ISeeMeRepository;
import seeme.io.RepositoryManager;
import seeme.swing.filechooser.EmptyFileSystemView;

public class RepositorySelectionPanel extends JPanel {

   private static final long serialVersionUID = 4827509853013127424L;
   private JList jl_list;
   private JButton jb_activate;
   private JPanel  jp_placeholder_fs;
   private final JFileChooser itsFilechooser;
   /**
    * Starts as the manager's default repository, and afterwards only setCurrentRepository changes
    * it. The list renderer compares each entry against it.
    */
   private ISeeMeRepository currentRepository;

   private final class RepositorySelectionListener extends MouseAdapter implements ActionListener {

      @Override
      public void mouseClicked(MouseEvent aE) {
         // A single click only changes the list selection; a double click is needed to switch
         // repositories.
         if (aE.getClickCount() == 2) {
            ISeeMeRepository repository = (ISeeMeRepository)jl_list.getSelectedValue();
            // nothing selected: keep the current repository
            if (repository != null) {
               setCurrentRepository(repository);
            }
         }
      }

      @Override
      public void actionPerformed(ActionEvent aE) {
         ISeeMeRepository repository = (ISeeMeRepository)jl_list.getSelectedValue();
         if (repository != null) {
            setCurrentRepository(repository);
         }
         
      }
   }

   class RepositoryListCellRenderer extends DefaultListCellRenderer {
      
      private static final long serialVersionUID = 8682017722811306118L;

   @Override public Component getListCellRendererComponent(JList aList,
            Object aValue, int aIndex, boolean aIsSelected, boolean aCellHasFocus) {
         // The list holds only the repository objects the constructor put in, so this cast holds.
         // ObjectUtils.equals also copes with a null current repository.
         ISeeMeRepository repository = (ISeeMeRepository)aValue;
         JLabel label = (JLabel) super.getListCellRendererComponent(aList, aValue, aIndex, aIsSelected, aCellHasFocus);
         if (ObjectUtils.equals(currentRepository, aValue)) {
            // An HTML label text lets the JLabel draw the current repository's name in bold.
            label.setText("<html><body><b>" + repository.getName() + "</b></body></html>");
         } else {
           label.setText(repository.getName() + " ");
         }
         label.setToolTipText(repository.getDescription());
         return label;
      }
      
   }
   public RepositorySelectionPanel(RepositoryManager aRepositoryManager, JFileChooser aFilechooser) {
      itsFilechooser = aFilechooser;
      Map<String, ISeeMeRepository> repositories;
      // The chooser type, stored as a client property under the FileChooserType class key, picks
      // the filter. Open and import list readable, browsable repositories, and save and export
      // list writeable, browsable ones. Any other or missing type lists all browsable
      // repositories.
      if (aFilechooser.getClientProperty(GUIHelper.FileChooserType.class) == GUIHelper.FileChooserType.OPEN_MODEL) {
         repositories = aRepositoryManager.getRepositories(RepositoryManager.READABLE, RepositoryManager.BROWSABLE);
      } else if (aFilechooser.getClientProperty(GUIHelper.FileChooserType.class) == GUIHelper.FileChooserType.SAVE_MODEL) {
         repositories = aRepositoryManager.getRepositories(RepositoryManager.WRITEABLE, RepositoryManager.BROWSABLE);
      } else if (aFilechooser.getClientProperty(GUIHelper.FileChooserType.class) == GUIHelper.FileChooserType.IMPORT_MODEL) {
         repositories = aRepositoryManager.getRepositories(RepositoryManager.READABLE, RepositoryManager.BROWSABLE);
      } else if (aFilechooser.getClientProperty(GUIHelper.FileChooserType.class) == GUIHelper.FileChooserType.EXPORT_MODEL) {
         repositories = aRepositoryManager.getRepositories(RepositoryManager.WRITEABLE, RepositoryManager.BROWSABLE);
      } else {
         repositories = aRepositoryManager.getRepositories(RepositoryManager.BROWSABLE);
      }
		jl_list = new JList(repositories.values().toArray());
		jl_list.setCellRenderer(new RepositoryListCellRenderer());
		RepositorySelectionListener listener = new RepositorySelectionListener();
		jl_list.addMouseListener(listener);
		jb_activate = new JButton(SeeMeResourceGrabber.getText("repository.select"));
		jb_activate.addActionListener(listener);
      // The default is only recorded here, without moveIn. The first switch therefore calls
      // moveOut on it.
      currentRepository = aRepositoryManager.getDefaultRepository();
      jp_placeholder_fs = new JPanel();
      
      setLayout(new MigLayout("fillx"));
      add(jl_list, "growx");
      add(jb_activate, "newline, aligny bottom, alignx right");
      add(jp_placeholder_fs, "newline, growx, spanx 2");
	}

   public ISeeMeRepository getCurrentRepository() {
      return currentRepository;
   }

   public void setCurrentRepository(ISeeMeRepository aRepository) {
      if (currentRepository != null) {
         currentRepository.moveOut(itsFilechooser);
      }
      // The chooser gets an EmptyFileSystemView before moveIn runs. If the new repository installs
      // no view of its own, the chooser keeps this empty one.
      itsFilechooser.setFileSystemView(new EmptyFileSystemView());
      currentRepository = aRepository;
      jp_placeholder_fs.removeAll();
      // aRepository must not be null, because moveIn is called on it; both listeners check for
      // null before calling. The placeholder was emptied just above, so only the new repository's
      // components end up in it.
      currentRepository.moveIn(itsFilechooser, jp_placeholder_fs);
      // The default directory is read from whichever view the chooser holds after moveIn.
      itsFilechooser.setSelectedFile(itsFilechooser.getFileSystemView().getDefaultDirectory());
      itsFilechooser.revalidate();
      itsFilechooser.repaint();
      // updateUI re-applies the look and feel to the chooser after its view and panel content
      // changed.
      itsFilechooser.updateUI();
   }

}
