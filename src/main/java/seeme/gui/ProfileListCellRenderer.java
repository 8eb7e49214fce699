/*
 * Draws list entries that are profiles or profile providers by their name, with their description
 * as the tooltip. Any other value gives an empty cell and an error log entry.
 */
package seeme.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import seeme.profiles.IProfile;
import seeme.profiles.IProfileProvider;

public class ProfileListCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = -4297116549717714871L;
	private static final Logger LOGGER = Logger.getLogger(ProfileListCellRenderer.class);

	@Override
	public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected,
			final boolean cellHasFocus) {

		// The superclass call sets the selection colours and the focus border first; the text it
		// derives from value is then overwritten below.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		if (value instanceof IProfile) {
			IProfile profile = (IProfile) value;
			setText(profile.getName());

			if (StringUtils.isNotBlank(profile.getDescription())) {
				setToolTipText(profile.getDescription());
			} else {
				// One renderer component is reused for every cell, so a blank description must
				// reset the tooltip. Otherwise a description set for an earlier cell would show
				// here.
				setToolTipText("");
			}
		} else if (value instanceof IProfileProvider) {
			IProfileProvider profileProvider = (IProfileProvider) value;
			setText(profileProvider.getName());

			if (StringUtils.isNotBlank(profileProvider.getDescription())) {
				setToolTipText(profileProvider.getDescription());
			} else {
				setToolTipText("");
			}
		} else {
			setText("");
			setToolTipText("");

			LOGGER.error("Das sollte eigentlich nicht passieren. Value kein profile oder profileprovider. value='" + value + "'");
		}

		return this;
	}
}
