/*
 * Shows every available plug-in in a sorted list and lets the user edit which ones are activated,
 * and start or shut one down at once. Selecting a row runs recalcDeps, which fills the dependency,
 * dependent and service fields; then resetUI enables the buttons and fills the description label.
 * The list renderer and the description HTML both read those same fields. Activate, Deactivate and
 * Standard change only the pending set itsCurrentSettings. That set is written to the settings in
 * saveSettings, which also asks for a restart when it differs from what is running. Start and
 * Shutdown act on the plug-in manager directly.
 */
package seeme.gui.prefs;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.log4j.Logger;

import seeme.gui.SeeMeMessage;
import seeme.gui.SeeMeResourceGrabber;
import seeme.gui.SeeMeSettings;
import seeme.plugin.PlugInException;
import seeme.plugin.StartupDecider;
import seeme.system.SeeMeContextFactory;
import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInManager;
import seeme.system.plugin.IPlugInStartEvaluator;
import seeme.system.plugin.impl.ServicePlugInUtils;
import seeme.system.plugin.startup.SettingsBasedStartup;
import seeme.system.service.IService;
import seeme.utils.Toolbox;
import seeme.utils.Topologic;

/**
 * Preference panel listing all available plug-ins and letting the user choose which ones are activated.
 */
public class PlugInPrefPanel extends AbstractPrefPanel
{
    /**
     compare plug-in descriptors by extensionId, then by plugInId
     */
    public static class BundleSorter implements Comparator<IPlugInDescriptor>, Serializable 
    {
		private static final long serialVersionUID = -3063585198612635101L;

		/**
		 * CompareToBuilder stops at the first field that differs, so the plug-in id only breaks
		 * ties inside one extension id. For example, ("ext","b") against ("ext","a") ties on the
		 * extension and puts "a" first. A null extension id sorts before any non-null one.
		 */
		public int compare( IPlugInDescriptor aO1, IPlugInDescriptor aO2 )
        { 
            CompareToBuilder builder = new CompareToBuilder();
            builder.append( aO1.getExtensionId(), aO2.getExtensionId() );
            builder.append( aO1.getPlugInId(), aO2.getPlugInId() );
            return builder.toComparison();
        }
    }
    
    private static final Logger LOGGER = Logger.getLogger( PlugInPrefPanel.class );

    private static final long serialVersionUID = 90025503037573135L;
    
    /**
     * The fully qualified class name serves as this panel's identifier, returned by getID.
     */
    public static final String ID = PlugInPrefPanel.class.getName();
    
    /**
     * Starts the selected plug-in in the running manager, after first starting any loadable
     * dependencies the user confirms; it does not touch the pending activation set.
     */
    private final class StartNowAction extends AbstractAction
    {
        private static final long serialVersionUID = -7968602287466717752L;

        public StartNowAction()
        {
            putValue( NAME, "<html><body><i>" + SeeMeResourceGrabber.getText( "PlugInPrefPanel.startNow" ) + "</i></body></html>" ); //$NON-NLS-1$
            putValue( SHORT_DESCRIPTION, SeeMeResourceGrabber
                    .getText( "PlugInPrefPanel.startNow.tooltip" ) ); //$NON-NLS-1$ 
            putValue( Action.MNEMONIC_KEY, (int) 'S' );
        }

