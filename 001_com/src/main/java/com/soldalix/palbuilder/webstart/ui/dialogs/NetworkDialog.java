/*
 * A dialog for editing the proxy settings held in a LocalConfiguration. showDialog copies the
 * configuration into the widgets, makes OK the default button and calls setVisible(true); it then
 * returns result, which the OK, Cancel and Escape handlers set just before hiding the dialog. Both
 * checkboxes route through setComponentsState, which works out which fields are editable from the
 * two checkbox states. OK writes every field back into the shared config and calls save, while
 * Cancel and Escape leave config as it was.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.webstart.model.LocalConfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * Network settings dialog.
 *
 * @see LocalConfiguration
 */
public class NetworkDialog extends EscapeSupportDialog {

    /**
     * The two values showDialog can return through result. An int field starts at 0, so result
     * equals CANCEL until a handler assigns it.
     */
    public static final int OK = 1;
    public static final int CANCEL = 0;
    /**
     * Shared with the caller. It is read on every showDialog call and written only when OK is
     * pressed, so it must be non-null before either happens.
     */
    private LocalConfiguration config;
    /* Dialog result, OK or CANCEL. */
    private int result;
    private JButton cancelButton;
    private JButton okButton;
    private JPanel panel;
    private JLabel proxyHostLabel;
    private JTextField proxyHostTextField;
    private JPasswordField proxyPasswordField;
    private JLabel proxyPasswordLabel;
    private JLabel proxyPortLabel;
    private JTextField proxyPortTextField;
    private JLabel proxyUserLabel;
    private JTextField proxyUserTextField;
    private JSeparator separator;
    private JCheckBox useProxyCheckBox;
    private JCheckBox userProxyAuthCheckBox;

    /**
     * Widgets are built and laid out once here. Their contents are filled later by showDialog, so
     * a config changed between showings is picked up the next time the dialog opens.
     */
    public NetworkDialog(JDialog parent, LocalConfiguration config) {
        super(parent, true);
        this.config = config;
        initComponents();
        setLocationRelativeTo(parent);
    }

    public int showDialog() {
        // Reloading on every showing throws away any text left in the fields by an earlier Cancel,
        // because Cancel only hides the dialog and leaves that text in place.
        loadComponentsState();
        // Pressing Enter in any field then runs okButtonActionPerformed.
        getRootPane().setDefaultButton(okButton);
        setVisible(true);
        return result;
    }

    /**
     * The auth checkbox has no setting of its own. It is checked exactly when getProxyUser is
     * non-null, which matches OK storing null for the user when the box is unchecked. The port is
     * shown as decimal text, so 8080 appears as "8080".
     */
    private void loadComponentsState() {
        useProxyCheckBox.setSelected(config.isUseProxy());
        proxyHostTextField.setText(config.getProxyHost());
        proxyPortTextField.setText("" + config.getProxyPort());
        userProxyAuthCheckBox.setSelected(null != config.getProxyUser());
        proxyUserTextField.setText(config.getProxyUser());
        proxyPasswordField.setText(config.getProxyPassword());
        // setSelected does not fire ActionListeners, so the enabling rules must be applied by an
        // explicit call here.
        setComponentsState();
    }

    /**
     * Enabling follows two levels. With proxy off, all five fields are disabled whatever the auth
     * box says. With proxy on and auth off, host, port and the auth box are enabled, and user and
     * password are disabled.
     */
    private void setComponentsState() {
        boolean proxy = useProxyCheckBox.isSelected();
        proxyHostTextField.setEnabled(proxy);
        proxyPortTextField.setEnabled(proxy);
        userProxyAuthCheckBox.setEnabled(proxy);
        proxyUserTextField.setEnabled(proxy);
        proxyPasswordField.setEnabled(proxy);

        // The first pass enabled user and password along with the proxy. This second step narrows
        // them to the auth state, so the two steps must stay in this order.
        if (proxy) {
            boolean auth = userProxyAuthCheckBox.isSelected();
            proxyUserTextField.setEnabled(auth);
            proxyPasswordField.setEnabled(auth);
        }
    }

