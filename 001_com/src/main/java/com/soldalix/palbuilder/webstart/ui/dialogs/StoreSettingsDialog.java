/*
 * Modal dialog that wraps a StoreSettingsPanel and hands back the StoreSettings it builds. After
 * the dialog closes, the caller reads getStoreSettings() and isCancel(). A successful OK leaves
 * the built settings and cancel set to false, while Cancel or Escape leaves null and cancel set to
 * true. In team mode there is no OK button, so the result is always a cancel.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.pal.StoreSettings;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class StoreSettingsDialog extends EscapeSupportDialog
{
	private StoreSettingsPanel storeSettingsPanel;
	private StoreSettings storeSettings;
	/**
	 * Starts true; only a successful OK clears it.
	 */
	private boolean cancel = true;

	StoreSettingsDialog(StoreSettings settings)
	{
		super (PalbuilderModel.getInstance().getTopFrame(), true);

		setTitle("Store Settings");
		storeSettingsPanel = new StoreSettingsPanel();
		JPanel pane = new JPanel(new BorderLayout(5, 5));
		getContentPane().add(pane);

		pane.add(storeSettingsPanel, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// OK is only offered outside team mode
		if (!PalbuilderModel.getInstance().isTeam())
		{
			JButton ok = new JButton("OK");
			ok.addActionListener(e -> okPressed());
			buttons.add(ok);
		}
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> escapePressed());
		buttons.add(cancelButton);

		pane.add(buttons, BorderLayout.SOUTH);

		pack();
		setResizable(true);
        setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
	}

    private void okPressed()
    {
    	try
    	{
			// If createSettings throws, its message is shown and the dialog stays open so the
			// input can be corrected.
			storeSettings = storeSettingsPanel.createSettings();
			
			cancel = false;
			dispose();
		}
		catch (Exception ex)
    	{
			storeSettings = null;
			error(ex.getMessage());
		}
    }

    protected void escapePressed()
	{
		storeSettings = null;
		dispose();
	}

    public StoreSettings getStoreSettings()
    {
    	return storeSettings;
    }
    
    public boolean isCancel()
    {
    	return cancel;
    }
}
