/*
 * Shows a PDF inside a Swing editor panel. The constructor builds a north bar holding the file and
 * PDF tool bars, a page navigator and a busy indicator. editorOpened first shows a "please wait"
 * panel, then puts a component built on a background thread in its place. Once that component is
 * placed on the event thread, the toolbar actions, paging buttons, flush, isDirty and editorClosed
 * act on it only when it is an AbstractPDFComponent. pagesDetected and setInitializationProgress
 * drive the progress bar that editorOpened creates, so editorOpened must run before them.
 */
package com.soldalix.palbuilder.webstart.ui.editors.pdf;

import com.veldalor.pal.Document;
import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.actions.DeleteFileAction;
import com.soldalix.palbuilder.webstart.ui.actions.FilePropertiesAction;
import com.soldalix.palbuilder.webstart.ui.actions.SaveAction;
import com.soldalix.palbuilder.webstart.ui.editors.AbstractDocumentEditor;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * This class extends {@link AbstractDocumentEditor} to provide
 * editing in pdf mode.
 */
@SuppressWarnings("serial")
public class PDFEditor extends AbstractDocumentEditor implements PdfComponentController
{
	/**
	 * Center area whose only child is replaced: first by the wait panel, then by the loaded
	 * component or an error panel.
	 */
	private JPanel mainPanel;

	/**
	 * Null until the background load finishes, and may be a plain error panel; delegating code
	 * checks for AbstractPDFComponent before use.
	 */
	private Component component;

	/**
	 * When true, the filter action and the outline are left out, and the flag is passed to the
	 * component factory.
	 */
	private boolean viewerMode;

	/**
	 * Null in viewer mode; editorShown and editorClosed test it to decide whether the workbench
	 * outline view is shown or hidden.
	 */
	private PDFOutline outline;

	/**
	 * Created in editorOpened; the page-count and progress callbacks dereference it, so they rely
	 * on editorOpened having run.
	 */
	private JProgressBar progress;

	/**
	 * Initialized as a field, so it exists before the constructor body adds it to the north panel;
	 * its listeners read component later.
	 */
	public Paging paging = new Paging();

	public PDFEditor instance = this;

	/**
	 * Given a fixed preferred size so the east slot keeps its width when setProgress hides the bar
	 * inside it.
	 */
	private JPanel loadingBar;

	/**
	 * Indeterminate busy indicator toggled by setProgress, separate from the determinate load
	 * progress bar.
	 */
	private JProgressBar progressBar;

	private JPanel northPanel;


	public PDFEditor(PalFile file)
	{
		// Edit mode, so the filter action and outline are created.
		this(file, false);
	}


	/**
	 * Constructs an instance
	 * 
	 * @param file
	 *            the file
	 * @param asViewer
	 *            <code>true</code> to show as only a viewer
	 */
	public PDFEditor(PalFile file, boolean asViewer)
	{
		super(file);
		this.viewerMode = asViewer;

		setLayout(new BorderLayout());

		// customizing the border
		mainPanel = new JPanel();
		mainPanel.setBorder(new EtchedBorder());
		mainPanel.setLayout(new BorderLayout());
		add(mainPanel, BorderLayout.CENTER);

		JToolBar fileToolBar = new JToolBar();
		fileToolBar.setRollover(true);
		// The filter action appears only when editing, not in viewer mode.
		if (!viewerMode)
		{
			fileToolBar.add(new FilterAction());
			fileToolBar.addSeparator();
		}
		fileToolBar.add(FilePropertiesAction.getInstance());
		fileToolBar.addSeparator();
		fileToolBar.add(DeleteFileAction.getInstance());

		JToolBar pdfToolBar = new JToolBar();
		pdfToolBar.add(new AddSignatureAction());
		pdfToolBar.add(new AddFieldAction());
		pdfToolBar.add(new SavePDFAction());
		pdfToolBar.add(new DeletePDFAction());
		
		// Left-aligned flow layout places the two tool bars side by side at their natural sizes.
		JPanel toolBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		toolBar.add(fileToolBar);
		toolBar.add(pdfToolBar);

		loadingBar = new JPanel();
		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		progressBar.setPreferredSize(new Dimension(80, 15));
		loadingBar.setBorder(new EmptyBorder(5, 0, 0, 0));
		loadingBar.setPreferredSize(new Dimension(90, 25));
		loadingBar.add(progressBar);
		
		northPanel = new JPanel(new BorderLayout());
		northPanel.add(toolBar, BorderLayout.WEST);
		// Added with no constraint, so BorderLayout puts the navigator in CENTER, between the tool
		// bars and the loading bar.
		northPanel.add(paging);
		northPanel.add(loadingBar, BorderLayout.EAST);
		add(northPanel, BorderLayout.NORTH);

		// The outline is built only for editing; editorShown later hands it to the workbench.
		if (!asViewer)
		{
			// outline view, only for edit
			outline = new PDFOutline(this);
			outline.update();
		}
	}

