/*
 * Provides a Swing view that runs a tunnel-service workflow for the model's current pal and shows
 * what comes back. The toolbar action opens a reusable dialog that collects the workflow, action
 * and payload. On submit, the web-service call runs on a background thread while a progress dialog
 * is shown, and its outcome comes back in an OperationResult. A CardLayout then switches from an
 * empty card to the response card, where a returned payload is shown as text and kept in
 * responseFile for the Save as and Open buttons, while failures go to the messages view.
 */
package com.soldalix.palbuilder.webstart.ui.webservices;

import com.veldalor.NameValue;
import com.veldalor.Payload;
import com.veldalor.pal.Pal;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.SwingEditorViewPane;
import com.soldalix.palbuilder.webstart.ui.dialogs.InProgressDialog;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;
import com.soldalix.palbuilder.webstart.util.OSDetector;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;
import com.soldalix.palbuilder.webstart.util.StreamReader;
import com.soldalix.palbuilder.webstart.webservices.Session;
import com.soldalix.palbuilder.webstart.webservices.WebServiceException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.border.EtchedBorder;

/**
 * Reports itself as a distinct view that is not recreated, and returns itself as its UI content.
 */
public class TunnelPane extends SwingEditorViewPane
{
    private SimpleDateFormat sdf = new SimpleDateFormat( "MMM dd, yyyy hh:mm:ss a" );
    /**
     * Switches cardPanel between the "empty" card shown at start and the "response" card shown
     * after a successful run; these names must match the ones used in add and show.
     */
    private CardLayout cards = new CardLayout();
    private JPanel cardPanel;
    private ResponseGrid responseGrid;
    /**
     * Created on the first run and reused afterwards, with the current pal set again before each
     * showing.
     */
    private RunTunnelWorkflowDialog runWorkflowDialog;
    private JPanel documentPanel;
    private JTabbedPane responseTabs;
    /**
     * Holds the last returned payload for saving and opening; it is cleared before each run, so
     * after a failed run both buttons find nothing to act on.
     */
    private Payload responseFile;
    private JButton openPayload;
    private JLabel payloadLabel;
    private JPanel responsePanel;

    /**
     * Two-column name/value grid, 220 pixels per column, with no context actions; its title label
     * is hidden after the base class builds its components.
     */
    private class ResponseGrid extends AbstractGrid<NameValue>
    {
        private String[] columnNames = new String[] {"Name", "Value"};
        private final int[] widths = new int[] {220,220};

        public ResponseGrid()
        {
            super("Response Data");
            initComponents();
            titleLabel.setVisible(false);
        }

        @Override
        protected String[] getColumnNames()
        {
            return columnNames;
        }

        @Override
        protected int[] getColumnWidths()
        {
            return widths;
        }

        @Override
        protected String[] createRow( NameValue value )
        {
            return new String[] {value.getName(),value.getValue()};
        }

        @Override
        protected List<javax.swing.AbstractAction> getContextActions()
        {
            return null;
        }
    }

    public TunnelPane()
    {
        super();

        this.setLayout( new BorderLayout() );
        JPanel toolBarPanel = new JPanel( new BorderLayout() );

        JToolBar toolbar = new JToolBar();
        toolbar.setRollover( true );
        toolBarPanel.add( toolbar, BorderLayout.CENTER );
        this.add( toolBarPanel, BorderLayout.NORTH );
        // Uses the inner AbstractAction declared below, so the button's tooltip repeats its name.
        toolbar.add( new AbstractAction( "Run Tunnel Service Workflow for Current Pal", IconCache.getInstance().get( "ws-run-workflow" ) )
        {
            public void actionPerformed( ActionEvent e )
            {
                runWorkflow();
            }
        } );
        cardPanel = new JPanel( cards );
        this.add( cardPanel, BorderLayout.CENTER );

        // Blank card shown until a run succeeds.
        cardPanel.add( new JPanel(), "empty" );

        // Create the grid with the tunnel data
        responseGrid = new ResponseGrid();

        responsePanel = new JPanel( new BorderLayout() );
        responseTabs = new JTabbedPane();
        responsePanel.add( responseTabs, BorderLayout.CENTER );
        cardPanel.add( responsePanel, "response" );

        cards.show( cardPanel, "empty" );

        // Payload bar placed above the response tabs; it is hidden by reset and at the start of
        // each run, and shown only when a payload arrives.
        documentPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );

