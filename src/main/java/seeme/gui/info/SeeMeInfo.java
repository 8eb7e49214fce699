/*
 * Shows a modal dialog whose read-only, monospaced text is built once, when the constructor calls
 * collectInfo. collectInfo gathers the editor version from the package manifest, the model format
 * version, runtime and system properties, heap use and the sorted ids of started plug-ins. Each
 * entry goes through line as one "label: value" row. The OK button disposes the dialog and is also
 * the default button, so Enter closes it too.
 */
package seeme.gui.info;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

import seeme.model.structure.BasicModel;
import seeme.system.SeeMeContextFactory;

/**
 * The "Info" dialog of the help menu: version of the editor and of the model
 * format, the Java runtime, the operating system, the memory and the started
 * plug-ins.
 */
public class SeeMeInfo extends JDialog {

	private static final long serialVersionUID = 4459386226512940313L;

	private static final Logger LOGGER = Logger.getLogger(SeeMeInfo.class);

	public SeeMeInfo(Frame aOwner) {
		// The true flag makes the dialog modal, so showing it blocks input to the owner frame
		// until it is disposed.
		super(aOwner, "SeeMe - Info", true);

		JTextArea text = new JTextArea(collectInfo(), 16, 50);
		text.setEditable(false);
		text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		text.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		// Putting the caret at 0 makes the scroll pane open at the top of the report.
		text.setCaretPosition(0);

		JButton close = new JButton("OK");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(close);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(close);
		pack();
		setLocationRelativeTo(aOwner);
	}

	private static String collectInfo() {
		StringBuilder sb = new StringBuilder();
		// getPackage can be null, and the implementation version is null when no manifest supplies
		// it; both cases fall back to "(development)".
		String version = SeeMeInfo.class.getPackage() == null ? null : SeeMeInfo.class.getPackage()
				.getImplementationVersion();
		line(sb, "SeeMe version", version == null ? "(development)" : version);
		line(sb, "Model format", Double.toString(BasicModel.VERSION));
		line(sb, "Java", System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")");
		line(sb, "Java VM", System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.version"));
		line(sb, "OS", System.getProperty("os.name") + " " + System.getProperty("os.version") + " ("
				+ System.getProperty("os.arch") + ")");
		Runtime rt = Runtime.getRuntime();
		// Used memory is total minus free, in whole megabytes by integer division: 10,485,760
		// bytes in use give "10 MB". maxMemory is the heap limit.
		line(sb, "Memory", (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024) + " MB used of "
				+ rt.maxMemory() / (1024 * 1024) + " MB");
		line(sb, "User directory", System.getProperty("user.dir"));
		sb.append('\n').append("Started plug-ins:").append('\n');
		try {
			Map<String, ?> started = SeeMeContextFactory.getContext().getPlugInManager().getStartedPlugIns();
			if (started.isEmpty()) {
				sb.append("  -").append('\n');
			}
			// Copying the keys into a TreeSet lists the plug-in ids alphabetically, whatever the
			// order of the map.
			for (String id : new TreeSet<String>(started.keySet())) {
				sb.append("  ").append(id).append('\n');
			}
		} catch (RuntimeException e) {
			// A runtime failure while reaching the plug-in manager is logged only at debug level
			// and shown as "?", so the dialog still opens.
			LOGGER.debug(e, e);
			sb.append("  ?").append('\n');
		}
		return sb.toString();
	}

	private static void line(StringBuilder sb, String aLabel, String aValue) {
		sb.append(aLabel).append(": ").append(aValue).append('\n');
	}
}
