/*
 * Shows the fields of one ServiceResponse as label text and offers copy and open actions for its
 * token and its HTML. The constructor builds the widgets and their GroupLayout with placeholder
 * text. update stores the response in a field, rewrites every value label, and enables the token
 * and HTML buttons only when those values are non-null. The four button handlers read the response
 * stored by the most recent update call. Copy puts the text on the system clipboard with this
 * panel as owner. Open passes the text to the application's browser views, reached through
 * PalbuilderModel.
 */
package com.soldalix.palbuilder.webstart.ui.webservices;

import com.cp.webservice.ServiceResponse;
import com.soldalix.core.util.UrlUtil;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.net.MalformedURLException;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Panel that displays current status for webservice request.
 */
public class StatusPanel extends JPanel implements ClipboardOwner {

    /**
     * Response from the last update call. It is null until update first runs. Each button handler
     * reads it at click time, so a later update changes what the buttons act on.
     */
    ServiceResponse response;

    /**
     * Constructor.
     */
    public StatusPanel() {

        // Only builds and lays out the widgets. The value labels keep placeholder text until
        // update is called.
        initComponents();
    }


    /**
     * Copies each value of the response into its label, replacing whatever the previous call or
     * the placeholders showed. Both page counts are converted with Integer.toString, so a
     * currentPage of 3 and a totalPages of 10 show "3" and "10".
     */
    public void update(ServiceResponse response) {
        // Stored so the copy and open handlers act on this response rather than on the label text.
        this.response = response;

        success.setText(response.isSuccess() ? "Yes" : "No");
        successMessage.setText(response.getSuccessMessage());
        errorMessage.setText(response.getErrorMessage());
        target.setText(response.getTarget());
        // The token's Copy and Open buttons are enabled together, and only when the token is
        // non-null. An empty token string still enables them.
        copyToken.setEnabled(null != response.getToken());
        openToken.setEnabled(null != response.getToken());
        // The same rule applies to the HTML buttons: a null HTML disables both, and any other
        // value enables both.
        copyHtml.setEnabled(null != response.getHtml());
        openHtml.setEnabled(null != response.getHtml());
        list.setText(response.getList());
        // A page value of 0 is shown as "0"; no value is treated specially.
        page.setText(Integer.toString(response.getCurrentPage()));
        total.setText(Integer.toString(response.getTotalPages()));
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Creates every label and button before any text, listener or layout is applied, because
        // the layout code below references all of them.
        labelSuccess = new javax.swing.JLabel();
        success = new javax.swing.JLabel();
        labelSuccessMessage = new javax.swing.JLabel();
        successMessage = new javax.swing.JLabel();
        labelErrorMessage = new javax.swing.JLabel();
        errorMessage = new javax.swing.JLabel();
        labelTarget = new javax.swing.JLabel();
        target = new javax.swing.JLabel();
        labelToken = new javax.swing.JLabel();
        copyToken = new javax.swing.JButton();
        openToken = new javax.swing.JButton();
        labelHtml = new javax.swing.JLabel();
        copyHtml = new javax.swing.JButton();
        openHtml = new javax.swing.JButton();
        labelList = new javax.swing.JLabel();
        list = new javax.swing.JLabel();
        labelPage = new javax.swing.JLabel();
        page = new javax.swing.JLabel();
        labelTotal = new javax.swing.JLabel();
        total = new javax.swing.JLabel();

        labelSuccess.setText("Success:");

        // Initial placeholder text. update overwrites it with "Yes" or "No" from isSuccess.
        success.setText("Yes");

        labelSuccessMessage.setText("Success message:");

        // Placeholder text shown only until update sets the real success message.
        successMessage.setText("jLabel4");

        labelErrorMessage.setText("Error message:");

        errorMessage.setText("jLabel6");

        labelTarget.setText("Target:");

        target.setText("jLabel8");

        labelToken.setText("Token:");

        copyToken.setText("Copy");
        // Each button listener forwards to a private handler. The handler reads the stored
        // response when the button is clicked, not when the listener is built.
        copyToken.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                copyTokenActionPerformed(evt);
            }
        });

        openToken.setText("Open");
        openToken.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openTokenActionPerformed(evt);
            }
        });

        labelHtml.setText("HTML:");

        copyHtml.setText("Copy");
        copyHtml.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                copyHtmlActionPerformed(evt);
            }
        });

        openHtml.setText("Open");
        openHtml.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openHtmlActionPerformed(evt);
            }
        });

        labelList.setText("List:");

        list.setText("jLabel12");

        labelPage.setText("Current page:");

        page.setText("jLabel14");

        labelTotal.setText("Total pages:");

        total.setText("jLabel16");

        // Horizontal layout has two columns: the captions on the left, then a 6-pixel gap, then
        // the values. Each value label prefers 287 pixels and may stretch to Short.MAX_VALUE, so
        // only the value column widens when the panel grows.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(labelSuccessMessage)
                                        .addComponent(labelSuccess)
                                        .addComponent(labelErrorMessage)
                                        .addComponent(labelTarget)
                                        .addComponent(labelToken)
                                        .addComponent(labelHtml)
                                        .addComponent(labelList)
                                        .addComponent(labelPage)
                                        .addComponent(labelTotal))
                                .addGap(6, 6, 6)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(copyHtml)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(openHtml))
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(copyToken)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(openToken))
                                        .addComponent(success, javax.swing.GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)
                                        .addComponent(successMessage, javax.swing.GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)
                                        .addComponent(errorMessage, javax.swing.GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)
                                        .addComponent(target, javax.swing.GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)
                                        .addComponent(list, javax.swing.GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)
                                        .addComponent(page, javax.swing.GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)
                                        .addComponent(total, javax.swing.GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE))
                                .addContainerGap())
        );
        // Vertical layout has one baseline-aligned row per caption, in a fixed order from Success
        // down to Total pages. The trailing container gap may grow, so extra height collects below
        // the last row instead of spreading the rows apart.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(labelSuccess)
                                        .addComponent(success))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(labelSuccessMessage)
                                        .addComponent(successMessage))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(labelErrorMessage)
                                        .addComponent(errorMessage))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(labelTarget)
                                        .addComponent(target))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(labelToken)
                                        .addComponent(copyToken)
                                        .addComponent(openToken))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(labelHtml)
                                        .addComponent(copyHtml)
                                        .addComponent(openHtml))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(labelList)
                                        .addComponent(list))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(labelPage)
                                        .addComponent(page))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(labelTotal)
                                        .addComponent(total))
                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Puts the stored token on the system clipboard as a plain string. Passing this panel as owner
     * means lostOwnership is called when other content later replaces it.
     */
    private void copyTokenActionPerformed(java.awt.event.ActionEvent evt)
    {

        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // StringSelection offers the token text in string flavors, so any application that accepts
        // text can paste it.
        StringSelection text = new StringSelection(response.getToken());
        clipboard.setContents(text, this);
    }

    private void copyHtmlActionPerformed(java.awt.event.ActionEvent evt)
    {

        // Same steps as the token copy, but with the raw HTML string of the stored response.
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        StringSelection text = new StringSelection(response.getHtml());
        clipboard.setContents(text, this);
    }

    /**
     * Converts the stored token to a URL with UrlUtil.toURL and opens it in the model's
     * configurable browser, using the fixed title and the webservice_usr_small icon.
     */
    private void openTokenActionPerformed(java.awt.event.ActionEvent evt)
    {

        try {
            PalbuilderModel.getInstance().openConfigurableBrowser(
                    UrlUtil.toURL(response.getToken()),
                    "User Service Response", true,
                    IconCache.getInstance().get("webservice_usr_small"));
        } catch (MalformedURLException e) {
            // If the token cannot be converted to a URL, nothing opens; a message dialog anchored
            // on this panel reports it instead.
            JOptionPane.showMessageDialog(this, "Invalid token URL");
        }
    }

    /**
     * Unlike the token action, this passes the HTML string itself, not a URL, to the workbench
     * editors view. It uses the model's default internal browser and the same title and icon as
     * the token action.
     */
    private void openHtmlActionPerformed(java.awt.event.ActionEvent evt)
    {

        PalbuilderModel.getInstance().getWorkbench().getEditorsView().openDistinctBrowser(
                response.getHtml(),
                "User Service Response",
                IconCache.getInstance().get("webservice_usr_small"),
                PalbuilderModel.getInstance().getDefaultInternalBrowser());
    }

    /**
     * Widgets created in initComponents. Fields starting with label hold fixed captions; the
     * others are the value labels and buttons that update rewrites.
     */
    private javax.swing.JButton copyHtml;
    private javax.swing.JButton copyToken;
    private javax.swing.JLabel errorMessage;
    private javax.swing.JLabel labelErrorMessage;
    private javax.swing.JLabel labelHtml;
    private javax.swing.JLabel labelList;
    private javax.swing.JLabel labelPage;
    private javax.swing.JLabel labelSuccess;
    private javax.swing.JLabel labelSuccessMessage;
    private javax.swing.JLabel labelTarget;
    private javax.swing.JLabel labelToken;
    private javax.swing.JLabel labelTotal;
    private javax.swing.JLabel list;
    private javax.swing.JButton openHtml;
    private javax.swing.JButton openToken;
    private javax.swing.JLabel page;
    private javax.swing.JLabel success;
    private javax.swing.JLabel successMessage;
    private javax.swing.JLabel target;
    private javax.swing.JLabel total;

    /**
     * No action is needed when another owner replaces the copied text on the clipboard.
     */
    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
