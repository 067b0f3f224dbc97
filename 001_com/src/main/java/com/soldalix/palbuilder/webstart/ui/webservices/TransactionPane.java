/*
 * Swing view pane for the transaction web services. It searches pals and transactions, creates or
 * enters transactions (optionally through a chosen SSO user or anonymously), runs workflows and
 * manages the model's cached SSO list. A CardLayout swaps the center between an empty panel, the
 * pals grid, the transactions grid, the SSO grid and a tabbed workflow response panel. Most remote
 * calls go through execute, which runs the work on a background thread behind a progress dialog.
 * The create, access and workflow methods record the outcome in an OperationResult and read it
 * once execute returns. The mode field tells the shared Previous and Next buttons whether to page
 * pals or transactions, 100 rows at a time, and responseFile holds the last workflow payload for
 * the Save as and Open buttons.
 */
package com.soldalix.palbuilder.webstart.ui.webservices;

import com.veldalor.NameValue;
import com.veldalor.Payload;
import com.veldalor.pal.Document;
import com.veldalor.pal.Image;
import com.veldalor.pal.PalInfo;
import com.veldalor.pal.PalSearch;
import com.veldalor.pal.Style;
import com.veldalor.palbuilder.SSO;
import com.veldalor.transaction.TransactionContent;
import com.veldalor.transaction.TransactionInfo;
import com.veldalor.transaction.TransactionResult;
import com.veldalor.transaction.TransactionSearch;
import com.soldalix.core.util.UrlUtil;
import com.soldalix.palbuilder.webstart.model.BrowserConfiguration;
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
import java.util.ArrayList;
import java.util.Arrays;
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

public class TransactionPane extends SwingEditorViewPane {
	/**
	 * Says which search the shared Previous and Next toolbar buttons page through; doSearchPals
	 * and doSearchTransactions set it before each call.
	 */
	private enum Modes {
		PALS, TRANSACTIONS
	};

	/**
	 * Null until the first search runs, while both paging buttons are still disabled, so the
	 * button switches never see it unset in practice.
	 */
	private Modes mode;

	/**
	 * Month abbreviation, two-digit day, four-digit year and 12-hour time with an AM/PM marker;
	 * used only by format for the grid date columns.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a");

	/**
	 * Cards are registered in the constructor under the names "empty", "pals", "transactions",
	 * "sso" and "response"; every cards.show call must use one of these names.
	 */
	private CardLayout cards = new CardLayout();
	private JPanel cardPanel;

	private PalsGrid palsGrid;
	/**
	 * Last confirmed pal criteria. They seed the search dialog and are mutated in place by paging
	 * through setStartRecord.
	 */
	private PalSearch palSearch;

	private TxGrid txGrid;
	/**
	 * Last confirmed transaction criteria, reused by paging the same way as palSearch.
	 */
	private TransactionSearch txSearch;

	/**
	 * One pair of buttons serves both pal and transaction paging; each search disables both and
	 * re-enables only what its result allows.
	 */
	private JButton prev;
	private JButton next;

	private SsoGrid ssoGrid;

	private ResponseGrid responseGrid;

	/**
	 * Created on the first workflow run and reused afterwards, with its pal reset from the model
	 * before every showing.
	 */
	private RunWorkflowDialog runWorkflowDialog;

	private JPanel documentPanel;
	private JTabbedPane responseTabs;
	/**
	 * Payload of the most recent workflow response that had one; Save as and Open act on it, and
	 * documentPanel is hidden whenever a new run starts.
	 */
	private Payload responseFile;
	private JButton openPayload;
	private JLabel payloadLabel;

	private JPanel responsePanel;

	/**
	 * Static, so the same chooser, and the directory it last used, is shared by every instance of
	 * the pane.
	 */
	static JFileChooser chooser = new JFileChooser();

	/**
	 * Grid of PalInfo search results; the columns and widths arrays are parallel, six entries
	 * each. The context actions pass a null pal id, so createTx and createAndRunWorkflow fall back
	 * to the selected row.
	 */
	private class PalsGrid extends AbstractGrid<PalInfo> {
		private final String[] columns = { "Name", "Description", "Category", "Created", "Modified", "Deployed" };
		private final int[] widths = { 200, 220, 200, 180, 180, 80 };
		private final List<AbstractAction> actions = new ArrayList<>();

