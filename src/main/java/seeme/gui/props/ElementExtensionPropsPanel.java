/*
 * Shows the persistent and volatile extensions of the observed element as a read-only tree, with
 * one node per extension and one child per key/value pair. The constructor builds the tree before
 * any element is set, so it starts empty. Each changeObservedElement call stores the element,
 * rebuilds the tree under the hidden root and expands every row. Models and attributes fall to the
 * base class defaults, which return false, so the dialog lists this panel only for elements.
 */
package seeme.gui.props;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import seeme.model.structure.Element;
import seeme.model.structure.extensible.ElementExtension;
import seeme.model.structure.extensible.Extensible;

/**
 * Zeigt die Element-Extensions an.
 */
public class ElementExtensionPropsPanel extends AbstractPropsPanel {

    private JTree tree;
    private DefaultTreeModel treeModel;
    /**
     * Hidden root whose two children, the Persistent and Volatile group nodes, are rebuilt on
     * every refresh.
     */
    private DefaultMutableTreeNode top;
    /**
     * Null until the first changeObservedElement call; while it is null, refreshTree leaves the
     * root with no children.
     */
    private Element observedElement;

    /**
     * Create panel and set icon and title.
     */
    public ElementExtensionPropsPanel() {
        super();
        initComponents();
        itsTitle = "Extensions";
        // The icon is loaded relative to GeneralElementPropsPanel, so both panels use the same
        // properties.gif.
        itsIcon = new ImageIcon(GeneralElementPropsPanel.class.getResource("properties.gif"));
    }

    /**
     * @see seeme.gui.props.AbstractPropsPanel#getID()
     */
    public String getID() {
        return ElementExtensionPropsPanel.class.getName();
    }

    /**
     * Initialize swing components and layout.
     */
    private void initComponents() {
        setLayout(new BorderLayout());

        top = new DefaultMutableTreeNode("Extensions");
        treeModel = new DefaultTreeModel(top);
        tree = new JTree(treeModel);
        // The root is hidden so the Persistent and Volatile group nodes show as top-level rows.
        tree.setRootVisible(false);

        refreshTree();
        expandAll();

        final JScrollPane treeView = new JScrollPane(tree);
        add(treeView, BorderLayout.CENTER);
    }

    /**
     * Expanding a row inserts its children as new rows, so the loop repeats over the grown row
     * count until a pass adds none. For example, 2 group rows expand to 2 plus 3 extension rows, a
     * second pass reveals their key/value rows, and a third pass finds the count unchanged.
     */
    private void expandAll() {
        int oldRowCount;
        do {
            oldRowCount = tree.getRowCount();
            for (int i = 0; i < oldRowCount; i++) {
                tree.expandRow(i);
            }
        } while (oldRowCount != tree.getRowCount());
    }

    /**
     * Fill tree.
     */
    private void refreshTree() {
        // Cleared first so repeated calls do not stack old nodes under the root.
        top.removeAllChildren();


        if (observedElement != null) {
            final Extensible extensionComponent = observedElement.getExtensibleComponent();

            final DefaultMutableTreeNode persistent = new DefaultMutableTreeNode("Persistent");
            top.add(persistent);
            for (final String extKey : extensionComponent.getPersistentExtensions()) {
                final DefaultMutableTreeNode extNode = new DefaultMutableTreeNode(extKey);
                final ElementExtension extension = extensionComponent.getPersistentElementExtension(extKey);
                for (final String key : extension.getKeys()) {
                    final String value = extension.getValue(key);
                    // Each pair shows as a quoted label, e.g. key color with value red becomes
                    // "color" = "red"; a null value prints as null.
                    final DefaultMutableTreeNode kv = new DefaultMutableTreeNode("\"" + key + "\" = \"" + value + "\"");
                    extNode.add(kv);
                }
                persistent.add(extNode);
            }

            final DefaultMutableTreeNode vol = new DefaultMutableTreeNode("Volatile");
            top.add(vol);
            for (final String extKey : extensionComponent.getVolatileExtensions()) {
                final DefaultMutableTreeNode extNode = new DefaultMutableTreeNode(extKey);
                final ElementExtension extension = extensionComponent.getVolatileElementExtension(extKey);
                for (final String key : extension.getKeys()) {
                    final String value = extension.getValue(key);
                    final DefaultMutableTreeNode kv = new DefaultMutableTreeNode("\"" + key + "\" = \"" + value + "\"");
                    extNode.add(kv);
                }
                vol.add(extNode);
            }
        }

        // reload tells the JTree that the whole structure changed, which also collapses it, so
        // callers expand again afterwards.
        treeModel.reload();
    }

    /**
     * @see seeme.gui.props.AbstractPropsPanel#changeObservedElement(seeme.model.structure.Element)
     */
    @Override
    protected boolean changeObservedElement(final Element element) {
        // Returns true for any element, so the panel is listed whenever an element is inspected.
        observedElement = element;
        refreshTree();
        expandAll();
        return true;
    }

}