        public void actionPerformed( ActionEvent aE )
        {
            // The action disables itself while it runs; the closing resetUI enables it again only
            // if the plug-in is still not running.
            setEnabled( false );

            int idx = itsTable.getSelectedIndex();
            if ( idx == -1 )
            {
                setEnabled( false );
                return;
            }
            IPlugInDescriptor descriptor = (IPlugInDescriptor) itsTable.getModel().getElementAt( idx );

            IPlugInManager pm = getPlugInManager();

            // The start evaluator decides whether the plug-in can start and which dependencies
            // still have to be loaded; if it cannot start, the buttons are simply refreshed.
            IPlugInStartEvaluator.IPlugInStartEvaluationReport report = pm.getPlugInStartEvaluator().evaluatePlugInStart( descriptor );
            if (!report.canStart())
            {
	            resetUI();
	        	return;
            }
            List<String> req = report.getLoadableDependencies();
            try
            {
                if ( !req.isEmpty() )
                {
                    // itsPlugInsGraph is set by recalcDeps on the first selection, so it is
                    // available whenever this action is enabled; the comparator orders the
                    // dependency ids by that graph before they are started one by one.
                    Collections.sort( req, new Topologic.Comparator(itsPlugInsGraph) );
                    // The confirmation lists the dependency ids and their count; declining aborts
                    // the whole start, including the selected plug-in itself.
                    boolean doit = SeeMeMessage.getConfirm( SeeMeResourceGrabber
                                    .getText( "PlugInPrefPanel.startRequired", //$NON-NLS-1$
                                            Arrays.toString( req.toArray() ), req.size() ) ); 
                    if ( doit )
                    {
                        for ( String r : req ) 
                            pm.startPlugIn(r);
                    }
                    else
                    {
                        resetUI();
                        return;
                    }
                }
                pm.startPlugIn( descriptor.getPlugInId() );
                // Selecting the same row again keeps the started plug-in selected for the
                // following resetUI.
                itsTable.getSelectionModel().setSelectionInterval( idx, idx );
            }
            catch ( PlugInException e )
            {
                // A failure on any dependency or on the plug-in itself stops the remaining starts
                // and shows the message; plug-ins started before the failure stay running.
                displayError( e );
            }

            resetUI();
        }
    }

    private final class ShutdownNowAction extends AbstractAction
    {
        private static final long serialVersionUID = 247571532368092347L;

        public ShutdownNowAction()
        {
            putValue( NAME, "<html><body><i>" + SeeMeResourceGrabber.getText( "PlugInPrefPanel.shutdownNow" ) + "</i></body></html>" ); //$NON-NLS-1$ //$NON-NLS-2$
            putValue( SHORT_DESCRIPTION, SeeMeResourceGrabber
                    .getText( "PlugInPrefPanel.shutdownNow.tooltip" ) ); //$NON-NLS-1$ 
            putValue( Action.MNEMONIC_KEY, (int) 'S' );
        }

        /**
         * Shuts the selected plug-in down in the running manager; the closing resetUI works out
         * from the manager's started set which of Start or Shutdown to enable.
         */
        public void actionPerformed( ActionEvent aE )
        {
            setEnabled( false );
            int idx = itsTable.getSelectedIndex();
            IPlugInDescriptor descriptor = (IPlugInDescriptor) itsTable.getModel().getElementAt( idx );
            try
            {
                getPlugInManager().shutdownPlugIn( descriptor.getPlugInId() );
            }
            catch ( PlugInException e )
            {
                displayError( e );
            }
            // The descriptor is selected again by value and scrolled into view on both sides of
            // resetUI, so the row stays selected and visible.
            itsTable.setSelectedValue( descriptor, true );
            resetUI();
            itsTable.setSelectedValue( descriptor, true );
        }
    }
    
    /**
     * Logs the throwable as a warning and shows its message; when the message is blank it shows
     * toString instead, which at least names the exception class.
     */
    private void displayError( Throwable t )
    {
        LOGGER.warn( t, t );

        String message = t.getMessage();
        if ( StringUtils.isBlank( message ) )
            message = t.toString();

        SeeMeMessage.displayError( message );
    }


    /**
     * Adds the selected plug-in to the pending activation set, offering to add its missing
     * loadable dependencies as well; nothing is started until the settings are saved and applied.
     */
    private final class ActivateAction extends AbstractAction
    {
        private static final long serialVersionUID = 6961434837621014796L;

        public ActivateAction()
        {
            putValue( NAME,
                     SeeMeResourceGrabber.getText( "PlugInPrefPanel.activate" )  //$NON-NLS-1$ 
                    ); 
            putValue( SHORT_DESCRIPTION, SeeMeResourceGrabber
                    .getText( "PlugInPrefPanel.activate.tooltip" ) ); //$NON-NLS-1$ 
            putValue( Action.MNEMONIC_KEY, (int) 'A' );
        }