        documentPanel.add( new JLabel( "Response contains payload " ) );
        payloadLabel = new JLabel();
        documentPanel.add( payloadLabel );
        JButton save = new JButton( "Save as" );
        save.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                saveResponseFile();
            }
        } );
        documentPanel.add( save );
        openPayload = new JButton( "Open" );
        openPayload.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                openResponseFile();
            }
        } );
        documentPanel.add( openPayload );
        documentPanel.setBorder( new EtchedBorder() );
        responsePanel.add( documentPanel, BorderLayout.NORTH );
    }

    /**
     * Clears the tabs and hides the payload bar, but leaves the current card and responseFile
     * unchanged.
     */
    public void reset()
    {
        responseTabs.removeAll();
        documentPanel.setVisible( false );
    }

    @Override
    public boolean isDistinct()
    {
        return true;
    }

    @Override
    public boolean isRecreateForDistinct()
    {
        return false;
    }

    @Override
    public JPanel getUIContent()
    {
        return this;
    }

    @Override
    public void setEditEnabled( boolean enable )
    {
    }

    @Override
    public Icon getViewIcon()
    {
        return IconCache.getInstance().get( "webservice_tunnel_small" );
    }

    @Override
    public String getViewName()
    {
        return "Tunnel Services";
    }

    private void runWorkflow()
    {
        // Use the current pal in the model; the response is named after its layout.
        final Pal pal = PalbuilderModel.getInstance().getPal();

        if( null != pal )
        {
            if( null == runWorkflowDialog )
            {
                runWorkflowDialog = new RunTunnelWorkflowDialog( PalbuilderModel.getInstance().getTopFrame(), pal );
            }
            runWorkflowDialog.setPal( pal );
            runWorkflowDialog.setVisible( true );
            // Only a submitted dialog starts a run; cancelling leaves the previous response on
            // screen.
            if( runWorkflowDialog.isSubmit() )
            {
                final Session session = PalbuilderModel.getInstance().getTunnelSession();
                final TunnelPane.OperationResult result = new TunnelPane.OperationResult();
                // Values are copied into final locals so the background Runnable can read them.
                final byte[] payload = runWorkflowDialog.getPayload();
                final String action = runWorkflowDialog.getAction();
                final String workflow = runWorkflowDialog.getWorkflow();

                // Old output is removed before the call so a failed run does not leave a stale
                // response showing.
                responseTabs.removeAll();
                documentPanel.setVisible( false );

                // Clear the previous response file
                responseFile = null;

                // Submit the workflow execution
                this.execute( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // Any throwable other than WebServiceException is wrapped below, so
                            // result.exception is set whenever success stays false.
                            result.payload = session.getTunnelFacade().runWorkflow( workflow, action, payload );
                            result.success = true;
                        }
                        catch( WebServiceException ex )
                        {
                            result.exception = ex;
                        }
                        catch( Throwable t )
                        {
                            result.exception = new WebServiceException( t );
                        }
                    }
                } );

                // Display the results
                if( result.success )
                {
                    // Reached right after execute returns; the result fields are complete here
                    // only if showing the progress dialog blocks until the worker thread hides it.
                    cards.show( cardPanel, "response" );
                    if( null != result.payload )
                    {
                        documentPanel.setVisible( true );
                        responseFile = new Payload();
                        responseFile.setContent( result.payload );
                        responseFile.setContentType( "text/json" );
                        // The file name comes from the pal's layout: a layout named Orders gives
                        // Orders.json. The content type is fixed as text/json.
                        responseFile.setFilename( pal.getLayout().getName() + ".json" );
                        // The Open button is hidden for these payloads, so only Save as is
                        // offered.
                        openPayload.setVisible( false );

                        // The bytes are decoded as UTF-8 and shown in a monospaced text area in a
                        // single tab.
                        JTextArea textArea = new JTextArea( PalbuilderUtil.fromUTF8Bytes( responseFile.getContent() ) );
                        textArea.setFont( new Font( "monospaced", Font.PLAIN, 12 ) );
                        responseTabs.add( new JScrollPane( textArea ), "Payload Content" );
                    }
                    else
                    {
                        JOptionPane.showMessageDialog( this, "Workflow successfully executed without payload." );
                    }
                }
                else
                {
                    // On failure the exception, wrapped or not, is handed to the shared messages
                    // view and the card is not switched.
                    MessagesView.getInstance().processResult( result.exception );
                }
            }
        }
    }

    /**
     * Runs r on a new thread that starts only once the progress dialog has opened, so the work
     * cannot finish and hide the dialog before it appears. The finally block hides the dialog even
     * when r throws. The cancel button is hidden because the thread gives no way to stop r.
     */
    private void execute(final Runnable r)
    {
        InProgressDialog progressDialog = new InProgressDialog(PalbuilderModel.getInstance().getTopFrame()  );
        progressDialog.setCancelVisible(false);
        progressDialog.addWindowListener( new WindowAdapter()
        {
            @Override
            public void windowOpened( WindowEvent e )
            {
                new Thread()
                {

                    public void run()
                    {
                        try
                        {
                            r.run();
                        }
                        finally
                        {
                            progressDialog.setVisible( false );
                        }
                    }
                }.start();
            }
        } );
        progressDialog.setVisible(true);

    }

    /**
     * Formats with the pattern held in sdf and returns an empty string for null.
     */
    private String format( Date date )
    {
        return null == date ? "" : sdf.format( date );
    }

    /**
     * Shadows javax.swing.AbstractAction inside this class and sets the short description, shown
     * as the tooltip, to the action's name.
     */
    private abstract class AbstractAction extends javax.swing.AbstractAction
    {
        public AbstractAction( String name, Icon icon )
        {
            super( name, icon );
            this.putValue( Action.SHORT_DESCRIPTION, name );
        }
    }

    /**
     * Filled by the worker thread and read on the calling thread after execute; success stays
     * false unless runWorkflow returned without throwing.
     */
    private class OperationResult
    {
        private boolean success;
        private WebServiceException exception;
        private byte[] payload;
        private boolean result;
    }

    /**
     * Does nothing when no payload is held. Otherwise it uses the file chooser kept in
     * TransactionPane, preselects the payload's name, and reports any write error in an error
     * dialog with the exception's message.
     */
    private void saveResponseFile()
    {
        if( null != responseFile && null != responseFile.getContent() )
        {
            if( null != responseFile.getFilename() )
            {
                TransactionPane.chooser.setSelectedFile( new File( responseFile.getFilename() ) );
            }
            if( JFileChooser.APPROVE_OPTION == TransactionPane.chooser.showSaveDialog( this ) )
            {
                try
                {
                    // Write the content to the chosen file
                    StreamReader.readStream( new ByteArrayInputStream( responseFile.getContent() ),
                            new FileOutputStream( TransactionPane.chooser.getSelectedFile() ) );
                }
                catch( Throwable t )
                {
                    JOptionPane.showMessageDialog( this, t.getMessage(), "Error", JOptionPane.ERROR_MESSAGE );
                }
            }
        }
    }

    private void openResponseFile()
    {
        // Does nothing, with no message, when there is no content or the platform lacks Desktop
        // support, even on Windows, where Desktop is not used for launching.
        if( null != responseFile && null != responseFile.getContent() && Desktop.isDesktopSupported() )
        {
            String fileName = responseFile.getFilename();
            if( null != fileName )
            {
                // Files go into a palbuilder folder under the system temp directory, created on
                // first use; a file with the same cleaned name there is overwritten.
                File tmpDir = new File( System.getProperty( "java.io.tmpdir" ) + "/palbuilder" );
                if( !tmpDir.exists() )
                {
                    tmpDir.mkdirs();
                }
                // The name goes through cleanFilename before it is used as a path inside tmpDir.
                File file = new File( tmpDir, PalbuilderUtil.cleanFilename( fileName, true, false ) );
                try
                {
                    FileOutputStream out = new FileOutputStream( file );
                    StreamReader.readStream( new ByteArrayInputStream( responseFile.getContent() ), out );
                    // The stream is closed before launching so that the opened file holds the full
                    // content.
                    out.close();

                    // On Windows, launch the file through cmd /C "start file"
                    if( OSDetector.isWindows() )
                    {
                        // The working directory is set to tmpDir so that the bare file name given
                        // to start resolves to the file just written.
                        ProcessBuilder processBuilder = new ProcessBuilder( "cmd", "/C", "start " + file.getName() );
                        processBuilder.directory( tmpDir );
                        processBuilder.start();
                    }
                    else
                    {
                        // Open it using the desktop class
                        Desktop.getDesktop().open( file );
                    }
                }
                catch( Throwable t )
                {
                    // Errors from writing or launching are shown with their message.
                    JOptionPane.showMessageDialog( this, t.getMessage(), "Error", JOptionPane.ERROR_MESSAGE );
                }
            }
            else
            {
                JOptionPane.showMessageDialog( this, "Response file contains no name. Unable to launch associated application", "Error", JOptionPane.ERROR_MESSAGE );
            }
        }
    }
}