    /**
     * Creates every widget, sets the labels, wires the checkbox and button listeners and builds
     * two nested GroupLayouts. The dialog is then packed to its preferred size and cannot be
     * resized.
     */
    private void initComponents() {
        panel = new JPanel();
        useProxyCheckBox = new JCheckBox();
        proxyHostLabel = new JLabel();
        proxyPortLabel = new JLabel();
        proxyHostTextField = new JTextField();
        proxyPortTextField = new JTextField();
        userProxyAuthCheckBox = new JCheckBox();
        separator = new JSeparator();
        proxyUserLabel = new JLabel();
        proxyPasswordLabel = new JLabel();
        proxyUserTextField = new JTextField();
        proxyPasswordField = new JPasswordField();
        cancelButton = new JButton();
        okButton = new JButton();

        // Clicking the window's close button does nothing. Only OK, Cancel and Escape hide the
        // dialog, and each of them sets result first.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Network settings");
        setResizable(false);

        panel.setBorder(BorderFactory.createEtchedBorder());

        useProxyCheckBox.setText("Connect using proxy server");
        // Each click recomputes which fields are enabled. The auth listener below does the same.
        useProxyCheckBox.addActionListener(new
        ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                useProxyCheckBoxActionPerformed(evt);
            }
        });

        proxyHostLabel.setText("Proxy host");

        proxyPortLabel.setText("Proxy port");

        userProxyAuthCheckBox.setText("Proxy requires authentication");
        userProxyAuthCheckBox.addActionListener(new
        ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                userProxyAuthCheckBoxActionPerformed(evt);
            }
        });

        proxyUserLabel.setText("Proxy user");

        proxyPasswordLabel.setText("Proxy password");

        GroupLayout panelLayout = new GroupLayout(panel);
        panel.setLayout(panelLayout);
        // Host and port labels share a column with their right edges aligned. The fixed leading
        // gaps of 21, 27 and 52 pixels indent the rows under the checkboxes. The port field keeps
        // a fixed preferred width of 104, while the host, user and password fields and the
        // separator stretch.
        panelLayout.setHorizontalGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelLayout.createSequentialGroup().addContainerGap()
                        .addComponent(useProxyCheckBox))
                    .addGroup(panelLayout.createSequentialGroup().addGap(21, 21, 21)
                        .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(proxyHostLabel)
                            .addComponent(proxyPortLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(proxyPortTextField, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                            .addComponent(proxyHostTextField, GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, panelLayout.createSequentialGroup().addGap(27, 27, 27)
                        .addComponent(proxyPasswordLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(proxyPasswordField, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, panelLayout.createSequentialGroup().addGap(52, 52, 52)
                        .addComponent(proxyUserLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(proxyUserTextField, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE))
                    .addGroup(panelLayout.createSequentialGroup().addContainerGap()
                        .addComponent(userProxyAuthCheckBox))
                    .addComponent(separator, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Each label sits on its field's baseline. The gap above the auth checkbox is the only one
        // that can grow, so extra height opens up between the two sections.
        panelLayout.setVerticalGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup().addContainerGap()
                .addComponent(useProxyCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(proxyHostTextField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(proxyHostLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(proxyPortTextField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(proxyPortLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(separator, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(userProxyAuthCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(proxyUserTextField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(proxyUserLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(proxyPasswordField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(proxyPasswordLabel))
                .addContainerGap())
        );
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new
        ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        okButton.setText("OK");
        okButton.addActionListener(new
        ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        // The bordered panel fills the width of the content pane. OK and then Cancel sit at the
        // right edge below it, aligned on their baselines.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(panel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup().addComponent(okButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap()
                .addComponent(panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap())
        );
        // Sizes the window from the preferred sizes set above. This must happen before showDialog
        // centres and shows the dialog.
        pack();
    }

    private void userProxyAuthCheckBoxActionPerformed(ActionEvent evt) {
        setComponentsState();
    }

    /**
     * Integer.parseInt throws NumberFormatException for empty or non-numeric port text, such as ""
     * or "80a". In that case the use-proxy flag and host have already been set on config, but
     * save, result and hiding never run, so the dialog stays open. Host and port are stored even
     * when the proxy is off.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        config.setUseProxy(useProxyCheckBox.isSelected());
        config.setProxyHost(proxyHostTextField.getText());
        config.setProxyPort(Integer.parseInt(proxyPortTextField.getText()));

        // An unchecked auth box stores null user and password. A null user is what
        // loadComponentsState reads back as "no authentication".
        if (userProxyAuthCheckBox.isSelected()) {
            config.setProxyUser(proxyUserTextField.getText());
            // getPassword returns a char array, which is copied into a String for the
            // configuration.
            config.setProxyPassword(new String(proxyPasswordField.getPassword()));
        }
        else {
            config.setProxyUser(null);
            config.setProxyPassword(null);
        }
        // Persists the changes before result is set and the dialog is hidden, so showDialog
        // returns OK only after save has been called.
        config.save();
        result = OK;
        setVisible(false);
    }

    private void useProxyCheckBoxActionPerformed(ActionEvent evt) {
        setComponentsState();
    }

    /**
     * Leaves config untouched. Any edits stay in the widgets only until the next showDialog
     * reloads them.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        result = CANCEL;
        setVisible(false);
    }

    /**
     * Escape behaves exactly like Cancel. Passing null is fine because the cancel handler never
     * reads its event.
     */
    @Override
    protected void escapePressed() {
        cancelButtonActionPerformed(null);
    }
}