        public void actionPerformed( ActionEvent aE )
        {
            int idx = itsTable.getSelectedIndex();
            
            IPlugInDescriptor descriptor = ( IPlugInDescriptor ) itsTable.getModel().getElementAt( idx );
            
            // itsCurrentDeps is copied into a TreeSet so that removing entries leaves the cached
            // set intact and the ids appear sorted in the prompt.
            Set<String> required = new TreeSet<String>(itsCurrentDeps);
            // Example: dependencies {B, C} with pending set {C}. B is missing, so required becomes
            // {B} and the prompt shows [B] and 1. Confirming adds the plug-in and B; declining
            // changes nothing.
            if (!CollectionUtils.isSubCollection(required, itsCurrentSettings))
            {	required.removeAll(itsCurrentSettings);
            	
            	boolean doit = SeeMeMessage.getConfirm(
                        SeeMeResourceGrabber.getText("PlugInPrefPanel.activateRequired", Arrays.toString(required.toArray()), required.size()) //$NON-NLS-1$
                        );
	            if ( doit )
	            {   
	            	// remove returns false when the id is absent, and then it is added. Because
	            	// resetUI enables this action only while the id is absent, the toggle adds it
	            	// here.
	            	if ( !itsCurrentSettings.remove( descriptor.getPlugInId() ) )
		            	itsCurrentSettings.add( descriptor.getPlugInId() );
		            itsCurrentSettings.addAll(required);
	            }
            }
            else
            	if ( !itsCurrentSettings.remove( descriptor.getPlugInId() ) )
            		itsCurrentSettings.add( descriptor.getPlugInId() );
            resetUI();
        }
    }
    
    /**
     * Removes the selected plug-in from the pending activation set through the same toggle;
     * plug-ins that depend on it are left in the set.
     */
    private final class DeactivateAction extends AbstractAction
    {
        private static final long serialVersionUID = -5177019771204043183L;

        public DeactivateAction()
        {
            putValue( NAME,
                     SeeMeResourceGrabber.getText( "PlugInPrefPanel.deactivate" )  //$NON-NLS-1$ 
                    ); 
            putValue( SHORT_DESCRIPTION, SeeMeResourceGrabber
                    .getText( "PlugInPrefPanel.deactivate.tooltip" ) ); //$NON-NLS-1$ 
        }

        public void actionPerformed( ActionEvent aE )
        {
            int idx = itsTable.getSelectedIndex();
            
            IPlugInDescriptor descriptor = ( IPlugInDescriptor ) itsTable.getModel().getElementAt( idx );
            
            // The action is enabled only while the id is in the pending set, so the toggle removes
            // it here.
            if ( !itsCurrentSettings.remove( descriptor.getPlugInId() ) )
                itsCurrentSettings.add( descriptor.getPlugInId() );
            resetUI();
        }
    }
    
    /**
     * Replaces the whole pending activation set with the default plug-in list from SeeMeSettings
     * and tells the user it was done.
     */
    private final class StandardAction extends AbstractAction
    {
        private static final long serialVersionUID = 6079530177935892161L;

        public StandardAction()
        {
            putValue( NAME,
                    SeeMeResourceGrabber.getText( "PlugInPrefPanel.standard" ) //$NON-NLS-1$ 
                    );
	        putValue( SHORT_DESCRIPTION, SeeMeResourceGrabber
	                .getText( "PlugInPrefPanel.standard.tooltip" ) ); //$NON-NLS-1$ 
	        putValue( Action.MNEMONIC_KEY, (int) 'D' );
        }

        public void actionPerformed( ActionEvent aE )
        {
            itsCurrentSettings.clear();
            itsCurrentSettings.addAll( SeeMeSettings.DEFAULT_activatedPlugIns ); 
            resetUI();
            SeeMeMessage.displayInfo( SeeMeResourceGrabber.getText("PlugInPrefPanel.standard.msg") ); //$NON-NLS-1$
        }
    }

    /**
     * REQUIRED_COLOR marks plug-ins the selected one depends on and REQUIRER_COLOR marks plug-ins
     * listed as requiring it; both the list rows and the description spans use them.
     */
    private final Color REQUIRER_COLOR = Color.YELLOW.brighter();
    private final Color REQUIRED_COLOR = Color.PINK;

    /**
     * Cached on the first recalcDeps call and never refreshed after that.
     */
    private Topologic.Graph<String> itsPlugInsGraph;
    /**
     * Loadable dependencies of the selected plug-in. It is null until the first selection and
     * empty when nothing is selected.
     */
    private Set<String> itsCurrentDeps;
    /**
     * Result of getDeepDeps for the selected id on the inverted graph, shown as the plug-ins that
     * require it.
     */
    private Set<String> itsReverseCurrentDeps;
    private Action itsActivateAction;
    private Action itsDeactivateAction;
    private Action itsStartAction;
    private Action itsShutdownAction;
    private Action itsDefaultAction;
    private JScrollPane itsDescriptionScrollPane;
    private JList itsTable;
    private JLabel itsDescriptionLabel;
    /**
     * Pending set of activated plug-in ids, sorted; list rows, button states and saveSettings all
     * read it, and only the actions change it.
     */
    private TreeSet<String> itsCurrentSettings;
    
