package com.soldalix.palbuilder.webstart.ui;

import com.veldalor.pal.Bookmark;
import com.veldalor.pal.PalFile;

import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * PalTemplate handles the available templates and provides access to fields
 * from available bookmarks.
 * 
 */
public class PalTemplate {

	private String id;

	private String palName;

	private String description;

	private String pubName;

	private String pubPhone;

	private String pubEmail;

	private String date;

	// if a web, in memory or cache opened icon is set
	private Icon icon;

	private String enterprise;

	private String version;

	private String source;

	private String categories;

	private String industries;
	
	private boolean detailLoaded;

	/**
	 * Fields come from bookmarks at fixed positions 0 to 9; a missing one yields "", so these
	 * fields are never null.
	 */
	public PalTemplate(PalFile palFile) {
		this.id = palFile.getPalType();

		this.palName = palFile.getName();
		pubName = bookmark(palFile, 0);
		pubEmail = bookmark(palFile, 1);
		pubPhone = bookmark(palFile, 2);
		description = bookmark(palFile, 3);
		enterprise = bookmark(palFile, 4);
		version = bookmark(palFile, 5);
		String tmpDate = bookmark(palFile, 6);
		// Keeps only the text before the first space, e.g. "abc def" becomes "abc"; text with no
		// space is kept whole.
		date = tmpDate.contains(" ") ? tmpDate.substring(0, tmpDate.indexOf(" "))
				: tmpDate;
		source = bookmark(palFile, 7);
		categories = bookmark(palFile, 8);
		industries = bookmark(palFile, 9);

		// Detail counts as loaded only when the file carries content for the icon; otherwise
		// setIcon marks it later.
		if (palFile.hasContent()) {
			this.icon = new ImageIcon(palFile.getContent());
			detailLoaded = true;
		}

	}

	private static String bookmark(PalFile pf, int index) {
		List<Bookmark> bookmarks = pf.getBookmarks();
		// An index past the end, a null list or a null entry all give "".
		if (bookmarks == null || index >= bookmarks.size() || bookmarks.get(index) == null) {
			return "";
		}
		String bmk = bookmarks.get(index).toString();

		return bmk == null ? "" : bmk;
	}
	/**
	 * @return the id (aka 'palType' for the template)
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the palName
	 */
	public String getPalName() {
		return palName;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the pubName
	 */
	public String getPubName() {
		return pubName;
	}

	/**
	 * @return the pubPhone
	 */
	public String getPubPhone() {
		return pubPhone;
	}

	/**
	 * @return the pubEmail
	 */
	public String getPubEmail() {
		return pubEmail;
	}

	

	/**
	 * @return the icon
	 */
	public Icon getIcon() {
		return icon;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @return the enterprise
	 */
	public String getEnterprise() {
		return enterprise;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @return the categories
	 */
	public String getCategories() {
		return categories;
	}

	/**
	 * @return the industries
	 */
	public String getIndustries() {
		return industries;
	}

	/**
	 * @return the detailLoaded
	 */
	public boolean isDetailLoaded() {
		return detailLoaded;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
		// Marks detail loaded even when the icon passed is null.
		this.detailLoaded = true;
	}

	@Override
	public String toString() {
		// Lists and combo boxes display the pal name.
		return palName;
	}

}
