/*
 * Sends one HTTP request built from the form fields and shows the reply's status code, status text
 * and body. Pressing the send button disables it, clears the last result and starts a SwingWorker.
 * Its background step picks the method, attaches the body, content type, credentials and an
 * optional Accept header, then runs the request against the endpoint text. It publishes a single
 * Response, which process shows on the event thread; done then re-enables the button and stops the
 * progress bar. The constructor replaces the default endpoint with one built from the current task
 * connector when there is one.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalbuilderTaskConnector;
import com.soldalix.palbuilder.webstart.webservices.rest.HttpMethod;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingWorker;

public class RestTesterPanel extends JPanel {
	
	/**
	 * Carries the outcome from the background thread to the event thread. When t is set the
	 * request failed and the other fields are not shown. Otherwise code and message describe the
	 * reply, and body may be null.
	 */
	private class Response {
		int code;
		String message;
		byte[] body;
		Throwable t;
	}

    /**
     * Creates a new RestTesterPanel, and sets the endpoint url to match that of the
     * environment that has been connected to in the Task Manager.
     */
    public RestTesterPanel() {
        // Must run before the code below, because initComponents creates urlTextField and it is
        // still null until then.
        initComponents();
        PalbuilderTaskConnector ptc =
                PalbuilderModel.getInstance()
                .getServiceManager().getConnector();
        // Without a connector, the endpoint keeps the default text set in initComponents.
        if (null != ptc) {
        	String path = PalbuilderModel.getInstance().getPalGUID();
        	// With a GUID "abc" the endpoint becomes the environment URL plus
        	// "/cpservice/rest/console/abc/executeWorkflow". Without a GUID it stops at
        	// "/cpservice/rest/console".
        	if (null != path) path = "/" + path + "/executeWorkflow";
        	else path = "";
            urlTextField.setText(ptc.getEnvironmentUrl() +
                    "/cpservice/rest/console" + path);
        }
    }

    /**
     * Only the fields are read later. Labels and scroll panes stay local because only the layout
     * refers to them.
     */
    private void initComponents() {

        JLabel jLabel6 = new JLabel();
        JLabel jLabel9 = new JLabel();
        JScrollPane jScrollPane2 = new JScrollPane();
        responseTextArea = new JTextArea();
        progressBar = new JProgressBar();
        jsonCheckBox = new JCheckBox();
        JScrollPane jScrollPane1 = new JScrollPane();
        requestTextArea = new JTextArea();
        passwordField = new JPasswordField();
        JLabel jLabel5 = new JLabel();
        JLabel jLabel8 = new JLabel();
        JLabel jLabel7 = new JLabel();
        JLabel jLabel4 = new JLabel();
        methodComboBox = new JComboBox<String>();
        JLabel jLabel3 = new JLabel();
        urlTextField = new JTextField();
        JLabel jLabel1 = new JLabel();
        userTextField = new JTextField();
        JLabel jLabel2 = new JLabel();
        sendButton = new JButton();
        codeLabel = new JLabel();
        statusLabel = new JLabel();

        jLabel6.setText("Response:");

        jLabel9.setText("Content:");

        responseTextArea.setColumns(20);
        responseTextArea.setFont(new java.awt.Font("Monospaced", 0, 12));
        responseTextArea.setRows(5);
        jScrollPane2.setViewportView(responseTextArea);

        jsonCheckBox.setText("JSON");

        requestTextArea.setColumns(20);
        requestTextArea.setFont(new java.awt.Font("Monospaced", 0, 12));
        requestTextArea.setRows(5);
        jScrollPane1.setViewportView(requestTextArea);

        jLabel5.setText("Request body:");

        jLabel8.setText("Status text:");

        jLabel7.setText("Code:");

        jLabel4.setText("Password:");

        // The model selects its first item, so POST starts out selected. doInBackground sends any
        // choice other than GET, HEAD or PUT as POST.
        methodComboBox.setModel(new DefaultComboBoxModel<String>(new String[] { "POST", "GET", "PUT", "HEAD" }));

        jLabel3.setText("Method:");

        urlTextField.setText("https://qa.service.example/cpservice/rest/transactions");

        jLabel1.setText("Endpoint:");

        jLabel2.setText("Username:");

        sendButton.setText("Send Request");
        // The listener runs on the event thread.
        sendButton.addActionListener(evt -> sendButtonActionPerformed());

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, both text areas and the endpoint field stretch with the panel width, while
        // the credential fields and method box keep fixed widths.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 744, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 744, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(userTextField, GroupLayout.PREFERRED_SIZE, 163, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel4)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, 156, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jsonCheckBox))
                    .addComponent(jLabel5)
                    .addComponent(jLabel9)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel6)
                        .addPreferredGap(ComponentPlacement.RELATED, 460, Short.MAX_VALUE)
                        .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 233, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(urlTextField, GroupLayout.DEFAULT_SIZE, 426, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel3)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(methodComboBox, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(sendButton))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel8)
                            .addComponent(jLabel7))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(statusLabel, GroupLayout.DEFAULT_SIZE, 680, Short.MAX_VALUE)
                            .addComponent(codeLabel, GroupLayout.DEFAULT_SIZE, 680, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Vertically, the request area is fixed at 143 pixels high. The response area starts at
        // 168 and takes all extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(urlTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(sendButton)
                    .addComponent(methodComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(userTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4)
                    .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jsonCheckBox))
                .addGap(18, 18, 18)
                .addComponent(jLabel5)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jLabel6)
                    .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(codeLabel))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel8)
                    .addComponent(statusLabel))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jLabel9)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 168, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    private void sendButtonActionPerformed() {
        // The button stays disabled until done runs, so only one request is in flight at a time.
        sendButton.setEnabled(false);
        codeLabel.setText("");
        statusLabel.setText("");
        responseTextArea.setText("");
        // The request reports no progress, so the bar just animates until done stops it.
        progressBar.setIndeterminate(true);
        new SwingWorker<Response, Response>() {

			// Runs on the event thread after doInBackground finishes. doInBackground catches every
			// Exception, so the button is restored after failed requests too.
			@Override
			protected void done() {
            	sendButton.setEnabled(true);
            	progressBar.setIndeterminate(false);
			}

			@Override
			protected void process(List<Response> chunks) {
				// doInBackground publishes exactly one Response, so only the first chunk matters.
				// Nothing is shown while the panel's visible flag is off.
				if (chunks.size() > 0 && isVisible()) {
					Response r = chunks.get(0);
					// On success the code, text and body fill the labels and area. On failure only
					// an error dialog with the exception message appears.
					if (null == r.t) {
						codeLabel.setText(Integer.toString(r.code));
						statusLabel.setText(r.message);
						// The body is always decoded as UTF-8, whatever charset the reply
						// declares.
						if (null != r.body)
							responseTextArea.setText(new String(r.body, StandardCharsets.UTF_8));
						else responseTextArea.setText("");
					}
					else JOptionPane.showMessageDialog(RestTesterPanel.this, r.t.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}

			// Runs off the event thread. Any Exception is stored in r.t instead of being thrown,
			// so process still gets a result to show.
			@Override
			protected Response doInBackground() {
                Response r = new Response();
				try {
                    HttpMethod method;
                    // Holds the content type reported back in the status text. It stays empty for
                    // GET, HEAD or an empty body.
                    String sent = "";
                    if ("GET".equals(methodComboBox.getSelectedItem())) {
                        method = HttpMethod.createGET();
                    }
                    else if ("HEAD".equals(methodComboBox.getSelectedItem())) {
                        method = HttpMethod.createHEAD();
                    }
                    else {
                        // Only PUT and POST send a body, and only when the request text is not
                        // empty.
                        if ("PUT".equals(methodComboBox.getSelectedItem()))
                            method = HttpMethod.createPUT();
                        else method = HttpMethod.createPOST();
                        String reqText = requestTextArea.getText();
                        if (reqText.length() > 0) {
                            method.setRequestBody(reqText.getBytes(StandardCharsets.UTF_8));
                            // The type is guessed from the first non-blank character. Text
                            // starting with "<" is sent as XML, and text starting with "{" as
                            // JSON. Other text without "=" is plain, for example "[1,2]". Text
                            // such as "a=1&b=2" sets no content type here but is reported as
                            // form-urlencoded.
                            if (reqText.trim().startsWith("<")) {
                                method.setContentType("text/xml");
                                sent = "text/xml";
                            }
                            else if (reqText.trim().startsWith("{")) {
                                method.setContentType("application/json");
                                sent = "application/json";
                            }
                            else if (!reqText.contains("=")) {
                                method.setContentType("text/plain");
                                sent = "text/plain";
                            }
                            else sent = "application/x-www-form-urlencoded";
                        }
                    }
                    // Credentials are always passed, even when both fields are empty.
                    method.setAuthentication(userTextField.getText(), new String(passwordField.getPassword()));
                    if (jsonCheckBox.isSelected())
                        method.addHeader("Accept", "application/json");
                    // execute returns the status code. The response header, message and body are
                    // read from the method only after it returns.
                    r.code = method.execute(urlTextField.getText());
                    String contentType = method.getResponseHeader("Content-Type");
                    // Example: "OK sent: application/json, received: text/html". With no
                    // Content-Type header the received part is left off.
                    r.message = method.getResponseMessage() + " sent: " + sent;
                    if (null != contentType) {
                        r.message += ", received: " + contentType;
                    }
                    r.body = method.getResponseBody();
				} catch (Exception e) {
					r.t = e;
					Log.error(e);
				}
				// Publishing hands r to process on the event thread. The return value is not read
				// by done.
				publish(r);
				return r;
			}

		}.execute();
    }
    
    /**
     * Created in initComponents, then read and written by the constructor and the worker.
     */
    private JButton sendButton;
    private JPasswordField passwordField;
    private JTextField userTextField, urlTextField;
    private JLabel codeLabel, statusLabel;
    private JProgressBar progressBar;
    private JCheckBox jsonCheckBox;
    private JComboBox<String> methodComboBox;
    private JTextArea responseTextArea, requestTextArea;

}