		public PalsGrid() {
			super("Pals:");
			initComponents();

			// actions
			actions.add(new AbstractAction("Create Transaction", IconCache.getInstance().get("ws-create-tx")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					createTx(null);
				}
			});
			actions.add(new AbstractAction("Create Transaction using SSO", IconCache.getInstance().get("ws-create-tx-sso")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					createTx(false, null);
				}
			});
			actions.add(new AbstractAction("Create Transaction using SSO with Anonymous Access", IconCache.getInstance().get("ws-create-tx-anonymous")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					createTx(true, null);
				}
			});
			actions.add(new AbstractAction("Create Transaction and Run Workflow", IconCache.getInstance().get("ws-run-workflow")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					createAndRunWorkflow(null);
				}
			});
		}

		@Override
		protected String[] getColumnNames() {
			return columns;
		}

		@Override
		protected int[] getColumnWidths() {
			return widths;
		}

		@Override
		protected String[] createRow(PalInfo value) {
			// Dates go through format so a missing date shows as an empty cell; the deployed flag
			// is rendered as yes or no.
			return new String[] { value.getName(), value.getDescription(), value.getCategory(),
					format(value.getCreateDate()), format(value.getLastModifiedDate()), value.isDeployed() ? "yes" : "no" };
		}

		@Override
		protected List<AbstractAction> getContextActions() {
			return actions;
		}
	}

	/**
	 * Grid of TransactionInfo search results with nine parallel column names and widths; every
	 * context action works on the selected transaction.
	 */
	private class TxGrid extends AbstractGrid<TransactionInfo> {
		private final String[] columns = { "Name", "Description", "Category", "Status", "Sys.status", "WS status", "Created", "Modified",
				"Test" };
		private final int[] widths = { 200, 220, 200, 100, 100, 100, 180, 180, 80 };
		private final List<AbstractAction> actions = new ArrayList<>();

		public TxGrid() {
			super("Transactions:");
			initComponents();

			// actions
			actions.add(new AbstractAction("Access Transaction", IconCache.getInstance().get("ws-create-tx")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					accessTx(false);
				}
			});
			actions.add(new AbstractAction("Access Transaction Anonymously", IconCache.getInstance().get("ws-create-tx-anonymous")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					accessTx(true);
				}
			});
			actions.add(new AbstractAction("Run Web Service Workflow", IconCache.getInstance().get("ws-run-workflow")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					runWorkflow();
				}
			});
			actions.add(new AbstractAction("Delete User from Transaction", IconCache.getInstance().get("delete")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					removeRole();
				}
			});
		}

		@Override
		protected String[] getColumnNames() {
			return columns;
		}

		@Override
		protected int[] getColumnWidths() {
			return widths;
		}

		@Override
		protected String[] createRow(TransactionInfo value) {
			return new String[] { value.getName(), value.getDescription(), value.getCategory(), value.getStatus(),
					value.getSystemStatus(), value.getWebServiceStatus(), format(value.getCreateDate()), format(value.getModifiedDate()),
					value.isTest() ? "yes" : "no" };
		}

		@Override
		protected List<AbstractAction> getContextActions() {
			return actions;
		}
	}

	/**
	 * Grid over the model's cached SSO list; its create, delete and reload actions keep that list
	 * and this grid in step.
	 */
	private class SsoGrid extends AbstractGrid<SSO> {
		private String[] columnNames = { "Email", "First Name", "Last Name", "Enterprise" };
		private final int[] widths = { 170, 220, 220, 200 };
		private final List<AbstractAction> actions = new ArrayList<>();

		public SsoGrid() {
			super("Single Sign-On");
			initComponents();

			// actions
			actions.add(new AbstractAction("Create SSO", IconCache.getInstance().get("create")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					createSSO();
				}
			});
			actions.add(new AbstractAction("Delete SSO", IconCache.getInstance().get("delete")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					deleteSSO();
				}
			});
			actions.add(new AbstractAction("Reload SSO List", IconCache.getInstance().get("refresh")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					reloadSSO();
				}
			});
		}

		@Override
		protected String[] getColumnNames() {
			return columnNames;
		}

		@Override
		protected int[] getColumnWidths() {
			return widths;
		}

		@Override
		protected String[] createRow(SSO value) {
			return new String[] { value.getEmail(), value.getFirstName(), value.getLastName(), value.getEnterpriseName(),
					value.getToken() };
		}

		@Override
		protected List<AbstractAction> getContextActions() {
			return actions;
		}
	}

	/**
	 * Name and value rows of a workflow response. It is not a card of its own: each successful run
	 * adds it to responseTabs after the tabs were cleared.
	 */
	private class ResponseGrid extends AbstractGrid<NameValue> {
		private String[] columnNames = { "Name", "Value" };
		private final int[] widths = { 220, 220 };

		public ResponseGrid() {
			super("Response Data");
			initComponents();

			// The title is hidden because the grid sits in a tab already labelled "Response Data".
			titleLabel.setVisible(false);
		}

		@Override
		protected String[] getColumnNames() {
			return columnNames;
		}

		@Override
		protected int[] getColumnWidths() {
			return widths;
		}

		@Override
		protected String[] createRow(NameValue value) {
			return new String[] { value.getName(), value.getValue() };
		}

		@Override
		protected List<AbstractAction> getContextActions() {
			return null;
		}
	}

	/**
	 * Builds the toolbar in the north and the card panel in the center. Toolbar actions pass the
	 * model's current pal GUID, while the grid context actions pass null and rely on the
	 * selection.
	 */
	public TransactionPane() {
		setLayout(new BorderLayout());
		{ // tool bar
			JPanel toolBarPanel = new JPanel(new BorderLayout());
			JToolBar toolbar = new JToolBar();
			toolbar.setRollover(true);
			toolBarPanel.add(toolbar, BorderLayout.CENTER);
			add(toolBarPanel, BorderLayout.NORTH);

			toolbar.add(new AbstractAction("Create Transaction for Current Pal", IconCache.getInstance().get("ws-create-tx")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The current pal GUID given here takes precedence over any row selected in
					// the pals grid.
					createTx(PalbuilderModel.getInstance().getPalGUID());
				}
			});
			toolbar.add(new AbstractAction("Create Transaction using SSO for Current Pal", IconCache.getInstance().get("ws-create-tx-sso")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					createTx(false, PalbuilderModel.getInstance().getPalGUID());
				}
			});
			toolbar.add(new AbstractAction("Create Transaction using SSO with Anonymous Access for Current Pal", IconCache.getInstance().get("ws-create-tx-anonymous")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					createTx(true, PalbuilderModel.getInstance().getPalGUID());
				}
			});
			toolbar.add(new AbstractAction("Create Transaction and Run Workflow for Current Pal", IconCache.getInstance().get("ws-run-workflow")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					createAndRunWorkflow(PalbuilderModel.getInstance().getPalGUID());
				}
			});
			toolbar.addSeparator();
			toolbar.add(new AbstractAction("Search Transactions", IconCache.getInstance().get("ws-transactions")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					searchTransactions();
				}
			});
			toolbar.add(new AbstractAction("SSO Management", IconCache.getInstance().get("ws-sso")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					manageSSO();
				}
			});
			toolbar.addSeparator();

			// Dispatches on mode so one button pages whichever result list was searched last.
			prev = toolbar.add(new AbstractAction("Previous", IconCache.getInstance().get("previous")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					switch (mode) {
					case PALS:
						previousPals();
						break;
					case TRANSACTIONS:
						previousTransactions();
						break;
					}
				}
			});
			// Stays disabled until a search result shows there is an earlier page.
			prev.setEnabled(false);
			next = toolbar.add(new AbstractAction("Next", IconCache.getInstance().get("next")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					switch (mode) {
					case PALS:
						nextPals();
						break;
					case TRANSACTIONS:
						nextTransactions();
						break;
					}
				}
			});
			next.setEnabled(false);
			toolbar.addSeparator();

			// Opens the protocol dialog for the current web service session; nothing else in this
			// pane reacts to its outcome.
			toolbar.add(new AbstractAction("Change Service Protocol", IconCache.getInstance().get("service-type")) {
				public void actionPerformed(ActionEvent e) {
					WebServiceProtocolDialog dialog = new WebServiceProtocolDialog(
							PalbuilderModel.getInstance().getTopFrame(), PalbuilderModel.getInstance().getWebserviceSession(),
							true);
					dialog.setVisible(true);
				}
			});
		}

		cardPanel = new JPanel(cards);
		add(cardPanel, BorderLayout.CENTER);

		// Blank placeholder shown until the first search or action chooses another card.
		cardPanel.add(new JPanel(), "empty");

		{ // pals search results
			palsGrid = new PalsGrid();
			cardPanel.add(palsGrid, "pals");
		}

		{ // transactions
			txGrid = new TxGrid();
			cardPanel.add(txGrid, "transactions");
		}

		{ // sso
			ssoGrid = new SsoGrid();
			cardPanel.add(ssoGrid, "sso");
		}

		{ // run workflow
			responsePanel = new JPanel(new BorderLayout());
			// The grid is created once but only added to responseTabs when a workflow response
			// arrives.
			responseGrid = new ResponseGrid();

			responseTabs = new JTabbedPane();
			responsePanel.add(responseTabs, BorderLayout.CENTER);

			cardPanel.add(responsePanel, "response");
		}

		// The pane starts on the blank card so no stale grid is visible before any search.
		cards.show(cardPanel, "empty");

		{
			// Payload strip above the response tabs: label, Save as and Open. Each workflow run
			// hides it and shows it again only when the response carries a payload.
			documentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			documentPanel.add(new JLabel("Response contains payload "));
			payloadLabel = new JLabel();
			documentPanel.add(payloadLabel);
			JButton save = new JButton("Save as");
			save.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					saveResponseFile();
				};
			});
			documentPanel.add(save);
			openPayload = new JButton("Open");
			openPayload.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					openResponseFile();
				};
			});
			documentPanel.add(openPayload);
			documentPanel.setBorder(new EtchedBorder());
			responsePanel.add(documentPanel, BorderLayout.NORTH);
		}

	}

	/**
	 * Open Pal search dialog.
	 */
	private void searchPals() {
		// The dialog is seeded with the previous criteria; a null result means it was dismissed,
		// so the old criteria and view stay as they were.
		PalbuilderModel model = PalbuilderModel.getInstance();

		PalSearchDialog dialog = new PalSearchDialog(model.getTopFrame(), palSearch);
		dialog.setVisible(true);

		PalSearch search = dialog.getSearch();
		if (null != search) {
			this.palSearch = search;
			doSearchPals();
		}
	}

	/**
	 * Searches for Pals using the current search criteria and updates the view
	 * accordingly.
	 */
	private void doSearchPals() {
		final PalbuilderModel model = PalbuilderModel.getInstance();
		final Session session = model.getWebserviceSession();

		// Mode is set before the call so the paging buttons route to pals, and both are disabled
		// until the new page's bounds are known.
		mode = Modes.PALS;
		next.setEnabled(false);
		prev.setEnabled(false);
		execute(new Runnable() {
			public void run() {
				try {
					// Default criteria are created lazily when no search has been confirmed yet.
					if (null == palSearch) {
						palSearch = new PalSearch();
					}
					List<PalInfo> pals = session.getTransactionFacade().getPals(palSearch);
					if (null != pals) {
						// A result with more than 100 rows signals another page: Next is enabled
						// and the row at index 100 is dropped. For example, 101 rows show 100 with
						// Next on, while exactly 100 rows leave Next off.
						if (pals.size() > 100) {
							next.setEnabled(true);
							pals.remove(100);
						}
						// Previous is enabled only past the first record, e.g. a start record of
						// 101 enables it and 1 does not.
						prev.setEnabled(palSearch.getStartRecord() > 1);
					}
					palsGrid.update(pals);
					cards.show(cardPanel, "pals");
				} catch (Throwable t) {
					MessagesView.getInstance().processResult(t);
				}
			}
		});
	}

	/**
	 * Shows the previous 100 Pals.
	 */
	private void previousPals() {
		// Steps back one page of 100; only a negative result is clamped to 1. For example, start
		// 201 gives 101, and start 51 gives -49, which becomes 1.
		int pos = palSearch.getStartRecord() - 100;
		if (pos < 0) {
			pos = 1;
		}
		palSearch.setStartRecord(pos);
		doSearchPals();
	}

	/**
	 * Shows the next 100 Pals.
	 */
	private void nextPals() {
		// No upper bound is checked here; Next is enabled only when the last result had an extra
		// row.
		int pos = palSearch.getStartRecord() + 100;
		palSearch.setStartRecord(pos);
		doSearchPals();
	}

	/**
	 * Opens transaction search dialog and searches transactions for the selected
	 * pal.
	 */
	private void searchTransactions() {
		PalbuilderModel model = PalbuilderModel.getInstance();

		TransactionSearchDialog dialog = new TransactionSearchDialog(model.getTopFrame(), txSearch);
		dialog.setVisible(true);

		TransactionSearch search = dialog.getSearch();
		if (null != search) {
			this.txSearch = search;
			// Each newly confirmed search is scoped to the model's current pal GUID; paging keeps
			// that pal id because it only changes the start record.
			txSearch.setPalId(model.getPalGUID());
			doSearchTransactions();
		}
	}

	/**
	 * Searches transactions for the current search criteria and updates the view
	 * accordingly.
	 */
	private void doSearchTransactions() {
		final PalbuilderModel model = PalbuilderModel.getInstance();
		final Session session = model.getWebserviceSession();

		// Same flow as doSearchPals: route paging to transactions and disable both buttons until
		// the result decides them.
		mode = Modes.TRANSACTIONS;
		next.setEnabled(false);
		prev.setEnabled(false);
		execute(new Runnable() {
			public void run() {
				try {
					if (null == txSearch) {
						txSearch = new TransactionSearch();
					}
					List<TransactionInfo> txs = session.getTransactionFacade().getTransactions(txSearch);
					if (null != txs) {
						// As with pals, an extra 101st row enables Next and is removed so the grid
						// shows 100 rows.
						if (txs.size() > 100) {
							next.setEnabled(true);
							txs.remove(100);
						}
						prev.setEnabled(txSearch.getStartRecord() > 1);
					}
					txGrid.update(txs);
					cards.show(cardPanel, "transactions");
				} catch (Throwable t) {
					MessagesView.getInstance().processResult(t);
				}
			}
		});
	}

	/**
	 * Shows the previous 100 transactions.
	 */
	private void previousTransactions() {
		// Example: start 301 gives 201, and start 30 gives -70, which is clamped to 1.
		int pos = txSearch.getStartRecord() - 100;
		if (pos < 0) {
			pos = 1;
		}
		txSearch.setStartRecord(pos);
		doSearchTransactions();
	}

	/**
	 * Shows the next 100 transactions.
	 */
	private void nextTransactions() {
		int pos = txSearch.getStartRecord() + 100;
		txSearch.setStartRecord(pos);
		doSearchTransactions();
	}

	/**
	 * Creates a new transaction for the given Pal id or the selected Pal and shows
	 * the browser launch dialog for it.
	 */
	private void createTx(final String palId) {
		// The selection is read even when palId is given, but palId wins. With neither a palId nor
		// a selection the method does nothing and reports nothing.
		final PalInfo palInfo = palsGrid.getSelectedValue();
		if (null != palInfo || null != palId) {
			// success starts false and stays false when the web service throws, so the check after
			// execute reports the stored exception.
			final OperationResult result = new OperationResult();
			final Session session = PalbuilderModel.getInstance().getWebserviceSession();
			execute(new Runnable() {
				public void run() {
					try {
						String token = session.getTransactionFacade()
								.createTransaction(null != palId ? palId : palInfo.getId());
						result.success = true;

						// The returned token is handed to the browser launch dialog, which is
						// opened from within the background runnable.
						RunBrowserDialog browserDialog = new RunBrowserDialog(token);
						browserDialog.setVisible(true);
					} catch (WebServiceException ex) {
						result.exception = ex;
					}
				}
			});

			// Read only after execute returns, once the runnable has filled in the result.
			if (!result.success) {
				MessagesView.getInstance().processResult(result.exception);
			}
		}
	}

	/**
	 * Creates a new transaction for the Pal selected from Pal grid or provided from
	 * PalBuilder and opens it in the browser.
	 */
	private void createTx(final boolean anonymous, final String palId) {
		final PalInfo palInfo = palsGrid.getSelectedValue();
		if (null != palInfo || null != palId) {
			final OperationResult result = new OperationResult();
			final Session session = PalbuilderModel.getInstance().getWebserviceSession();

			// The dialog receives the anonymous flag and the model's cached SSO list, and returns
			// the chosen SSO, an action and an optional browser configuration.
			SSOSelectionDialog dialog = new SSOSelectionDialog(PalbuilderModel.getInstance().getTopFrame(), anonymous,
					PalbuilderModel.getInstance().getSsoList(), true);
			dialog.setVisible(true);

			final String sso = dialog.getSso();
			final String action = dialog.getAction();
			final BrowserConfiguration browserConfiguration = dialog.getSelectedBrowser();

			// A null SSO means the dialog was dismissed: no transaction is created and no error is
			// shown.
			if (null == sso) {
				return;
			}

			execute(new Runnable() {
				public void run() {
					try {
						// Only the anonymous variant sends the action chosen in the dialog; both
						// send the SSO.
						String token = anonymous
								? session.getTransactionFacade().createAnonymousTransactionWithSSO(
										null != palId ? palId : palInfo.getId(), sso, action)
								: session.getTransactionFacade()
										.createTransactionWithSSO(null != palId ? palId : palInfo.getId(), sso);
						result.success = true;

						// Launch failures are wrapped in WebServiceException so the outer catch
						// records them. success is reset there because creation had already set it
						// true, so a transaction that was created but could not be opened is still
						// reported as an error.
						try {
							if (null != browserConfiguration) {
								browserConfiguration.launch(token);
							} else {
								// Without a chosen browser configuration, the token is turned into
								// a URL and opened in the model's configurable browser under the
								// title "New Transaction".
								PalbuilderModel.getInstance().openConfigurableBrowser(UrlUtil.toURL(token),
										"New Transaction", false, null);
							}
						} catch (Exception e) {
							throw new WebServiceException(e);
						}
					} catch (WebServiceException ex) {
						result.success = false;
						result.exception = ex;
					}
				}
			});

			if (!result.success) {
				MessagesView.getInstance().processResult(result.exception);
			}
		}
	}

	private void manageSSO() {
		// Shows the model's cached list without a server call; paging is disabled because the SSO
		// grid has no pages.
		ssoGrid.update(PalbuilderModel.getInstance().getSsoList());
		cards.show(cardPanel, "sso");
		prev.setEnabled(false);
		next.setEnabled(false);
	}

	private void reloadSSO() {
		execute(new Runnable() {
			public void run() {
				try {
					// A fetched list replaces both the model cache and the grid; a null list
					// leaves both unchanged.
					List<SSO> list = PalbuilderModel.getInstance().getServiceManager().getSSO();
					if (null != list) {
						PalbuilderModel.getInstance().setSsoList(list);
						ssoGrid.update(list);
					}
				} catch (Throwable t) {
					MessagesView.getInstance().processResult(t);
				}
			}
		});
	}

	private void createSSO() {
		SSODialog dialog = new SSODialog(PalbuilderModel.getInstance().getTopFrame(),
				PalbuilderModel.getInstance().getWebserviceSession());
		dialog.setVisible(true);
		// The dialog returns the SSO it created, or null. The new entry is inserted at the front
		// of the shared model list, so it appears first in the grid.
		if (null != dialog.getAdded()) {
			PalbuilderModel.getInstance().getSsoList().add(0, dialog.getAdded());
			ssoGrid.update(PalbuilderModel.getInstance().getSsoList());
		}
	}

	private void deleteSSO() {
		SSO sso = ssoGrid.getSelectedValue();
		if (null != sso) {
			// Runs on the calling thread without a progress dialog. The server deletion by token
			// comes first, and an exception there skips the local removal, so the list only
			// shrinks after a successful delete.
			int ret = JOptionPane.showConfirmDialog(TransactionPane.this, "Are sure you want to delete SSO?",
					"Delete SSO", JOptionPane.YES_NO_OPTION);
			if (JOptionPane.YES_OPTION == ret) {
				try {
					PalbuilderModel.getInstance().getWebserviceSession().getEnterpriseFacade().deleteSSO(sso.getToken());
					PalbuilderModel.getInstance().getSsoList().remove(sso);
					ssoGrid.update(PalbuilderModel.getInstance().getSsoList());
				} catch (Throwable t) {
					MessagesView.getInstance().processResult(t);
				}
			}
		}
	}

	/**
	 * Same SSO selection and launch flow as the SSO variant of createTx, but it enters the
	 * selected existing transaction and titles the browser with the transaction's name.
	 */
	private void accessTx(boolean anonymous) {
		final TransactionInfo txInfo = txGrid.getSelectedValue();
		if (null != txInfo) {
			final OperationResult result = new OperationResult();
			final Session session = PalbuilderModel.getInstance().getWebserviceSession();

			SSOSelectionDialog dialog = new SSOSelectionDialog(PalbuilderModel.getInstance().getTopFrame(), anonymous,
					PalbuilderModel.getInstance().getSsoList(), true);
			dialog.setVisible(true);

			final String sso = dialog.getSso();
			final String action = dialog.getAction();
			final BrowserConfiguration browserConfiguration = dialog.getSelectedBrowser();

			if (null == sso) {
				return;
			}

			execute(new Runnable() {
				public void run() {
					try {
						// The anonymous entry also passes the dialog's action; the normal entry
						// passes only the transaction id and SSO.
						String token = anonymous
								? session.getTransactionFacade().enterTransactionAnonymously(txInfo.getId(), sso, action)
								: session.getTransactionFacade().enterTransaction(txInfo.getId(), sso);
						result.success = true;

						try {
							if (null != browserConfiguration) {
								browserConfiguration.launch(token);
							} else {
								PalbuilderModel.getInstance().openConfigurableBrowser(UrlUtil.toURL(token),
										txInfo.getName(), false, null);
							}
						} catch (Exception e) {
							throw new WebServiceException(e);
						}
					} catch (WebServiceException ex) {
						result.success = false;
						result.exception = ex;
					}
				}
			});

			if (!result.success) {
				MessagesView.getInstance().processResult(result.exception);
			}
		}
	}

	private void removeRole() {
		final TransactionInfo txInfo = txGrid.getSelectedValue();
		if (null != txInfo) {
			final OperationResult result = new OperationResult();
			final Session session = PalbuilderModel.getInstance().getWebserviceSession();

			// Asks for one SSO user, whose roles are then deleted from the selected transaction; a
			// dismissed dialog returns null and ends the method.
			SSOSelectionDialog dialog = new SSOSelectionDialog(PalbuilderModel.getInstance().getTopFrame(), false,
					PalbuilderModel.getInstance().getSsoList(), false);
			dialog.setVisible(true);

			final String sso = dialog.getSso();
			if (null == sso) {
				return;
			}

			execute(new Runnable() {
				public void run() {
					try {
						// The server returns how many roles it removed, shown to the user, e.g.
						// "Role(s) removed: 2".
						int count = session.getTransactionFacade().deleteRoles(txInfo.getId(), sso);
						result.success = true;

						JOptionPane.showMessageDialog(TransactionPane.this, "Role(s) removed: " + count);
					} catch (WebServiceException ex) {
						result.exception = ex;
					}
				}
			});

			if (!result.success) {
				MessagesView.getInstance().processResult(result.exception);
			}
		}
	}

	/**
	 * Creates a transaction for palId, or for the selected pal when palId is null, and runs its
	 * workflow with the inputs gathered by the reused run-workflow dialog.
	 */
	private void createAndRunWorkflow(String palId) {
		PalInfo palInfo = palsGrid.getSelectedValue();
		if (null != palInfo || null != palId) {
			if (null == runWorkflowDialog) {
				runWorkflowDialog = new RunWorkflowDialog(PalbuilderModel.getInstance().getTopFrame(),
						PalbuilderModel.getInstance().getPal());
			} else {
				runWorkflowDialog.setPal(PalbuilderModel.getInstance().getPal());
			}
			runWorkflowDialog.setVisible(true);
			if (runWorkflowDialog.isSubmit()) {
				final OperationResult result = new OperationResult();
				final Session session = PalbuilderModel.getInstance().getWebserviceSession();

				// The request content is assembled on the calling thread from the dialog's
				// documents, styles, images, post data and payload before the background call
				// starts.
				final TransactionContent content = new TransactionContent();

				for (Document doc : runWorkflowDialog.getDocuments()) {
					content.addDocument(doc);
				}

				for (Style style : runWorkflowDialog.getStyles()) {
					content.addStyle(style);
				}

				for (Image image : runWorkflowDialog.getImages()) {
					content.addImage(image);
				}

				for (String key : runWorkflowDialog.getData().keySet()) {
					content.addPostData(key, runWorkflowDialog.getData().get(key));
				}

				content.setPayload(runWorkflowDialog.getPayload());

				// Clears earlier response tabs and hides the payload strip first, so a failed run
				// or one without a payload leaves nothing from the previous run on screen.
				responseTabs.removeAll();
				documentPanel.setVisible(false);

				execute(new Runnable() {
					public void run() {
						try {
							// The result lands in result.data, which the success branch below
							// dereferences.
							result.data = session.getTransactionFacade()
									.createTransactionAndRunWorkflow(null != palId ? palId : palInfo.getId(), content);
							result.success = true;
						} catch (WebServiceException ex) {
							result.exception = ex;
						}
					}
				});

				if (result.success) {
					cards.show(cardPanel, "response");
					// Response rows are loaded when the reply has records; otherwise the grid is emptied.
					if (null != result.data.getData() && result.data.getData().length > 0) {
						responseGrid.update(Arrays.asList(result.data.getData()));
						prev.setEnabled(false);
						next.setEnabled(false);
					} else {
						responseGrid.update(new ArrayList<NameValue>());
					}
					responseTabs.add(responseGrid, "Response Data");
					// A payload whose content type starts with "text/" and has content is shown
					// inline in a monospaced tab, with Open hidden; e.g. a "text/plain" payload
					// gets a Payload Content tab, while an "application/pdf" payload keeps the
					// Open button.
					if (null != result.data.getPayload()) {
						documentPanel.setVisible(true);
						responseFile = result.data.getPayload();
						payloadLabel.setText(responseFile.getFilename() + " (" + responseFile.getContentType() + ")");
						if (null != responseFile.getContentType() && responseFile.getContentType().startsWith("text/")
								&& null != responseFile.getContent()) {
							openPayload.setVisible(false);
							// The payload bytes are decoded as UTF-8 for display.
							JTextArea textArea = new JTextArea(PalbuilderUtil.fromUTF8Bytes(responseFile.getContent()));
							textArea.setFont(new Font("monospaced", Font.PLAIN, 12));
							responseTabs.add(new JScrollPane(textArea), "Payload Content");
						} else {
							openPayload.setVisible(true);
						}
					}

					// The message reports the record count, e.g. "Received 3 data record(s)." or
					// "No data received" for a null or empty array.
					JOptionPane.showMessageDialog(TransactionPane.this,
							"Workflow successfully executed. "
									+ (null == result.data || null == result.data.getData()
											|| result.data.getData().length <= 0 ? "No data received"
											: ("Received " + result.data.getData().length + " data record(s).")));
				} else {
					MessagesView.getInstance().processResult(result.exception);
				}
			}
		}
	}

	/**
	 * Runs the workflow on the selected existing transaction instead of creating one; dialog
	 * handling, content building and response display match createAndRunWorkflow.
	 */
	private void runWorkflow() {
		final TransactionInfo txInfo = txGrid.getSelectedValue();
		if (null != txInfo) {
			if (null == runWorkflowDialog) {
				runWorkflowDialog = new RunWorkflowDialog(PalbuilderModel.getInstance().getTopFrame(),
						PalbuilderModel.getInstance().getPal());
			} else {
				runWorkflowDialog.setPal(PalbuilderModel.getInstance().getPal());
			}
			runWorkflowDialog.setVisible(true);
			if (runWorkflowDialog.isSubmit()) {
				final OperationResult result = new OperationResult();
				final Session session = PalbuilderModel.getInstance().getWebserviceSession();

				final TransactionContent content = new TransactionContent();

				for (Document doc : runWorkflowDialog.getDocuments()) {
					content.addDocument(doc);
				}

				for (Style style : runWorkflowDialog.getStyles()) {
					content.addStyle(style);
				}

				for (Image image : runWorkflowDialog.getImages()) {
					content.addImage(image);
				}

				for (String key : runWorkflowDialog.getData().keySet()) {
					content.addPostData(key, runWorkflowDialog.getData().get(key));
				}

				content.setPayload(runWorkflowDialog.getPayload());

				responseTabs.removeAll();
				documentPanel.setVisible(false);

				execute(new Runnable() {
					public void run() {
						try {
							result.data = session.getTransactionFacade().runWorkflow(txInfo.getId(), content);
							result.success = true;
						} catch (WebServiceException ex) {
							result.exception = ex;
						}
					}
				});

				// Response handling is identical to createAndRunWorkflow: switch to the response
				// card, fill the grid, then add the payload tab or the Open button.
				if (result.success) {
					cards.show(cardPanel, "response");
					if (null != result.data.getData() && result.data.getData().length > 0) {
						responseGrid.update(Arrays.asList(result.data.getData()));
						prev.setEnabled(false);
						next.setEnabled(false);
					} else {
						responseGrid.update(new ArrayList<NameValue>());
					}
					responseTabs.add(responseGrid, "Response Data");
					if (null != result.data.getPayload()) {
						documentPanel.setVisible(true);
						responseFile = result.data.getPayload();
						payloadLabel.setText(responseFile.getFilename() + " (" + responseFile.getContentType() + ")");
						if (null != responseFile.getContentType() && responseFile.getContentType().startsWith("text/")
								&& null != responseFile.getContent()) {
							openPayload.setVisible(false);
							JTextArea textArea = new JTextArea(PalbuilderUtil.fromUTF8Bytes(responseFile.getContent()));
							textArea.setFont(new Font("monospaced", Font.PLAIN, 12));
							responseTabs.add(new JScrollPane(textArea), "Payload Content");
						} else {
							openPayload.setVisible(true);
						}
					}

					JOptionPane.showMessageDialog(TransactionPane.this,
							"Workflow successfully executed. "
									+ (null == result.data || null == result.data.getData()
											|| result.data.getData().length <= 0 ? "No data received"
											: ("Received " + result.data.getData().length + " data record(s).")));
				} else {
					MessagesView.getInstance().processResult(result.exception);
				}
			}
		}
	}

	/**
	 * Runs r on a new thread while a progress dialog is shown. Callers read their OperationResult
	 * as soon as this method returns, so they depend on the dialog's setVisible(true) not
	 * returning before the worker hides it.
	 */
	private void execute(final Runnable r) {
		InProgressDialog progressDialog = new InProgressDialog(PalbuilderModel.getInstance().getTopFrame());
		// The cancel button is hidden, so the dialog closes only when the worker finishes.
		progressDialog.setCancelVisible(false);
		// The worker starts only once the dialog window has opened, and finally hides the dialog
		// even when r throws.
		progressDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				new Thread() {
					public void run() {
						try {
							r.run();
						} finally {
							progressDialog.setVisible(false);
						}
					};
				}.start();
			}
		});
		progressDialog.setVisible(true);
	}

	/**
	 * A null date becomes an empty cell instead of failing in SimpleDateFormat.
	 */
	private String format(Date date) {
		return null == date ? "" : sdf.format(date);
	}

	@Override
	public JPanel getUIContent() {
		return this;
	}

	@Override
	public Icon getViewIcon() {
		return IconCache.getInstance().get("webservice_tx_small");
	}

	@Override
	public String getViewName() {
		return "Transaction Web Services";
	}

	@Override
	public boolean isDistinct() {
		return true;
	}

	/**
	 * Mutable holder that the anonymous runnables write into, since captured locals must be final.
	 * success is false until a call completes, and data is set only by the workflow calls.
	 */
	private class OperationResult {
		private boolean success;
		private WebServiceException exception;
		private TransactionResult data;
	}

	/**
	 * Copies the name into SHORT_DESCRIPTION, which Swing uses as the tooltip, so toolbar buttons
	 * built from these actions show their name on hover.
	 */
	private abstract class AbstractAction extends javax.swing.AbstractAction {
		public AbstractAction(String name, Icon icon) {
			super(name, icon);
			putValue(Action.SHORT_DESCRIPTION, name);
		}
	}

	private void saveResponseFile() {
		// Does nothing when there is no payload or it has no content; a known filename is
		// pre-selected in the shared chooser.
		if (null != responseFile && null != responseFile.getContent()) {
			if (null != responseFile.getFilename()) {
				chooser.setSelectedFile(new File(responseFile.getFilename()));
			}

			if (JFileChooser.APPROVE_OPTION == chooser.showSaveDialog(TransactionPane.this)) {
				try {
					// Copies the payload bytes into the chosen file; any failure is shown as an
					// error dialog with the exception's message.
					StreamReader.readStream(new ByteArrayInputStream(responseFile.getContent()), new FileOutputStream(chooser.getSelectedFile()));
				} catch (Throwable t) {
					JOptionPane.showMessageDialog(TransactionPane.this, t.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	private void openResponseFile() {
		// Requires payload content and desktop support; if either is missing, the method silently
		// does nothing.
		if (null != responseFile && null != responseFile.getContent() && Desktop.isDesktopSupported()) {
			String fileName = responseFile.getFilename();
			if (null != fileName) {
				// Payloads are written under a "palbuilder" folder in the JVM temp directory,
				// created on first use; a later payload with the same cleaned name replaces the
				// earlier file.
				File tmpDir = new File(System.getProperty("java.io.tmpdir") + "/palbuilder");
				if (!tmpDir.exists()) {
					tmpDir.mkdirs();
				}
				File file = new File(tmpDir, PalbuilderUtil.cleanFilename(fileName, true, false));
				try {
					FileOutputStream out = new FileOutputStream(file);
					StreamReader.readStream(new ByteArrayInputStream(responseFile.getContent()), out);
					out.close();

					// On Windows, a name free of command processor special characters is started
					// through cmd with the temp folder as working directory, so the bare file name
					// resolves; other names and other systems use Desktop.open.
					if (OSDetector.isWindows() && !hasCommandProcessorSpecials(file.getName())) {
						// open the file through the Windows command processor
						ProcessBuilder processBuilder = new ProcessBuilder("cmd", "/C", "start " + file.getName());
						processBuilder.directory(tmpDir);
						processBuilder.start();
					} else {
						Desktop.getDesktop().open(file);
					}
				} catch (Throwable t) {
					JOptionPane.showMessageDialog(TransactionPane.this, t.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			} else {
				JOptionPane.showMessageDialog(TransactionPane.this, "Response file contains no name. Unable to launch associated application", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Returns true if any character is one of the command processor metacharacters &, |, <, >, ^,
	 * %, the double quote, parentheses, ! or a CR or LF; e.g. "a&b.txt" is true and "report.pdf"
	 * is false.
	 */
	private static boolean hasCommandProcessorSpecials(String name) {
		for (char c : name.toCharArray()) {
			if ("&|<>^%\"()!\r\n".indexOf(c) >= 0) {
				return true;
			}
		}
		return false;
	}

    @Override
    public boolean isRecreateForDistinct() {
        return false;
    }

    /**
     * Does nothing, so toggling edit mode leaves this pane unchanged.
     */
    @Override
    public void setEditEnabled(boolean enabled) {
    }

}