    /**
     * Service classes declared by the selected plug-in, rebuilt by recalcServices on every
     * selection change.
     */
    private HashSet<Class<? extends IService>> services;
    private Map<Class<? extends IService>, String> serviceApiProviders;
    private Map<Class<? extends IService>, Collection<String>> serviceImplementors;

    /**
     * initComponents must run before initSettings, because initSettings installs the model,
     * renderer and selection listener on the list created there.
     */
    protected void init()
    {
        this.icon = SeeMeResourceGrabber.getAnyIcon( "Plug.png" ); //$NON-NLS-1$
        this.title = SeeMeResourceGrabber.getText( "menu.PlugIn" ); //$NON-NLS-1$  
        this.helpID = "plug-in-2";
        initComponents();
        initSettings();
        LOGGER.debug( "inited" ); //$NON-NLS-1$
    }

    /**
     * Enables each button from the selected plug-in's state. Start and Shutdown depend on whether
     * the manager reports it started; Activate and Deactivate depend on whether the pending set
     * contains it. With no selection all four are disabled, and the Standard action is never
     * touched.
     */
    private void resetUI()
    {
        itsTable.repaint();
        int idx = itsTable.getSelectedIndex();
        if ( idx != -1 )
        {
            IPlugInDescriptor descriptor = (IPlugInDescriptor) itsTable.getModel().getElementAt( idx );
            boolean isActive = getPlugInManager().getStartedPlugIns().containsKey( descriptor.getPlugInId() );
            itsShutdownAction.setEnabled( isActive );
            itsStartAction.setEnabled( !isActive );
            // getPlugInInfo reads the dependency and service fields, so recalcDeps must already
            // have run for this selection, as the selection listener ensures.
            itsDescriptionLabel.setText( getPlugInInfo( descriptor ) );
            // Scrolls the description back to its top so a long text from the previous plug-in
            // does not leave a new one scrolled down.
            itsDescriptionScrollPane.getViewport().setViewPosition( new Point( 0, 0 ) );
            
            itsDeactivateAction.setEnabled( itsCurrentSettings.contains( descriptor.getPlugInId() ));
            itsActivateAction.setEnabled( !itsCurrentSettings.contains( descriptor.getPlugInId() ));
        }
        else
        {
            itsShutdownAction.setEnabled( false );
            itsStartAction.setEnabled( false );
            itsDeactivateAction.setEnabled( false );
            itsActivateAction.setEnabled( false );
            
        }
    }

    public String getID()
    {
        return ID;
    }
    