	/**
	 * Only the bar is hidden, so the surrounding panel keeps its size.
	 */
	public void setProgress(boolean progress)
	{
		progressBar.setVisible(progress);
	}
	
	@Override
	public void disableLockUnlockAction()
	{}

	@Override
	public void editorOpened()
	{
		// create a pane with a progress bar and message
		mainPanel.removeAll();
		JPanel initPanel = new JPanel();
		BoxLayout layout = new BoxLayout(initPanel, BoxLayout.Y_AXIS);
		initPanel.setLayout(layout);

		JLabel initLabel = new JLabel("<html><b>Please wait while document is being prepared...</b></html>", JLabel.CENTER);
		initLabel.setIcon(IconCache.getInstance().get("att-pdf"));
		initLabel.setAlignmentX(JComponent.CENTER_ALIGNMENT);

		initPanel.add(Box.createRigidArea(new Dimension(0, 50)));
		initPanel.add(initLabel);

		progress = new JProgressBar();
		progress.setPreferredSize(new Dimension(300, 20));
		JPanel progressPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		progressPanel.add(progress);
		initPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		initPanel.add(progressPanel);

		mainPanel.add(initPanel, BorderLayout.CENTER);

		// Shows or hides the outline view while the document is still loading.
		editorShown();

		// The factory call runs off the event thread so the wait panel stays responsive. The
		// result is handed back through invokeLater because Swing components must be changed on
		// the event thread.
		Runnable taskThread = new Runnable()
		{
			public void run()
			{
				Component created;
				try
				{
					created = PDFComponentFactory.getInstance().createPDFComponent(PDFEditor.this, file, viewerMode);
				}
				catch (Exception e)
				{
					JPanel gsPanel = new JPanel();
					Log.error(e);
					String error = "";
					if (e.getMessage() != null)
					{
						error = ".  Error: " + e.getMessage();
					} 
					JLabel errorLabel = new JLabel("<html><span style='color:red'>Error Loading Pdf" + error + "</span></html>");
					gsPanel.add(errorLabel);
					created = gsPanel;
				}
				// Final copy so the event-thread runnable can capture the outcome of either
				// branch.
				final Component result = created;
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						component = result;
						mainPanel.removeAll();
						mainPanel.add(component, BorderLayout.CENTER);
						mainPanel.updateUI();
					}
				});
			}
		};
		new Thread(taskThread).start();
	}

	/**
	 * Sets the scale for later progress values; with 40 pages, a value of 10 fills a quarter of
	 * the bar.
	 */
	public void pagesDetected(int count)
	{
		progress.setMaximum(count);
	}

	/**
	 * A negative value such as -1 switches the bar to indeterminate; nothing here switches it
	 * back.
	 */
	public void setInitializationProgress(final int progress)
	{
		if (progress >= 0)
		{
			this.progress.setValue(progress);
		}
		else
		{
			this.progress.setIndeterminate(true);
		}
	}

	@Override
	public void editorClosed()
	{
		// Unsaved signatures are written before the outline is hidden and the component is told it
		// is closing.
		flush();

		if (null != outline)
		{
			PalbuilderModel.getInstance().getWorkbench().hideOutlineView();
		}
		if (null != component && component instanceof AbstractPDFComponent)
		{
			((AbstractPDFComponent) component).editorClosed();
		}
	}

	/**
	 * Hands the new bytes to the model's pal manager as the content of the given document.
	 */
	public void savePdfDocument(Document doc, byte[] content)
	{
		PalbuilderModel.getInstance().getPalManager().updateFile(doc, content);
	}

	/**
	 * Triggers the shared save action with no event, and only when the model is in edit mode.
	 */
	public void savePal()
	{
		if (PalbuilderModel.getInstance().isEdit())
			SaveAction.getInstance().actionPerformed(null);
	}

	/**
	 * Acts only on a dirty AbstractPDFComponent. Exceptions are logged rather than thrown, so
	 * closing still proceeds if saving signatures fails.
	 */
	public void flush()
	{
		if (component instanceof AbstractPDFComponent)
		{
			AbstractPDFComponent c = (AbstractPDFComponent) component;
			if (c.isDirty())
			{
				try
				{
					c.saveSignaturesToDocument(false);
				}
				catch (Exception ex)
				{
					Log.error(ex);
				}
			}
		}
	}

	@Override
	public void updateContent(String text)
	{}

	public void deletePdfDocument(Document doc)
	{
		PalbuilderModel.getInstance().getPalManager().deleteFile(doc, true);
	}

	/**
	 * A shadow pal takes its roles from its parent pal's layout; otherwise the current pal's
	 * layout is used.
	 */
	public List<String> getRoles()
	{
		if (PalbuilderModel.getInstance().isShadow())
			return PalbuilderModel.getInstance().getParentPal().getLayout().getRoles();
		else
			return PalbuilderModel.getInstance().getPal().getLayout().getRoles();
	}

	@Override
	public boolean isDirty()
	{
		// Reports clean while loading or when an error panel is shown.
		return component instanceof AbstractPDFComponent ? ((AbstractPDFComponent) component).isDirty() : false;
	}

	@Override
	public void editorShown()
	{
		if (null != outline)
		{
			PalbuilderModel.getInstance().getWorkbench().showOutlineView(outline);
		}
		else
		{
			PalbuilderModel.getInstance().getWorkbench().hideOutlineView();
		}
	}

	@Override
	public boolean isEditEnabled()
	{
		// Always false, and setEditEnabled ignores its argument.
		return false;
	}

	@Override
	public void setEditEnabled(boolean enabled)
	{}

	@Override
	public JComponent getComponent()
	{
		// Returns the editor panel itself, so the north bar and main panel are embedded together.
		return this;
	}
	
	public void editorHidden()
	{
		
	}

	/**
	 * Like the other tool bar actions below, this forwards to the loaded component and does
	 * nothing while no AbstractPDFComponent is present.
	 */
	protected class AddSignatureAction extends AbstractAction
	{
		public AddSignatureAction()
		{
			super("Add Signature");
			putValue(SHORT_DESCRIPTION, "Add Signature");
			putValue(SMALL_ICON, IconCache.getInstance().get("cpsig"));
		}

		public void actionPerformed(ActionEvent e)
		{
			if (component instanceof AbstractPDFComponent)
			{
				AbstractPDFComponent c = (AbstractPDFComponent) component;
				c.addSignatureAction();
			}
		}
		
		
	}

	protected class AddFieldAction extends AbstractAction
	{
		public AddFieldAction()
		{
			super("Add Field");
			putValue(SHORT_DESCRIPTION, "Add Field");
			putValue(SMALL_ICON, IconCache.getInstance().get("pdf-field"));
		}

		public void actionPerformed(ActionEvent e)
		{
			if (component instanceof AbstractPDFComponent)
			{
				AbstractPDFComponent c = (AbstractPDFComponent) component;
				c.addFieldAction();
			}
		}
		
		
	}

	protected class SavePDFAction extends AbstractAction
	{
		public SavePDFAction()
		{
			super("Save");
			putValue(SHORT_DESCRIPTION, "Save");
			putValue(SMALL_ICON, IconCache.getInstance().get("save_1"));
			// Ctrl+S triggers this action while it is reachable through the tool bar's key
			// bindings.
			KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
			putValue(ACCELERATOR_KEY, keyStroke);
		}

		public void actionPerformed(ActionEvent e)
		{
			if (component instanceof AbstractPDFComponent)
			{
				AbstractPDFComponent c = (AbstractPDFComponent) component;
				c.savePDFAction();
			}
		}
	}

	protected class DeletePDFAction extends AbstractAction
	{
		public DeletePDFAction()
		{
			super("Delete");
			putValue(SHORT_DESCRIPTION, "Delete");
			putValue(SMALL_ICON, IconCache.getInstance().get("x"));
		}

		public void actionPerformed(ActionEvent e)
		{
			if (component instanceof AbstractPDFComponent)
			{
				AbstractPDFComponent c = (AbstractPDFComponent) component;
				c.deletePDFAction();
			}
		}
	}

	/**
	 * Navigation row: first, previous, a page text field, next and last, laid out by the panel's
	 * default flow layout.
	 */
	protected class Paging extends JPanel
	{
		/**
		 * The leading slash makes the resource lookup absolute, so it does not depend on the
		 * package of Paging.
		 */
		private JButton first = new JButton(new ImageIcon(getClass().getResource("/com/soldalix/palbuilder/webstart/ui/icons/first.gif")));
		private JButton previous;
		private JButton next;
		private JButton last;

		private JTextField currentPageDisplay;

		public Paging()
		{
			first.setPreferredSize(new Dimension(35, 20));
			first.setFocusPainted(false);
			first.setToolTipText("First Page");
			first.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (!(component instanceof AbstractPDFComponent))
						return;
					((AbstractPDFComponent) component).getFirstPage();
					// Recomputes which buttons are enabled from the component's new current page.
					adjustButtons();
				}
			});
			this.add(first);

			previous = new JButton(new ImageIcon(getClass().getResource("/com/soldalix/palbuilder/webstart/ui/icons/previous.gif")));
			previous.setPreferredSize(new Dimension(35, 20));
			previous.setFocusPainted(false);
			previous.setToolTipText("Previous Page");
			previous.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (!(component instanceof AbstractPDFComponent))
						return;
					((AbstractPDFComponent) component).getPreviousPage();
					adjustButtons();
				}
			});
			this.add(previous);

			currentPageDisplay = new JTextField();
			currentPageDisplay.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// With no loaded component there is nothing to page, so the typed text is
					// cleared.
					if (!(component instanceof AbstractPDFComponent))
					{
						currentPageDisplay.setText("");
						return;
					}
					AbstractPDFComponent PDFComponent = (AbstractPDFComponent) component;
					try
					{
						// Non-numeric input goes to the catch below, which shows the same dialog
						// and restores the display.
						int page = Integer.parseInt(currentPageDisplay.getText());

						// Entering the current page only restores the "n of total" text.
						if (page == PDFComponent.getCurrentPageNumber())
						{
							currentPageDisplay.setText(page + " of " + PDFComponent.getTotalPageCount());
							currentPageDisplay.transferFocus();
						}

						// Valid pages are 1 through the total. With 12 pages, typing 0 or 13 shows
						// the dialog and restores the display.
						if ((page <= 0 || page > PDFComponent.getTotalPageCount()))
						{
							JOptionPane.showMessageDialog(PDFComponent, "Invalid Page Number");
							currentPageDisplay.setText(PDFComponent.getCurrentPageNumber() + " of " + PDFComponent.getTotalPageCount());
							currentPageDisplay.transferFocus();
						}
						else
						{
							PDFComponent.getPage(page);
							// Moving focus away ends editing of the field after a jump.
							currentPageDisplay.transferFocus();
						}
					}
					catch (NumberFormatException e1)
					{
						JOptionPane.showMessageDialog(PDFComponent, "Invalid Page Number");
						currentPageDisplay.setText(PDFComponent.getCurrentPageNumber() + " of " + PDFComponent.getTotalPageCount());
						currentPageDisplay.transferFocus();
					}
				}
			});
			// A click selects the whole text, so the next keystrokes replace the "n of total"
			// display.
			currentPageDisplay.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					((JTextField) e.getSource()).selectAll();
				}
			});
			currentPageDisplay.setPreferredSize(new Dimension(40, 20));
			this.add(currentPageDisplay);

			next = new JButton(new ImageIcon(getClass().getResource("/com/soldalix/palbuilder/webstart/ui/icons/next.gif")));
			next.setPreferredSize(new Dimension(35, 20));
			next.setFocusPainted(false);
			next.setToolTipText("Next Page");
			next.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (!(component instanceof AbstractPDFComponent))
						return;
					((AbstractPDFComponent) component).getNextPage();
					adjustButtons();
				}
			});
			this.add(next);

			last = new JButton(new ImageIcon(getClass().getResource("/com/soldalix/palbuilder/webstart/ui/icons/last.gif")));
			last.setPreferredSize(new Dimension(35, 20));
			last.setFocusPainted(false);
			last.setToolTipText("Last Page");
			last.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (!(component instanceof AbstractPDFComponent))
						return;
					((AbstractPDFComponent) component).getLastPage();
					adjustButtons();
				}
			});
			this.add(last);

			this.setBorder(new EmptyBorder(2, 0, 0, 0));
			this.setPreferredSize(new Dimension(200, 25));
		}

		/**
		 * Does nothing before a component is loaded; otherwise it reads the current page and the
		 * total from the component.
		 */
		public void adjustButtons()
		{
			if (component == null)
				return;

			int currentPage = ((AbstractPDFComponent) component).getCurrentPageNumber();
			int totalPageCount = ((AbstractPDFComponent) component).getTotalPageCount();

			adjustButtons(currentPage, totalPageCount);
		}

		/**
		 * All four buttons are disabled first, then re-enabled by position. Page 1 of 1 leaves all
		 * disabled. Page 3 of 5 enables all four. Page 5 of 5 enables only first and previous.
		 */
		public void adjustButtons(int currentPage, int totalPageCount)
		{
			first.setEnabled(false);
			previous.setEnabled(false);
			next.setEnabled(false);
			last.setEnabled(false);

			if (currentPage > 1)
			{
				first.setEnabled(true);
				previous.setEnabled(true);
			}

			if (currentPage < totalPageCount)
			{
				next.setEnabled(true);
				last.setEnabled(true);
			}

		}

		/**
		 * The text uses the arguments, but the button state is recomputed from the component, not
		 * from these values.
		 */
		public void updatePageDisplay(int currentPage, int totalPageCount)
		{
			currentPageDisplay.setText(currentPage + " of " + totalPageCount);
			adjustButtons();
		}
	}
}