    /**
     * Builds the layout: the plug-in list spans eight columns and takes the spare space, with a
     * description area of height 80 under it. One button row follows: activation buttons, a gap,
     * start and shutdown buttons, another gap, then the defaults button. The four
     * selection-dependent actions start disabled until a row is selected.
     */
    private void initComponents()
    {
        itsTable = new JList();
        setLayout( new MigLayout( "fill" ) ); //$NON-NLS-1$
        setBorder( new TitledBorder( SeeMeResourceGrabber.getText( "menu.PlugIn" ) + ":" ) );
        itsActivateAction = new ActivateAction();
        itsActivateAction.setEnabled( false );
        itsDeactivateAction = new DeactivateAction();
        itsDeactivateAction.setEnabled( false );
        itsStartAction = new StartNowAction();
        itsStartAction.setEnabled( false );
        itsShutdownAction = new ShutdownNowAction();
        itsShutdownAction.setEnabled( false );
        itsDefaultAction = new StandardAction();
        add( new JScrollPane( itsTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER ), "grow, growprio 2, span 8" );
        itsDescriptionLabel = new JLabel( "" ); //$NON-NLS-1$
        itsDescriptionScrollPane = new JScrollPane( itsDescriptionLabel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
        add( itsDescriptionScrollPane, "newline, h 80, growx, span 8" );
        add( new JButton( itsActivateAction ), "newline, align right" );
        add( new JButton( itsDeactivateAction ), "align right" );
        add( Box.createHorizontalStrut( 8 ), "align right" );
        add( new JButton( itsStartAction ), "align right" );
        add( new JButton( itsShutdownAction ), "align right" );
        add( Box.createHorizontalStrut( 8 ), "align right" );
        add( new JButton( itsDefaultAction ), "align right" );
    }

    /**
     * Compares the pending set (a) with the plug-ins now started (b), leaving crashed ids out of
     * both and, under a SettingsBasedStartup decider, also the ids it starts automatically.
     * Example: pending {A, B}, started {A, C}, C automatic gives a = {A, B} and b = {A}, which
     * differ, so RESTART_REQUIRED is returned. The pending set is saved in every case.
     */
    protected Exitcode saveSettings()
            throws InvalidInputException
    {
    	Set<String> nowLoaded = getPlugInManager().getStartedPlugIns().keySet();
    	// Copies are made so that the removals below do not change itsCurrentSettings or the
    	// manager's started map.
    	Set<String> a = new TreeSet<String>(itsCurrentSettings);
        Set<String> b = new TreeSet<String>(nowLoaded);
        a.removeAll(getPlugInManager().getCrashedPlugInIds().keySet());
        b.removeAll(getPlugInManager().getCrashedPlugInIds().keySet());

        StartupDecider startupDecider = getPlugInManager().getStartupDecider();
        if ( startupDecider instanceof SettingsBasedStartup )
        {
            SettingsBasedStartup settingsStartupDecider = ( SettingsBasedStartup )startupDecider;
            Set<String> uncontrolled = settingsStartupDecider.getAutomatically();
            a.removeAll( uncontrolled );
            b.removeAll( uncontrolled );
        }
        
        Exitcode ret;
        if (CollectionUtils.isEqualCollection( a, b ))
        {
            ret = Exitcode.OK;
        }
        else 
        {
            ret = Exitcode.RESTART_REQUIRED;
            
            // The arrays are sorted and logged only at debug level to show why a restart is
            // reported.
            Object[] sortedA = a.toArray();
            Object[] sortedB = b.toArray();
            Arrays.sort( sortedA );
            Arrays.sort( sortedB );
            LOGGER.debug( Arrays.toString( sortedA ) );
            LOGGER.debug( " vs. " );
            LOGGER.debug( Arrays.toString( sortedB ) );
        }
 
        // Saved whatever the comparison found, so the new set is kept even when a restart is
        // needed before it applies.
        seeMeSettings.setActivatedPlugIns( itsCurrentSettings );
        return ret;
    }

    /**
     * Fills the list from the manager's available plug-ins, wires the selection listener and seeds
     * the pending set from the stored activated plug-ins.
     */
    private void initSettings()
    {

        Collection<IPlugInDescriptor> availablePlugInDescriptors = getPlugInManager().getAvailablePlugIns().values();

        DefaultListModel model = new PlugInListModel( availablePlugInDescriptors );

        itsTable.setModel( model );
        itsTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

        itsTable.setCellRenderer( new PlugInListCellRenderer() );
        itsTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        itsTable.getSelectionModel().addListSelectionListener( new ListSelectionListener()
        {
            public void valueChanged( ListSelectionEvent aE )
            {
                // The dependency fields are recomputed before resetUI, because the description and
                // the row colors read them.
                recalcDeps((IPlugInDescriptor) itsTable.getSelectedValue());
                resetUI();
                itsTable.repaint();
            }
        } );

        // turn the descriptors into their plug-in ids
        Set<Object> avail = new HashSet(availablePlugInDescriptors);
        // transform replaces each descriptor in the set by its plug-in id, so avail ends up
        // holding ids for the retainAll below.
        CollectionUtils.transform(avail, new Transformer()
        {
            public Object transform( Object aInput )
            {
                IPlugInDescriptor descriptor = (IPlugInDescriptor) aInput;
                return descriptor.getPlugInId();
            }
        });
        Set<String> loadablePlugIns = seeMeSettings.getActivatedPlugIns();
        // Stored ids that no available plug-in has are dropped, so the pending set only names
        // plug-ins the list can show.
        loadablePlugIns.retainAll(avail);
        itsCurrentSettings = new TreeSet<String>( loadablePlugIns );
    }

    /**
     * Recomputes what the description and the renderer highlight for the given descriptor; with
     * null, both dependency sets become empty and recalcServices clears the services.
     */
    private void recalcDeps(IPlugInDescriptor descriptor)
    {
    	if (itsPlugInsGraph == null)
    		itsPlugInsGraph = getPlugInManager().getPlugInsGraph();
        if (descriptor != null)
        {
            itsCurrentDeps = new HashSet<String>( getPlugInManager().getPlugInStartEvaluator().evaluatePlugInStart(descriptor).getLoadableDependencies() );
            // Inverting the graph turns the selected plug-in's dependents into its dependencies,
            // which getDeepDeps then collects.
            itsReverseCurrentDeps = Topologic.getDeepDeps(descriptor.getPlugInId(), Topologic.createInvertedGraph(itsPlugInsGraph));
        }
        else
        {
        	itsCurrentDeps = new HashSet<String>();
        	itsReverseCurrentDeps = new HashSet<String>();
        }
        recalcServices(descriptor);
        repaint();
    }
    
    /**
     * All three service fields are replaced with new empty collections first, so a descriptor
     * without service descriptors, or a null one, leaves no services from the previous selection.
     */
    private void recalcServices(IPlugInDescriptor descriptor)
    {
    	
    	services = new HashSet<Class<? extends IService>>();
    	serviceApiProviders = new HashMap<Class<? extends IService>, String>();
    	serviceImplementors = new HashMap<Class<? extends IService>, Collection<String>>();
    	
        if (descriptor != null)
        {
        	Collection<? extends IPlugInDescriptor.IServiceDescriptor> serviceDescriptors = descriptor.getServiceDescriptors(); 
        	if (CollectionUtils.isEmpty(serviceDescriptors))
                return;
        	services = new HashSet<Class<? extends IService>>();
        	for (IPlugInDescriptor.IServiceDescriptor sd : serviceDescriptors)
        		services.add(sd.getServiceClass());

            // The finder gets the service classes and the two maps, then is passed to visitPlugIns
            // with the manager's plug-ins.
            ServicePlugInUtils.ServicePlugInFinder finder = new ServicePlugInUtils.ServicePlugInFinder(services);
            finder.setServiceApiProviders(serviceApiProviders);
            finder.setServiceImplementors(serviceImplementors);
            getPlugInManager().visitPlugIns(finder);
        }
    }

    /**
     * Builds the HTML description: plug-in id, then the extension, dependency, dependent and
     * service lines only when present, then the descriptor's own description text.
     */
    private String getPlugInInfo( IPlugInDescriptor descriptor )
    {
        StringBuilder sb = new StringBuilder( "<html><body><b>PlugIn:</b> " + descriptor.getPlugInId() ); //$NON-NLS-1$
        if ( StringUtils.isNotBlank( descriptor.getExtensionId() ) )
        {
            sb.append( "<br/>" );
            sb.append( "<b>" );
            sb.append( SeeMeResourceGrabber.getText( "PlugInPrefPanel.extension" ) ); //$NON-NLS-1$
            sb.append( "</b> " );
            sb.append( descriptor.getExtensionId() );
        }
        if (CollectionUtils.isNotEmpty( itsCurrentDeps ))
        {
        	sb.append( "<br/>" );
            sb.append( "<span style='background-color: " ); //$NON-NLS-1$
            // Toolbox.toString turns the color into the CSS value for the span background, so the
            // text is highlighted in the same color as the matching list rows.
            sb.append( Toolbox.toString( REQUIRED_COLOR ) );
            sb.append( "'><b>" );
            sb.append( SeeMeResourceGrabber.getText( "PlugInPrefPanel.requires" ) ); //$NON-NLS-1$
            sb.append( " </b>" );
            sb.append( Arrays.toString( itsCurrentDeps.toArray() ) );
	        sb.append( "</span>" );
        }
        if (CollectionUtils.isNotEmpty( itsReverseCurrentDeps ))
        {
        	sb.append( "<br/>" );
            sb.append( "<span style='background-color: " ); //$NON-NLS-1$
            sb.append( Toolbox.toString( REQUIRER_COLOR ) );
            sb.append( "'><b>" );
            sb.append( SeeMeResourceGrabber.getText( "PlugInPrefPanel.isRequiredBy" ) ); //$NON-NLS-1$
            sb.append( " </b>" );
            sb.append( Arrays.toString( itsReverseCurrentDeps.toArray() ) );
	        sb.append( "</span>" );
        }
        if (CollectionUtils.isNotEmpty( services ))
        {
        	sb.append( "<br />" );
        	sb.append( "<span>Services: " );
        	sb.append(Arrays.toString( services.toArray() ));
        	sb.append( "</span>" );
        }
        if ( StringUtils.isNotBlank( descriptor.getDescription() ) )
        {
            sb.append( "<br/>" );
            sb.append( descriptor.getDescription() );
        }
        sb.append( "</body></html>" ); //$NON-NLS-1$
        return sb.toString();
    }

    /**
     * The manager is fetched from the context on every call rather than kept in a field.
     */
    private IPlugInManager getPlugInManager()
    {
       return SeeMeContextFactory.getContext().getPlugInManager();
    }

    /**
     * A single panel is reconfigured and returned for every row, so each call must set every
     * label, color and tooltip again or values from the previous row would remain.
     */
    private class PlugInListCellRenderer extends JPanel implements ListCellRenderer
    {
    	private int ICON_SIZE = 16;
        
        private static final long serialVersionUID = -5941002715103190509L;

        private final Border SAFE_NO_FOCUS_BORDER = new EmptyBorder( 0, 0, 0, 0 );
        private final Border DEFAULT_NO_FOCUS_BORDER = new EmptyBorder( 0, 0, 0, 0 );

        protected Border noFocusBorder = DEFAULT_NO_FOCUS_BORDER;

        /**
         * Icons are scaled to ICON_SIZE; the transparent ICON_EMPTY fills a slot without an icon
         * so the name column keeps the same place on every row.
         */
        private ImageIcon ICON_LOADED = new ImageIcon( SeeMeResourceGrabber.getAnyIcon( "Enter.png" ).getImage().getScaledInstance( ICON_SIZE, ICON_SIZE, 0 ) );
        private ImageIcon ICON_CRASHED = new ImageIcon( SeeMeResourceGrabber.getAnyIcon( "warning.png" ).getImage().getScaledInstance( ICON_SIZE, ICON_SIZE, 0 ) );
        private ImageIcon ICON_FIXED = new ImageIcon( SeeMeResourceGrabber.getAnyIcon( "Pin.png" ).getImage().getScaledInstance( ICON_SIZE, ICON_SIZE, 0 ) );
        private ImageIcon ICON_EMPTY = new ImageIcon( new BufferedImage( ICON_SIZE, ICON_SIZE, BufferedImage.TYPE_INT_ARGB) );

        private JLabel jLabel1;
        private JLabel jLabel2;
        private JLabel jName;

        PlugInListCellRenderer()
        {
            jLabel1 = new JLabel();
            jLabel2 = new JLabel();
            jName = new JLabel();
            FlowLayout mgr = new FlowLayout( FlowLayout.LEFT );
            setLayout( mgr );
            mgr.setVgap( 1 );
            jLabel1.setBorder( BorderFactory.createEmptyBorder() );
            jLabel2.setBorder( BorderFactory.createEmptyBorder() );
            jName.setBorder( BorderFactory.createEmptyBorder() );
            add( jLabel1 );
            add( jLabel2 );
            add( jName );
            setBorder( BorderFactory.createLineBorder( Color.LIGHT_GRAY ) );
        }

        public Component getListCellRendererComponent( JList aList, Object aValue, int aIndex, boolean aIsSelected, boolean aCellHasFocus )
        {
            return getListCellRendererComponent( aList, (IPlugInDescriptor) aValue, aIndex, aIsSelected, aCellHasFocus );
        };

        private Component getListCellRendererComponent( JList list, IPlugInDescriptor value, int index,
                boolean isSelected, boolean cellHasFocus )
        {
            setComponentOrientation( list.getComponentOrientation() );
            boolean isRequired = (itsCurrentDeps != null) && itsCurrentDeps.contains( value.getPlugInId() );
            boolean isRequirer = (itsReverseCurrentDeps != null) && itsReverseCurrentDeps.contains( value.getPlugInId() );
            // Background precedence: selection first, then a dependency of the selected plug-in,
            // then a plug-in that requires it, then the list default.
            if ( isSelected )
            {
                setBackground( list.getSelectionBackground() );
                setForeground( list.getSelectionForeground() );
                jName.setForeground( list.getSelectionForeground() );
            }
            else if ( isRequired )
            {
                setBackground( REQUIRED_COLOR );
                setForeground( list.getForeground() );
                jName.setForeground( list.getForeground() );
            }
            else if ( isRequirer )
            {
                setBackground( REQUIRER_COLOR );
                setForeground( list.getForeground() );
                jName.setForeground( list.getForeground() );
            }
            else
            {
                setBackground( list.getBackground() );
                setForeground( list.getForeground() );
                jName.setForeground( list.getForeground() );
            }

            String plugInId = value.getPlugInId(); 
            IPlugInManager plugInManager = getPlugInManager();
            Collection<String> loadedPlugIns = PlugInPrefPanel.this.getPlugInManager().getStartedPlugIns().keySet();
            Collection<String> crashesPlugInNames = plugInManager
                            .getCrashedPlugInIds().keySet();
            
            boolean running = loadedPlugIns.contains(plugInId);
            boolean withinLoadable = itsCurrentSettings.contains(plugInId);
            boolean crashed = crashesPlugInNames.contains(plugInId);

            // The first icon shows whether the id is in the pending activation set; the second
            // shows running, otherwise crashed, otherwise blank.
            setIcon1(withinLoadable ? ICON_FIXED : ICON_EMPTY);
            setIcon2(running ? ICON_LOADED : (crashed ? ICON_CRASHED : ICON_EMPTY));
            
            if ( crashed )
            {
                Object object = plugInManager
                                .getCrashedPlugInIds().get( value.getPlugInId() );
                // The tooltip shows the value stored for the crashed id; ObjectUtils.toString
                // gives an empty string for null.
                setToolTipText( ObjectUtils.toString( object ) );
            }
            else
            {
                setToolTipText( null );
            }

            setText( value.getPlugInId() );
            setEnabled( list.isEnabled() );
            setFont( list.getFont() );
            
            Border border = null;
            if ( cellHasFocus )
            {
                if ( isSelected )
                {
                    border = UIManager.getBorder("List.focusSelectedCellHighlightBorder");
                }
                if ( border == null )
                {
                    border = UIManager.getBorder("List.focusCellHighlightBorder");
                }
            }
            else
            {
                border = getNoFocusBorder();
            }

            // Plug-ins without their own icon get a transparent image so their names line up with
            // those that have one.
            if (value.getIcon() != null)
                jName.setIcon( value.getIcon() );
            else
                jName.setIcon( SeeMeResourceGrabber.getAnyIcon( "transparent.png" ) );

            return this;
        }

        private void setText( String aString )
        {
            jName.setText( aString );
        }

        private void setIcon1( Icon aValue )
        {
            jLabel1.setIcon( aValue );
        }

        private void setIcon2( Icon aValue )
        {
            jLabel2.setIcon( aValue );
        }

        /**
         * With a security manager present, it returns the look-and-feel border or an empty one,
         * never null. Otherwise a noFocusBorder changed from the default takes precedence, and the
         * look-and-feel value is returned as is, possibly null.
         */
        private Border getNoFocusBorder()
        {
            Border border = UIManager.getBorder( "List.cellNoFocusBorder" ); //$NON-NLS-1$
            if ( System.getSecurityManager() != null )
            {
                if ( border != null )
                    return border;
                return SAFE_NO_FOCUS_BORDER;
            }
            else
            {
                if ( noFocusBorder != null && noFocusBorder != DEFAULT_NO_FOCUS_BORDER )
                    return noFocusBorder;
                return border;
            }
        }
    }

    /**
     * Copies the available descriptors, sorts them with BundleSorter and adds them in that order;
     * the model is filled only once, when the settings are initialised.
     */
    private static class PlugInListModel extends DefaultListModel
    {
       	private static final long serialVersionUID = 7621220678448598138L;

		public PlugInListModel( Collection<IPlugInDescriptor> availablePlugInDescriptors )
        {
            List<IPlugInDescriptor> descriptors = new ArrayList<IPlugInDescriptor>( availablePlugInDescriptors );
            Collections.sort( descriptors, new BundleSorter() ); 

            for ( IPlugInDescriptor descriptor : descriptors )
                addElement( descriptor );
        }
    }
}
